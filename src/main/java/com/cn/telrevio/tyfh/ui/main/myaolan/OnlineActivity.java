/*
 * Shows contact details for two care contacts and opens a chat with either one. init wires the
 * views and then calls getData, which posts request 502 and fills two groups of TextViews from the
 * first two entries of the reply's "data" array. Tapping one of the two message icons calls
 * linkPeople, which posts request 501 with a chat type. On status "100", linkPeople passes that
 * type and the returned "data" string to ChatLogin through Skip. Both requests carry the user id
 * and token read from the "user" preferences in onCreate, with "0" as the fallback.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.chat.ChatLogin;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.utils.loading.LoadingDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineActivity extends Activity implements View.OnClickListener {
	RelativeLayout back;
	TextView title;
	TextView team_name_tex;
	TextView name_tex;
	TextView qq_tex;
	TextView cell_tex;
	TextView branch_tex;
	TextView sqq_tex;
	TextView scell_tex;
	TextView tem_branch_tex;
	ImageView dietroid_message;
	ImageView physician_message;
	LoadingDialog aler;
	String doctor;
	String sell;

	String token;
	String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onlinee);
		SharedPreferences preferences = this.getSharedPreferences("user", Context.MODE_PRIVATE);
		userid = preferences.getString("userId", "0");
		token = preferences.getString("token", "0");
		init();
	}

	private void init() {
		dietroid_message = (ImageView) findViewById(R.id.dietroid_message);
		dietroid_message.setOnClickListener(this);
		physician_message = (ImageView) findViewById(R.id.physician_message);
		physician_message.setOnClickListener(this);
		title = (TextView) findViewById(R.id.head_title);
		title.setText("在线咨询");
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		name_tex = (TextView) findViewById(R.id.name_tex);
		qq_tex = (TextView) findViewById(R.id.qq_tex);
		cell_tex = (TextView) findViewById(R.id.cell_tex);
		branch_tex = (TextView) findViewById(R.id.branch_tex);

		team_name_tex = (TextView) findViewById(R.id.team_name_tex);
		sqq_tex = (TextView) findViewById(R.id.sqq_tex);
		scell_tex = (TextView) findViewById(R.id.scell_tex);
		tem_branch_tex = (TextView) findViewById(R.id.tem_branch_tex);

		// The fetch starts as soon as the views are bound, so the TextViews it fills already exist
		// when the reply arrives.
		getData();

	}

	/**
	 * Launches the given activity class with two extras: "id" as an int and "chatNate" as a
	 * string.
	 */
	private void Skip(Class activity, int id, String chatNate) {

		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.putExtra("chatNate", chatNate);
		intent.setClass(getApplicationContext(), activity);
		startActivity(intent);

	}

	private void getData() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		String url = ConfigHttp.HTTP;
		// The session token is sent as a JSESSIONID cookie; the request body is the JSON string in
		// the form field "data".
		finalHttp.addHeader("Cookie", "JSESSIONID="+token);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userid);
			jsonObject.put("source", "502");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", jsonObject.toString());
		finalHttp.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (aler != null) {
					aler.dismiss();
				}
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
				// The loading dialog appears when the request starts and is dismissed by either
				// outcome.
				loading();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (aler != null) {
					aler.dismiss();
				}
				Log.e("Hing", t.toString());
				if (aler != null) {
					aler.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// Only status "100" fills the views; any other status shows the server's
					// "message". Entry 0 fills the name, QQ, phone and address fields. Entry 1
					// fills the team fields, read by "doctorName" rather than "realname". A reply
					// with fewer than two entries throws JSONException partway through, leaving
					// the views from entry 0 filled.
					if (jsonObject.getString("status").equals("100")) {
						JSONArray array = jsonObject.getJSONArray("data");
						name_tex.setText(array.getJSONObject(0).getString(
								"realname"));
						qq_tex.setText(array.getJSONObject(0)
								.getString("QQ"));
						cell_tex.setText(array.getJSONObject(0).getString(
								"cellphone"));
						branch_tex.setText(array.getJSONObject(0).getString(
								"address"));

						team_name_tex.setText(array.getJSONObject(1).getString(
								"doctorName"));
						sqq_tex.setText(array.getJSONObject(1).getString("QQ"));
						scell_tex.setText(array.getJSONObject(1).getString(
								"cellphone"));
						tem_branch_tex.setText(array.getJSONObject(1)
								.getString("address"));
					} else {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dietroid_message:
			// Each icon maps to a chatType: dietroid_message sends "0" and physician_message sends
			// "1".
			linkPeople("0");
			break;
		case R.id.physician_message:
			linkPeople("1");
			break;
		case R.id.head_back:
			finish();
			Toast.makeText(getApplicationContext(), "========", Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}

	}

	public void loading() {
		aler = new LoadingDialog(OnlineActivity.this);
		aler.show();
	}

	/**
	 * Unlike getData, this request shows no loading dialog and no message on failure or on a
	 * status other than "100".
	 */
	private void linkPeople(final String chatType) {
		FinalHttp finalHttp = new FinalHttp();
		String url = ConfigHttp.HTTP;

		AjaxParams params = new AjaxParams();
		JSONObject jsonObject = new JSONObject();
		finalHttp.addHeader("Cookie", "JSESSIONID=" + token);
		try {
			jsonObject.put("source", "501");
			jsonObject.put("userId", userid);
			jsonObject.put("chatType", chatType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", jsonObject.toString());
		finalHttp.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("Hing", "医师数据" + t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					if (jsonObject.getString("status").equals("100")) {
						// chatType is "0" or "1", so parseInt yields 0 or 1 as the "id" extra; the
						// reply's "data" string becomes "chatNate".
						Skip(ChatLogin.class, Integer.parseInt(chatType),
								jsonObject.getString("data"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
