/*
 * Screen for sending a suggestion or a complaint from two pages inside a ViewPagerIndicatorView,
 * with the header's right-hand text acting as the submit button. onClick decides which pages' text
 * to send, and SendData posts userId, source "801", the type and the content to ConfigHttp.HTTP
 * with the stored token as a JSESSIONID cookie. The requests share one LoadingDialog in aler: each
 * request's onStart shows it through loading, the callbacks dismiss it, and onDestroy cancels it.
 * A response with status "100" shows a success toast and finishes the activity.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.utils.ViewPagerIndicatorView;
import com.cn.telrevio.tyfh.utils.loading.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends Activity implements View.OnClickListener {

	RelativeLayout back;
	TextView title, right_submit;
	String userid, token;
	ViewPagerIndicatorView viewPagerIndicatorView;
	EditText inputfeed, complaint_input;
	LoadingDialog aler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.health_record);
		// The keyboard stays hidden when the screen opens, even though both pages hold text
		// fields.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		viewPagerIndicatorView = (ViewPagerIndicatorView) findViewById(R.id.viewpager_indicator_view);

		// init looks the pages up by these same keys, so they must match there.
		Map<String, View> view_item = new HashMap<String, View>();
		view_item.clear();
		view_item.put("建议", LayoutInflater.from(this).inflate(
				R.layout.feedback, null));
		view_item.put("投诉", LayoutInflater.from(this).inflate(
				R.layout.complaint, null));
		viewPagerIndicatorView.clearAnimation();
		viewPagerIndicatorView.setupLayout(view_item);
		// Both values default to "0" when nothing has been stored.
		SharedPreferences userdb = getSharedPreferences("user", MODE_PRIVATE);
		userid = userdb.getString("userId", "0");
		token = userdb.getString("token", "0");
		init(view_item);
	}

	/**
	 * The two input fields are found inside the inflated page views held in view_item rather than
	 * through the activity's own layout.
	 */
	private void init(Map<String, View> view_item) {
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		inputfeed = (EditText) view_item.get("建议").findViewById(R.id.inputfeed);
		right_submit = (TextView) findViewById(R.id.head_right);
		right_submit.setText("提交");
		right_submit.setOnClickListener(this);
		complaint_input = (EditText) view_item.get("投诉").findViewById(
				R.id.complaint_input);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_right:
			// Complaint sends type 1 and suggestion sends type 0; with both tabs filled both go out.
			if (inputfeed.getText().toString().equals("")
					&& !complaint_input.getText().toString().equals("")) {// 投诉
				SendData(1, complaint_input);
			} else if (complaint_input.getText().toString().equals("")
					&& !inputfeed.getText().toString().equals("")) {// 建议
				SendData(0, inputfeed);
			} else if (inputfeed.getText().toString().equals("")
					&& complaint_input.getText().toString().equals("")) {
				// Only when both pages are empty is nothing sent.
				Toast.makeText(
						getApplicationContext(),
						"对不起，"
								+ "不能提交" + "空数据！",
						Toast.LENGTH_LONG).show();
			} else {
				// Two separate requests go out; whichever response with status "100" comes first
				// finishes the activity.
				SendData(0, inputfeed);
				SendData(1, complaint_input);
			}
			break;
		case R.id.head_back:
			finish();
			break;
		}
	}

	/**
	 * type is 0 or 1 as chosen in onClick, and the content is read from the field at call time.
	 */
	private void SendData(final int type, EditText input) {
		FinalHttp dmh = new FinalHttp();
		String url = ConfigHttp.HTTP;
		JSONObject jsonObj = new JSONObject();
		dmh.addHeader("Cookie", "JSESSIONID=" + token);
		AjaxParams params = new AjaxParams();
		try {

			jsonObj.put("userId", userid);
			jsonObj.put("source", "801");
			jsonObj.put("type", type);
			jsonObj.put("content", input.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", jsonObj.toString());
		dmh.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// aler is only created in onStart, so a request can fail before any dialog exists.
				if (aler != null) {
					aler.dismiss();
				}
				Toast.makeText(Feedback.this.getApplicationContext(),
						strMsg, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onStart() {
				super.onStart();
				// With two requests in flight, show is called twice on the same shared dialog.
				loading();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (aler != null) {
					aler.dismiss();
				}
				Log.e("Hing", t.toString());
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(t.toString());
					// getString turns a numeric status into text, so both 100 and "100" match.
					if (jsonObj.getString("status").equals("100")) {
						Toast.makeText(Feedback.this.getApplicationContext(), "提交成功！",
								Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(Feedback.this.getApplicationContext(),
								jsonObj.getString("message"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					// A response that isn't valid JSON is only logged; the user sees no message.
					e.printStackTrace();
				}
			}
		});
	}

	// 显示数据交互加载框

	public void loading() {
		if (aler == null) {// 两项同时提交时共用一个加载框
			aler = new LoadingDialog(Feedback.this);
		}
		// A dialog that already exists is shown again rather than replaced.
		aler.show();
	}

	@Override
	protected void onDestroy() {
		// The dialog belongs to this activity's window, so it is cancelled before the activity
		// goes away.
		if (aler != null) {
			aler.cancel();
		}
		super.onDestroy();
	}
}
