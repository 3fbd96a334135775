/*
 * Shows the settings menu. Every row and the back button route to onClick, which maps the tapped
 * row's id to an activity class and starts it through Skip. Back only finishes; the opened screens
 * return nothing to this one.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.login.ExchangePass;

/**
 * 设置
 * 
 * @describe 修改手机号、支付密码、修改密码、意见反馈、使用帮助、官网
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	RelativeLayout back;
	TextView title;
	RelativeLayout exc_account_rel, pay_password_rel, exch_pass_rel,
			feedback_rel, use_help_rel, official_rel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.system_setting);
		init();
	}

	private void init() {
		title = (TextView) findViewById(R.id.head_title);
		title.setText("设置");
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		// Each row is looked up and given this activity as its listener; a row left unwired would
		// not react to taps.
		exc_account_rel = (RelativeLayout) findViewById(R.id.exc_account_rel);
		exc_account_rel.setOnClickListener(this);
		pay_password_rel = (RelativeLayout) findViewById(R.id.pay_password_rel);
		pay_password_rel.setOnClickListener(this);
		exch_pass_rel = (RelativeLayout) findViewById(R.id.exch_pass_rel);
		exch_pass_rel.setOnClickListener(this);
		feedback_rel = (RelativeLayout) findViewById(R.id.feedback_rel);
		feedback_rel.setOnClickListener(this);
		use_help_rel = (RelativeLayout) findViewById(R.id.use_help_rel);
		use_help_rel.setOnClickListener(this);
		official_rel = (RelativeLayout) findViewById(R.id.official_rel);
		official_rel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.exc_account_rel:
			Skip(ExcAccountActivity.class);
			break;
		case R.id.pay_password_rel:
			Skip(PayPasswordActivity.class);
			break;
		case R.id.exch_pass_rel:
			// ExchangePass comes from the login package; the other targets are in this package.
			Skip(ExchangePass.class);
			break;
		case R.id.feedback_rel:
			Skip(Feedback.class);
			break;
		case R.id.use_help_rel:
			Skip(UseHelp.class);
			break;
		case R.id.official_rel:
			Skip(Official.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the class with an explicit intent, with no extras and no result expected; this
	 * activity stays underneath it.
	 */
	private void Skip(Class activity) {
		Intent intent = new Intent();
		intent.setClass(this, activity);
		startActivity(intent);
	}
}
