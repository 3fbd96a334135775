/*
 * Shows the help page in a WebView loaded from ConfigHttp.WEBHTTP plus "/sitehelp_index.html",
 * under a header whose back button finishes the activity.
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

/**
 * 使用帮助
 * 
 * @describe 以网页显示使用帮助
 */
public class UseHelp extends Activity implements View.OnClickListener{


	TextView title;
	RelativeLayout back;
	WebView help_web;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.use_help);
		init();
	}

	private void init() {
		title=(TextView)findViewById(R.id.head_title);
		title.setText("使用帮助");
		back=(RelativeLayout)findViewById(R.id.head_back);
		back.setOnClickListener(this);
		help_web=(WebView)findViewById(R.id.help_web);
		// The page loads once, from init, which onCreate calls after setContentView so that the
		// WebView exists.
		help_web.loadUrl(ConfigHttp.WEBHTTP+"/sitehelp_index.html");
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.head_back:
			finish();
			break;

		default:
			break;
		}
		
	}

}
