/*
 * Shows one doctor's advice from values passed in the launching intent and offers buttons to go
 * online, to leave an evaluation, or to go back. onCreate copies the five string extras into
 * fields before init binds the views, so init finds them already set. The face image is loaded
 * from ConfigHttp.PICHTTP followed by the passed path.
 */
package com.cn.telrevio.tyfh.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.ui.main.myaolan.EvaluateActvity;
import com.cn.telrevio.tyfh.ui.main.myaolan.OnlineActivity;

import net.tsz.afinal.FinalBitmap;

/**
 * 医生建议详细信息
 * 
 */
public class DoctorSuggestDetail extends Activity implements View.OnClickListener {
	ImageView doctor_face;
	String doctor_faces;
	TextView doctor_name;
	String doctor_names;
	TextView doctor_store_name;
	TextView doctor_suggest_content;
	Button online;
	Button evaluate;
	RelativeLayout back;
	String date;
	String opinion_content;
	String opinion_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		  setContentView(R.layout.doctor_suggest);
		 // These keys match the ones the list screen writes; an absent key yields null.
		 Intent intent=this.getIntent();
		 date=intent.getStringExtra("date");
		 doctor_faces=intent.getStringExtra("doctor_face");
		 doctor_names=intent.getStringExtra("doctor_name");
		 opinion_content=intent.getStringExtra("opinion_content");
		 opinion_name=intent.getStringExtra("opinion_name");
		init();
	}

	private void init() {
		doctor_face = (ImageView) this.findViewById(R.id.doctor_face);
		// The URL is the picture base joined directly to the path from the list response, so a
		// path of "a.jpg" becomes PICHTTP followed by "a.jpg".
		FinalBitmap.create(getApplicationContext()).display(doctor_face,ConfigHttp.PICHTTP+doctor_faces);
		doctor_name = (TextView) this.findViewById(R.id.doctor_name);
		doctor_name.setText(doctor_names);
		doctor_store_name = (TextView) this.findViewById(R.id.doctor_store_name);
		doctor_suggest_content = (TextView) this
				.findViewById(R.id.doctor_suggest_content);
		doctor_suggest_content.setText(opinion_content);
		back = (RelativeLayout) this.findViewById(R.id.head_back);
		evaluate = (Button) this.findViewById(R.id.evaluate);
		evaluate.setOnClickListener(this);
		online = (Button) this.findViewById(R.id.online);
		online.setOnClickListener(this);
		back.setOnClickListener(this);
		FinalBitmap.create(getApplicationContext()).display(doctor_face,ConfigHttp.PICHTTP+doctor_faces);
		doctor_name.setText(doctor_names);
	}

	/**
	 * Both buttons open their screens with an empty intent, so neither receives this advice's
	 * doctor or content; back only finishes this screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.online:
			Intent intent1 = new Intent();
			intent1.setClass(getApplicationContext(), OnlineActivity.class);
			startActivity(intent1);
			break;
		case R.id.evaluate:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), EvaluateActvity.class);
			startActivity(intent);
			break;
		case R.id.head_back:
			this.finish();
			break;

		}
	}
}
