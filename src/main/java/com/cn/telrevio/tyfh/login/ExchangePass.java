/*
 * Lets a signed-in user change their password. onCreate reads the user id and session token from
 * the private "user" preferences, then init wires the back and save buttons, and a valid save
 * click calls SendData. SendData posts the old and new password to ConfigHttp.HTTP, packed as one
 * JSON string in the "data" form field, with the token sent as the JSESSIONID cookie. Its async
 * callback shows a loading dialog when the request starts and hides it when the request ends. On
 * status "100" it opens LoginActivityt and closes this screen; on any other status it shows the
 * server's message.
 */
package com.cn.telrevio.tyfh.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class ExchangePass extends Activity {
	
	RelativeLayout back;
	Button exch_save;
	EditText ypass,xpass,sxpass;
	String userid,token;
	TextView title;
	LoadingDialog aler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.exch_pass);
		
		// Both values default to "0" when the keys are absent, so SendData still runs and then
		// sends "0" as both the user id and the cookie value.
		SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		userid = sp.getString("userId", "0");
		token = sp.getString("token", "0");
		init();
		
	}
	
	private void init(){
		title = (TextView) findViewById(R.id.head_title);
		title.setText("修改密码");
		back = (RelativeLayout) findViewById(R.id.head_back);
		ypass = (EditText) findViewById(R.id.exch_ypass_edit);
		xpass = (EditText) findViewById(R.id.exch_xpass_edit);
		sxpass = (EditText) findViewById(R.id.exch_sxpass_edit);
		exch_save = (Button) findViewById(R.id.exch_pass_save);
		
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		exch_save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The checks run in this order, and only the first one that fails shows a toast:
				// the two new passwords differ, then any field is empty, then the trimmed new
				// password is shorter than 6. Example: old "a" and new and confirm both "abc" pass
				// the first two checks and stop at the length check (3 < 6).
				if(!xpass.getText().toString().equals(sxpass.getText().toString())){
					Toast.makeText(getApplicationContext(), "两次新密码输入不一致！", Toast.LENGTH_LONG).show();
				}
				else if(ypass.getText().toString().equals("")||xpass.getText().toString().equals("")||sxpass.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "请输入新旧密码！", Toast.LENGTH_LONG).show();
				}
				else if(xpass.getText().toString().trim().length()<6){
					Toast.makeText(getApplicationContext(), "请输入6-8位新密码！", Toast.LENGTH_LONG).show();
				}
				else{
					SendData();
				}
			}
		});
	}
	private void SendData(){
		FinalHttp fh = new FinalHttp();
		AjaxParams ap = new AjaxParams();
		JSONObject postData = new JSONObject();
		// The stored session token goes in the JSESSIONID cookie, which ties this request to the
		// saved login.
		fh.addHeader("Cookie", "JSESSIONID="+token);
		try {
			postData.put("userId", userid);
			postData.put("source", "004");
			postData.put("oldPwd", ypass.getText().toString());
			postData.put("theNewPwd", xpass.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole JSON object travels as a single string form field named "data", not as a JSON
		// request body.
		ap.put("data", postData.toString());
		String url = ConfigHttp.HTTP;
		fh.post(url,ap,new AjaxCallBack<Object>(){
			@Override
			public boolean isProgress() {
				return super.isProgress();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(aler!=null){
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
				// aler is created only while it is null, and nothing here sets it back to null
				// after dismiss. So only the first request in this activity instance creates and
				// shows the dialog.
				if(aler==null){
					aler = new LoadingDialog(ExchangePass.this);
					aler.show();
				}
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if(aler!=null){
					aler.dismiss();
				}
				try {
					// A reply that is not JSON, or that lacks "status" or "message", throws
					// JSONException here. The exception is only logged, so the user sees no toast.
					JSONObject json = new JSONObject(t.toString());
					if(json.getString("status").equals("100")){
						Toast.makeText(getApplicationContext(), "密码修改成功！", Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), LoginActivityt.class);
						startActivity(intent);
						// Finishing this screen means Back from the login screen does not return
						// to the change-password form.
						finish();
					}else{
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
