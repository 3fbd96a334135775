/*
 * Shows an "about us" menu with a header back button and five row views, each opening its own
 * screen. onCreate removes the title bar, inflates the layout and calls init, which looks up the
 * header and rows and registers this activity as their one click listener. onClick dispatches on
 * the clicked view's id, either finishing or handing a target class to Skip, which starts it.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;

public class AboutActivity extends Activity implements OnClickListener {
	TextView title;
	RelativeLayout back;
	RelativeLayout about_intro_rel,about_collaborate_rel,about_activity_rel,
	               about_add_rel,about_contact_rel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; calling it after content is added
		// makes Android throw an AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.about_us);
	init();
	}
	/**
	 * Each findViewById result is cast and used with no null check, so the layout must contain
	 * every one of these ids or the setOnClickListener call throws a NullPointerException.
	 */
	private void init(){
		title=(TextView)findViewById(R.id.head_title);
		title.setText("关于我们");
		back=(RelativeLayout)findViewById(R.id.head_back);
		back.setOnClickListener(this);
		about_activity_rel=(RelativeLayout)findViewById(R.id.about_activity_rel);
		about_activity_rel.setOnClickListener(this);
		about_collaborate_rel=(RelativeLayout)findViewById(R.id.about_collaborate_rel);
		about_collaborate_rel.setOnClickListener(this);
		about_add_rel=(RelativeLayout)findViewById(R.id.about_add_rel);
		about_add_rel.setOnClickListener(this);
		about_contact_rel=(RelativeLayout)findViewById(R.id.about_contact_rel);
		about_contact_rel.setOnClickListener(this);
		about_intro_rel=(RelativeLayout)findViewById(R.id.about_intro_rel);
		about_intro_rel.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Ids not matched below fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.about_intro_rel:
		        Skip(Introactivity.class);
			break;
		case R.id.about_collaborate_rel:
		        Skip(BranchActivity.class);

			break;
		case R.id.about_activity_rel:
		        Skip(Eventactivity.class);
			break;
		case R.id.about_add_rel:
		        Skip(AddActivity.class);
			break;
		case R.id.about_contact_rel:
		        Skip(ContactActivity.class);
			break;
		case R.id.head_back:
		finish();
			break;
		default:
			break;
		}
		
	}
	/**
	 * Builds an explicit intent with the application context but starts it from this activity, so
	 * the new screen sits above this one and backing out returns here; a class not declared as an
	 * activity in the manifest makes startActivity throw ActivityNotFoundException.
	 */
	private void Skip(Class activity) {
	   Intent intent=new Intent();
	   intent.setClass(getApplicationContext(), activity);
	   startActivity(intent);
		
	}

}
