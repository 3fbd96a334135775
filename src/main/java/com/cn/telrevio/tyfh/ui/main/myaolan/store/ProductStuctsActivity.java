package com.cn.telrevio.tyfh.ui.main.myaolan.store;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.adapter.ProductCodeAdapter;
import com.cn.telrevio.tyfh.entity.ProductCodeEntity;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 产品编码：订单（extra "orderCode"）中每件产品的编码，取自 "403" */
public class ProductStuctsActivity extends Activity implements View.OnClickListener {
	RelativeLayout back;
	TextView title;
	ListView productstucts_list;
	String userid, token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.productstucts);
		SharedPreferences set = getApplicationContext().getSharedPreferences("user", MODE_PRIVATE);
		userid = set.getString("userId", "0");
		token = set.getString("token", "0");
		title = (TextView) findViewById(R.id.head_title);
		title.setText("产品编码");
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		productstucts_list = (ListView) findViewById(R.id.productstucts_list);
		sendData();
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.head_back) {
			finish();
		}
	}

	private void sendData() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		fh.addHeader("Cookie", "JSESSIONID=" + token);
		JSONObject json = new JSONObject();
		try {
			json.put("source", "403");
			json.put("userId", userid);
			json.put("orderCode", getIntent().getStringExtra("orderCode"));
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
					JSONArray codes = json.getJSONObject("data").getJSONArray("productCodes");
					ArrayList<ProductCodeEntity> entities = new ArrayList<ProductCodeEntity>();
					for (int i = 0; i < codes.length(); i++) {
						JSONObject code = codes.getJSONObject(i);
						ProductCodeEntity entity = new ProductCodeEntity();
						entity.merchant_name = code.getString("name");
						entity.merchant_content = code.getString("content");
						entities.add(entity);
					}
					productstucts_list.setAdapter(new ProductCodeAdapter(entities, getApplicationContext()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
