/*
 * Shows a static screen whose underlined about_friend text opens LdfActivity, which in turn links
 * back here, and the header back area closes this screen.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.utils.loading.LoadingDialog;

public class LdfGustActivity extends Activity implements OnClickListener {

	RelativeLayout back;
	TextView about_friend;
	TextView right;
	TextView title;
	LoadingDialog aler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gust);
		init();
	}

	private void init() {
		title = (TextView) findViewById(R.id.head_title);
		title.setText("关于邻友客");
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		about_friend = (TextView) findViewById(R.id.about_friend);
		about_friend.setOnClickListener(this);
		// setFlags overwrites all paint flags with the underline flag, so anti-aliasing is
		// re-enabled in the next line.
		about_friend.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		about_friend.getPaint().setAntiAlias(true);
		
	}

	@Override
	public void onClick(View v) {
		// about_friend opens LdfActivity.
		switch (v.getId()) {
		case R.id.about_friend:
			Intent it=new Intent();
			// The application context only names the package; this activity's own startActivity
			// launches the screen on the current task.
			it.setClass(getApplicationContext(), LdfActivity.class);
			startActivity(it);
			break;
		case R.id.head_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Creates and shows a fresh LoadingDialog stored in aler; each call replaces the earlier
	 * reference.
	 */
	public void loading() {
		aler = new LoadingDialog(this);
		aler.show();
	}
}
