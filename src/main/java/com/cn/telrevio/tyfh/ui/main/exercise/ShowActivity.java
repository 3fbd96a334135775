/*
 * Shows the text passed in the "message" extra and, when the confirm button is tapped, shares it
 * through ShareSDK's one-key share sheet.
 */
package com.cn.telrevio.tyfh.ui.main.exercise;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 晒运动：显示运动消息（"message"），点分享把它分享出去
 */
public class ShowActivity extends Activity implements OnClickListener {
	String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show);
		message = getIntent().getStringExtra("message");
		((TextView) findViewById(R.id.head_title)).setText("晒运动");
		((TextView) findViewById(R.id.message)).setText(message);
		findViewById(R.id.head_back).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.sure:// 分享
			// The SDK is initialised on every tap, just before the share sheet is built.
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			// The app name serves as both title and site; the shared text is the message on
			// screen.
			oks.setTitle(getString(R.string.app_name));
			oks.setText(message);
			oks.setSite(getString(R.string.app_name));
			oks.show(this);
			break;
		}
	}
}
