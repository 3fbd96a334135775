/*
 * Shows a static screen whose underlined guset_about text opens LdfGustActivity, while the header
 * back area closes this screen.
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

public class LdfActivity extends Activity implements OnClickListener {
	RelativeLayout back;
	TextView guset_about;
	TextView title;
	LoadingDialog aler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gust2);
		init();
	}

	private void init() {
		title = (TextView) findViewById(R.id.head_title);
		title.setText("邻友客");
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		guset_about = (TextView) findViewById(R.id.guset_about);
		// setFlags replaces every existing paint flag with the underline flag, which is why
		// anti-aliasing is switched back on in the next line.
		guset_about.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		guset_about.getPaint().setAntiAlias(true);
		guset_about.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.guset_about:
			Intent it=new Intent();
			// The application context only supplies the package for the component; startActivity
			// is this activity's own, so the new screen opens on the current task.
			it.setClass(getApplicationContext(), LdfGustActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	/**
	 * Creates and shows a new LoadingDialog and keeps it in aler so it can be dismissed later.
	 */
	public void loading() {
		aler = new LoadingDialog(this);
		aler.show();
	}
}
