/*
 * Shows a payment screen for a product whose name, amount and total arrive as intent extras. The
 * user picks one of two payment options, and tapping pay opens AfterPayActivity. Tapping pay_way
 * toggles both option rows between shown and hidden, and the arrow image follows. zhi and wei hold
 * the current choice as a 1/0 pair, and the option images mirror it. onCreate reads the user id
 * and token from preferences after init() has bound the views.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan.store;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMentActivity extends Activity implements View.OnClickListener{
	RelativeLayout back;
	TextView title,product_name,product_amount,pay_sum_mount;
	RelativeLayout pay_way,pay_zhi,pay_weixin;
	ImageView select_hide,select_wayi,select_wayw;
	Button payment_save;
	TextView later_pay;
	/**
	 * Holds the visibility last read from pay_weixin in onClick.
	 */
	int index;
	/**
	 * Both start at 0. Each selection sets one to 1 and the other to 0.
	 */
	int zhi=0,wei=0;
	String userid,token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payment);
		init();
		// Read after init(), which uses only intent extras, so this order has no effect on the
		// views.
		SharedPreferences set=this.getApplicationContext().getSharedPreferences("user", MODE_PRIVATE);
		userid=set.getString("userId", "0");
		token=set.getString("token", "0");
	}
	/**初始化*/
	private void init() {
		title=(TextView)findViewById(R.id.head_title);
		back=(RelativeLayout)findViewById(R.id.head_back);
		title.setText("支付界面");
		back.setOnClickListener(this);
		
		product_name=(TextView)findViewById(R.id.product_name);
		product_amount=(TextView)findViewById(R.id.product_amount);
		pay_sum_mount=(TextView)findViewById(R.id.pay_sum_mount);
		// The extra keys match the view names on the order detail screen. A missing extra gives
		// null, which setText shows as empty text.
		product_name.setText(getIntent().getStringExtra("product_name"));
		product_amount.setText(getIntent().getStringExtra("amount_tex"));
		pay_sum_mount.setText(getIntent().getStringExtra("amount_order_price"));
		
		pay_way=(RelativeLayout)findViewById(R.id.pay_way);
		pay_way.setOnClickListener(this);
		select_hide=(ImageView)findViewById(R.id.select_hide);
		select_hide.setOnClickListener(this);
		pay_zhi=(RelativeLayout)findViewById(R.id.pay_zhi);
		pay_zhi.setOnClickListener(this);
		pay_weixin=(RelativeLayout)findViewById(R.id.pay_weixin);
		pay_weixin.setOnClickListener(this);
		select_wayi=(ImageView)findViewById(R.id.select_wayi);
		select_wayw=(ImageView)findViewById(R.id.select_wayw);
		
		/**设置点击支付事件*/
		payment_save=(Button)findViewById(R.id.payment_save);
		payment_save.setOnClickListener(this);
		
		later_pay=(TextView)findViewById(R.id.later_pay);
		later_pay.setOnClickListener(this);
		later_pay.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);      //下划线
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.head_back:
			finish();
			break;
		case R.id.pay_way:
			// pay_weixin's visibility stands for both rows, since this code always changes them
			// together. If the rows are visible, they become GONE and the arrow shows up.
			// Otherwise they become VISIBLE and the arrow shows down.
			index=pay_weixin.getVisibility();
			if(index==View.VISIBLE){
				select_hide.setImageResource(R.drawable.up);
				pay_zhi.setVisibility(View.GONE);
				pay_weixin.setVisibility(View.GONE);
				
			}else{
				select_hide.setImageResource(R.drawable.down);
				pay_zhi.setVisibility(View.VISIBLE);
				pay_weixin.setVisibility(View.VISIBLE);
			}
			// 继续执行下一分支，同时选中第一种支付方式
		case R.id.pay_zhi:
			zhi=1;
			wei=0;
			select_wayi.setImageResource(R.drawable.add_selected2);
			select_wayw.setImageResource(R.drawable.add_select1);
			break;
		// Mirror of pay_zhi: it picks the second option and swaps the two selection images.
		case R.id.pay_weixin:
			zhi=0;
			wei=1;
			select_wayi.setImageResource(R.drawable.add_select1);
			select_wayw.setImageResource(R.drawable.add_selected2);
			break;
		case R.id.payment_save:
			Intent intent=new Intent();
			// AfterPayActivity is started with no extras, so the chosen option and the amounts are
			// not passed on.
			intent.setClass(getApplicationContext(), AfterPayActivity.class);
			startActivity(intent);
			break;
		}
		
	}
	private void sendData() {
		FinalHttp fh=new FinalHttp();
		AjaxParams params=new AjaxParams();
		JSONObject json=new JSONObject();
		String httpString=null;
		fh.addHeader("Cookie", "JSESSIONID="+token);
		try {
			json.put("soure", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data",json.toString());
		fh.post(httpString, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject json=new JSONObject(t.toString());
					if(json.getString("status").equals("100")){
						JSONObject jo=json.getJSONObject("data");
						if(jo!=null){		
							jo.getJSONObject("").getString("");
						}	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
