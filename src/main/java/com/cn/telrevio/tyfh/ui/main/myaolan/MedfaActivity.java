/*
 * Loads and saves the user's family health history as one free-text field. On creation it posts
 * source "211" and fills the text box from the reply's data.mhhDescribe. The save button posts
 * source "209" with the box's current text. Both calls go through SendData, which uses the session
 * token and user id read from the "user" SharedPreferences in onCreate, and the loading dialog in
 * aler.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 家庭健康史
 *
 */
public class MedfaActivity extends Activity implements OnClickListener {
	RelativeLayout back;
	TextView title;
	Button medfa_save;
	EditText medhi_input;
	LoadingDialog aler;
	String userid;
	String token;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.medfa);
		SharedPreferences shared=getSharedPreferences("user",MODE_PRIVATE);
		userid=shared.getString("userId", "0");
		token=shared.getString("token", "0");
		init();
	}

	/**
	 * 初始化布局组件
	 */
	private void init() {
		title = (TextView) findViewById(R.id.head_title);
		title.setText("家庭健康史");
		medfa_save = (Button) findViewById(R.id.medfa_save);
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		medhi_input = (EditText) findViewById(R.id.medhi_input);
		// Linear replaces the back listener set above, so a tap on head_back runs Linear's
		// listener rather than this class's onClick.
		Linear();
		// The load request starts as soon as listeners are attached; when its reply arrives it
		// overwrites whatever is in the text box.
		SendData("211");
	}
	/**
	 * 监听
	 */
	private void Linear() {
		medfa_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SendData("209");
				
			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	/**
	 * Posts one request whose body depends on source, shows the loading dialog while it runs and
	 * handles the reply the same way for loading and saving.
	 */
	private void SendData(String source) {
		FinalHttp finalhttp=new FinalHttp();
		String url=ConfigHttp.HTTP;
		AjaxParams params=new AjaxParams();
		finalhttp.addHeader("Cookie", "JSESSIONID=" + token);
		JSONObject obj = new JSONObject();
		// Only "209" carries the text; any other source sends just userId and source.
		if(source.equals("209")){
			try {
				obj.put("userId", userid);
				obj.put("source", source);
				obj.put("mhhDescribe", medhi_input.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}else{
			try {
				obj.put("userId", userid);
				obj.put("source", source);
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		
		params.put("data", obj.toString());
		finalhttp.post(url, params, new AjaxCallBack<Object>(){

			@Override
			public boolean isProgress() {
				return super.isProgress();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (aler!=null) {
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
				loading();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (aler!=null) {
					aler.dismiss();
				}
				// Every reply, whatever its status, is first shown raw as a toast.
				Toast.makeText(getApplicationContext(), t.toString(),Toast.LENGTH_LONG).show();
				try {
					JSONObject jsn = new JSONObject(t.toString());
					// On status "100" the box is filled from data.mhhDescribe. A save reply goes
					// through the same path, so a missing data object or field throws a
					// JSONException that is only logged. Other statuses show the reply's message.
					if (jsn.getString("status").equals("100")) {
						JSONObject obj = jsn.getJSONObject("data");
						medhi_input.setText(obj.getString("mhhDescribe"));
					}else{
						Toast.makeText(getApplicationContext(),
								jsn.getString("message"), Toast.LENGTH_LONG)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			
		});
		
	}
	/**
	 * Since Linear replaced the back listener, head_back taps no longer reach this method.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Each call replaces aler with a new shown dialog, which the request callbacks dismiss.
	 */
	public void loading(){
		aler=new LoadingDialog(this);
		aler.show();
	}
}
