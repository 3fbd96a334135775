/*
 * Shows a header with a back view that finishes the activity, and a web view that loads a
 * recruitment page under the ConfigHttp.WEBHTTP base.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan;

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

public class AddActivity extends Activity implements OnClickListener {
	TextView title;
	RelativeLayout back;
	WebView add_web;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.add);
	init();
	}
	private void init(){
		add_web=(WebView)findViewById(R.id.add_web);
		title=(TextView)findViewById(R.id.head_title);
		title.setText("加入我们");
		back=(RelativeLayout)findViewById(R.id.head_back);
		back.setOnClickListener(this);
		// The address is the shared web base plus a fixed path, so changing ConfigHttp.WEBHTTP
		// moves this page too; loadUrl only starts the load and returns at once.
		add_web.loadUrl(ConfigHttp.WEBHTTP+"/work/recruitment.html");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
		finish();
			break;

		default:
			break;
		}
		
	}

}
