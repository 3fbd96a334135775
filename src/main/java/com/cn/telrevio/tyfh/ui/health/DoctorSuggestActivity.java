/*
 * Shows a paged list of doctor advice for the logged-in user and opens an entry in a detail screen
 * when it is tapped. onCreate reads the user id and session token from the "user" preferences,
 * then init binds the header and list and requests page 1. getData posts the request with a
 * loading dialog and parses each returned row into an entity. It then hands the list to the
 * handler on the main thread, which installs a new adapter and the click, refresh and load-more
 * listeners that call getData again.
 */
package com.cn.telrevio.tyfh.ui.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.adapter.DoctorOpinionAdapter;
import com.cn.telrevio.tyfh.entity.DoctorOpinonEntity;
import com.cn.telrevio.tyfh.tools.Tools;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.ui.home.DoctorSuggestDetail;
import com.cn.telrevio.tyfh.utils.loading.LoadingDialog;
import com.cn.telrevio.tyfh.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生建议
 * 
 */
public class DoctorSuggestActivity extends Activity implements View.OnClickListener {
	TextView title;
	RelativeLayout back;
	XListView doctor_list;
	String token;
	String userid;
	List<DoctorOpinonEntity> entities;
	DoctorOpinonEntity entity;
	LoadingDialog aler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.doctorsuggest);
		SharedPreferences sharedPreferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// Missing values fall back to "0", and requests are still sent with that id and token.
		userid = sharedPreferences.getString("userId", "0");
		token = sharedPreferences.getString("token", "0");
		init();
	}

	private void init() {
		title = (TextView) this.findViewById(R.id.head_title);
		title.setText("医师建议");
		back = (RelativeLayout) this.findViewById(R.id.head_back);
		back.setOnClickListener(this);
		doctor_list = (XListView) this.findViewById(R.id.doctor_list);

		getData(page);
	}

	/**
	 * Holds the page last asked for: load-more increments it and refresh resets it to 1 before
	 * calling getData.
	 */
	int page = 1;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			this.finish();
			break;

		}
	}

	/**
	 * Sends one POST whose form field "data" holds a JSON object with the user id, a fixed source
	 * of "109" and the page, with the token sent as a JSESSIONID cookie. The callback reads this
	 * parameter, not the field, so each response is merged by the page it was requested for.
	 */
	private void getData(int page) {

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.addHeader("Cookie", "JSESSIONID=" + token);
		String http = ConfigHttp.HTTP;
		AjaxParams params = new AjaxParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userid);
			jsonObject.put("source", "109");
			jsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", jsonObject.toString());
		finalHttp.post(http, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// aler stays null until loading() first runs, so this guards a failure reported
				// before any dialog was shown.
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
				Log.e("Hing", "医师数据" + t.toString());
				// Page 1 starts a fresh list; a later page's list holds the rows shown before it.
				entities=page == 1 ? new ArrayList<DoctorOpinonEntity>() : new ArrayList<DoctorOpinonEntity>(entities);
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// Only status "100" counts as success; any other status shows the server's
					// message field as a long toast and leaves the adapter untouched.
					if (jsonObject.getString("status").equals("100")) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// A missing key throws JSONException, which ends the loop, so rows parsed
						// before it stay in entities but no message reaches the handler.
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							entity = new DoctorOpinonEntity();
							entity.doctor_face = jsonObject
									.getString("doctorImg");
							entity.opinion_content = jsonObject
									.getString("adviceContent");
							entity.opinion_name = jsonObject
									.getString("summaryContent");
							entity.doctor_name = jsonObject
									.getString("doctorName");
							entity.date = jsonObject.getString("addTime");
							entities.add(entity);
						}
						
						Message message=new Message();
						message.what=100;
						message.obj=entities;
						handler.sendMessage(message);
						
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
	private Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// A fresh adapter is built from the whole accumulated list on each successful
				// load, so after load-more the view shows every page fetched since the last page-1
				// request.
				DoctorOpinionAdapter adapter=new DoctorOpinionAdapter((ArrayList)msg.obj, getApplicationContext());
				doctor_list.setAdapter(adapter);
				Log.e("Hing", "\\\\\\\\\\\\\\\\\\\\\\\\\\\\");
				final SharedPreferences time = getSharedPreferences("hotstarmom",
						MODE_PRIVATE);
				final SharedPreferences.Editor editor = time.edit();
				doctor_list.setPullRefreshEnable(true);
				doctor_list.setPullLoadEnable(true);
				doctor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						XListView listView = (XListView) parent;
						DoctorOpinonEntity opinion = (DoctorOpinonEntity) listView.getItemAtPosition(position);
						// Positions with no entity behind them give null and are ignored.
						if (opinion != null) {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									DoctorSuggestDetail.class);
							intent.putExtra("date",
									opinion.date);
							intent.putExtra("doctor_face",
									opinion.doctor_face);
							intent.putExtra("doctor_name",
									opinion.doctor_name);
							intent.putExtra("opinion_content",
									opinion.opinion_content);
							intent.putExtra("opinion_name",
									opinion.opinion_name);
							startActivity(intent);
						}
					}
				});
				doctor_list.setXListViewListener(new XListView.IXListViewListener() {

					@Override
					public void onRefresh() {
						// Refresh waits 2000 ms before resetting to page 1 and fetching; because
						// getData is asynchronous, the stop calls end the indicators while that
						// request is still running.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {

								page = 1;
								getData(page);
								doctor_list.removeAllViews();
								doctor_list.stopLoadMore();
								doctor_list.stopRefresh();
								// The current time from Tools.getTime is saved under "listView" in
								// the "hotstarmom" preferences and read straight back to label the
								// refresh.
								editor.putString("listView", Tools.getTime());
								editor.commit();
								doctor_list.setRefreshTime(time.getString(
										"listView", "0"));
							}
						}, 2000);
						 Log.e("Hing", "111111111111111111111111");
					}

					@Override
					public void onLoadMore() {
						// The page is bumped before fetching so the response is appended to rows
						// already held; after pages 1 and 2 this asks for page 3.
						page++;
						getData(page);
						doctor_list.stopLoadMore();
						doctor_list.stopRefresh();
						editor.putString("listView", Tools.getTime());
						editor.commit();
						doctor_list.setRefreshTime(time.getString("listView",
								"0"));
						 Log.e("Hing", "111112222222222222222222");
					}
				});
				break;

			}
		}
	};
	/**
	 * Each request start creates and shows a new dialog and keeps it in aler for the callbacks to
	 * dismiss.
	 */
	public void loading() {
		aler = new LoadingDialog(DoctorSuggestActivity.this);
		aler.show();
	}
	
}
