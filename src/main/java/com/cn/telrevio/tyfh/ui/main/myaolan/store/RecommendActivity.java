/*
 * Lists recommended products. init sets up the header, loads a static recommendation page into a
 * WebView and posts a JSON request with source "301". onSuccess parses each entry of data into a
 * RecommendEntity and posts the list to handler with what 100. The handler installs a
 * RecommendAdapter and a click listener that opens ProductDetailed with the tapped item's id. The
 * header's right button opens MyOrderActivity.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.adapter.RecommendAdapter;
import com.cn.telrevio.tyfh.entity.RecommendEntity;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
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
 * 產品推薦
 */
public class RecommendActivity extends Activity implements View.OnClickListener {
	RelativeLayout back;
	TextView title;
	WebView collaborat_web;
	List<RecommendEntity> entities;
	XListView listView;
	RecommendAdapter adapter;
	RecommendEntity entity;
	private Context context;
	TextView right_TextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collaborate);
		init();
	}

	private void init() {
		title = (TextView) findViewById(R.id.head_title);
		title.setText("产品推荐");
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);

		collaborat_web = (WebView) findViewById(R.id.collaborat_web);
		collaborat_web.loadUrl(ConfigHttp.WEBHTTP
				+ "/recommendation/recommendation.html");
		listView = (XListView) findViewById(R.id.recommend_list);
		findViewById(R.id.head_right).setOnClickListener(this);
		sendData();

	}

	/**
	 * Acts only on what 100, whose msg.obj must be an ArrayList of RecommendEntity. Each such
	 * message replaces the adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				adapter = new RecommendAdapter(
						(ArrayList<RecommendEntity>) msg.obj, getApplicationContext());
				listView.setAdapter(adapter);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The item comes from the list's adapter through getItemAtPosition, not by
						// indexing entities directly.
						RecommendEntity recommendEntity = (RecommendEntity) arg0
								.getItemAtPosition(arg2);
						String id = recommendEntity.getId();
						Intent it = new Intent();
						// Uses the key "id", which is the key ProductDetailed reads in onCreate.
						it.putExtra("id", id);
						Toast.makeText(getApplicationContext(), "产品id" + id,
								Toast.LENGTH_LONG).show();
						it.setClass(getApplicationContext(),
								ProductDetailed.class);
						startActivity(it);

					}
				});
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.head_right:
			Intent it = new Intent();
			it.setClass(getApplicationContext(), MyOrderActivity.class);
			startActivity(it);
			break;

		}
	}

	// 网络接口
	private void sendData() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		String url = ConfigHttp.HTTP;
		JSONObject jsonObject = new JSONObject();
		try {
			// source "301" is the only field sent and selects the recommendation list.
			jsonObject.put("source", "301");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("data", jsonObject.toString());
		finalHttp.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
				Log.e("Hing", t.toString());
				try {
					JSONObject object;
					object = new JSONObject(t.toString());
					// A new list is made for each reply. It is sent only when status is "100";
					// otherwise no message is posted and the old list stays on screen.
					entities = new ArrayList<RecommendEntity>();
					if (object.getString("status").equals("100")) {
						JSONArray array = object.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							entity = new RecommendEntity();
							JSONObject datajson = array.getJSONObject(i);
							entity.product_content = datajson
									.getString("productInfo");
							entity.product_name = datajson
									.getString("productName");
							entity.product_price = datajson
									.getString("productPrice");
							entity.isTracsport = datajson
									.getString("isTransport");
							JSONArray jsonArray = datajson
									.getJSONArray("productPic");
							entity.id = datajson.getString("id");
							// Only the first picture of each product is kept. An empty productPic
							// array throws JSONException, which skips the send, so the list is not
							// updated.
							entity.product_img = jsonArray.getString(0);
							Log.e("Hing", entity.product_img);
							entities.add(entity);

						}
						// Hands the list to handler, where the adapter is built.
						Message msg = new Message();
						msg.what = 100;
						msg.obj = entities;
						handler.sendMessage(msg);// 发送数据

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}

}
