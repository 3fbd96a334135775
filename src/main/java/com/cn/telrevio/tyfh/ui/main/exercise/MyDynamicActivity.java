/*
 * Shows the paged posts of one promo code. The code, the display name and the photo come from the
 * launching intent, while userId, token and the user's own name come from the "user" preferences.
 * init sets the header and image and requests page 1. getData posts a JSON request, parses the
 * posts into DynanmicEntity objects and sends them to the handler as message 100. The handler puts
 * each received list into a new adapter and then re-registers the pull-to-refresh and load-more
 * listeners. Those listeners call getData again, refresh with page reset to 1 and load-more with
 * the next page.
 */
package com.cn.telrevio.tyfh.ui.main.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.adapter.DynanmicAdapter;
import com.cn.telrevio.tyfh.entity.DoctorOpinonEntity;
import com.cn.telrevio.tyfh.entity.DynanmicEntity;
import com.cn.telrevio.tyfh.tools.Tools;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.utils.loading.LoadingDialog;
import com.cn.telrevio.tyfh.widget.XListView;
import com.cn.telrevio.tyfh.widget.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDynamicActivity extends Activity implements OnClickListener{
	RelativeLayout back;
	LoadingDialog aler;
	ImageView user_img;
	TextView user_name;
	XListView dynamic_list;
	View view;
	TextView title;
	String promoCode;
	String userName;
    String myPhoto;
    String token,userid;
    String myName;
    /**
     * This is the page number of the most recent request. Refresh resets it to 1 and load-more
     * pre-increments it, so three load-mores after the first load have asked for pages 2, 3 and 4.
     */
    int page=1;
	
	
	private DynanmicEntity dynanmicEntity;
	private List<DynanmicEntity> dynanmicEntities;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dynamic);
		SharedPreferences sp=getSharedPreferences("user", MODE_PRIVATE);
		userid=sp.getString("userId", "0");
		token=sp.getString("token", "0");
		myName=sp.getString("userName", "");
		Intent intent=getIntent();
		promoCode=intent.getStringExtra("promoCode");
		userName=intent.getStringExtra("userName");
		myPhoto=intent.getStringExtra("myPhoto");
		Log.e("Hing", promoCode+userName+myPhoto);
		init();
	}

	private void init() {
		title=(TextView) findViewById(R.id.head_title);
		// myName defaults to "", so this call cannot throw. If the intent has no userName, equals
		// is false and the title is built from the string "null".
		if (myName.equals(userName)) {
			title.setText("我的动态");
		}else{
			title.setText(userName+"的动态");
		}
		back=(RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		user_img=(ImageView) findViewById(R.id.user_img);
		// The image URL is the picture base address followed by the photo path from the intent.
		FinalBitmap.create(getApplicationContext()).display(user_img, ConfigHttp.PICHTTP+myPhoto);
		user_name=(TextView) findViewById(R.id.user_name);
		user_name.setText(userName);
		dynamic_list=(XListView) findViewById(R.id.dynamic_list);
		getData(page);
	}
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
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// A new adapter replaces the old one on every response, so the list shows only the
				// entries of the last response received.
				DynanmicAdapter dynanmicAdapter=new DynanmicAdapter((List<DynanmicEntity>)msg.obj,
						getApplicationContext(), 2, view); 
				dynamic_list.setAdapter(dynanmicAdapter);
				 // The "listView" key in "hotstarmom" holds the last refresh time from
				 // Tools.getTime. It is written by both listeners and read back for the list
				 // header.
				 final SharedPreferences time = getSharedPreferences("hotstarmom", 
							Context.MODE_PRIVATE);
					final Editor editor=time.edit();
					// Pull and load are switched on only after a successful response, and this
					// block re-registers the listeners each time, replacing the previous ones.
					dynamic_list.setPullRefreshEnable(true);//允许刷新
					dynamic_list.setPullLoadEnable(true);//允许加载
					dynamic_list.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View itemView,
								int position, long id) {
							XListView listView=(XListView) parent;
				        	DynanmicEntity  data = (DynanmicEntity)listView.getItemAtPosition(position);
						}
					});
					dynamic_list.setXListViewListener(new IXListViewListener() {

					@Override
					public void onRefresh() {
					    // The reload starts 2000 ms after the pull. stopRefresh and the time stamp
					    // follow right after getData starts, without waiting for its response.
					    new Handler().postDelayed(new Runnable()
					    {
							@Override
							public void run() 
							{
								page=1;
								getData(page);
								
								dynamic_list.removeAllViews();
							     dynamic_list.stopLoadMore();
							     dynamic_list.stopRefresh();
							     editor.putString("listView", Tools.getTime());
							    editor.commit();
							    dynamic_list.setRefreshTime(time.getString("listView", "0"));
								
							}
							
						}, 2000);
					    Log.e("Hing", "111111111111111111111111");
					}

					@Override
					public void onLoadMore() {
						// ++page raises the field before the call, so from page 1 this requests
						// page 2. Loading stops at once, whatever the result of that request.
						getData(++page);
						
						dynamic_list.stopLoadMore();
						dynamic_list.stopRefresh();
						editor.putString("listView", Tools.getTime());
						editor.commit();
						dynamic_list.setRefreshTime(time.getString("listView", "0"));
						Log.e("Hing", "111112222222222222222222");
					
					}
				});
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * The page parameter shadows the field, so the request uses exactly the value each caller
	 * passes.
	 */
	private void getData(final int page) {
		FinalHttp finalHttp=new FinalHttp();
		String url=ConfigHttp.HTTP;
		AjaxParams ajaxParams=new AjaxParams();
		JSONObject jsonObject=new JSONObject();
		finalHttp.addHeader("Cookie", "JSESSIONID="+token);
		try {
			jsonObject.put("userId", userid);
			jsonObject.put("source", "609");
			jsonObject.put("promoCode", promoCode);
			// Alongside page, the JSON carries userId, the intent's promoCode and a fixed source
			// of "609".
			jsonObject.put("page",page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ajaxParams.put("data", jsonObject.toString());
		finalHttp.post(url, ajaxParams, new AjaxCallBack<Object>() {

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
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("Hing", t.toString());
				if (aler!=null) {
					aler.dismiss();
				}
				try {
					JSONObject jsonObject=new JSONObject(t.toString());
					// The list is created before the status check, but it is sent only when the
					// status is "100"; otherwise nothing is posted to the handler.
					dynanmicEntities=new ArrayList<DynanmicEntity>();
					String status=jsonObject.getString("status");
					if (status.equals("100")) {
						JSONArray jsonArray=jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							dynanmicEntity=new DynanmicEntity();
							JSONObject object=jsonArray.getJSONObject(i);
							dynanmicEntity.date=object.getString("shareTime");
							// Names are joined with "," and the last is followed by ";". For
							// example, ["a","b","c"] gives "a,b,c;" and ["a"] gives "a;". An empty
							// array adds nothing, and the text is appended to the entity's
							// existing praise value.
							JSONArray praises=object.getJSONArray("praise");
							for (int j = 0; j < praises.length(); j++) {
								if (j==0) {
									dynanmicEntity.praise+=praises.getString(j)+(praises.length()==1?";":",");
								} else if(j==praises.length()-1){
									dynanmicEntity.praise+=praises.getString(j)+";";
								}else{
									dynanmicEntity.praise+=praises.getString(j)+",";
								}
							}
							dynanmicEntity.user_content=object.getString("shareContent");
							dynanmicEntity.user_face=object.getString("myPhoto");
							dynanmicEntity.user_name=object.getString("userName");
							dynanmicEntity.id=object.getString("shareId");
							// The image list is kept as the raw JSONArray from the response and
							// passed to the entity unparsed.
							dynanmicEntity.list=object.getJSONArray("shareImg");
							dynanmicEntity.promoCode=object.getString("promoCode");
							dynanmicEntities.add(dynanmicEntity);
						}
						Message msg=new Message();
						msg.what=100;
						msg.obj=dynanmicEntities;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}

}
