/*
 * Shows one web page, ConfigHttp.WEBHTTP plus "/mianfei.html", in a WebView under a header titled
 * 官网. The title and back views both get this activity as their click listener, but onClick only
 * acts on back, which finishes the activity, so tapping the title does nothing.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan.setting;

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

public class Official extends Activity implements android.view.View.OnClickListener{
	TextView title;
	RelativeLayout back;
	WebView webView;
	LoadingDialog aler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.official);
		init();
	}
	private void init(){
		title  = (TextView)findViewById(R.id.head_title);
		title.setText("官网");
		title.setOnClickListener(this);
		back = (RelativeLayout)findViewById(R.id.head_back);
		back.setOnClickListener(this);
		webView = (WebView)findViewById(R.id.official_web);
		// The page comes from the server's web pages; nothing else is loaded in this activity.
		webView.loadUrl(ConfigHttp.WEBHTTP+"/mianfei.html");
	}
	@Override
	public void onClick(View view) {
		// Any id other than head_back, including the title's, falls through the switch unhandled.
		switch (view.getId()) {
		case R.id.head_back:
			finish();
			break;
		}
		
	}

}
