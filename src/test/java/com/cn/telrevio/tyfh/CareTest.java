/*
 * Robolectric tests of the care screens reached from the home screen. Each test logs a new account
 * in with home and opens a screen through open. It then waits on list rows or toast counts with
 * the polling helpers before checking what the screen shows and what the AppServer stored.
 */
package com.cn.telrevio.tyfh;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cn.telrevio.tyfh.chat.ChatLogin;
import com.cn.telrevio.tyfh.chat.ChattingActivity;
import com.cn.telrevio.tyfh.ui.health.DoctorSuggestActivity;
import com.cn.telrevio.tyfh.ui.home.DoctorSuggestDetail;
import com.cn.telrevio.tyfh.ui.home.MainActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.EvaluateActvity;
import com.cn.telrevio.tyfh.ui.main.myaolan.OnlineActivity;
import com.cn.telrevio.tyfh.widget.XListView;
import com.yuntongxun.ecsdk.ECMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.cn.telrevio.tyfh.Stand.touch;
import static com.cn.telrevio.tyfh.Stand.click;
import static com.cn.telrevio.tyfh.Stand.next;
import static com.cn.telrevio.tyfh.Stand.type;
import static com.cn.telrevio.tyfh.Stand.waitFor;
import static com.cn.telrevio.tyfh.Stand.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The health tab's care screens: doctor advice, online consultation, rating. */
@RunWith(RobolectricTestRunner.class)
public class CareTest {

	/** A new account, logged in through the app: its home screen. */
	static MainActivity home(String phone) throws Exception {
		// Every call seeds an account, so each test passes its own phone number.
		Stand.account(phone, "pw1234", "小陈");
		return Stand.login(phone, "pw1234");
	}

	static <T extends Activity> T open(final Activity main, final int tile, Class<T> screen) throws Exception {
		// Polls for the tile first, since the home screen may not have built it yet.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(tile) != null;
			}
		});
		click(main, tile);
		return next(main, screen);
	}

	static int rows(ListView list) {
		// The adapter count includes the XListView's header and footer, so a count of 7 means 5
		// data rows; with no adapter yet there are no rows.
		return list.getAdapter() == null ? 0 : list.getCount() - 2;
	}

	/** What row i (after the header) shows in the view with this id. */
	static String row(ListView list, int i, int id) {
		// Position i + 1 skips the header, and the view is built without a recycled one, so rows
		// off screen can be read too.
		return ((TextView) list.getAdapter().getView(i + 1, null, list).findViewById(id)).getText().toString();
	}

	static void waitRows(final ListView list, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == n;
			}
		});
	}

	@Test
	public void adviceListLoadsMoreRefreshesAndOpensOne() throws Exception {
		DoctorSuggestActivity a = open(home("13800071001"), R.id.physician_data, DoctorSuggestActivity.class);
		XListView list = (XListView) Stand.rows(a, R.id.doctor_list, 5);
		assertEquals("李明华", row(list, 0, R.id.opinion_name));
		// the pull-to-refresh header shows only while the list is pulled
		assertEquals(0, list.getChildAt(0).getHeight());

		((View) list.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		// Clicking the footer loads the next page, taking the list from 5 rows to 7.
		waitRows(list, 7);
		assertEquals("2024-05-20", row(list, 0, R.id.date));
		assertEquals("2024-03-21", row(list, 6, R.id.date));

		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 60);
		touch(list, MotionEvent.ACTION_MOVE, 400);
		// The list is fetched again with 7 rows, and its header must have grown from the pull.
		assertTrue(Stand.rows(a, R.id.doctor_list, 7).getChildAt(0).getHeight() > 0);
		touch(list, MotionEvent.ACTION_UP, 400);
		// Releasing the long pull refreshes; two seconds of looper time let the refresh finish,
		// back to the first page of 5.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitRows(list, 5);

		// Position 2 is the second data row, since position 0 is the header.
		list.performItemClick(null, 2, 0);
		DoctorSuggestDetail d = next(a, DoctorSuggestDetail.class);
		assertEquals("周雅琴", ((TextView) d.findViewById(R.id.doctor_name)).getText().toString());
		assertTrue(((TextView) d.findViewById(R.id.doctor_suggest_content)).getText().toString().startsWith("早晨血压偏高"));
	}

	@Test
	public void consultsThePhysicianInChat() throws Exception {
		final OnlineActivity a = open(home("13800071002"), R.id.online_data, OnlineActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) a.findViewById(R.id.team_name_tex)).getText().length() > 0;
			}
		});
		assertEquals("王晓燕", ((TextView) a.findViewById(R.id.name_tex)).getText().toString());
		assertEquals("李明华", ((TextView) a.findViewById(R.id.team_name_tex)).getText().toString());
		click(a, R.id.physician_message);
		// The message button passes through ChatLogin before the chat screen opens.
		ChattingActivity c = next(next(a, ChatLogin.class), ChattingActivity.class);
		// the chat's own green bar, and no window title above it
		assertNull(c.findViewById(android.R.id.title));
		type(c, R.id.edit_input, "最近早上头晕");
		click(c, R.id.send);
		ListView chat = (ListView) c.findViewById(R.id.list);
		// Sending adds exactly one row, whose body and target are checked.
		assertEquals(1, chat.getCount());
		ECMessage m = (ECMessage) chat.getItemAtPosition(0);
		assertEquals("最近早上头晕", m.getBody());
		assertEquals("DR80002", m.getTo());
	}

	@Test
	public void consultationNeedsALogin() throws Exception {
		// Starts the server but logs no one in.
		Stand.server();
		open(Robolectric.setupActivity(MainActivity.class), R.id.online_data, OnlineActivity.class);
		waitForToast("请先登录");
	}

	@Test
	public void ratesThePhysicianAndIsToldNextTime() throws Exception {
		final String phone = "13800071003";
		MainActivity main = home(phone);
		click(main, R.id.myaolan_layout);
		// Toasts are counted from here, so waitToasts sees only those of the rating screen.
		ShadowToast.reset();
		EvaluateActvity a = open(main, R.id.evaluate_rel, EvaluateActvity.class);
		// Opening the screen shows four toasts, none of them the already-rated one.
		waitToasts(4);
		assertFalse(ShadowToast.showedToast("已评价"));
		// both answers are in: no loading dialog is left on screen
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}

		((RatingBar) a.findViewById(R.id.physician_major__ra)).setRating(4);
		((RatingBar) a.findViewById(R.id.physician_manner_ra)).setRating(5);
		((RatingBar) a.findViewById(R.id.physician_response_ra)).setRating(3);
		click(a, R.id.physician_save);
		waitToasts(5);
		JSONObject ratings = Stand.server().userByPhone(phone).getJSONObject("ratings");
		// Ratings are stored under key "1" only, each field holding its bar's value.
		assertFalse(ratings.has("0"));
		assertEquals(4, ratings.getJSONObject("1").getInt("teamSpecialty"));
		assertEquals(5, ratings.getJSONObject("1").getInt("teamAttitude"));
		assertEquals(3, ratings.getJSONObject("1").getInt("teamRates"));

		ShadowToast.reset();
		// Reopening after the save must show both the rated and the unrated toast.
		open(main, R.id.evaluate_rel, EvaluateActvity.class);
		waitToasts(4);
		assertTrue(ShadowToast.showedToast("已评价"));
		assertTrue(ShadowToast.showedToast("未评价"));
	}

	/**
	 * Polls until the count equals n exactly; a count that passes n never satisfies it.
	 */
	static void waitToasts(final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() == n;
			}
		});
	}
}
