/*
 * Shows one article in a WebView. The url extra set by ReferActivity is appended to
 * ConfigHttp.WEBHTTP and loaded once in init, and the head_back bar closes the screen.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.utils.loading.LoadingDialog;

/*
  * 详情
  */ 
public class ReferDetailsActivity extends Activity implements View.OnClickListener {
	TextView title;
	RelativeLayout back;
	WebView help_web;
	String url;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.use_help);
		url=getIntent().getStringExtra("url");
		init();
	}

	private void init() {
		title=(TextView) findViewById(R.id.head_title);
		title.setText("详情");
		back=(RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		help_web=(WebView) findViewById(R.id.help_web);
		// The extra is joined by plain concatenation, with no separator added between base and
		// suffix.
		help_web.loadUrl(ConfigHttp.WEBHTTP+url);
		
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;

		}
	}
	LoadingDialog aler;

	public void loading() {
		aler = new LoadingDialog(this);
		aler.show();
	}
}
