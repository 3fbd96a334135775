/*
 * Tests the sport tab's pedometer, sport timer and menu by sending chosen accelerometer readings
 * through Robolectric's ShadowSensorManager and restarting MainActivity the way a launcher does.
 * setUp drops the app's SQLiteDB singleton, registers a sensor and makes the StepService binder
 * available. Each test therefore starts with a fresh database object and a pedometer the sport tab
 * can bind. feel and walk turn magnitudes into sensor events with rising timestamps. The tests
 * then poll the tab's TextViews with waitForText, and read sport times the app uploaded back from
 * the server with walks.
 */
package com.cn.telrevio.tyfh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.telrevio.tyfh.db.SQLiteDB;
import com.cn.telrevio.tyfh.db.StepDao;
import com.cn.telrevio.tyfh.ui.home.MainActivity;
import com.cn.telrevio.tyfh.ui.main.exercise.DynamicActivity;
import com.cn.telrevio.tyfh.ui.main.exercise.FriendActivity;
import com.cn.telrevio.tyfh.ui.main.exercise.RankListActivity;
import com.cn.telrevio.tyfh.ui.main.exercise.ShowActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import server.AppServer;

import static com.cn.telrevio.tyfh.Stand.click;
import static com.cn.telrevio.tyfh.Stand.next;
import static com.cn.telrevio.tyfh.Stand.waitFor;
import static com.cn.telrevio.tyfh.Stand.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SportTest {
	AppServer server;
	Application app;
	ShadowSensorManager sensors;
	Sensor accelerometer;
	/**
	 * Sensor timestamp in nanoseconds; feel advances it by 100 ms per reading, so events never
	 * share or reverse a time.
	 */
	long time = 1000000000L;

	/** The host's part: the phone's accelerometer, and the pedometer service created when the app binds it. */
	@Before
	public void setUp() throws Exception {
		server = Stand.server();
		// A new process: the app's database does not come from the last test.
		Field db = SQLiteDB.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
		app = RuntimeEnvironment.getApplication();
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The events feel sends name this sensor, so it must be the one registered with the
		// manager.
		sensors.addSensor(accelerometer);
		Stand.pedometer();
	}

	/** The sport tab of the app started on this home screen. */
	static View sportTab(MainActivity home) {
		click(home, R.id.analyze_layout);
		ShadowLooper.idleMainLooper();
		// Idling lets the fragment transaction from the tab click run before the fragment in
		// R.id.content is looked up.
		return home.getSupportFragmentManager().findFragmentById(R.id.content).getView();
	}

	/** The app started again, as its launcher does. */
	static View restart() {
		return sportTab(Robolectric.setupActivity(MainActivity.class));
	}

	/** Accelerometer readings of these magnitudes (m/s²), 100 ms apart. */
	void feel(float... magnitudes) {
		for (float m : magnitudes) {
			time += 100000000L;
			// x 3 and y 4 add 3²+4²=25, so z = √(m²−25) gives a vector of length exactly m; for
			// 13.5, z ≈ 12.54. A magnitude below 5 would make z NaN.
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { 3, 4, (float) Math.sqrt(m * m - 25) }).setTimestamp(time).build());
		}
	}

	void walk(int steps) {
		for (int i = 0; i < steps; i++) {
			// One step is four readings over 400 ms: gravity, a peak at 13.5, gravity again and a
			// dip to 7. 151 steps therefore span 60.4 s of sensor time.
			feel(9.8f, 13.5f, 9.8f, 7f);
		}
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void tap(View v, int id) {
		v.findViewById(id).performClick();
	}

	static View popup(int id) {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView().findViewById(id);
	}

	@Test
	public void pedometerShowsTodayAndEarlierDays() throws Exception {
		StepDao days = new StepDao(app);
		// Two earlier days are stored before the app starts, so the tab can page back through
		// them.
		days.save("2015-06-01", 3000);
		days.save("2015-06-02", 4528);
		View first = restart();
		walk(151);
		waitForText(first, R.id.text_step, "151");
		// Both mileage figures fit about 0.735 m per step: 151 × 0.735 ≈ 111 m and 4528 × 0.735 ≈
		// 3328 m.
		assertEquals("0.11公里", text(first, R.id.mileage_tex));
		assertEquals("6.58千卡", text(first, R.id.heat_tex));
		assertEquals("1.0克脂肪", text(first, R.id.fat_tex));
		// opened again the same day: today's count goes on, and the earlier days are the days before today
		View tab = restart();
		waitForText(tab, R.id.text_step, "151");
		tap(tab, R.id.left_to);
		assertEquals("4528 2015-06-02 3.33公里", text(tab, R.id.text_step) + " " + text(tab, R.id.date_date) + " " + text(tab, R.id.mileage_tex));
		tap(tab, R.id.left_to);
		assertEquals("3000", text(tab, R.id.text_step));
		// The left arrow hides at the oldest stored day and the right arrow at today, which bounds
		// paging to the stored days.
		assertEquals(View.GONE, tab.findViewById(R.id.left_to).getVisibility());
		tap(tab, R.id.right_to);
		assertEquals("2015-06-02", text(tab, R.id.date_date));
		tap(tab, R.id.right_to);
		assertEquals(View.GONE, tab.findViewById(R.id.right_to).getVisibility());
		// Back on today the live count returns, and today's date label ends with 日).
		assertEquals("151 0.11公里", text(tab, R.id.text_step) + " " + text(tab, R.id.mileage_tex));
		assertTrue(text(tab, R.id.date_date).endsWith("日)"));
		tap(tab, R.id.share_to);
		ShowActivity show = next((Activity) tab.getContext(), ShowActivity.class);
		assertEquals("#我今天一共走了151步#", text(show.getWindow().getDecorView(), R.id.message));
	}

	@Test
	public void shakesAndBouncesAreNoSteps() throws Exception {
		final View tab = restart();
		feel(9.8f, 11.5f, 9f, 12f, 8.5f, 11f);
		// Above the limit and back, but 200 ms apart: one step. A dip that stays above gravity is none.
		feel(13.5f, 9f, 13.5f, 9f, 13.5f, 10.5f, 13.5f, 10.5f, 13.5f);
		// Only the counts from the second burst are expected in total, so the earlier swings
		// peaking at 11.5, 12 and 11 must add none.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(tab, R.id.text_step).equals("2");
			}
		});
	}

	@Test
	public void sportTimerUploadsTheTimeAndSharesIt() throws Exception {
		String phone = "13800000604";
		Stand.account(phone, "pw1234", "跑友");
		View tab = sportTab(Stand.login(phone, "pw1234"));
		tap(tab, R.id.project_rel);
		popup(R.id.run_rel).performClick();
		assertEquals("跑步", text(tab, R.id.product_text));
		tap(tab, R.id.time_set);
		// The button shows a countdown before the run; "2" is one tick in, and the stop label
		// appears once the countdown is over.
		waitForText(tab, R.id.time_set, "2");
		waitForText(tab, R.id.time_set, "停止\n跑步");
		// Twenty minutes on: the start the app stored is moved back, and the app is started again.
		SharedPreferences sport = app.getSharedPreferences("sport", 0);
		// 20 × 60 × 1000 = 1,200,000 ms is taken off the stored start; commit writes it before the
		// restart reads it.
		sport.edit().putLong("time", sport.getLong("time", 0) - 20 * 60 * 1000).commit();
		// The home closes: its timer stops ticking.
		Instrumentation host = new Instrumentation();
		Activity home = (Activity) tab.getContext();
		host.callActivityOnPause(home);
		host.callActivityOnStop(home);
		host.callActivityOnDestroy(home);
		String shown = text(tab, R.id.time_amount);
		// 1.5 s of wall time with the looper idled every 5 ms: any timer still posting updates
		// would change time_amount.
		for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(5)) {
			ShadowLooper.idleMainLooper();
		}
		assertEquals(shown, text(tab, R.id.time_amount));
		tab = restart();
		// A regex: the dot accepts any seconds digit, so 00:20:00 through 00:20:09 pass.
		waitForText(tab, R.id.time_amount, "00:20:0.");
		assertEquals("跑步", text(tab, R.id.product_text));
		tap(tab, R.id.time_set);
		assertEquals("您跑步了20分钟！", ((TextView) popup(R.id.message)).getText().toString());
		// Fetched before confirming, once the server has it, so the upload already follows the
		// stop tap.
		final JSONArray walks = walks(phone);
		popup(R.id.sure).performClick();
		ShowActivity show = next((Activity) tab.getContext(), ShowActivity.class);
		assertEquals("#今天我跑步了20分钟！#", text(show.getWindow().getDecorView(), R.id.message));
		click(show, R.id.sure);
		AlertDialog shared = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(shared).getMessage().toString().contains("#今天我跑步了20分钟！#"));
		// walkCount is taken as seconds here: twenty minutes is 1200, and extra run time only adds
		// to it.
		assertTrue(walks.getJSONObject(0).getInt("walkCount") >= 1200);
		// Stopped: the app started again has no timer running.
		tab = restart();
		// The idle label after another restart shows that no running timer survives the stop.
		assertEquals("开始", text(tab, R.id.time_set));
	}

	@Test
	public void shortSportIsWarmUpAndKeepsTodaysSteps() throws Exception {
		String phone = "13800000605";
		Stand.account(phone, "pw1234", "走友");
		final View tab = sportTab(Stand.login(phone, "pw1234"));
		walk(2);
		waitForText(tab, R.id.text_step, "2");
		tap(tab, R.id.time_set);
		// The countdown from 3 reaching 1 means two seconds passed; stopping then gives the
		// warm-up prompt and uploads 2.
		waitForText(tab, R.id.time_set, "1");
		tap(tab, R.id.time_set);
		assertEquals("您还在热身时间哦！", ((TextView) popup(R.id.message)).getText().toString());
		assertEquals("确定结束", ((TextView) popup(R.id.sure)).getText().toString());
		assertEquals("2", text(tab, R.id.text_step));
		final JSONArray walks = walks(phone);
		assertEquals(2, walks.getJSONObject(0).getInt("walkCount"));
		popup(R.id.sure).performClick();
		// Confirming the warm-up prompt ends the run without opening the share screen.
		assertNull(shadowOf((Activity) tab.getContext()).getNextStartedActivity());
		// The next start counts down from 3 again, and uploads only its own seconds.
		tap(tab, R.id.time_set);
		// Any single digit means the countdown is showing; it must read 2, one second in.
		waitForText(tab, R.id.time_set, "\\d");
		assertEquals("2", text(tab, R.id.time_set));
		tap(tab, R.id.time_set);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// This ends only because the server appends to the same JSONArray object the test
				// holds.
				return walks.length() == 2;
			}
		});
		// The second entry holds 1, so seconds from the first run are not carried over.
		assertEquals(1, walks.getJSONObject(1).getInt("walkCount"));
	}

	@Test
	public void menuOpensPostsFriendsAndLeaderboardWhenLoggedIn() throws Exception {
		View tab = restart();
		tap(tab, R.id.head_right);
		popup(R.id.list).performClick();
		// Logged out, the leaderboard row only shows a login toast and starts nothing.
		waitForToast("请登录账号！");
		assertNull(shadowOf((Activity) tab.getContext()).getNextStartedActivity());
		String phone = "13800000606";
		Stand.account(phone, "pw1234", "榜友");
		tab = sportTab(Stand.login(phone, "pw1234"));
		// rows and screens are paired by index. Each popup row must start its matching activity,
		// and getNextStartedActivity consumes each intent, so every check sees only its own.
		int[] rows = { R.id.condition, R.id.friend, R.id.list };
		Class<?>[] screens = { DynamicActivity.class, FriendActivity.class, RankListActivity.class };
		for (int i = 0; i < rows.length; i++) {
			tap(tab, R.id.head_right);
			popup(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf((Activity) tab.getContext()).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** The sport times the stand-in holds for this user, once the first has arrived. */
	JSONArray walks(String phone) throws Exception {
		final JSONObject user = server.userByPhone(phone);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls a live reference to the user object; "walks" appears once the first sport
				// time arrives.
				return user.has("walks");
			}
		});
		return user.getJSONArray("walks");
	}

	static void waitForText(final View v, final int id, final String pattern) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// String.matches needs the whole text to match the pattern, so "2" does not match
				// "12".
				return text(v, id).matches(pattern);
			}
		});
	}
}
