/*
 * Loads and shows a list of people for the user id stored in the "user" preferences. onCreate
 * reads the id and session token, then init wires the header and add buttons and calls getData.
 * getData posts one JSON request; its success callback builds FriendEntity objects and passes the
 * list to the handler as message 100. The handler attaches that list to the list view through a
 * HorizontalSlideAdapter. A loading dialog is shown when the request starts and is dismissed on
 * success or failure, or cancelled in onDestroy.
 */
package com.cn.telrevio.tyfh.ui.main.exercise;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.adapter.HorizontalSlideAdapter;
import com.cn.telrevio.tyfh.entity.FriendEntity;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.utils.loading.LoadingDialog;
import com.cn.telrevio.tyfh.widget.FriendView;
import com.cn.telrevio.tyfh.widget.HorizontalSlideDeleteListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendActivity extends Activity implements OnClickListener{
	LinearLayout friend_list;
	HorizontalScrollView horizontalScrollView;
	ImageView imageView;
	HorizontalSlideDeleteListView listView;
	ImageView head_right;
	LoadingDialog aler;
	RelativeLayout add_new;
	FriendView friendView;
	TextView title;
	List<FriendEntity> friendEntities;
	FriendEntity friendEntity;
	/**
	 * Both values fall back to "0" when the preference is missing, so a request still goes out,
	 * with userId "0" and a JSESSIONID cookie of "0".
	 */
	String userid,token;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friendlist);
		SharedPreferences sp=getSharedPreferences("user", MODE_PRIVATE);
		userid=sp.getString("userId", "0");
		token=sp.getString("token", "0");
		init();
	}
	private void init() {
		friend_list=(LinearLayout) findViewById(R.id.friend_list);
		listView=(HorizontalSlideDeleteListView) findViewById(R.id.list);
		title=(TextView) findViewById(R.id.head_title);
		title.setText("邻友");
		imageView=(ImageView) findViewById(R.id.head_back);
		imageView.setOnClickListener(this);
		imageView.setImageResource(R.drawable.back);
		head_right=(ImageView) findViewById(R.id.head_right);
		head_right.setOnClickListener(this);
		add_new=(RelativeLayout) findViewById(R.id.add_new);
		add_new.setOnClickListener(this);
		// getData runs last, so listView is already assigned when the handler later sets its
		// adapter. This screen loads only here; nothing reloads it after returning from the
		// screens opened in onClick.
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_right:
			Intent intent=new Intent();
			intent.setClass(getApplicationContext(), AddFriendActivity.class);
			startActivity(intent);
			break;
		case R.id.head_back:
			finish();
			break;
		case R.id.add_new:
			Intent intent_new=new Intent();
			intent_new.setClass(getApplicationContext(), NewFriendActivity.class);
			startActivity(intent_new);
			break;
		default:
			break;
		}
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * message 100 is handled on the UI thread even though it is sent from a network callback.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
			    // The current display width in pixels is read on each message and passed to the
			    // adapter as its third argument.
			    DisplayMetrics dm = new DisplayMetrics();  
		        getWindowManager().getDefaultDisplay().getMetrics(dm);  
		        Log.e("Hing", "成功");
				// The cast holds because onSuccess always sends an ArrayList of FriendEntity.
				HorizontalSlideAdapter slideAdapter=new HorizontalSlideAdapter(getApplicationContext(),(ArrayList<FriendEntity>) msg.obj,dm.widthPixels );
				listView.setAdapter(slideAdapter);
				break;

			default:
				break;
			}
		}
	};

	private void getData(){
		FinalHttp finalHttp=new FinalHttp();
		AjaxParams ajaxParams=new AjaxParams();
		String url=ConfigHttp.HTTP;
		// The stored token is sent as the session cookie, so the server ties the request to that
		// login.
		finalHttp.addHeader("Cookie", "JSESSIONID="+token);
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("userId", userid);
			jsonObject.put("source", "611");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole request travels as one form field named "data" that holds the JSON text, with
		// userId and a fixed source of "611".
		ajaxParams.put("data", jsonObject.toString());
		finalHttp.post(url, ajaxParams, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (aler!=null) {
					aler.dismiss();
				}
				// On failure the library's error message is shown as a long toast after the dialog
				// is closed.
				Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_LONG).show();
				
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onStart() {
				super.onStart();
				// The dialog exists only from this point, which is why both callbacks check aler
				// for null before dismissing it.
				loading();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (aler!=null) {
					aler.dismiss();
				}
				Log.e("Hing", "邻友数据"+t.toString());
				try {
					JSONObject jsonObject=new JSONObject(t.toString());
					String status=jsonObject.getString("status");
					// Only status "100" fills the list. Any other status, or a JSONException,
					// sends no message and leaves the list view as it was. A single item missing
					// any of the four keys aborts the whole parse.
					if (status.equals("100")) {
						friendEntities=new ArrayList<FriendEntity>();
						JSONArray jsonArray=jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							// A new entity is made on each pass, so the shared field only ever
							// points at the latest item and the list entries stay distinct.
							friendEntity=new FriendEntity();
							JSONObject object=jsonArray.getJSONObject(i);
							friendEntity.user_face=object.getString("myPhoto");
							friendEntity.user_name=object.getString("userName");
							friendEntity.promoCode=object.getString("promoCode");
							friendEntity.contact=object.getString("contact");
							friendEntities.add(friendEntity);
						}
						Message msg=new Message();
						msg.what=100;
						msg.obj=friendEntities;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	public void loading() {
		// Each call makes a new dialog, and aler keeps only the latest one.
		aler=new LoadingDialog(this);
		aler.show();
	}
	@Override
	protected void onDestroy() {
		// Cancelling here closes a dialog still showing when the activity is destroyed, before the
		// superclass tears the window down.
		if (aler!=null) {
			aler.cancel();
		}
		super.onDestroy();
	}

}
