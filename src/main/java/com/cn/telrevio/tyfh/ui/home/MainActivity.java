/*
 * Hosts a bottom bar of three tabs and swaps three fragments inside the content container. A click
 * on a tab's layout or icon calls Selection with index 0, 1 or 2. Selection greys every tab, hides
 * each fragment already created, colours the chosen tab green, and then either adds that tab's
 * fragment under tag "0", "1" or "2" or shows the existing one, all in one transaction. The three
 * fragment fields are the shared state: null means not yet added, and onCreate refills them from
 * the manager by tag. A LocalActivityManager built in onCreate receives the pause and resume
 * events.
 */
package com.cn.telrevio.tyfh.ui.home;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	
	private RelativeLayout datainputLayout;
	private RelativeLayout analyzeLayout;
	private RelativeLayout myaolanLayout;

	private TextView dataTextView;
	private TextView analyzeTextView;
	private TextView myaolanTextView;

	private ImageView datainput_image;
	private ImageView analyze_image;
	private ImageView myaolan_image;

	/**
	 * Each of these stays null until its tab is first selected or a restored fragment with its tag
	 * is found; hideFragments and Selection both branch on that null.
	 */
	private HealthMangerActivity dataui;
	private AnalyzeActivity analyzeui;
	private MyaolanActivity myaolanui;

	// 定义FragmentManager对象管理器
	private FragmentManager fragmentManager;
	/**
	 * Created in onCreate before the first Selection; onPause and onResume forward lifecycle
	 * events to it, so those calls depend on onCreate having run.
	 */
	LocalActivityManager lam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView installs the content, so this
		// order cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		fragmentManager = getSupportFragmentManager();
		// 重建时（如旋转）取回系统恢复的Fragment，以免再添加一份
		dataui = (HealthMangerActivity) fragmentManager.findFragmentByTag("0");
		analyzeui = (AnalyzeActivity) fragmentManager.findFragmentByTag("1");
		myaolanui = (MyaolanActivity) fragmentManager.findFragmentByTag("2");
		// init fills the label and icon fields that clearSelection and Selection write to, so it
		// has to run before the first Selection.
		init();
		lam=new LocalActivityManager(this, false);
		// Opens on tab 0; after a rebuild, fragment 0 is shown again rather than added a second
		// time, and any other restored fragments are hidden.
		Selection(0);
	}

	/**
	 * Both the layout and the icon of each tab get this activity as click listener, so onClick
	 * receives either id and maps both to the same index.
	 */
	private void init() {
		/*
		 * 初始化RelativeLayout组件 通过findViewById()方法实例化组件
		 */
		datainputLayout = (RelativeLayout) findViewById(R.id.datainput_layout);
		analyzeLayout = (RelativeLayout) findViewById(R.id.analyze_layout);
		myaolanLayout = (RelativeLayout) findViewById(R.id.myaolan_layout);
		/*
		 * 初始化底部导航选项
		 */
		dataTextView = (TextView) findViewById(R.id.datainput_text);
		analyzeTextView = (TextView) findViewById(R.id.analyze_text);
		myaolanTextView = (TextView) findViewById(R.id.myaolan_text);

		datainputLayout = (RelativeLayout) findViewById(R.id.datainput_layout);
		analyzeLayout = (RelativeLayout) findViewById(R.id.analyze_layout);
		myaolanLayout = (RelativeLayout) findViewById(R.id.myaolan_layout);
		/*
		 * 设置为点击监听
		 */
		datainputLayout.setOnClickListener(this);
		analyzeLayout.setOnClickListener(this);
		myaolanLayout.setOnClickListener(this);
		
		datainput_image=(ImageView) findViewById(R.id.datainput_image);
		analyze_image=(ImageView) findViewById(R.id.analyze_image);
		myaolan_image=(ImageView) findViewById(R.id.myaolan_image);
		
		datainput_image.setOnClickListener(this);
		analyze_image.setOnClickListener(this);
		myaolan_image.setOnClickListener(this);
	}

	/**
	 * Hiding first and then adding or showing leaves exactly the chosen fragment visible. Example:
	 * tapping the second tab while only dataui exists greys all labels, hides dataui, finds
	 * analyzeui null, creates it and adds it with tag "1", then commits. An index outside 0–2
	 * greys everything and hides all fragments, leaving the content empty.
	 */
	private void Selection(int i) { // 对被点击到的图片进行设置
		clearSelection();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，一遍进行过改变选中状态的Fragment可以再界面上显示
		hideFragments(transaction);
		switch (i) {
		case 0:
			dataTextView.setTextColor(getResources().getColor(R.color.green));
			datainput_image.setImageResource(R.drawable.sjlr_green);
			// A fragment added here is tagged with its index string, which is the tag onCreate
			// looks up after a rebuild.
			if (dataui == null) {
				dataui = new HealthMangerActivity();
				transaction.add(R.id.content, dataui, "0");

			} else{
				transaction.show(dataui);
			}

			break;
		case 1:
			analyzeTextView.setTextColor(getResources().getColor(R.color.green));
			analyze_image.setImageResource(R.drawable.fxzd_green);

			if (analyzeui == null) {
				analyzeui = new AnalyzeActivity();
				transaction.add(R.id.content, analyzeui, "1");
			} else {
				transaction.show(analyzeui);
			}

			break;
		case 2:

			myaolanTextView.setTextColor(getResources()
					.getColor(R.color.green));
			myaolan_image.setImageResource(R.drawable.myaolan_green);
			
			if (myaolanui == null) {
				myaolanui = new MyaolanActivity();
				transaction.add(R.id.content, myaolanui, "2");
				Intent intent=new Intent();
			
			} else {
				transaction.show(myaolanui);			
			}
			break;
		}
		// The colour and icon changes apply at once, while commit only schedules the fragment
		// changes to run on the main thread.
		transaction.commit();

	}

	/**
	 * The grey #535353 resets every label; Selection then recolours only the chosen tab green.
	 */
	private void clearSelection() {
		// 将显示图片全部设为灰色，底部导航字体设为灰色
		dataTextView.setTextColor(Color.parseColor("#535353"));
		analyzeTextView.setTextColor(Color.parseColor("#535353"));
		myaolanTextView.setTextColor(Color.parseColor("#535353"));
		
		datainput_image.setImageResource(R.drawable.sjlr_gray);
		analyze_image.setImageResource(R.drawable.fxzd_gray);
		myaolan_image.setImageResource(R.drawable.myaolan_gray);
		
	}

	/**
	 * Only fragments already created are hidden, since a null field means nothing was added for
	 * that tab.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (dataui != null) {
			transaction.hide(dataui);
		}
		if (analyzeui != null) {
			transaction.hide(analyzeui);
		}
		if (myaolanui != null) {
			transaction.hide(myaolanui);
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab's icon id and layout id fall through to the same Selection index.
		switch (v.getId()) {
		case R.id.datainput_image:
		case R.id.datainput_layout:
			// 把第一个按钮设置为绿色
			Selection(0);
			break;
		case R.id.analyze_image:
		case R.id.analyze_layout:
			// 把第二个按钮设置为绿色
			Selection(1);
			break;
		case R.id.myaolan_image:
		case R.id.myaolan_layout:
			// 把的三个按钮的图片设为绿色
			Selection(2);

		default:
			break;
		}
		
	}
	@Override
	protected void onPause() {
		// isFinishing tells the local manager whether the pause is part of the activity being
		// finished.
		lam.dispatchPause(isFinishing());
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		lam.dispatchResume();
		super.onResume();
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("Hing", "活动重启");
	}
}
