/*
 * Builds a measurement form whose fields change with the chosen type, then posts it as a JSON
 * "data" field with the session cookie. Tapping the type row opens choose, which fills way_tex and
 * resets the slot, the hint and the second value field; the slot row opens choose only for
 * glucose. Save checks that the needed values are present before SendData posts them. Status "100"
 * closes the screen; any other status, or a failure, shows the server's message and keeps the form
 * open.
 */
package com.cn.telrevio.tyfh.ui.health;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.tools.Tools;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.utils.loading.LoadingDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records one of today's measurements, posted to ConfigHttp.BloodSend: a finger-stick glucose
 * value at one time slot, or a blood pressure (high and low, slot "高压/低压"). The labels are the
 * ones the health tab's chart asks for.
 */
public class MeasureData extends Activity implements View.OnClickListener {
	RelativeLayout back, way_rel, time_rel;
	TextView title, way_tex, time_tex;
	EditText measure_min, measure_max;
	Button sure_save;
	/**
	 * Read from the "user" preferences; "0" when absent.
	 */
	String userid, token;
	LoadingDialog aler;
	/**
	 * These labels are sent as they are, as the type and timeBucket values.
	 */
	String[] types = new String[]{"指尖血糖", "血压"};
	String[] timefs = new String[]{"早晨空腹", "早餐后2h", "午餐前", "午餐后2h",
			"晚餐前", "晚餐后2h", "睡前"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.datainput);
		SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		userid = preferences.getString("userId", "0");
		token = preferences.getString("token", "0");
		title = (TextView) findViewById(R.id.head_title);
		title.setText("测量记录");
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		way_rel = (RelativeLayout) findViewById(R.id.way_rel);
		way_rel.setOnClickListener(this);
		way_tex = (TextView) findViewById(R.id.way_tex);
		time_rel = (RelativeLayout) findViewById(R.id.time_rel);
		time_rel.setOnClickListener(this);
		time_tex = (TextView) findViewById(R.id.time_tex);
		measure_min = (EditText) findViewById(R.id.measure_min);
		measure_max = (EditText) findViewById(R.id.measure_max);
		sure_save = (Button) findViewById(R.id.sure_save);
		sure_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.way_rel:
			choose(types, way_tex);
			break;
		case R.id.time_rel:
			// Blood pressure has no time slot.
			if (way_tex.getText().toString().equals("指尖血糖")) {
				choose(timefs, time_tex);
			}
			break;
		case R.id.sure_save:
			// The first value is always required; the second only while it is shown, which choose
			// does for 血压. Example: a blood pressure of 130 with an empty low value is refused
			// with the toast.
			if (measure_min.getText().toString().trim().equals("")
					|| (measure_max.getVisibility() == View.VISIBLE && measure_max.getText().toString().trim().equals(""))) {
				Toast.makeText(getApplicationContext(), "请输入测量值！", Toast.LENGTH_LONG).show();
			} else {
				SendData();
			}
			break;
		default:
			break;
		}
	}

	/** A list of choices; the one tapped goes into textView. Choosing the type sets the form. */
	private void choose(final String[] items, final TextView textView) {
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				textView.setText(items[which]);
				// Only a type choice resets the form; a slot choice changes time_tex alone.
				if (textView == way_tex) {
					boolean pressure = items[which].equals("血压");
					// Choosing glucose sets the slot back to timefs[0], so a slot is always set
					// after a type change.
					time_tex.setText(pressure ? "高压/低压" : timefs[0]);
					measure_min.setHint(pressure ? "高压" : "血糖值");
					measure_max.setVisibility(pressure ? View.VISIBLE : View.GONE);
				}
			}
		}).show();
	}

	private void SendData() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// The token travels as the JSESSIONID cookie.
		finalHttp.addHeader("Cookie", "JSESSIONID=" + token);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userid);
			jsonObject.put("type", way_tex.getText().toString());
			jsonObject.put("timeBucket", time_tex.getText().toString());
			jsonObject.put("measureValuemin", measure_min.getText().toString().trim());
			// Sent for every type; for glucose it is the text of the hidden field.
			jsonObject.put("measureValuemax", measure_max.getText().toString().trim());
			// The record is always dated today by the device clock.
			jsonObject.put("recordDate", Tools.getToday());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", jsonObject.toString());
		finalHttp.post(ConfigHttp.BloodSend, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				// The dialog is created when the request starts; both outcomes dismiss it.
				aler = new LoadingDialog(MeasureData.this);
				aler.show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				aler.dismiss();
				Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				aler.dismiss();
				try {
					JSONObject json = new JSONObject(t.toString());
					if (json.getString("status").equals("100")) {
						Toast.makeText(getApplicationContext(), "保存成功！", Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
