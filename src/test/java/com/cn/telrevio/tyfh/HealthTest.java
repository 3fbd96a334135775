/*
 * Drives the health tab and its record screens through Robolectric against the local AppServer:
 * accounts and measurements are seeded over HTTP, a user logs in through Stand, and each test taps
 * views and waits for toasts or view state. The chart helpers read LineChartView's private
 * "values"/"values2" maps by reflection and replay its drawing onto a recording Canvas, so a test
 * can check both the data and the pixel positions. Every test opens its own user by a distinct
 * phone number, so server records from one test never show in another. Waits go through
 * Stand.waitFor with a Callable rather than fixed sleeps.
 */
package com.cn.telrevio.tyfh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.telrevio.tyfh.adapter.DrugShowAdapter;
import com.cn.telrevio.tyfh.adapter.HistoryReportAdapter;
import com.cn.telrevio.tyfh.db.SQLiteDB;
import com.cn.telrevio.tyfh.entity.DrugInquireEntity;
import com.cn.telrevio.tyfh.entity.HistoryReportEntity;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.ui.health.DrugRecordActivity;
import com.cn.telrevio.tyfh.ui.health.MeasureData;
import com.cn.telrevio.tyfh.ui.home.MainActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.CasehisActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.HealthRecord;
import com.cn.telrevio.tyfh.ui.main.myaolan.MedfaActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.MedhiActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.OtherActivity;
import com.cn.telrevio.tyfh.widget.LineChartView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import server.AppServer;

import static com.cn.telrevio.tyfh.Stand.click;
import static com.cn.telrevio.tyfh.Stand.next;
import static com.cn.telrevio.tyfh.Stand.type;
import static com.cn.telrevio.tyfh.Stand.waitFor;
import static com.cn.telrevio.tyfh.Stand.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The health tab's records and other users' glucose. */
@RunWith(RobolectricTestRunner.class)
public class HealthTest {
	/**
	 * Set up afresh before each test; saved() and the tests read users back from it after the app
	 * has written to them.
	 */
	AppServer server;

	@Before
	public void setUp() throws Exception {
		server = Stand.server();
	}

	// The chart draws the values of the picked start date, type and time slot.
	@Test
	public void chartDrawsPickedDateTypeAndSlot() throws Exception {
		String session = user("13900060001", "王一");
		// The first eight characters keep "yyyy-MM-", so this is the 10th of the month about forty
		// days back, a date older than day(-5) yet still on the default chart.
		String tenth = day(-40).substring(0, 8) + "10";
		measure(session, "指尖血糖", "早晨空腹", "6.1", "", tenth);
		measure(session, "指尖血糖", "早晨空腹", "7.3", "", day(-5));
		measure(session, "指尖血糖", "午餐前", "8.4", "", day(-3));
		measure(session, "血压", "高压/低压", "128", "82", day(-2));
		final MainActivity main = Stand.login("13900060001", "pw1234");
		chartShows(main, "{" + key(tenth) + "=6.1, " + key(day(-5)) + "=7.3}", null);
		// A ColorDrawable colour of 0 means the chart background is fully transparent.
		assertEquals(0, ((ColorDrawable) chart(main).getBackground()).getColor());
		// The axis label is the month with no leading zero, then "-10": a month part "03" parses
		// to 3 and gives "3-10".
		assertTrue(drawn(chart(main)).contains("text " + Integer.parseInt(tenth.substring(5, 7)) + "-10"));

		// Moving the start date to ten days back drops the older 6.1 reading, while day(-5) stays
		// inside the range.
		click(main, R.id.select_1_rel);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -10);
		((DatePicker) d.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		chartShows(main, "{" + key(day(-5)) + "=7.3}", null);

		click(main, R.id.select_2_rel);
		// Switching type resets the slot to that type's first slot, and blood pressure fills both
		// series, high then low.
		pick("血压");
		assertEquals("高压/低压", text(main, R.id.select_3));
		chartShows(main, "{" + key(day(-2)) + "=128.0}", "{" + key(day(-2)) + "=82.0}");
		// At 1000 x 1100 the first slot is x 88 and 0 to 200 runs from y 1012 up to 172: 128 and 82 sit at 474 and 668.
		List<String> points = drawn(chart(main));
		assertTrue(points.toString(), points.contains("circle 88 474") && points.contains("circle 88 668"));

		click(main, R.id.select_2_rel);
		// Switching back to glucose also resets the slot, so the chart returns to the
		// morning-fasting reading even though the lunch slot was picked earlier.
		pick("指尖血糖");
		assertEquals("早晨空腹", text(main, R.id.select_3));
		chartShows(main, "{" + key(day(-5)) + "=7.3}", null);
		click(main, R.id.select_3_rel);
		pick("午餐前");
		chartShows(main, "{" + key(day(-3)) + "=8.4}", null);
	}

	// A date whose next date has no value (that one sits on the baseline); a reply that comes
	// after the home has closed.
	@Test
	public void chartDrawsAGapAndOutlivesItsHome() throws Exception {
		HashMap<Float, Float> values = new HashMap<Float, Float>();
		values.put(5.01f, 6f);
		// Keys 5.01 and 5.02 are successive days (month before the point, day after it); only the
		// first has a value.
		List<String> points = drawn(new LineChartView(RuntimeEnvironment.getApplication(), Arrays.asList(5.01f, 5.02f),
				new int[] { 0, 2, 4, 6, 8, 10 }, values, new HashMap<Float, Float>(), "", 0));
		// x 88 is the first slot, x 550 the second; the second point sits at 1007, on the
		// baseline, because its date has no value.
		assertTrue(points.toString(), points.contains("circle 88 550") && points.contains("circle 550 1007"));

		synchronized (server) { // the stand-in answers once the home has closed
			// Created and destroyed while the server's monitor is held, so any reply to the home's
			// request comes only after destroy().
			Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		}
		// Pumps the main looper for about a second so the late reply is delivered; the test passes
		// if handling it on a destroyed home throws nothing.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
	}

	// A measurement; an empty value is shown, not sent.
	@Test
	public void recordsMeasurement() throws Exception {
		String session = user("13900060002", "王二");
		// Posting a health history first makes the data tile open MeasureData directly; without it
		// the tile opens MedhiActivity, as in personalAndFamilyHistory.
		Stand.call(history(), session);
		MainActivity main = Stand.login("13900060002", "pw1234");
		click(main, R.id.metrical_data);
		MeasureData m = next(main, MeasureData.class);
		click(m, R.id.sure_save);
		waitForToast("请输入测量值！");

		click(m, R.id.way_rel);
		choose("血压");
		assertEquals("高压/低压", text(m, R.id.time_tex));
		// With only the low value typed, blood pressure still counts as missing a value.
		type(m, R.id.measure_min, "12.8");
		click(m, R.id.sure_save);
		waitForToast("请输入测量值！");

		click(m, R.id.way_rel);
		choose("指尖血糖");
		// Glucose takes one value, so the second input is hidden.
		assertEquals(View.GONE, m.findViewById(R.id.measure_max).getVisibility());
		click(m, R.id.time_rel);
		choose("午餐前");
		type(m, R.id.measure_min, "7.8");
		click(m, R.id.sure_save);
		waitForToast("保存成功！");
		assertTrue(m.isFinishing());
		// The first saved measure is checked field by field, recorded under today's date.
		JSONObject saved = server.userByPhone("13900060002").getJSONArray("measures").getJSONObject(0);
		assertEquals("指尖血糖 午餐前 7.8 " + day(0), saved.getString("type") + " " + saved.getString("timeBucket") + " "
				+ saved.getString("measureValuemin") + " " + saved.getString("recordDate"));
	}

	// The first personal health history, with the family history on the way; then measuring.
	@Test
	public void personalAndFamilyHistory() throws Exception {
		user("13900060003", "王三");
		MainActivity main = Stand.login("13900060003", "pw1234");
		click(main, R.id.metrical_data);
		MedhiActivity h = next(main, MedhiActivity.class);
		click(h, R.id.sure_save);
		waitForToast("请完善资料信息！");

		click(h, R.id.head_right);
		MedfaActivity f = next(h, MedfaActivity.class);
		// The family-history screen shows the raw server reply as a toast on opening.
		waitForToast("\"100\"");
		click(f, R.id.medfa_save);
		waitForToast("请填写家庭健康史");
		type(f, R.id.medhi_input, "母亲患糖尿病");
		click(f, R.id.medfa_save);
		// Saving only reaches the server; the test waits until the user record holds the field.
		waitFor(saved("13900060003", "familyHistory"));
		// Reopening loads the saved text back into the input.
		click(h, R.id.head_right);
		final MedfaActivity again = next(h, MedfaActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(again, R.id.medhi_input).equals("母亲患糖尿病");
			}
		});

		click(h, R.id.user_type_rel);
		pick("II型");
		click(h, R.id.user_ages_rel);
		pick("5年");
		type(h, R.id.user_initial_edit, "40");
		type(h, R.id.medhi_input, "多饮多尿");
		// The counter is typed characters over a cap of 130: the four characters of "多饮多尿" give
		// 4/130.
		assertEquals("4/130", text(h, R.id.limit_num));
		click(h, R.id.sure_save);
		// A fasting value of 40 is refused; 6.5 below is accepted.
		waitForToast("超出范围");
		type(h, R.id.user_initial_edit, "6.5");
		click(h, R.id.sure_save);
		next(h, MeasureData.class);
		JSONObject u = server.userByPhone("13900060003");
		assertEquals("5年 II型 多饮多尿 6.5", u.getJSONObject("history").getString("howLong") + " " + u.getJSONObject("history").getString("illType")
				+ " " + u.getJSONObject("history").getString("medicalDescribe") + " " + u.getJSONObject("history").getString("limosisFingertip"));
		// After the first history is saved, the server user carries dontHaveData "1".
		assertEquals("1", u.getString("dontHaveData"));
		// With a history stored, the data tile now goes straight to MeasureData.
		click(main, R.id.metrical_data);
		next(main, MeasureData.class);

		// Opened alone, the back button only finishes this screen.
		MedhiActivity back = Robolectric.setupActivity(MedhiActivity.class);
		click(back, R.id.head_back);
		assertTrue(back.isFinishing());
	}

	// A report needs a photo; with one it is uploaded, listed, and its photo served back.
	@Test
	public void uploadsReportAndListsIt() throws Exception {
		user("13900060004", "王四");
		MainActivity main = Stand.login("13900060004", "pw1234");
		click(main, R.id.physical_data);
		CasehisActivity c = next(main, CasehisActivity.class);
		type(c, R.id.casehis_input, "血常规");
		click(c, R.id.head_right);
		waitForToast("请上传报告图片");

		click(c, R.id.img1);
		// The second dialog item picks a photo, which is then passed on to a crop request.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pickPhoto = shadowOf(c).getNextStartedActivityForResult().intent;
		shadowOf(c).receiveResult(pickPhoto, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(c).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The cropped image comes back as a Bitmap in the "data" extra; a filled first slot makes
		// the second slot visible.
		shadowOf(c).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		assertEquals(View.VISIBLE, c.findViewById(R.id.img2).getVisibility());
		click(c, R.id.head_right);
		waitForToast("上传成功！");
		assertTrue(c.isFinishing());

		click(main, R.id.physical_data);
		final CasehisActivity list = next(main, CasehisActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView l = (ListView) list.findViewById(R.id.history_report_list);
				// Idling inside the condition lets posted list updates and image loads run between
				// checks.
				ShadowLooper.idleMainLooper();
				// The list has a header, so the count comes from the wrapped adapter; the row's
				// photo counts as loaded once it is a BitmapDrawable.
				return l.getAdapter() != null && ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount() == 1
						&& l.findViewById(R.id.pic_img) != null
						&& ((android.widget.ImageView) l.findViewById(R.id.pic_img)).getDrawable() instanceof BitmapDrawable;
			}
		});
		ListView l = (ListView) list.findViewById(R.id.history_report_list);
		// date_tex holds "MM-dd" and year_tex holds "yyyy" of the upload day.
		assertEquals(day(0).substring(5), ((TextView) l.findViewById(R.id.date_tex)).getText().toString());
		assertEquals(day(0).substring(0, 4), ((TextView) l.findViewById(R.id.year_tex)).getText().toString());

		// Rows reused for other reports: the year on each year's first report, the marker on reports
		// of several images (year and marker visibility, 0 shown, 8 gone).
		List<HistoryReportEntity> reports = new ArrayList<HistoryReportEntity>();
		for (String r : new String[] { "2025 a.jpg b.jpg", "2025 c.jpg", "2024 d.jpg" }) {
			HistoryReportEntity e = new HistoryReportEntity();
			// Each string is the year followed by that report's image names.
			List<String> f = Arrays.asList(r.split(" "));
			e.year = f.get(0);
			e.imgList = new ArrayList<String>(f.subList(1, f.size()));
			reports.add(e);
		}
		HistoryReportAdapter adapter = new HistoryReportAdapter(reports, list, null);
		View row = null;
		String shown = "";
		for (int i = 0; i < reports.size(); i++) {
			// Passing the previous row back as the convert view checks that a reused row resets
			// both views.
			row = adapter.getView(i, row, l);
			shown += row.findViewById(R.id.year_tex).getVisibility() + "/" + row.findViewById(R.id.more_img).getVisibility() + " ";
		}
		// Traced: the first 2025 report has two images, 0/0; the second 2025 report has one, 8/8;
		// 2024 starts a new year with one image, 0/8.
		assertEquals("0/0 8/8 0/8 ", shown);
	}

	// Drugs and their doses, each dose in its own column, kept for the user.
	@Test
	public void recordsDrugsAndDoses() throws Exception {
		user("13900060005", "王五");
		MainActivity main = Stand.login("13900060005", "pw1234");
		click(main, R.id.drug_data);
		DrugRecordActivity d = next(main, DrugRecordActivity.class);
		View add = d.findViewById(R.id.drug_view);
		((TextView) add.findViewById(R.id.drug_morn)).setText("1");
		click(d, R.id.head_right);
		waitForToast("请输入药名！");
		((TextView) add.findViewById(R.id.drug_name)).setText("二甲双胍");
		// Saving moves the entry into the list and clears the add row for the next drug.
		click(d, R.id.head_right);
		ListView list = (ListView) d.findViewById(R.id.drug_list);
		ShadowLooper.idleMainLooper();
		View row = list.getChildAt(0);
		assertEquals("二甲双胍", ((TextView) row.findViewById(R.id.drug_name)).getText().toString());
		assertEquals("", ((TextView) add.findViewById(R.id.drug_name)).getText().toString());
		((TextView) row.findViewById(R.id.drug_noon)).setText("2");
		((TextView) row.findViewById(R.id.drug_night)).setText("0.5");

		List<DrugInquireEntity> drugs = SQLiteDB.single(d).queryDrugs(server.userByPhone("13900060005").getString("userId"));
		assertEquals(1, drugs.size());
		assertEquals("1 2 0.5", drugs.get(0).getMorning() + " " + drugs.get(0).getNoon() + " " + drugs.get(0).getNight());

		// An adapter built with no data still yields a sample row.
		View sample = new DrugShowAdapter().getView(0, null, list);
		assertEquals("阿莫西林", ((TextView) sample.findViewById(R.id.drug_name)).getText().toString());
	}

	// The me tab's health record is the case history, for a logged-in user.
	@Test
	public void healthRecordFromMeTab() throws Exception {
		MainActivity out = Robolectric.setupActivity(MainActivity.class);
		// Logged out, the me tab's health record asks for a login and starts nothing.
		click(out, R.id.myaolan_layout);
		ShadowLooper.idleMainLooper();
		click(out, R.id.health_file_rel);
		waitForToast("请登录账号！");
		assertNull(shadowOf(out).getNextStartedActivity());

		user("13900060006", "王六");
		MainActivity main = Stand.login("13900060006", "pw1234");
		click(main, R.id.myaolan_layout);
		ShadowLooper.idleMainLooper();
		click(main, R.id.health_file_rel);
		final HealthRecord r = next(main, HealthRecord.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) r.findViewById(R.id.history_report_list)).getAdapter() != null;
			}
		});
		// HealthRecord shows the report list with an upload button, like CasehisActivity.
		assertEquals("上传", text(r, R.id.head_right));
	}

	// The record tiles ask for a login; 糖友圈 opens without one, but a friend request needs it.
	@Test
	public void recordTilesAndFriendRequestNeedLogin() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		for (int tile : new int[] { R.id.metrical_data, R.id.physical_data, R.id.drug_data }) {
			// Reset before each tile so waitForToast cannot match the toast left by the previous
			// tile.
			ShadowToast.reset();
			click(main, tile);
			waitForToast("请登录账号！");
			assertNull(shadowOf(main).getNextStartedActivity());
		}
		String session = user("13900060007", "王七");
		measure(session, "指尖血糖", "早晨空腹", "6.6", "", day(0));
		click(main, R.id.other_data);
		final OtherActivity o = next(main, OtherActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The screen counts as loaded once its private promoCode has been filled.
				return ReflectionHelpers.getField(o, "promoCode") != null;
			}
		});
		ShadowToast.reset();
		click(o, R.id.add_friend);
		// Browsing works logged out, but sending a request asks for a login.
		sendFriendRequest("你好");
		waitForToast("请先登录");
	}

	// Two users of the chosen age band with their glucose; a friend request reaches the first;
	// next group goes on in that band; the default band is the whole range.
	@Test
	public void othersGlucoseByAgeBandAndFriendRequest() throws Exception {
		String a = user("13900060008", "赵甲");
		measure(a, "指尖血糖", "早晨空腹", "6.2", "", day(-1));
		measure(a, "指尖血糖", "睡前", "7.4", "", day(0));
		Stand.call(history(), a);
		// Ages and cities are set on the server records directly; only 赵甲 has a history, so only
		// that card shows a duration.
		server.userByPhone("13900060008").put("age", "45").put("city", "杭州");
		measure(user("13900060009", "赵乙"), "指尖血糖", "早晨空腹", "5.9", "", day(0));
		server.userByPhone("13900060009").put("age", "48").put("city", "宁波");
		measure(user("13900060011", "赵丁"), "指尖血糖", "早晨空腹", "8.1", "", day(0));
		server.userByPhone("13900060011").put("age", "50").put("city", "温州");
		user("13900060010", "赵丙");
		MainActivity main = Stand.login("13900060010", "pw1234");
		click(main, R.id.other_data);
		final OtherActivity o = next(main, OtherActivity.class);
		// The default band loads some user before a band is chosen.
		waitFor(shows(o, null));

		click(o, R.id.head_right);
		pick("41-50");
		// In 41-50 the first card is 赵甲 (45) and the second 赵乙 (48); 赵丁 (50) is left for the next
		// group.
		waitFor(shows(o, "赵甲"));
		assertEquals("45 杭州 5年 赵乙 48 宁波 ", text(o, R.id.user_age) + " " + text(o, R.id.user_city) + " " + text(o, R.id.user_his_age) + " "
				+ text(o, R.id.user_name2) + " " + text(o, R.id.user_age2) + " " + text(o, R.id.user_city2) + " " + text(o, R.id.user_his_age2));
		// The chart's private value map is keyed like key(), so yesterday's fasting reading reads
		// back as 6.2.
		HashMap<?, ?> values = ReflectionHelpers.getField(((LinearLayout) o.findViewById(R.id.other_chart)).getChildAt(0), "values");
		assertEquals(6.2f, values.get(Float.parseFloat(key(day(-1)))));

		click(o, R.id.add_friend);
		sendFriendRequest("一起控糖");
		waitForToast("好友请求已发送");
		// The request is stored on the receiver with the sender's userId and the message.
		JSONObject request = server.userByPhone("13900060008").getJSONArray("requests").getJSONObject(0);
		assertEquals(server.userByPhone("13900060010").getString("userId") + " 一起控糖", request.getString("userId") + " " + request.getString("reqContent"));

		click(o, R.id.next_group);
		waitFor(shows(o, "赵丁"));
		// The next group holds only 赵丁, so the second card is empty.
		assertEquals("", text(o, R.id.user_name2) + text(o, R.id.user_age2));

		// Clearing the name makes shows(o, null) wait for the reload rather than match the old
		// card.
		type(o, R.id.user_name, "");
		click(o, R.id.head_right);
		pick("默认年龄段");
		waitFor(shows(o, null));
		assertEquals("默认年龄段", text(o, R.id.head_right));
	}

	/** An account that has logged in once; returns the session of that login. */
	String user(String phone, String name) throws Exception {
		// The session returned is from a login made outside the app, for seeding data through
		// HTTP.
		Stand.account(phone, "pw1234", name);
		return Stand.session(phone, "pw1234");
	}

	static JSONObject history() throws Exception {
		// History fields as the history screen sends them; personalAndFamilyHistory reads the same
		// field names back from the server.
		return new JSONObject().put("source", "206").put("howLong", "5年").put("illType", "II型")
				.put("medicalDescribe", "无").put("limosisFingertip", "6.0");
	}

	/** Test setup: a measurement recorded through ConfigHttp.BloodSend, as MeasureData records it. */
	static void measure(String session, String type, String slot, String min, String max, String date) throws Exception {
		// Wrapped as a form field "data" holding URL-encoded JSON, sent with the session cookie of
		// the given login.
		JSONObject data = new JSONObject().put("type", type).put("timeBucket", slot).put("measureValuemin", min)
				.put("measureValuemax", max).put("recordDate", date);
		HttpURLConnection c = (HttpURLConnection) new URL(ConfigHttp.BloodSend).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", "JSESSIONID=" + session);
		OutputStream out = c.getOutputStream();
		out.write(("data=" + URLEncoder.encode(data.toString(), "UTF-8")).getBytes("UTF-8"));
		out.close();
		// Reads the whole reply (the "\A" delimiter yields one token) and requires it to contain
		// the quoted code "100".
		assertTrue(new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"100\""));
	}

	static String day(int offset) {
		// Today shifted by offset days in local time, formatted with Locale.US so the digits stay
		// ASCII.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** The chart's x value of a date: its "MM-dd" read as a number. */
	static String key(String date) {
		// Drops the "yyyy-" and turns "MM-dd" into "MM.dd": "05-02" parses to 5.02 and prints as
		// "5.02", matching the chart's float keys.
		return String.valueOf(Float.parseFloat(date.substring(5).replace("-", ".")));
	}

	static LineChartView chart(Activity a) {
		// The chart is the first and only child expected in chart_liner.
		return (LineChartView) ((LinearLayout) a.findViewById(R.id.chart_liner)).getChildAt(0);
	}

	/** Waits until the chart's series hold these values (the padding at 0 left out). */
	static void chartShows(final Activity a, final String values, final String values2) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// values2 null skips the second series, which only blood pressure fills.
				return series(chart(a), "values").equals(values) && (values2 == null || series(chart(a), "values2").equals(values2));
			}
		});
	}

	/** Draws the chart at 1000 x 1100: its points ("circle x y") and labels ("text t"); checks that each segment joins points' heights. */
	static List<String> drawn(LineChartView chart) {
		final List<String> out = new ArrayList<String>();
		final List<Long> heights = new ArrayList<Long>();
		final List<Long> lines = new ArrayList<Long>();
		// Layout sets the fixed 1000 x 1100 size so point positions are the same on every run.
		chart.layout(0, 0, 1000, 1100);
		chart.draw(new Canvas(Bitmap.createBitmap(1000, 1100, Bitmap.Config.ARGB_8888)) {
			public void drawCircle(float x, float y, float r, Paint p) {
				out.add("circle " + Math.round(x) + " " + Math.round(y));
				heights.add(Long.valueOf(Math.round(y)));
			}

			public void drawLine(float x1, float y1, float x2, float y2, Paint p) {
				// Only strokes of width 3 count as segments of the series line; axis and grid
				// lines drawn with other widths are left out.
				if (p.getStrokeWidth() == 3) {
					lines.add(Long.valueOf(Math.round(y1)));
					lines.add(Long.valueOf(Math.round(y2)));
				}
			}

			public void drawText(String text, float x, float y, Paint p) {
				out.add("text " + text);
			}
		});
		// Each segment end height must equal some point's height, so lines join drawn points.
		assertTrue("segments " + lines + ", points " + out, heights.containsAll(lines));
		return out;
	}

	static String series(LineChartView chart, String name) {
		// Copied so removing the padding key leaves the chart's own map untouched.
		HashMap<Float, Float> values = new HashMap<Float, Float>(ReflectionHelpers.<HashMap<Float, Float>>getField(chart, name));
		// Key 0 is padding and is left out of comparisons.
		values.remove(0f);
		List<Float> keys = new ArrayList<Float>(values.keySet());
		java.util.Collections.sort(keys);
		StringBuilder sb = new StringBuilder("{");
		for (Float k : keys) {
			// Sorted keys and Float.toString give the strings the tests build, as "{5.01=6.0}"; a
			// value of 128 prints as "128.0".
			sb.append(sb.length() > 1 ? ", " : "").append(k).append('=').append(values.get(k));
		}
		return sb.append('}').toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the row with this text in the pick list of the popup shown last. */
	static void pick(String text) {
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lists);
		// Idling lets the popup's list lay out its rows before they are read.
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i)).getText().toString().equals(text)) {
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		// Fails loudly rather than let the test go on with the old selection.
		throw new AssertionError("no row " + text);
	}

	/** Taps the item with this text in the list dialog shown last. */
	static void choose(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < d.getListView().getCount(); i++) {
			// Matches on the list item's toString, unlike pick, which reads the row TextView.
			if (d.getListView().getItemAtPosition(i).toString().equals(text)) {
				shadowOf(d).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	static void sendFriendRequest(String message) {
		// The request popup is the latest popup window; its message is filled and sent by tapping
		// its send button.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) popup.findViewById(R.id.message)).setText(message);
		popup.findViewById(R.id.send).performClick();
	}

	/** Until the first card shows this user (null: any user). */
	static Callable<Boolean> shows(final Activity a, final String name) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Null matches any non-empty first-card name, used to wait for a first load.
				return name == null ? !text(a, R.id.user_name).isEmpty() : text(a, R.id.user_name).equals(name);
			}
		};
	}

	Callable<Boolean> saved(final String phone, final String key) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// True once the server record for the phone has the field, the sign that a save
				// went through.
				return server.userByPhone(phone).has(key);
			}
		};
	}
}
