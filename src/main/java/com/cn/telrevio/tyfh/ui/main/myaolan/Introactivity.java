/*
 * Shows the brand-introduction web page under a custom header, and the header's back area closes
 * the screen. The address is ConfigHttp.WEBHTTP followed by a fixed path.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;

public class Introactivity extends Activity implements OnClickListener {
	RelativeLayout back;
	WebView intro_web;
	TextView title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to precede setContentView; requesting a window feature afterwards throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.intro);
		init();
	}

	/**
	 * Silences lint's CutPasteId check, which flags findViewById lookups that look copy-pasted.
	 */
	@SuppressLint("CutPasteId")
	private void init() {
		title = (TextView) findViewById(R.id.head_title);
		title.setText("品牌介绍");
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		intro_web = (WebView) findViewById(R.id.intro_web);
		intro_web.loadUrl(ConfigHttp.WEBHTTP + "/brand/brand_introduction.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			// 返回
			finish();
			break;
		default:
			break;
		}
	}
}
