/*
 * Sends the user's appeal text and closes the screen once it is accepted. Submit checks that the
 * text is not blank. SendData then shows the loading dialog and posts the JSON in the "data" field
 * with the JSESSIONID cookie. The reply handler dismisses the dialog and either finishes or shows
 * the server's message. onDestroy cancels any dialog still showing.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan.setting;

import android.app.Activity;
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
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.utils.loading.LoadingDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申诉
 * 
 * @describe 忘记支付密码时向客服申诉，与意见反馈同一接口（801），类型2
 */
public class AppeallActivity extends Activity implements View.OnClickListener {

	RelativeLayout back;
	TextView title;
	EditText appeal_input;
	Button appeal_submit;
	/**
	 * From the "user" preferences; "0" when absent.
	 */
	String userid, token;
	LoadingDialog aler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appeal);
		SharedPreferences userdb = getSharedPreferences("user", MODE_PRIVATE);
		userid = userdb.getString("userId", "0");
		token = userdb.getString("token", "0");
		title = (TextView) findViewById(R.id.head_title);
		title.setText("申诉");
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		appeal_input = (EditText) findViewById(R.id.appeal_input);
		appeal_submit = (Button) findViewById(R.id.appeal_submit);
		appeal_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.appeal_submit:
			// Only blank or spaces-only text is refused.
			if (appeal_input.getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(), "请填写申诉内容！", Toast.LENGTH_LONG).show();
			} else {
				SendData();
			}
			break;
		}
	}

	private void SendData() {
		// Shown before the request is built, not in onStart, and each call creates a new dialog.
		loading();
		FinalHttp dmh = new FinalHttp();
		dmh.addHeader("Cookie", "JSESSIONID=" + token);
		AjaxParams params = new AjaxParams();
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userId", userid);
			jsonObj.put("source", "801");
			// type is put as the number 2, not as a string.
			jsonObj.put("type", 2);
			// The text is sent untrimmed; trimming only decided whether to send.
			jsonObj.put("content", appeal_input.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", jsonObj.toString());
		dmh.post(ConfigHttp.HTTP, params, new AjaxCallBack<Object>() {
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
					JSONObject jsonObj = new JSONObject(t.toString());
					// Only status "100" counts as accepted; the screen then finishes.
					if (jsonObj.getString("status").equals("100")) {
						Toast.makeText(getApplicationContext(), "申诉已提交，请等待客服联系！", Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(), jsonObj.getString("message"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void loading() {
		aler = new LoadingDialog(AppeallActivity.this);
		aler.show();
	}

	@Override
	protected void onDestroy() {
		if (aler != null) {
			// Cancelling closes a dialog that is still showing when the activity ends.
			aler.cancel();
		}
		super.onDestroy();
	}
}
