/*
 * Loads pages of posts with getData, which posts userId, promoCode, source and page as JSON,
 * parses each post into a DynanmicEntity and hands the new list to the handler. The handler's case
 * 100 replaces the adapter, scrolls the list and wires the item and pull listeners. Pulling down
 * reloads page 1 after a delay; pulling up asks for the next page. page is the state shared
 * between the listeners and getData, and the one loading dialog aler is reused across requests.
 */
package com.cn.telrevio.tyfh.ui.main.exercise;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.entity.DynanmicEntity;
import com.cn.telrevio.tyfh.friendcircle.MyAdapter;
import com.cn.telrevio.tyfh.friendcircle.MyListView;
import com.cn.telrevio.tyfh.tools.Tools;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.utils.loading.LoadingDialog;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one page of posts from the server in a MyListView; each successful response replaces the
 * whole list.
 */
public class DynamicActivity extends Activity implements View.OnClickListener{
MyListView lv;
ArrayList<DynanmicEntity>dynanmicEntities;
DynanmicEntity dynanmicEntity;
/**
 * The page last asked for: onCreate loads 1, refresh sets it back to 1, and load-more raises it.
 */
int page=1;
TextView title;
RelativeLayout back;
String promoCode;
String userid;
String token;
/**
 * Created while the activity is built, so its messages run on the main thread, where the adapter
 * may be changed.
 */
private Handler handler =new Handler(){
	public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100:
			// The adapter holds only the latest page. For page 3 the selection is (3-1)*5+1 = 11;
			// position 0 is the header.
			lv.setAdapter(new MyAdapter(dynanmicEntities, getApplicationContext()));
			lv.setSelection((page-1)*5+1);
			Log.e("Hing", "成功");
			
			// Both pull listeners share this editor; "listView" holds the time of the last pull
			// from Tools.getTime.
			final SharedPreferences sp = getSharedPreferences("hotstarmom", MODE_PRIVATE);
	         final SharedPreferences.Editor editor=sp.edit();
			// Tapping a post runs an empty listener.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int postion, long id) {
				}
			});
			
			// The listener is registered again after every successful load.
			lv.setXListViewListener(new MyListView.IXListViewListener() {
				// 刷新
				@Override
				public void onRefresh() {
					
					
					// Refresh waits 2000 ms, reloads page 1 and stores the time under "listView".
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							page=1;
							getData(page);
							// stopRefresh runs as soon as the request is sent, not when its reply
							// arrives.
							lv.stopRefresh();
							//生成当前时间 存入sharedpreferences
							 editor.putString("listView", Tools.getTime());
					          editor.commit();
						}
					}, 2000);
					Log.e("Hing","111111111111111111111111");
				}
				// 上拉加载
				@Override
				public void onLoadMore() {
					 // The page number goes up before the request, so it also goes up when the
					 // request fails.
					 getData(++page);
					
					 // Load-more also calls stopRefresh and records the time right after sending.
					 lv.stopRefresh();
					 editor.putString("listView", Tools.getTime());
			          editor.commit();
					Log.e("Hing","111112222222222222222222");
				}
			});
			break;

		default:
			break;
		}
	};
};
LoadingDialog aler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendcircle);
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		userid = sp.getString("userId", "0");
		token = sp.getString("token", "0");
		// promoCode, like userid and token, falls back to "0" when not stored.
		promoCode = sp.getString("promoCode", "0");
		init();
		// The first page is requested immediately; its reply fills the list.
		getData(1);
	}
	
	private void init() {
		lv=(MyListView)findViewById(R.id.new_list);
		title = (TextView) findViewById(R.id.head_title);
		title.setText("邻友圈");
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
	}

	/**
	 * The argument, not the field, goes into the request; the callers keep the field in step.
	 */
	private void getData(int page) {
		final FinalHttp fh=new FinalHttp();
		String url=ConfigHttp.HTTP;
		AjaxParams ap=new AjaxParams();
		final JSONObject json=new JSONObject();
		// The session token is sent as the JSESSIONID cookie.
		fh.addHeader("Cookie", "JSESSIONID="+token);

		try {
		       json.put("promoCode",promoCode);
	           json.put("source", "607");
	           json.put("userId", userid);
	           json.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// All request fields travel as one JSON string in the "data" form field.
		ap.put("data", json.toString());
		fh.post(url, ap, new AjaxCallBack<Object>(){
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failure leaves the list as it was; only the dialog goes away.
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
				// The one loading dialog shows on every request start and is dismissed on success or
				// failure.
				loading();
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("Hing", t.toString());
				if(aler!=null){
					 aler.dismiss();
					}
				
			try {
				JSONObject json=new JSONObject(t.toString());
				// Only status "100" updates the list; any other status leaves the list as it was.
				if(json.getString("status").equals("100")){
					JSONArray data = json.getJSONArray("data");
					// Each reply gets a fresh list, so nothing from an earlier page is kept.
					dynanmicEntities=new ArrayList<DynanmicEntity>();
					for (int i = 0; i < data.length(); i++) {
						dynanmicEntity=new DynanmicEntity();
						JSONObject obj = data.getJSONObject(i);
						dynanmicEntity.date = obj.getString("shareTime");
						// An empty praise array leaves praise at the value DynanmicEntity starts
						// with.
						JSONArray array = obj.getJSONArray("praise");
						for (int j = 0; j < array.length(); j++) {
							// Names are joined with commas and end with ";": ["a","b","c"] gives
							// "a,b,c;". With one name only this branch runs, appending to praise's
							// existing value.
							if(j==array.length()-1){
								dynanmicEntity.praise += array.getString(j)+";";
							}else if(j==0){
								dynanmicEntity.praise=array.getString(j)+",";
							}else{
								dynanmicEntity.praise += array.getString(j)+",";
							}
						}
						dynanmicEntity.user_content = obj.getString("shareContent");
						dynanmicEntity.user_face = obj.getString("myPhoto");
						dynanmicEntity.user_name = obj.getString("userName");
						dynanmicEntity.id = obj.getString("shareId");
						// The image list is kept as the raw JSONArray for the adapter to read.
						dynanmicEntity.list = obj.getJSONArray("shareImg");
						dynanmicEntity.promoCode = obj.getString("promoCode");
						dynanmicEntities.add(dynanmicEntity);
					}
					
					// The parsed page reaches the list through the handler's case 100.
					Message msg = new Message();
					msg.what = 100;
					msg.obj = dynanmicEntities;
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("Hing", "异常"+e.toString());
			}
				
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.head_back:
			finish();
			break;

		default:
			break;
		}
		
	}
	public void loading(){
		// One dialog is created and reused for every request.
		if(aler==null){
			aler = new LoadingDialog(this);
		}
		 aler.show();
	}
	@Override
	protected void onDestroy() {
		if(aler!=null){
			// Cancelled so that the dialog does not outlive the activity's window.
			aler.cancel();
		}
		super.onDestroy();
	}

}
