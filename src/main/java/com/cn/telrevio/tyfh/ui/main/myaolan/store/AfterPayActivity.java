package com.cn.telrevio.tyfh.ui.main.myaolan.store;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;

/** 支付之后：尚无支付服务，订单留在“我的订单”中待付款 */
public class AfterPayActivity extends Activity implements View.OnClickListener {
	RelativeLayout back;
	TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.afterpay);
		title = (TextView) findViewById(R.id.head_title);
		title.setText("支付结果");
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.head_back) {
			finish();
		}
	}
}
