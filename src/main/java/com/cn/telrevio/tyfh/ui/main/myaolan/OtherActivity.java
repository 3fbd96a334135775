/*
 * Shows two other users' profile cards, each with a line chart of their readings, and lets the
 * viewer pick an age band and send either user a message. onCreate reads the user id and session
 * token from the "user" preferences and calls init, which binds the views and requests users for
 * ages 0–150 via getData. getData posts the age band and fills card one from the first array entry
 * and card two from any later entry; the min and max fields keep the band so next_group can ask
 * again. popu sets that band, and sendPopu collects text that AddData posts with the chosen card's
 * promoCode.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.adapter.Adapter;
import com.cn.telrevio.tyfh.entity.LiEntity;
import com.cn.telrevio.tyfh.entity.OtherBaseEntity;
import com.cn.telrevio.tyfh.entity.OtherDataEntity;
import com.cn.telrevio.tyfh.entity.StudentGradeMessage;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.utils.loading.LoadingDialog;
import com.cn.telrevio.tyfh.widget.LineChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Title: OtherActivity
 * 
 * 
 * @Description: 他人信息
 */
@SuppressLint("NewApi")
public class OtherActivity extends Activity implements OnClickListener {
	/**
	 * Each icon opens the message popup for its card: add_friend uses promoCode and add_friend1
	 * uses promoCode1.
	 */
	ImageView add_friend, add_friend1;
	TextView title, right_tex;
	RelativeLayout back;
	/**
	 * Filled from userData.promoCode in getData; promoCode1 is set to null on every status-100
	 * reply before the entries are read, so it only holds a value while a second card is shown.
	 */
	String promoCode, promoCode1;
	private TextView user_age, user_name, user_city, user_his_age;
	private TextView user_age2, user_name2, user_city2, user_his_age2;

	LineChartView lineChartView;
	// 图表
	LinearLayout other_chart, other_chart2;
	Button next_group;
	LoadingDialog aler;

	private LinearLayout layout1, layout2;

	/**
	 * Both default to "0" when the preferences lack them; token goes out as the JSESSIONID cookie
	 * on both requests and userid only in AddData.
	 */
	private String userid, token;
	private List<OtherBaseEntity> baseEntities;
	/**
	 * Y-axis ticks 0 to 20 in steps of 2, passed to every chart getData builds.
	 */
	int yaxis[] = { 0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20 };

	private List<OtherDataEntity> dataEntities, dataEntities2;
	private OtherDataEntity dataEntity;
	private OtherBaseEntity baseEntity;
	private List<HashMap<String, StudentGradeMessage>> studentGradeList = new ArrayList<HashMap<String, StudentGradeMessage>>();
	/**
	 * Index 0 is the default band; popu turns the other labels into bounds from their text, so
	 * their format matters.
	 */
	String[] ages = { "默认年龄段", "30岁以下", "31-40", "41-50", "51-55", "56-60", "61-65",
			"66-70", "71-75", "76-80", "80岁以上" };
	ArrayList<LiEntity> entities;
	LiEntity entity;
	/**
	 * pwMyPopWindow2 holds the latest message popup so its Send and Cancel listeners can dismiss
	 * it; each sendPopu call replaces it.
	 */
	PopupWindow pwMyPopWindow1, pwMyPopWindow2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.other);
		// Reads the shared "user" file with MODE_PRIVATE.
		SharedPreferences sharedpreferences = getApplicationContext()
				.getSharedPreferences("user", Context.MODE_PRIVATE);
		userid = sharedpreferences.getString("userId", "0");
		token = sharedpreferences.getString("token", "0");
		// Runs after setContentView because init looks views up with findViewById.
		init();
	}

	/**
	 * 初始化数据
	 */
	@SuppressLint("CutPasteId")
	private void init() {
		add_friend = (ImageView) findViewById(R.id.add_friend);
		add_friend.setOnClickListener(this);
		add_friend1 = (ImageView) findViewById(R.id.add_friend2);
		add_friend1.setOnClickListener(this);
		title = (TextView) findViewById(R.id.head_title);
		title.setText("糖友圈");
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		user_name = (TextView) findViewById(R.id.user_name);
		user_name2 = (TextView) findViewById(R.id.user_name2);
		user_age = (TextView) findViewById(R.id.user_age);
		user_age2 = (TextView) findViewById(R.id.user_age2);
		user_city = (TextView) findViewById(R.id.user_city);
		user_city2 = (TextView) findViewById(R.id.user_city2);
		user_his_age = (TextView) findViewById(R.id.user_his_age);
		user_his_age2 = (TextView) findViewById(R.id.user_his_age2);

		layout1 = (LinearLayout) findViewById(R.id.other_chart);
		layout2 = (LinearLayout) findViewById(R.id.other_chart2);

		// Same 0–150 band as the min and max defaults, so next_group before any popup choice
		// repeats this request.
		getData("0", "150");

		right_tex = (TextView) findViewById(R.id.head_right);
		right_tex.setOnClickListener(this);
		right_tex.setText("选择年龄段");

		other_chart = (LinearLayout) findViewById(R.id.other_chart);
		other_chart2 = (LinearLayout) findViewById(R.id.other_chart2);
		next_group = (Button) findViewById(R.id.next_group);
		next_group.setOnClickListener(this);
		// Draws a blank placeholder chart into each layout until getData's reply replaces the
		// first and, if a second user comes back, the second.
		initData(layout1);
		initData(layout2);
	}

	/**
	 * 初始化折线图数据
	 */
	@SuppressLint("ResourceAsColor")
	private void initData(LinearLayout layout) {
		// The x axis gets twelve 0f entries, but values keeps only one entry (0 to 0) because
		// every put reuses key 0f; values2 stays empty.
		HashMap<Float, Float> values = new HashMap<Float, Float>();
		HashMap<Float, Float> values2 = new HashMap<Float, Float>();
		ArrayList<Float> xaxis = new ArrayList<Float>();
		int yaxis[] = { 0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20 };

		for (int i = 0; i < 12; i++) {
			xaxis.add(0f);
			values.put(0f, 0f);
		}
		LineChartView lineChartView = new LineChartView(
				getApplicationContext(), xaxis, yaxis, values, values2, "", 1);
		lineChartView.setBackgroundColor(getResources().getColor(R.color.colourless_background));
		// Clearing first keeps at most one chart in the layout.
		layout.removeAllViews();
		layout.addView(lineChartView);
	}

	/**
	 * 响应事件
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.head_right:
			// Opens the age-band list under the header label, which popu also relabels with the
			// choice.
			popu(ages, right_tex);
			break;
		case R.id.head_back:
			finish();
			break;
		case R.id.add_friend:
			// Passes the code's value at click time; it is null until a reply with at least one
			// user has set it.
			sendPopu(promoCode);
			break;
		case R.id.add_friend2:
			sendPopu(promoCode1);
			break;
		case R.id.next_group:
			// Asks for the next two in the range chosen last.
			getData(min, max);

			break;

		default:
			break;
		}
	}

	/**
	 * Last range chosen in the popup (at first the whole range); next_group asks for it again.
	 */
	String min = "0", max = "150";

	/**
	 * 获取数据
	 * 
	 * @param min
	 * @param max
	 */
	@SuppressLint("ResourceAsColor")
	private void getData(String min, String max) {
		// A new FinalHttp per call, so the Cookie header is added to this client only.
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		JSONObject jsonObject = new JSONObject();
		final String url = ConfigHttp.HTTP;
		finalHttp.addHeader("Cookie", "JSESSIONID=" + token);
		try {
			// Sends source "212" and both bounds as strings; the whole JSON text travels as the
			// form field "data".
			jsonObject.put("source", "212");
			jsonObject.put("ageMin", min);
			jsonObject.put("ageMax", max);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", jsonObject.toString());
		Log.e("Hing", "提交数据" + jsonObject.toString());
		finalHttp.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onStart() {
				super.onStart();

			}

			@SuppressLint("ResourceAsColor")
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("Hing", t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// Only status "100" updates the cards; any other status shows the server's
					// message and leaves the cards as they were.
					if (jsonObject.getString("status").equals("100")) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// A reply of one user leaves the second card empty.
						user_age2.setText("");
						user_city2.setText("");
						user_his_age2.setText("");
						user_name2.setText("");
						promoCode1 = null;
						// Resets the second chart to the placeholder; with an empty data array the
						// first card keeps its earlier contents.
						initData(layout2);
						// 遍历JsonArray
						for (int i = 0; i < jsonArray.length(); i++) {
							// Json对象
							JSONObject object = jsonArray.getJSONObject(i);

							// Index 0 fills the first card; every later index writes the second
							// card, so with three entries the third overwrites the second.
							if (i == 0) {
								JSONObject userJson = object
										.getJSONObject("userData");
								user_age.setText(userJson.getString("age"));
								user_city.setText(userJson.getString("city"));
								user_his_age.setText(userJson
										.getString("howLong"));
								user_name.setText(userJson
										.getString("userName"));

								promoCode = userJson.getString("promoCode");

								JSONArray dataArray = object
										.getJSONArray("valueData");
								dataEntities = new ArrayList<OtherDataEntity>();
								HashMap<Float, Float> values = new HashMap<Float, Float>();
								HashMap<Float, Float> values2 = new HashMap<Float, Float>();
								ArrayList<Float> xaxis = new ArrayList<Float>();
								for (int j = 0; j < dataArray.length(); j++) {
									dataEntity = new OtherDataEntity();
									JSONObject dataObject = dataArray
											.getJSONObject(j);

									dataEntity.measureValuemin = dataObject
											.getString("measureValuemin");
									dataEntity.recordDate = dataObject
											.getString("recordDate");

									// recordDate becomes the x value by turning '-' into '.', so
									// "03-15" gives 3.15; the same key in values maps to
									// measureValuemin, and two readings on one date keep only the
									// last.
									xaxis.add(Float.parseFloat(dataObject.getString("recordDate").replace("-", ".")));
									values.put(Float.parseFloat(dataObject.getString(
											"recordDate").replace("-", ".")), Float.parseFloat(dataObject
											.getString("measureValuemin")));
								}
								// 不足12个点时补零
								for (int j = dataArray.length(); j < 12; j++) {
									xaxis.add(0f);
									values.put(0f, 0f);
								}
								// With twelve or more readings no padding is added and the x axis
								// holds exactly the readings.
								LineChartView lineChart = new LineChartView(
										getApplicationContext(),xaxis,
										yaxis, values, values2, "", 0);
								lineChart
										.setBackgroundColor(getResources().getColor(R.color.colourless_background));
								// Replaces the placeholder or the previous reply's chart in the
								// first layout.
								other_chart.removeAllViews();
								other_chart.addView(lineChart);
							} else {
								JSONObject userJson = object
										.getJSONObject("userData");
								user_age2.setText(userJson.getString("age"));
								user_city2.setText(userJson.getString("city"));
								user_his_age2.setText(userJson
										.getString("howLong"));
								user_name2.setText(userJson
										.getString("userName"));

								promoCode1 = userJson.getString("promoCode");

								JSONArray dataArray = object
										.getJSONArray("valueData");
								// Same parsing as the first card; only the target views and
								// promoCode1 differ.
								dataEntities = new ArrayList<OtherDataEntity>();
								HashMap<Float, Float> values = new HashMap<Float, Float>();
								HashMap<Float, Float> values2 = new HashMap<Float, Float>();
								ArrayList<Float> xaxis = new ArrayList<Float>();
								for (int j = 0; j < dataArray.length(); j++) {
									dataEntity = new OtherDataEntity();
									JSONObject dataObject = dataArray
											.getJSONObject(j);

									dataEntity.measureValuemin = dataObject
											.getString("measureValuemin");
									dataEntity.recordDate = dataObject
											.getString("recordDate");

									xaxis.add(Float.parseFloat(dataObject.getString("recordDate").replace("-", ".")));
									values.put(Float.parseFloat(dataObject.getString(
											"recordDate").replace("-", ".")), Float.parseFloat(dataObject
											.getString("measureValuemin")));
									Log.e("Hing", "数据了"+values.toString()+xaxis.toString());
								}
								// Pads to twelve points as for the first card.
								for (int j = dataArray.length(); j < 12; j++) {
									xaxis.add(0f);
									values.put(0f, 0f);
								}
								LineChartView lineChart = new LineChartView(
										getApplicationContext(),xaxis, 
										yaxis, values, values2, "", 0);
								lineChart
										.setBackgroundColor(getResources().getColor(R.color.colourless_background));
								// other_chart2 is the same layout initData cleared earlier in this
								// callback.
								other_chart2.removeAllViews();
								other_chart2.addView(lineChart);
							}

						}
					} else {
						// The server's "message" field is shown when status is not "100".
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("message"),
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}

	/**
	 * 弹出框
	 * 
	 * @param ages
	 * @param right_tex
	 */
	private void popu(String[] ages, final TextView right_tex) {

		// The list window wraps its content and is created focusable.
		View view = LayoutInflater.from(this).inflate(R.layout.age_frame, null);
		final PopupWindow pwMyPopWindow1 = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		ListView listView = (ListView) view.findViewById(R.id.lists);
		pwMyPopWindow1.setContentView(view);// 设置要显示的view
		pwMyPopWindow1.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.ic_launcher));
		// 点击外面的控件也可以使得PopUpWindow dimiss
		pwMyPopWindow1.setOutsideTouchable(true);

		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		// Replaces the launcher drawable set just above, so the window background is transparent.
		pwMyPopWindow1.setBackgroundDrawable(cd);
		pwMyPopWindow1.setFocusable(true);
		// Drops below the header label, 12 pixels lower.
		pwMyPopWindow1.showAsDropDown(right_tex, 0, 12);
		entities = new ArrayList<LiEntity>();
		// Builds a fresh LiEntity list from ages on each opening.
		for (int i = 0; i < ages.length; i++) {
			entity = new LiEntity();
			entity.textString = ages[i];
			entities.add(entity);

		}
		Adapter adapter = new Adapter(this, entities, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ListView l = (ListView) arg0;
				LiEntity listEntity = (LiEntity) l.getItemAtPosition(arg2);

				// Marks the tapped row before the window closes.
				arg1.setBackgroundResource(R.drawable.background2);
				right_tex.setText(listEntity.getTextString());
				String str = listEntity.getTextString();
				// Chooses the band by the label's last two characters: "30岁以下" gives 0–30 and
				// "80岁以上" gives 80–150; the default label ends in neither and so reaches the
				// ages[0] test.
				if (str.substring(str.length() - 2, str.length()).equals("以下")) {
					right_tex.setText(str);
					// getData gets literals here, so updating min and max afterwards does not
					// change this request.
					getData("0", "30");
					min = "0";
					max = "30";
					pwMyPopWindow1.dismiss();
				} else if (str.substring(str.length() - 2, str.length())
						.equals("以上")) {
					getData("80", "150");
					min = "80";
					max = "150";
					pwMyPopWindow1.dismiss();
				} else if (str.equals(ages[0])) {
					// The default band is the whole range, as when the screen opens.
					min = "0";
					max = "150";
					getData(min, max);
					pwMyPopWindow1.dismiss();
				} else {
					// Other labels have the form "31-40": the first two characters give min "31"
					// and the last two give max "40".
					min = str.substring(0, 2);
					max = str.substring(str.length() - 2, str.length());
					getData(min, max);
					pwMyPopWindow1.dismiss();
				}
			}
		});

	}

	/**
	 * 发送消息的pop
	 * 
	 * @param promoCode
	 */
	private void sendPopu(final String promoCode) {
		// Full-screen message popup; Send and Cancel both close it through pwMyPopWindow2.
		View view = LayoutInflater.from(this).inflate(R.layout.sendmessage,
				null);
		pwMyPopWindow2 = new PopupWindow(view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		pwMyPopWindow2.setContentView(view);// 设置要显示的view
		final EditText message = (EditText) view.findViewById(R.id.message);
		Button send = (Button) view.findViewById(R.id.send);
		Button cencle = (Button) view.findViewById(R.id.cencle);
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sends the promoCode captured when the popup opened and the trimmed text; if that
				// code is null, JSONObject.put drops the promoCode key from the request.
				AddData(promoCode, message.getText().toString().trim());
				pwMyPopWindow2.dismiss();
			}
		});
		cencle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pwMyPopWindow2.dismiss();
			}
		});
		pwMyPopWindow2.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.ic_launcher));
		// 点击外面的控件也可以使得PopUpWindow dimiss
		pwMyPopWindow2.setOutsideTouchable(true);

		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		pwMyPopWindow2.setBackgroundDrawable(cd);
		pwMyPopWindow2.setFocusable(true);

		// Shown at the top-left of the window with no gravity.
		pwMyPopWindow2.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * 发送
	 * 
	 * @param promoCode
	 * @param content
	 */
	private void AddData(String promoCode, String content) {
		// Sends a message to the user with the given promoCode, showing a loading dialog while the
		// request runs.
		FinalHttp finalHttp = new FinalHttp();
		final String url = ConfigHttp.HTTP;
		AjaxParams params = new AjaxParams();
		JSONObject jsonObject = new JSONObject();
		finalHttp.addHeader("Cookie", "JSESSIONID=" + token);
		try {
			jsonObject.put("userId", userid);
			// Source "610" with the sender's userid, the target promoCode and the text as
			// reqContent.
			jsonObject.put("source", "610");
			jsonObject.put("promoCode", promoCode);
			jsonObject.put("reqContent", content);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", jsonObject.toString());
		Log.e("Hing", "----=--============---------" + jsonObject.toString());

		finalHttp.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Only the most recent dialog that loading created can be dismissed here.
				if (aler != null) {
					aler.dismiss();
				}
				// Shows the library's error string.
				Toast.makeText(getApplicationContext(), strMsg,
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onStart() {
				super.onStart();
				// Shows the dialog that onFailure and onSuccess dismiss.
				loading();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (aler != null) {
					aler.dismiss();
				}
				Log.e("Hing", "好友数据" + t.toString() + "ddddddddd");
				try {
					JSONObject jsonObject = new JSONObject(t.toString());

					// Shows the reply's message whatever its status; a reply without "message" or
					// that is not JSON only prints the stack trace.
					Toast.makeText(getApplicationContext(),
							jsonObject.getString("message"),
							Toast.LENGTH_LONG).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}

	/**
	 * 耗时显示
	 */
	public void loading() {
		// Each call makes a new dialog and overwrites aler, so an older dialog still showing is no
		// longer referenced.
		aler = new LoadingDialog(this);
		aler.show();

	}

}
