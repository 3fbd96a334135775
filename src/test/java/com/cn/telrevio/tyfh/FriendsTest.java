/*
 * Robolectric tests of the sport tab's social screens: the feed, a poster's page, friend requests
 * and the leaderboard. Setup that is not under test goes straight to the AppServer through
 * Stand.call with a session per phone. Source 610 and 618 make friends and 608 likes a post by its
 * shareId. The behaviour under test goes through the screens that menu opens. Helpers find a shown
 * row by its text, pull a list with synthetic touches, drain the looper and read the enlarged
 * picture's colour.
 */
package com.cn.telrevio.tyfh;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.telrevio.tyfh.adapter.DynanmicAdapter;
import com.cn.telrevio.tyfh.entity.DynanmicEntity;
import com.cn.telrevio.tyfh.ui.home.MainActivity;
import com.cn.telrevio.tyfh.ui.main.exercise.AddFriendActivity;
import com.cn.telrevio.tyfh.ui.main.exercise.DynamicActivity;
import com.cn.telrevio.tyfh.ui.main.exercise.FriendActivity;
import com.cn.telrevio.tyfh.ui.main.exercise.MyDynamicActivity;
import com.cn.telrevio.tyfh.ui.main.exercise.NewFriendActivity;
import com.cn.telrevio.tyfh.ui.main.exercise.RankListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.AppServer;

import static com.cn.telrevio.tyfh.Stand.rows;
import static com.cn.telrevio.tyfh.Stand.click;
import static com.cn.telrevio.tyfh.Stand.next;
import static com.cn.telrevio.tyfh.Stand.touch;
import static com.cn.telrevio.tyfh.Stand.type;
import static com.cn.telrevio.tyfh.Stand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	/**
	 * One password for every account here, used both for logins and for sessions.
	 */
	static final String PW = "pw1234";
	AppServer server;

	@Before
	public void setUp() throws Exception {
		server = Stand.server();
	}

	/** An account for this phone, made once (seed posts belong to their phone). */
	String user(String phone, String name) throws Exception {
		// A second call for the same phone makes no new account and still returns the existing
		// promo code, which searches use.
		if (server.userByPhone(phone) == null) {
			Stand.account(phone, PW, name);
		}
		return server.userByPhone(phone).getString("promoCode");
	}

	String session(String phone) throws Exception {
		// A session for calls made straight to the server.
		return Stand.session(phone, PW);
	}

	/** Setup: the two become friends through the stand-in (request 610, answer 618). */
	void befriend(String asker, String asked) throws Exception {
		// The asker's request names the asked user's promo code and the agreement names the
		// asker's, each call under its sender's session.
		Stand.call(new JSONObject().put("source", "610").put("promoCode", server.userByPhone(asked).getString("promoCode")).put("reqContent", "好友"), session(asker));
		Stand.call(new JSONObject().put("source", "618").put("promoCode", server.userByPhone(asker).getString("promoCode")).put("isAgree", "yes"), session(asked));
	}

	/** Picks an entry of the sport tab's top-right menu. */
	static <T extends Activity> T menu(MainActivity main, int entry, Class<T> type) throws Exception {
		Stand.pedometer();
		click(main, R.id.analyze_layout);
		ShadowLooper.idleMainLooper();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.content);
		// Only the shown child of content has its head_right clicked, and that child is the tab
		// just selected.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
				tabs.getChildAt(i).findViewById(R.id.head_right).performClick();
			}
		}
		// The menu is a popup window; its entry is looked up in the latest one shown.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		return next(main, type);
	}

	/** Waits until the list shows this many rows of the adapter's (besides header and footer). */
	/** The shown row whose view with this id reads this text. */
	static View row(ListView lv, int id, String text) {
		// Only rows laid out on screen are searched, not the whole adapter; no match fails the
		// test.
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(id);
			if (t != null && t.getText().toString().equals(text)) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The colour of the picture that the last tap enlarged, once it has loaded. */
	static int enlarged() throws Exception {
		// The enlarged picture sits in the latest popup window and loads asynchronously.
		final ImageView big = (ImageView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.big_img);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return big.getDrawable() != null;
			}
		});
		// One pixel near the corner is read as the picture's colour.
		return ((BitmapDrawable) big.getDrawable()).getBitmap().getPixel(1, 1);
	}

	/** A pull of the list from one height to another in three moves (a row may keep the first), released there. */
	static void pull(View list, float from, float to) {
		touch(list, MotionEvent.ACTION_DOWN, from);
		for (int i = 1; i <= 3; i++) {
			// From 10 to 400 the moves land at 140, 270 and 400.
			touch(list, MotionEvent.ACTION_MOVE, from + (to - from) * i / 3);
		}
		touch(list, MotionEvent.ACTION_UP, to);
	}

	static void settle() throws Exception {
		// Sixty rounds of idling with 5 ms sleeps, about 0.3 s, let replies from other threads
		// reach the main thread.
		for (int i = 0; i < 60; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
	}

	@Test
	public void feedShowsFriendsPostsAndALikeShowsTheLiker() throws Exception {
		user("13700000001", "老张");
		user("13700000002", "王阿姨");
		user("13700000011", "小李");
		// The friendship is made on the server, so the feed shows the poster's posts.
		befriend("13700000011", "13700000001");
		MainActivity main = Stand.login("13700000011", PW);
		DynamicActivity feed = menu(main, R.id.condition, DynamicActivity.class);
		// The feed must reach two rows before any row is looked up.
		ListView lv = rows(feed, R.id.new_list, 2);
		assertEquals("老张", text(row(lv, R.id.user_content, "晨跑五公里，公园空气真好"), R.id.user_name));
		// Likes the other post through the app; the test then waits until the server records one
		// like on the poster's first post.
		row(lv, R.id.user_content, "今天走了一万步").findViewById(R.id.praise).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return server.userByPhone("13700000001").getJSONArray("posts").getJSONObject(0).getJSONArray("likes").length() == 1;
			}
		});
		// The feed is opened again so it loads the new like.
		feed = menu(main, R.id.condition, DynamicActivity.class);
		lv = rows(feed, R.id.new_list, 2);
		// Likers show as names, each followed by a semicolon.
		assertEquals("小李;", text(row(lv, R.id.user_content, "今天走了一万步"), R.id.praise_had));
		// two pictures fill two slots and the tapped one is enlarged; a row reused for one picture shows one
		View run = row(lv, R.id.user_content, "晨跑五公里，公园空气真好");
		assertEquals(View.VISIBLE, run.findViewById(R.id.dimg2).getVisibility());
		assertEquals(View.GONE, run.findViewById(R.id.dimg3).getVisibility());
		run.findViewById(R.id.dimg1).performClick();
		assertEquals(0xFFFF9800, enlarged());
		ListAdapter a = lv.getAdapter();
		// Builds the two-picture row's view, then hands it as convertView for the one-picture
		// post, so the adapter must hide the second slot it had shown.
		View reused = a.getView(lv.getPositionForView(row(lv, R.id.user_content, "今天走了一万步")), a.getView(lv.getPositionForView(run), null, lv), lv);
		assertEquals(View.GONE, reused.findViewById(R.id.dimg2).getVisibility());
		// a tap or a cancelled touch neither reloads the feed nor loads more
		String likers = text(run, R.id.praise_had);
		// Another user likes post 2 on the server behind the app's back, so any reload would show
		// a new liker.
		Stand.call(new JSONObject().put("source", "608").put("shareId", "2"), session("13700000002"));
		touch(lv, MotionEvent.ACTION_DOWN, 10);
		touch(lv, MotionEvent.ACTION_UP, 10);
		touch(lv, MotionEvent.ACTION_DOWN, 10);
		touch(lv, MotionEvent.ACTION_CANCEL, 10);
		// Two seconds of looper time and settle give any reload or load-more the chance to happen.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		settle();
		final TextView footer = (TextView) lv.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer still reads its normal hint, so no load-more started.
		assertEquals("查看更多", footer.getText().toString());
		assertEquals(likers, text(row(rows(feed, R.id.new_list, 2), R.id.user_content, "晨跑五公里，公园空气真好"), R.id.praise_had));
		// a pull down refreshes it, a pull up at its end as the refresh runs loads more, and no
		// loading dialog stays
		pull(lv, 10, 400);
		final View header = lv.getChildAt(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return header.getPaddingTop() == 0;
			}
		});
		synchronized (server) { // the stand-in answers neither request before both have started
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			// A pull up at the list's end while the refresh runs starts the load-more.
			pull(lv, 400, 100);
			ShadowLooper.idleMainLooper();
		}
		// The footer shows the loading hint while the load-more runs.
		assertEquals("正在加载...", footer.getText().toString());
		final DynamicActivity shown = feed;
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The refresh is done once the post's likers end with the new liker.
				return text(row(rows(shown, R.id.new_list, 2), R.id.user_content, "晨跑五公里，公园空气真好"), R.id.praise_had).endsWith("王阿姨;");
			}
		});
		settle();
		// No dialog shown during the two loads may still be on screen.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
		// leaving before the first request starts
		Robolectric.buildActivity(DynamicActivity.class).create().destroy();
	}

	@Test
	public void aPostersPageShowsTheirPostsLikersAndTheTappedPicture() throws Exception {
		user("13700000001", "老张");
		user("13700000012", "小赵");
		user("13700000013", "老孙");
		befriend("13700000012", "13700000001");
		// Two users like post 2 on the server before the page is opened.
		for (String liker : new String[] {"13700000012", "13700000013"}) {
			Stand.call(new JSONObject().put("source", "608").put("shareId", "2"), session(liker));
		}
		DynamicActivity feed = menu(Stand.login("13700000012", PW), R.id.condition, DynamicActivity.class);
		rows(feed, R.id.new_list, 2);
		// Tapping a post's avatar opens the poster's page.
		row((ListView) feed.findViewById(R.id.new_list), R.id.user_content, "今天走了一万步").findViewById(R.id.user_face).performClick();
		MyDynamicActivity page = next(feed, MyDynamicActivity.class);
		assertEquals("老张的动态", ((TextView) page.findViewById(R.id.head_title)).getText().toString());
		ListView lv = rows(page, R.id.dynamic_list, 2);
		View run = row(lv, R.id.user_content, "晨跑五公里，公园空气真好");
		// On the poster's page the likers are joined by commas and end with a semicolon.
		assertEquals("小赵,老孙;", text(run, R.id.praise_had));
		assertEquals(View.VISIBLE, run.findViewById(R.id.dimg2).getVisibility());
		assertEquals(View.GONE, run.findViewById(R.id.dimg3).getVisibility());
		// An item click on the row comes before the picture tap, which must still enlarge the
		// picture.
		lv.performItemClick(run, lv.getPositionForView(run), 0);
		run.findViewById(R.id.dimg1).performClick();
		assertEquals(0xFFFF9800, enlarged());
		// a row reused for one picture shows one
		View reused = lv.getAdapter().getView(lv.getPositionForView(row(lv, R.id.user_content, "今天走了一万步")), run, lv);
		assertEquals(View.GONE, reused.findViewById(R.id.dimg2).getVisibility());
		// a pull down refreshes the page
		pull(lv, 10, 400);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// After the refresh the page again shows the two posts.
		rows(page, R.id.dynamic_list, 2);
		// in a list of type 1 the avatar opens the poster's page; six pictures fill the six slots
		DynanmicEntity six = (DynanmicEntity) lv.getItemAtPosition(1);
		// The post's picture list is replaced with six paths, enough to fill every slot.
		six.list = new JSONArray("[\"/share/run.png\",\"/share/park.png\",\"/share/walk.png\",\"/share/dance.png\",\"/share/run.png\",\"/share/park.png\"]");
		// A new adapter of type 1 builds the row without a recycled view.
		View v = new DynanmicAdapter(Arrays.asList(six), page, 1, null).getView(0, null, lv);
		for (int id : new int[] {R.id.dimg1, R.id.dimg2, R.id.dimg3, R.id.dimg4, R.id.dimg5, R.id.dimg6}) {
			assertEquals(View.VISIBLE, v.findViewById(id).getVisibility());
		}
		v.findViewById(R.id.user_face).performClick();
		// The avatar opens another poster page that carries the poster's name as an extra.
		assertEquals("老张", next(page, MyDynamicActivity.class).getIntent().getStringExtra("userName"));
	}

	@Test
	public void twoUsersBecomeFriendsBySearchRequestAndAgreement() throws Exception {
		String codeB = user("13700000022", "阿华");
		user("13700000021", "阿明");
		MainActivity main = Stand.login("13700000021", PW);
		FriendActivity friends = menu(main, R.id.friend, FriendActivity.class);
		click(friends, R.id.head_right);
		final AddFriendActivity add = next(friends, AddFriendActivity.class);
		// Searches by the other user's promo code.
		type(add, R.id.edit_input, codeB);
		click(add, R.id.search_icon);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.findViewById(R.id.friend).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("阿华", text(add.getWindow().getDecorView(), R.id.user_name));
		click(add, R.id.add);
		// Waits until the server holds exactly one request for the asked user.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return server.userByPhone("13700000022").optJSONArray("requests") != null && server.userByPhone("13700000022").getJSONArray("requests").length() == 1;
			}
		});
		// Switches to the asked user with a new login.
		main = Stand.login("13700000022", PW);
		friends = menu(main, R.id.friend, FriendActivity.class);
		click(friends, R.id.add_new);
		final NewFriendActivity asked = next(friends, NewFriendActivity.class);
		// Agreeing finishes the new-friends screen.
		row(rows(asked, R.id.list, 1), R.id.user_name, "阿明").findViewById(R.id.agree).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return asked.isFinishing();
			}
		});
		friends = menu(main, R.id.friend, FriendActivity.class);
		// The asked user's friend list now holds the asker.
		row(rows(friends, R.id.list, 1), R.id.user_name, "阿明");
		main = Stand.login("13700000021", PW);
		friends = menu(main, R.id.friend, FriendActivity.class);
		// a delete ends the friendship for both
		row(rows(friends, R.id.list, 1), R.id.user_name, "阿华").findViewById(R.id.delete_btn).performClick();
		// After the delete the asker's list is empty, and so is the other side's friends list on
		// the server.
		rows(friends, R.id.list, 0);
		assertEquals(0, server.userByPhone("13700000022").getJSONArray("friends").length());
	}

	@Test
	public void unknownCodeFindsNoOneAndARefusedRequestMakesNoFriends() throws Exception {
		String codeB = user("13700000032", "阿强");
		user("13700000031", "阿芳");
		user("13700000033", "阿伟");
		FriendActivity friends = menu(Stand.login("13700000031", PW), R.id.friend, FriendActivity.class);
		click(friends, R.id.head_right);
		AddFriendActivity add = next(friends, AddFriendActivity.class);
		// A code no account has; after settling, the result view stays hidden.
		type(add, R.id.edit_input, "999999");
		click(add, R.id.search_icon);
		settle();
		assertEquals(View.GONE, add.findViewById(R.id.friend).getVisibility());
		// Two requests to the same user, sent straight to the server.
		Stand.call(new JSONObject().put("source", "610").put("promoCode", codeB).put("reqContent", "好友"), session("13700000031"));
		Stand.call(new JSONObject().put("source", "610").put("promoCode", codeB).put("reqContent", "好友"), session("13700000033"));
		friends = menu(Stand.login("13700000032", PW), R.id.friend, FriendActivity.class);
		click(friends, R.id.add_new);
		final NewFriendActivity asked = next(friends, NewFriendActivity.class);
		// the row of 阿伟's request is reused for 阿芳's, and refuses hers
		ListView lv = rows(asked, R.id.list, 2);
		View reused = lv.getAdapter().getView(lv.getPositionForView(row(lv, R.id.user_name, "阿芳")), row(lv, R.id.user_name, "阿伟"), lv);
		reused.findViewById(R.id.refuse).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return asked.isFinishing();
			}
		});
		JSONObject b = server.userByPhone("13700000032");
		// Refusing removed only the refused request; the other asker's request remains.
		assertEquals(1, b.getJSONArray("requests").length());
		assertEquals(server.userByPhone("13700000033").getString("userId"), b.getJSONArray("requests").getJSONObject(0).getString("userId"));
		// No friendship was made, whether friends is absent or empty.
		assertFalse(b.has("friends") && b.getJSONArray("friends").length() > 0);
	}

	@Test
	public void leaderboardCountsFlowersOfTheWeekAndOfAllTime() throws Exception {
		user("13700000003", "钱大爷");
		user("13700000041", "小周");
		user("13700000042", "小吴");
		befriend("13700000041", "13700000003");
		befriend("13700000042", "13700000041");
		Stand.call(new JSONObject().put("source", "608").put("shareId", "5"), session("13700000041"));
		JSONArray likes = server.userByPhone("13700000003").getJSONArray("posts").getJSONObject(0).getJSONArray("likes");
		// Adds a like dated 40 days back; 40L keeps the product in long, since 40 × 24 × 3600 ×
		// 1000 = 3,456,000,000 overflows int. This like counts in the all-time total but not in
		// the week's.
		likes.put(new JSONObject().put("userId", server.userByPhone("13700000042").getString("userId")).put("time", System.currentTimeMillis() - 40L * 24 * 3600 * 1000));
		// The leaderboard opens from the menu entry with id list.
		final RankListActivity rank = menu(Stand.login("13700000041", PW), R.id.list, RankListActivity.class);
		ListView lv = rows(rank, R.id.ranklist, 2);
		// The viewer has no flowers this week and ranks second.
		assertEquals("本周共收到鲜花0朵", ((TextView) rank.findViewById(R.id.flower_tex)).getText().toString());
		assertEquals("2", ((TextView) rank.findViewById(R.id.rank_int)).getText().toString());
		View top = row(lv, R.id.username, "钱大爷");
		assertEquals("1", text(top, R.id.rank_int));
		// Only the recent like counts this week, so the poster has 1.
		assertEquals("本周共收到鲜花1朵", text(top, R.id.flower_tex));
		assertEquals("2", text(row(lv, R.id.username, "小吴"), R.id.rank_int));
		click(rank, R.id.head_right);
		// The list entry of the header's popup switches the board to all-time counts.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Over all time both likes count, giving 2.
				return text(row(rows(rank, R.id.ranklist, 2), R.id.username, "钱大爷"), R.id.flower_tex).equals("总共收到鲜花2朵");
			}
		});
		// The viewer's own total also switches to the all-time wording.
		assertTrue(((TextView) rank.findViewById(R.id.flower_tex)).getText().toString().startsWith("总共"));
		// leaving before the request starts
		Robolectric.buildActivity(RankListActivity.class).create().destroy();
	}
}
