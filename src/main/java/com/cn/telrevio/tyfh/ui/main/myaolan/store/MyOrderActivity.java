/*
 * Lists the user's orders on two tabs, one for network orders and one for self-pickup orders.
 * sendData makes a single request and splits the returned orders by deliveryType. It then hands
 * both lists to the handler, which attaches adapters and click listeners that open MyOrderdetailed
 * with the chosen order's code. The header's right button opens MyAddActivity.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan.store;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.adapter.EntityAdapter;
import com.cn.telrevio.tyfh.adapter.NetWorkAdapter;
import com.cn.telrevio.tyfh.entity.NetWorkEntity;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.utils.ViewPagerIndicatorView;
import com.cn.telrevio.tyfh.widget.XListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 * 
 * @describe 订单包括实体订单和网络订单
 */
public class MyOrderActivity extends Activity implements View.OnClickListener{

	RelativeLayout back;
	TextView title,right_myadd;
	ViewPagerIndicatorView viewPager;
	/**网络订单*/
	List<NetWorkEntity>  entities;
	XListView network_list,order_list;
	/**
	 * Reused as the current order while the reply is parsed; a new object is created for every
	 * order.
	 */
	NetWorkEntity netWorkEntity;
	String userid,token;
	
	
	/**
	 * Created as a field of the activity, so it is bound to the main thread and its adapter work
	 * runs on the UI thread. what 100 fills the network list and what 200 the pickup list.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				NetWorkAdapter network=new NetWorkAdapter((List) msg.obj,getApplicationContext());
				network_list.setAdapter(network);
				network_list.setFocusable(true);
				network_list.setClickable(true);
				network_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						Intent intent=new Intent();
						intent.setClass(getApplicationContext(), MyOrderdetailed.class);
						// The clicked row's NetWorkEntity supplies the order code passed as
						// "orderCode".
						intent.putExtra("orderCode", ((NetWorkEntity) arg0.getItemAtPosition(arg2)).getOrder_no());
						startActivity(intent);

					}
				});
				break;
			case 200:
				EntityAdapter entity_adapter=new EntityAdapter((List) msg.obj, getApplicationContext());
				order_list.setAdapter(entity_adapter);
				order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {

						Intent intent=new Intent();
						intent.setClass(getApplicationContext(), MyOrderdetailed.class);
						// Pickup rows hold NetWorkEntity objects too, so the same cast and detail
						// screen apply.
						intent.putExtra("orderCode", ((NetWorkEntity) arg0.getItemAtPosition(arg2)).getOrder_no());
						startActivity(intent);
					}
				});
				break;

			default:
				break;
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myorder);
		// Missing keys default to "0".
		SharedPreferences preferences=getApplicationContext().getSharedPreferences("user", Activity.MODE_PRIVATE);
		userid=preferences.getString("userId", "0");
		token=preferences.getString("token", "0");
		viewPager=(ViewPagerIndicatorView) findViewById(R.id.myorder_view);
		// The map keys are the tab titles, and init uses them again to find each page's list, so
		// both must match exactly.
		Map<String,View> pages=new HashMap<String, View>();
		pages.put("网络订单", LayoutInflater.from(this).inflate(R.layout.myorder_network, null));
		pages.put("实体订单", LayoutInflater.from(this).inflate(R.layout.entity_order, null));
		viewPager.setupLayout(pages);

		init(pages);
	}

	private void init(Map<String,View> pages) {
		title=(TextView) findViewById(R.id.head_title);
		title.setText("我的订单");
		back=(RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		right_myadd=(TextView) findViewById(R.id.head_right);
		right_myadd.setText("管理地址");
		right_myadd.setOnClickListener(this);
		// Each list is looked up inside its own inflated page.
		network_list=(XListView) pages.get("网络订单").findViewById(R.id.network_list);
		order_list=(XListView) pages.get("实体订单").findViewById(R.id.entity_order_list);
		// The request starts only after both lists are found, because the handler writes to both.
		sendData();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.head_right:
			Intent intent=new Intent();
			intent.setClass(getApplicationContext(), MyAddActivity.class);
			startActivity(intent);
			break;
		case R.id.head_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	

	/**
	 * Fetches all orders in one request; the failure callback does nothing, so the lists simply
	 * stay empty.
	 */
	private void sendData() {
		FinalHttp finalHttp=new FinalHttp();
		AjaxParams params=new AjaxParams();
		String url=ConfigHttp.HTTP;
		finalHttp.addHeader("Cookie", "JSESSIONID=" + token);
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("source", "402");
			jsonObject.put("userId", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", jsonObject.toString());
		finalHttp.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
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

					try {
						JSONObject jsonObject=new JSONObject(t.toString());
						Log.e("Hing", t.toString());
						// Fresh lists are made for each reply, so earlier results are never merged
						// in.
						entities=new ArrayList<NetWorkEntity>();
						/**实体订单：实体自提的订单*/
						List<NetWorkEntity> entityOrders=new ArrayList<NetWorkEntity>();

						Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
					// Only status "100" is parsed; any other status shows a fixed error toast and
					// leaves the lists untouched.
					if (jsonObject.getString("status").equals("100")) {
						JSONArray orders=jsonObject.getJSONArray("data");
						for (int i = 0; i < orders.length(); i++) {
							JSONObject order = orders.getJSONObject(i);
							netWorkEntity=new NetWorkEntity();
							netWorkEntity.amount = order.getInt("orderSum");
							netWorkEntity.product_name = order.getString("productName");
							netWorkEntity.date = order.getString("orderTime");
							netWorkEntity.order_no = order.getString("orderCode");
							netWorkEntity.struts = order.getString("orderStatus");
							// Line total = orderPrice × orderSum, computed with BigDecimal and
							// then converted back; for example 19.9 × 3 gives 59.7.
							netWorkEntity.total_price = BigDecimal.valueOf(order.getDouble("orderPrice")).multiply(BigDecimal.valueOf(netWorkEntity.getAmount())).doubleValue();
							// optString yields "" when deliveryType is absent, so such orders go
							// to the network list.
							if (order.optString("deliveryType").equals("实体自提")) {
								entityOrders.add(netWorkEntity);
							} else {
								entities.add(netWorkEntity);
							}
							
							
						}
						// Both messages are always sent after a successful parse, even for empty
						// lists, so each tab gets a fresh adapter.
						Message msg=new Message();
						msg.what=100;
						msg.obj=entities;
						handler.sendMessage(msg);
						Message entityMsg=new Message();
						entityMsg.what=200;
						entityMsg.obj=entityOrders;
						handler.sendMessage(entityMsg);
					}else {
						Toast.makeText(getApplicationContext(), "大爷，你错了！", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();

					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
				}

			}

		});
	}

}
