/*
 * Lets the signed-in user look up another user by the code typed into the search box, then send
 * that user a friend request. onCreate reads userId and token from the "user" preferences before
 * init wires the views. sendData posts a lookup with source 616, fills the result card and stores
 * promoCode, which AddData then posts with source 610. Both requests go to ConfigHttp.HTTP as one
 * JSON string in the "data" form field, with the token sent as a JSESSIONID cookie. A reply
 * changes the screen only when its status is "100", and until a lookup succeeds promoCode is still
 * null.
 */
package com.cn.telrevio.tyfh.ui.main.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.ui.main.myaolan.EarnCoinsActivity;
import com.cn.telrevio.tyfh.utils.loading.LoadingDialog;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 添加好友 
 *
 */
public class AddFriendActivity extends Activity implements View.OnClickListener {
	
	TextView title,content,user_name;
	TextView to_skip;
	EditText edit_input;
	ImageView user_face,search_icon;
	RelativeLayout back,friend;
	Button add;
	String userid,token;
	/**
	 * Filled by a successful lookup in sendData and read by AddData.
	 */
	String promoCode;
	/**
	 * Loading dialog created by loading(), dismissed in the request callbacks and cancelled in
	 * onDestroy.
	 */
	LoadingDialog aler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除窗口标题
		setContentView(R.layout.addfriend);
		SharedPreferences sp=getSharedPreferences("user", Context.MODE_PRIVATE);
		// Missing keys fall back to "0", so requests still go out with "0" as the user id or
		// cookie value.
		userid=sp.getString("userId", "0");
		token=sp.getString("token", "0");
		init();
	}
	private void init() {
		title=(TextView) findViewById(R.id.head_title);
		title.setText("添加邻友");
		back=(RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);

		user_face=(ImageView) findViewById(R.id.user_face);
		user_name=(TextView) findViewById(R.id.user_name);
		to_skip=(TextView) findViewById(R.id.to_skip);
		content=(TextView) findViewById(R.id.content);
		edit_input=(EditText) findViewById(R.id.edit_input);
		// Any editor action, such as the keyboard's search or done key, starts a lookup. Returning
		// false leaves the default handling in place.
		edit_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				sendData();
				return false;
			}
		});
		friend=(RelativeLayout) findViewById(R.id.friend);
		add=(Button) findViewById(R.id.add);
		add.setOnClickListener(this);
		search_icon=(ImageView) findViewById(R.id.search_icon);
		search_icon.setOnClickListener(this);
	}
	@Override
	public void onClick(View arg0) {
		// init registers this listener on head_back, add and search_icon.
		switch (arg0.getId()) {
		case R.id.search_icon://搜索
			sendData();
			break;
		case R.id.add://申请
			AddData();
			break;
		case R.id.to_skip://跳转赚取鳞币	
			Skip(EarnCoinsActivity.class);
			break;
		case R.id.head_back://返回	
			finish();
			break;
		default:
			break;
		}
		
	}
	/**
	 * Opens the given activity, using the application context.
	 */
	private void Skip(Class cls) {
		Intent it=new Intent();
		it.setClass(getApplicationContext(),cls);
		startActivity(it);
	}

	/**
	 * 提交
	 */
	private void sendData() {
		FinalHttp fh=new FinalHttp();
		String url= ConfigHttp.HTTP;
		AjaxParams params=new AjaxParams();
		JSONObject job = new JSONObject();
		
			// The stored token is sent as the session cookie.
			fh.addHeader("Cookie", "JSESSIONID="+token);//添加头
		try {
			job.put("userId", userid);
			// This source value marks the request as the lookup; AddData sends 610 instead.
			job.put("source", "616");
			job.put("userCode", edit_input.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON travels as a single form field, e.g.
		// data={"userId":"12","source":"616","userCode":"abc"}.
		params.put("data", job.toString());
		Log.e("Hing","----=--============---------"+job.toString());
		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("Hing","--------------------"+strMsg);
			}
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onStart() {
				if(aler!=null){
					aler=new LoadingDialog(AddFriendActivity.this);
					aler.show();
				}
				super.onStart();
			}
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("Hing",t.toString());
				if(aler!=null){
					aler.dismiss();
				}
				try {
					JSONObject json=new JSONObject(t.toString());
					// Any other status, or a reply that fails to parse, leaves the views as they
					// were.
					if(json.getString("status").equals("100"))
					{
						JSONObject data=json.getJSONObject("data");
						// The photo URL is PICHTTP followed by the returned myPhoto value.
						FinalBitmap.create(getApplicationContext()).display(user_face,ConfigHttp.PICHTTP+data.getString("myPhoto"));
						user_name.setText(data.getString("userName"));
						content.setText(data.getString("sex")+"|"+data.getString("city"));
						friend.setVisibility(RelativeLayout.VISIBLE);
						// Both branches give the same result: content shows sex alone when city is
						// empty, otherwise "sex|city", e.g. "1|X".
						if(data.getString("sex").equals("0"))
						{
							if(data.getString("city").equals(""))
							{
								content.setText(data.getString("sex"));
							}
							else
							{
								content.setText(data.getString("sex")+"|"+data.getString("city"));
							}
						}
						else
						{
							if(data.getString("city").equals(""))
							{
								content.setText(data.getString("sex"));
							}
							else
							{
								content.setText(data.getString("sex")+"|"+data.getString("city"));
							}
							
						}
						// Kept so the add button can address this user.
						promoCode=data.getString("promoCode");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 添加
	 */
	private void AddData() {
		FinalHttp fh=new FinalHttp();
		String url= ConfigHttp.HTTP;
		AjaxParams params=new AjaxParams();
		JSONObject job = new JSONObject();
		fh.addHeader("Cookie", "JSESSIONID="+token);//添加头
		try {
			job.put("userId", userid);
			job.put("source", "610");
			// Taken from the last successful lookup.
			job.put("promoCode", promoCode);
			job.put("reqContent", "好友");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", job.toString());
		Log.e("Hing","----=--============---------"+job.toString());
		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(aler!=null){
					aler.dismiss();
				}
				Log.e("Hing",strMsg.toString());
			}
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onStart() {
				super.onStart();
				// The dialog is shown before the request runs, and both onSuccess and onFailure
				// dismiss it.
				loading();
			}
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if(aler!=null){
					aler.dismiss();
				}
				try {
					JSONObject json=new JSONObject(t.toString());
					// On status "100", the card is refreshed from the returned data, using the
					// same fields as the lookup.
					if(json.getString("status").equals("100"))
					{
						JSONObject data=json.getJSONObject("data");
						FinalBitmap.create(getApplicationContext()).display(user_face,ConfigHttp.PICHTTP+data.getString("myPhoto"));
						user_name.setText(data.getString("userName"));
						content.setText(data.getString("sex")+"|"+data.getString("city"));
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	public void loading(){
		// Replaces any earlier dialog reference, so only the newest dialog is dismissed or
		// cancelled later.
		aler=new LoadingDialog(AddFriendActivity.this);
		aler.show();
	}

	@Override
	protected void onDestroy() {
		// Cancels any open dialog so it is not left attached to the finishing activity.
		if(aler!=null){
			aler.cancel();
		}
		super.onDestroy();
	}
}
