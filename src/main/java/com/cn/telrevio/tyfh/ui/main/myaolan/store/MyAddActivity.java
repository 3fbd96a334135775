package com.cn.telrevio.tyfh.ui.main.myaolan.store;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.entity.MyAddEntity;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.ui.main.myaolan.store.add.MyBaseAdapter;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 收货地址管理：列表（左右滑动删除，点选设为默认），新增地址 */
public class MyAddActivity extends Activity implements View.OnClickListener {
	RelativeLayout back;
	TextView title, right_add;
	ListView myadd_list;
	String userid, token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myadd);
		SharedPreferences set = getApplicationContext().getSharedPreferences("user", MODE_PRIVATE);
		userid = set.getString("userId", "0");
		token = set.getString("token", "0");
		title = (TextView) findViewById(R.id.head_title);
		title.setText("收货地址");
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		right_add = (TextView) findViewById(R.id.head_right);
		right_add.setText("新增");
		right_add.setOnClickListener(this);
		myadd_list = (ListView) findViewById(R.id.myadd_list);
	}

	/** 每次回到本页都重新加载，新添的地址随之出现 */
	@Override
	protected void onResume() {
		super.onResume();
		sendData();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.head_right:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), NewAddActivity.class);
			startActivity(intent);
			break;
		}
	}

	/** "303" 返回用户的收货地址 */
	private void sendData() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		fh.addHeader("Cookie", "JSESSIONID=" + token);
		JSONObject json = new JSONObject();
		try {
			json.put("source", "303");
			json.put("userId", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", json.toString());
		fh.post(ConfigHttp.HTTP, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject json = new JSONObject(t.toString());
					if (!json.getString("status").equals("100")) {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG).show();
						return;
					}
					JSONArray delivery = json.getJSONObject("data").getJSONArray("delivery");
					ArrayList<MyAddEntity> entities = new ArrayList<MyAddEntity>();
					for (int i = 0; i < delivery.length(); i++) {
						JSONObject deliver = delivery.getJSONObject(i);
						MyAddEntity entity = new MyAddEntity();
						entity.addid = deliver.getString("deliveryId");
						entity.name = deliver.getString("deliveryPerson");
						entity.cell_phone = deliver.getString("deliveryTel");
						entity.detailed_add = deliver.getString("territOmitCode") + deliver.getString("territCityCode") + deliver.getString("territAreaCode") + deliver.getString("deliveryDetailed");
						entities.add(entity);
					}
					// 适配器选中地址后关闭本页，所以传入本Activity
					myadd_list.setAdapter(new MyBaseAdapter(entities, MyAddActivity.this));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
