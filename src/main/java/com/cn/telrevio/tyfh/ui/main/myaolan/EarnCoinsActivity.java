/*
 * Shows the user's own promo code, lets them submit a referrer code, and routes a guest link to a
 * screen chosen by a server answer. onCreate reads ids, token and codes from the "user"
 * preferences before init fills the views and calls gain, which fetches the value stored in type.
 * The guest link's click handler reads type later. The save button posts the entered code through
 * sendData, which shows a loading dialog while the request runs and, on status "100", stores the
 * code as friendCode and finishes.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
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
 * 
 * @Description: 赚金币
 * @ClassName EarnCoinsActivity
 * 
 */
public class EarnCoinsActivity extends Activity implements OnClickListener {
	private RelativeLayout back;
	private EditText recommend;
	private TextView title;
	private TextView myaccount;
	private Button sureButton;
	/**
	 * Sent as the JSESSIONID cookie on both requests.
	 */
	String token;
	String userid, promoCode, friendCode;
	TextView guest;
	/**
	 * Holds gain's "data" string: "0" opens the in-page popup, "1" the guest screen, "2" or "3"
	 * the other screen; any other value makes the guest link do nothing.
	 */
	String type;// 接口
	/**
	 * Set by loading() when sendData's request starts, so its callbacks can dismiss it.
	 */
	LoadingDialog aler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.earn_coins);
		// Missing entries read as empty strings, except friendCode, which falls back to "0".
		SharedPreferences userPrefs = this.getSharedPreferences("user", Context.MODE_PRIVATE);
		userid = userPrefs.getString("userId", "");
		token = userPrefs.getString("token", "");
		promoCode = userPrefs.getString("promoCode", "");
		friendCode = userPrefs.getString("friendCode", "0");
		init();
	}

	private void init() {

		title = (TextView) findViewById(R.id.head_title);
		title.setText("挣金币");
		myaccount = (TextView) findViewById(R.id.my_account_tex);
		myaccount.setText(promoCode);
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		recommend = (EditText) findViewById(R.id.my_recommend_edit);
		sureButton = (Button) findViewById(R.id.sure_save);
		sureButton.setOnClickListener(this);
		guest = (TextView) findViewById(R.id.gust);
		guest.setOnClickListener(this);
		guest.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		guest.getPaint().setAntiAlias(true);
		// gain is started last, after guest has been looked up, because its success callback may
		// change guest's text.
		gain();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.sure_save:
			// Accepts only 4 or 5 characters, untrimmed and spaces included: "1234" and "12345"
			// are sent, while "123" or "123456" only show the error toast.
			if (recommend.getText().toString().length() >= 4
					&& recommend.getText().toString().length() <= 5) {

				sendData();

			} else {
				Toast.makeText(getApplicationContext(), "对不起， 您的推荐人信息有误！", Toast.LENGTH_LONG)
						.show();

			}
			break;
		case R.id.head_back:
			finish();
			break;
		case R.id.gust:
			// type stays null until gain() has answered
			if ("0".equals(type)) {
				popu();
			} else if ("1".equals(type)) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), LdfGustActivity.class);
				startActivity(intent);
			} else if ("2".equals(type)) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), LdfActivity.class);
				startActivity(intent);
			} else if ("3".equals(type)) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), LdfActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

	// 发送数据
	private void sendData() {
		// Builds a JSON body with the user id, a fixed source value and the entered code, then
		// posts it as the "data" form field to ConfigHttp.HTTP.
		String url;
		FinalHttp http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		url = ConfigHttp.HTTP;
		JSONObject jsonObject = new JSONObject();
		http.addHeader("Cookie", "JSESSIONID=" + token);

		try {
			jsonObject.put("userId", userid);
			jsonObject.put("source", "217");
			jsonObject.put("userCode", recommend.getText().toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", jsonObject.toString());

		http.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public boolean isProgress() {

				return super.isProgress();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				super.onFailure(t, errorNo, strMsg);
				if (aler != null) {
					aler.dismiss();
				}
			}

			@Override
			public void onLoading(long count, long current) {

				super.onLoading(count, current);
			}

			@Override
			public void onStart() {

				super.onStart();
				// Each submission creates and shows a fresh dialog through loading().
				loading();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("Hing", t.toString());
				if (aler != null) {
					aler.dismiss();
				}
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(t.toString());
					// Success means status "100"; the server message is shown either way, but only
					// success stores the code and closes the screen. A missing "status" or
					// "message" key throws, and that exception is only logged.
					if (jsonObject.getString("status").equals("100")) {
						// 提交成功
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("message"), Toast.LENGTH_LONG).show();
						// 刷新个人信息
						SharedPreferences mSharePreferences = EarnCoinsActivity.this
								.getApplication().getSharedPreferences("user",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = mSharePreferences
								.edit();
						editor.putString("friendCode",
								recommend.getText().toString());
						// commit writes synchronously before finish, so anything that reads the
						// "user" preferences afterwards sees the new friendCode.
						editor.commit();
						finish();
					} else {
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("message"), Toast.LENGTH_LONG).show();

							}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
	
	/**
	 * 加载
	 */
	public void loading() {
		// Each call replaces aler with a new dialog and shows it.
		aler = new LoadingDialog(EarnCoinsActivity.this);
		aler.show();

	}

	// 获取接口
	private void gain() {
		// Posts the user id with a different source value; on status "100" it stores the returned
		// "data" string in type, and a "1" also relabels the guest link. No loading dialog is
		// shown for this request.
		String url;
		FinalHttp http = new FinalHttp();
		url = ConfigHttp.HTTP;
		JSONObject jsonObject = new JSONObject();
		http.addHeader("Cookie", "JSESSIONID=" + token);

		try {
			jsonObject.put("source", "902");
			jsonObject.put("userId", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AjaxParams params = new AjaxParams();
		params.put("data", jsonObject.toString());
		http.post(url, params, new AjaxCallBack<Object>() {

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

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("Hing", "数据" + t.toString());

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(t.toString());
					if (jsonObject.getString("status").equals("100")) {

						type = jsonObject.getString("data");
					}
					if ("1".equals(type)) {
						guest.setText("进入邻友客");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Inflates the not_login layout into a popup that fills the window, showing a pending-review
	 * message with two relabelled buttons.
	 */
	private void popu() {
		// 根据布局，获得对应的view
		View layout = LayoutInflater.from(this).inflate(R.layout.not_login,
				null);
		// true makes the popup focusable so it receives touches and the back key.
		final PopupWindow pwMyPopWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		TextView message = (TextView) layout.findViewById(R.id.message);
		Button sure = (Button) layout.findViewById(R.id.sure);
		Button cencle = (Button) layout.findViewById(R.id.cencle);
		message.setText("正在审核中...");
		sure.setText("返回");
		cencle.setText("取消申请");

		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		cencle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// pwMyPopWindow is declared final so this anonymous listener can capture it and
				// close the popup.
				pwMyPopWindow.dismiss();

			}
		});
		// 设置布局内容
		pwMyPopWindow.setContentView(layout);
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_launcher));
		pwMyPopWindow.setOutsideTouchable(true);
		// 点back外部消失
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);

		// 设置弹出窗体的背景
		pwMyPopWindow.setBackgroundDrawable(dw);
		pwMyPopWindow.setFocusable(true);
		// 设置相对于父控件的位置
		pwMyPopWindow.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
	}
}
