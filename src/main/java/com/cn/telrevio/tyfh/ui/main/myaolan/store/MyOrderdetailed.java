/*
 * Shows the details of one order. onCreate reads the user id and session token from the "user"
 * preferences, then init() binds the views and calls sendData(), which posts the order code from
 * the launching intent. The asynchronous reply fills the text views directly. It also builds a
 * list of name/content rows and hands it to the handler as message 100, and the handler sets the
 * list adapter and the row click listener there. The back header closes the screen, and the
 * logistics button forwards the same order code to CheckLogActivity.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan.store;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.adapter.ProductCodeAdapter;
import com.cn.telrevio.tyfh.entity.ProductCodeEntity;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderdetailed extends Activity implements View.OnClickListener{
	RelativeLayout back;
	TextView title;
	Button see_logistics;
	TextView product_name;
	TextView amount_tex,amount_order_price;
	TextView user_name_tex,cell_name_tex,add_name_tex;
	TextView merchant_name_tex,merchant_cell_name_tex,merchant_add_name_tex;
	TextView order_name_tex,order_cell_name_tex,order_add_name_tex;
	ListView myorderdetailed_list;
	TextView remark;
	ProductCodeEntity entity;
	/**
	 * Rebuilt from scratch on each successful reply, while entity is reused as a scratch reference
	 * as each row is filled.
	 */
	List<ProductCodeEntity>entities;
	
	Button sure_goods;
	String userid,token;
	/**handler获取响应事件*/
	private Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 100 is handled. It comes from the success path of sendData with msg.obj
			// holding the parsed list, and the unchecked cast on the next line depends on that
			// sender.
			switch(msg.what){
			case 100:
				ProductCodeAdapter adapter=new ProductCodeAdapter((List<ProductCodeEntity>)msg.obj,getApplicationContext());
				myorderdetailed_list.setAdapter(adapter);
				myorderdetailed_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Every row opens the order's product codes.
						Intent intent=new Intent();
						intent.setClass(getApplicationContext(), ProductStuctsActivity.class);
						// The order code comes from this screen's own launching intent, not from
						// the tapped row, so the tapped position plays no part.
						intent.putExtra("orderCode", getIntent().getStringExtra("orderCode"));
						startActivity(intent);
					}
				});
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myorderdetailed);
		// Both values default to "0" when absent. They must be read before init(), because init()
		// calls sendData(), which puts them into the cookie and the request.
		SharedPreferences set=this.getApplicationContext().getSharedPreferences("user", MODE_PRIVATE);
		userid=set.getString("userId", "0");
		token=set.getString("token", "0");
		init();
	}

	/**初始化视图*/
	private void init() {
		title=(TextView)findViewById(R.id.head_title);
		title.setText("订单详情");
		back=(RelativeLayout)findViewById(R.id.head_back);
		back.setOnClickListener(this);
		
		sure_goods=(Button)findViewById(R.id.sure_goods);
		see_logistics=(Button)findViewById(R.id.see_logistics);
		see_logistics.setOnClickListener(this);
		// These views stay empty until a reply with status "100" arrives and sendData fills them.
		product_name=(TextView)findViewById(R.id.product_name);
		amount_tex=(TextView)findViewById(R.id.amount_tex);
		amount_order_price=(TextView)findViewById(R.id.amount_order_price);
		user_name_tex=(TextView)findViewById(R.id.user_name_tex);
		cell_name_tex=(TextView)findViewById(R.id.cell_name_tex);
		add_name_tex=(TextView)findViewById(R.id.add_name_tex);
		merchant_name_tex=(TextView)findViewById(R.id.merchant_name_tex);
		merchant_cell_name_tex=(TextView)findViewById(R.id.merchant_cell_name_tex);
		merchant_add_name_tex=(TextView)findViewById(R.id.merchant_add_name_tex);
		order_name_tex=(TextView)findViewById(R.id.order_name_tex);
		order_cell_name_tex=(TextView)findViewById(R.id.order_cell_name_tex);
		order_add_name_tex=(TextView)findViewById(R.id.order_add_name_tex);
		remark=(TextView)findViewById(R.id.remark);
		myorderdetailed_list=(ListView)findViewById(R.id.myorderdetailed_list);
		/**调用接口*/
		sendData();
	}

	

	@Override
	public void onClick(View arg0) {
		// Only the back header and see_logistics register this listener. The second case has no
		// break, but it is the last one.
		switch(arg0.getId()){
		case R.id.head_back:
			finish();
			break;
		case R.id.see_logistics:
			Intent intent=new Intent();
			intent.setClass(getApplicationContext(), CheckLogActivity.class);
			intent.putExtra("orderCode", getIntent().getStringExtra("orderCode"));
			startActivity(intent);
		}
	
	}
	/**调用接口 */
	private void sendData() {
		FinalHttp fh=new FinalHttp();
		AjaxParams params=new AjaxParams();
		JSONObject json=new JSONObject();
		String httpString=ConfigHttp.HTTP;
		// The stored token travels as the JSESSIONID cookie, so with no saved login this becomes
		// JSESSIONID=0.
		fh.addHeader("Cookie", "JSESSIONID="+token);
		try {
			json.put("source", "403");
			json.put("userId", userid);
			/**我的订单传来的订单编号*/
			json.put("orderCode", getIntent().getStringExtra("orderCode"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The request is one JSON object serialized into the single form field "data", posted to
		// ConfigHttp.HTTP.
		params.put("data",json.toString());
		// post() is asynchronous and returns at once. The reply fills the views and the list.
		fh.post(httpString, params, new AjaxCallBack<Object>() {
			// Failure, progress and start only call the base class, so a failed request leaves
			// every view blank and shows no message.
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
				
				// The raw reply text is shown as a toast before any parsing.
				Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
				try {
					JSONObject json=new JSONObject(t.toString());
					// Only status "100" fills the screen. A missing key or malformed reply throws
					// JSONException, which is caught below and shown as a toast, leaving any views
					// set so far as they are.
					if(json.getString("status").equals("100")){
						JSONObject data=json.getJSONObject("data");
						product_name.setText(data.getString("productName"));
						amount_tex.setText(data.getString("orderSum"));
						// The price is read as a double and prefixed with the yuan sign, so 12.5
						// shows as ¥12.5 and 12 shows as ¥12.0.
						amount_order_price.setText("\u00A5"+data.getDouble("orderPrice"));
						user_name_tex.setText(data.getString("userName"));
						cell_name_tex.setText(data.getString("userTel"));
						add_name_tex.setText(data.getString("userAddress"));
						merchant_name_tex.setText(data.getString("storeName"));
						merchant_cell_name_tex.setText(data.getString("storeTel"));
						merchant_add_name_tex.setText(data.getString("storeAddress"));
						order_name_tex.setText(data.getString("orderName"));
						order_cell_name_tex.setText(data.getString("orderTel"));
						order_add_name_tex.setText(data.getString("orderAddress"));
						remark.setText(data.getString("comment"));
						/**订单信息*/
						JSONArray rows=data.getJSONArray("orderInfo");
						// Each element of orderInfo becomes one row, with name stored as
						// merchant_name and content as merchant_content. An empty array gives an
						// empty list.
						entities=new ArrayList<ProductCodeEntity>();
						for(int i=0;i<rows.length();i++){
							entity =new ProductCodeEntity();
							entity.merchant_name=rows.getJSONObject(i).getString("name");
							entity.merchant_content =rows.getJSONObject(i).getString("content");
							entities.add(entity);
						}
						// The list goes through the handler instead of setting the adapter here,
						// and the handler runs it on the thread that created the activity.
						Message message=new Message();
						message.what=100;
						message.obj=entities;
						handler.sendMessage(message);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
				}
			}
		});
		
	}
	

}
