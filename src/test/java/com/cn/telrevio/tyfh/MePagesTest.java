/*
 * Drives the me tab's article list, about pages and branch list against the shared test server,
 * opening each screen from MainActivity through WalletTest.open and Stand.next. The static helpers
 * shows, more and page are reused by other tests. shows and more poll the main looper through
 * Stand.waitFor until the list reaches the wanted state. page checks both the URL a WebView loaded
 * and that the server really serves it. Server state lasts for the whole JVM, so the expected
 * titles and branches are whatever the server was started with.
 */
package com.cn.telrevio.tyfh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.telrevio.tyfh.entity.InformationEntity;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.ui.home.MainActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.AboutActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.AddActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.BranchActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.ContactActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.Eventactivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.Introactivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.ReferActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.ReferDetailsActivity;
import com.cn.telrevio.tyfh.widget.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.AppServer;

import static com.cn.telrevio.tyfh.Stand.touch;
import static com.cn.telrevio.tyfh.Stand.click;
import static com.cn.telrevio.tyfh.Stand.next;
import static com.cn.telrevio.tyfh.Stand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab's pages: articles, about pages, branches. */
@RunWith(RobolectricTestRunner.class)
public class MePagesTest {
	AppServer server;

	@Before
	public void setUp() throws Exception {
		// Stand.server() starts the server once and hands every test the same instance, so data
		// written by one test is still there for the next.
		server = Stand.server();
	}

	// A category's first page, more, another category from its first page, refresh, one article.
	@Test
	public void articlesByCategoryWithMoreAndRefreshOpenAnArticle() throws Exception {
		ReferActivity r = WalletTest.open(Robolectric.setupActivity(MainActivity.class), R.id.refer_rel, ReferActivity.class);
		final XListView list = (XListView) r.findViewById(R.id.reasonable_listview);
		shows(list, "控糖从早餐开始", "血压为什么早上高", "每天喝多少水合适");
		// The first more adds the fourth title; more still needs the screen to install a new
		// adapter, or its wait times out.
		more(list);
		shows(list, "控糖从早餐开始", "血压为什么早上高", "每天喝多少水合适", "体检报告怎么看");
		// A second page brings nothing further, so the same four titles are expected afterwards.
		more(list);
		shows(list, "控糖从早餐开始", "血压为什么早上高", "每天喝多少水合适", "体检报告怎么看");
		click(r, R.id.head_right);
		// The category menu is a PopupWindow; Robolectric's application shadow records the latest
		// one shown, which is how the diet row is reached.
		PopupWindow menu = shadowOf(r.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.diet).performClick();
		shows(list, "糖友的主食怎么选");
		assertEquals("饮食", ((TextView) r.findViewById(R.id.head_title)).getText().toString());
		// A pull-down gesture: down at y 10, moves to 60 and then 400, and release at 400, a
		// 390-pixel drag. The two seconds of idled looper time let the list's timed refresh steps
		// run before the titles are checked again.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 60);
		touch(list, MotionEvent.ACTION_MOVE, 400);
		touch(list, MotionEvent.ACTION_UP, 400);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		shows(list, "糖友的主食怎么选");

		// Position 1 is clicked with no view; the detail screen that opens must load article 6.
		list.performItemClick(null, 1, 0);
		ReferDetailsActivity d = next(r, ReferDetailsActivity.class);
		page(d, R.id.help_web, "/article/6.html", "粗细搭配");
	}

	// Each about page loads its web page from the server; contact dials after confirming.
	@Test
	public void aboutPagesLoadTheirPagesAndContactDials() throws Exception {
		AboutActivity about = WalletTest.open(Robolectric.setupActivity(MainActivity.class), R.id.about_rel, AboutActivity.class);
		click(about, R.id.about_intro_rel);
		page(next(about, Introactivity.class), R.id.intro_web, "/brand/brand_introduction.html", "品牌介绍");
		click(about, R.id.about_activity_rel);
		page(next(about, Eventactivity.class), R.id.event_web, "/activity/new_activity.html", "最新活动");
		click(about, R.id.about_add_rel);
		page(next(about, AddActivity.class), R.id.add_web, "/work/recruitment.html", "加入我们");
		click(about, R.id.about_contact_rel);
		ContactActivity c = next(about, ContactActivity.class);
		// The tel button asks first. Clicking the latest dialog's positive button confirms, and
		// the call intent is only expected after the looper runs.
		click(c, R.id.enter_tel);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent call = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		click(c, R.id.enter_read);
		next(c, BranchActivity.class);
	}

	@Test
	public void branchesListShowsTheSeedBranches() throws Exception {
		AboutActivity about = WalletTest.open(Robolectric.setupActivity(MainActivity.class), R.id.about_rel, AboutActivity.class);
		click(about, R.id.about_collaborate_rel);
		final BranchActivity b = next(about, BranchActivity.class);
		final ListView list = (ListView) b.findViewById(R.id.branch_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for the count of three keeps the layout below from running against an
				// empty adapter.
				return list.getAdapter().getCount() == 3;
			}
		});
		// A ListView only creates row views once measured and laid out; 480×800 leaves room for
		// all three rows, so child 1 is the second seed branch.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		TextView name = (TextView) list.getChildAt(1).findViewById(R.id.branch_name);
		assertEquals(server.seed.getJSONArray("branches").getJSONObject(1).getString("name"), name.getText().toString());
	}

	/** Waits until the article list shows exactly these titles. */
	/** Taps 更多 and waits for its reply, which the screen shows as a new list. */
	static void more(final XListView list) throws Exception {
		// Kept by identity: the wait ends only when getAdapter returns a different object, not
		// when the old adapter grows.
		final Object before = list.getAdapter();
		((View) list.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		// The footer's content view sits inside the clickable footer, so the click goes to its
		// parent.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != before;
			}
		});
	}

	static void shows(final XListView list, String... titles) throws Exception {
		// Compared as List.toString text, so order and count must match exactly; titles a and b
		// become "[a, b]".
		final String want = java.util.Arrays.asList(titles).toString();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<String> got = new ArrayList<String>();
				// Rows that are not InformationEntity, such as header and footer rows, are
				// skipped; a null adapter gives an empty list and the loop keeps waiting.
				for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
					Object o = list.getItemAtPosition(i);
					if (o instanceof InformationEntity) {
						got.add(((InformationEntity) o).getInfor_name());
					}
				}
				return got.toString().equals(want);
			}
		});
	}

	/** The screen's WebView loaded this page of the server, which serves it with this text. */
	static void page(Activity a, int web, String path, String text) throws Exception {
		// getLastLoadedUrl is Robolectric's record of the last loadUrl call on this WebView.
		String url = shadowOf((WebView) a.findViewById(web)).getLastLoadedUrl();
		assertEquals(ConfigHttp.WEBHTTP + path, url);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		// The \A delimiter makes next() return the whole body as one token; an empty body throws
		// instead.
		assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains(text));
	}
}
