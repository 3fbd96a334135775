/*
 * Runs the login screen: init() binds the views, wires the back, forgotten-password, register and
 * login actions, and refills the phone and password when the "login" preferences say to remember
 * them. A login tap first checks the inputs and then calls log(). log() shows a loading dialog,
 * saves or clears the remembered credentials, and posts a JSON body in the form field "data"
 * through FinalHttp. On a response whose status is "100", it copies the session and profile fields
 * into the "user" preferences, opens MainActivity and finishes. The dialog is created per attempt,
 * dismissed by the callbacks and cancelled in onDestroy.
 */
package com.cn.telrevio.tyfh.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.ui.home.MainActivity;
import com.cn.telrevio.tyfh.utils.DesUtil;
import com.cn.telrevio.tyfh.utils.loading.LoadingDialog;

import java.io.UnsupportedEncodingException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivityt extends Activity{
	EditText tel_edit,pass_edit;
	TextView forget_pass;
	Button loginButton;
	CheckBox remember_login;
	RelativeLayout back;
	TextView title,register;
	/**
	 * Assigned by loading() just before each request, so it is non-null whenever a callback
	 * dismisses it; it stays null until the first login attempt.
	 */
	LoadingDialog aler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because Android throws once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logint);
		init();
	}
	private void init() {
		title = (TextView) findViewById(R.id.head_title);
		title.setText("登陆");

		back = (RelativeLayout) findViewById(R.id.head_back);
		tel_edit=(EditText) findViewById(R.id.tel_edit);
		pass_edit=(EditText) findViewById(R.id.pass_edit);
		loginButton=(Button) findViewById(R.id.t_save);
		register= (TextView) findViewById(R.id.head_right);
		register.setText("注册");
		remember_login=(CheckBox) findViewById(R.id.remember_login);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		forget_pass=(TextView) findViewById(R.id.forget_pass);
		forget_pass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ForgetActivity.class);
				startActivity(intent);
			}
		});
		// The header's right-hand label reads as register but starts LoginActivity, which is a
		// separate class from this one.
		register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}
		});
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The phone number is trimmed and must be exactly 11 characters, so "13800000000"
				// passes and a 10-character entry shows the error toast; the password is not
				// trimmed, so a value of only spaces counts as non-empty.
				if(tel_edit.getText().toString().trim().length()==11&&!pass_edit.getText().toString().equals("")){
					log();
				}else{
					Toast.makeText(getApplicationContext(), "对不起，您的手机号或密码有误！", Toast.LENGTH_LONG).show();
				}
			}
		});
		// Reads the keys that log() writes, all defaulting to "". The fields are refilled only
		// when "check" is "1", meaning the box was ticked at the last attempt.
		SharedPreferences sp =getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
		String  tellId=sp.getString("tell", "");
		String  passwordId=sp.getString("paw", "");
		String  checkId=sp.getString("check", "");
		if(checkId.equals("1")){
			tel_edit.setText(tellId);
			pass_edit.setText(passwordId);
			remember_login.setChecked(true);
		}
	}
	/**
	 * Shows the dialog before building the request, so both callbacks always find aler set.
	 */
	private void log() {
		loading();
		FinalHttp finalHttp=new FinalHttp();
		String url=ConfigHttp.HTTP;
		AjaxParams params = new AjaxParams();
		JSONObject headParam = new JSONObject();
		// Preferences are written before the request is sent, whatever its result. The unchecked
		// branch removes "paw" and stores "check" as "0", so the next init() leaves the password
		// field empty but keeps "tell".
		if(remember_login.isChecked()){
			SharedPreferences sp =getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
			Editor ed = sp.edit();
			ed.putString("tell", tel_edit.getText().toString());
			ed.putString("paw",	pass_edit.getText().toString());
			ed.putString("tell",tel_edit.getText().toString());
			ed.putString("check","1");
			ed.commit();
		}else{
			SharedPreferences sp =getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
			Editor ed = sp.edit();
			ed.putString("tell",tel_edit.getText().toString());
			ed.remove("paw");
			ed.putString("tell", tel_edit.getText().toString());
			ed.putString("check","0");
			ed.commit();
		}
		try {
			// The cellphone is trimmed here, matching the length check, while the password goes in
			// exactly as typed.
			headParam.put("cellphone",tel_edit.getText().toString().trim());
			headParam.put("password",pass_edit.getText());
			headParam.put("source","002");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole JSON text travels as a single form parameter named "data", not as the request
		// body.
		params.put("data",headParam.toString());
		try {
			StringEntity entity = new StringEntity(headParam.toString(), HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}String jiami=DesUtil.encrypt(headParam.toString());
		finalHttp.post(url,params,new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				aler.dismiss();
				Toast.makeText(getApplicationContext(),strMsg, Toast.LENGTH_LONG).show();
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
				aler.dismiss();
				try {
					JSONObject object=new JSONObject(t.toString());
					Toast.makeText(getApplicationContext(),object.optString("message"), Toast.LENGTH_LONG).show();
					JSONObject data= object.getJSONObject("data");
					// get returns the raw value, so only the string "100" matches; a numeric 100
					// would come back as an Integer and not be equal.
					if(object.get("status").equals("100")){
						SharedPreferences user =getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
						Editor we=user.edit();
						we.putString("isHavaOldPwd",data.getString("isHavaOldPwd"));
						// The token comes from the top-level "session" field, while the other keys
						// are read from the nested "data" object.
						we.putString("token", object.getString("session"));
						we.putString("userId", data.getString("userId"));
						we.putString("sex", data.getString("sex"));
						we.putString("userName",data.getString("userName"));
						we.putString("promoCode", data.getString("promoCode"));
						we.putString("myPhoto",data.getString("myPhoto"));
						we.putString("userType",data.getString("userType"));
						we.putString("dontHaveData",data.getString("dontHaveData"));
						we.putString("friendCode",data.getString("friendCode"));
						we.commit();
						Intent intent=new Intent();
						intent.setClass(getApplicationContext(), MainActivity.class);
						startActivity(intent);
						// Finishing removes the login screen from the back stack, so pressing Back
						// in MainActivity does not return here.
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}			}
		});
	}
	public void loading() {
		aler = new LoadingDialog(this);
		aler.show();
	}
	/**
	 * Cancels any dialog still showing so its window does not outlive the activity.
	 */
	protected void onDestroy() {
		if (aler != null) {
			aler.cancel();
		}
		super.onDestroy();
	}
}
