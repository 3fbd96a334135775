/*
 * Shows a contact screen with three underlined text links and a header back view that finishes it.
 * init styles and wires the links after setContentView, and onClick dispatches on view id: one
 * link opens the online screen, one the branch screen, and the third asks for confirmation before
 * placing a phone call.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;

public class ContactActivity extends Activity implements OnClickListener {
	TextView title;
	RelativeLayout back;
	WebView contact_web;
	TextView enter_read,enter_into,enter_tel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.contact);
	init();
	}
	private void init(){
		title=(TextView)findViewById(R.id.head_title);
		title.setText("联系方式");
		back=(RelativeLayout)findViewById(R.id.head_back);
		back.setOnClickListener(this);
		enter_into=(TextView)findViewById(R.id.enter_into);
		// setFlags replaces every paint flag with the underline flag alone, which also clears
		// anti-aliasing; the setAntiAlias call after it turns that back on, so the two lines must
		// stay in this order.
		enter_into.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); 
		enter_into.getPaint().setAntiAlias(true);
		enter_into.setOnClickListener(this);
		enter_read=(TextView)findViewById(R.id.enter_read);
		enter_read.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); 
		enter_read.getPaint().setAntiAlias(true);
		enter_read.setOnClickListener(this);
		enter_tel=(TextView)findViewById(R.id.enter_tel);
		enter_tel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); 
		enter_tel.getPaint().setAntiAlias(true);
		enter_tel.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
		finish();
			break;
		case R.id.enter_into:
			Intent intent=new Intent();
			intent.setClass(getApplicationContext(), OnlineActivity.class);
			startActivity(intent);
			break;
		case R.id.enter_read:
			Intent branchIntent=new Intent();
			branchIntent.setClass(getApplicationContext(), BranchActivity.class);
			startActivity(branchIntent);
			break;
		case  R.id.enter_tel:
			// Nothing is dialed until the positive button is pressed; the negative button only
			// dismisses the dialog.
			new AlertDialog.Builder(this)   
			.setTitle("系统提示")   
			.setMessage("确定拨打电话：000-400-000-0000？" )   
			.setPositiveButton("确定" ,   
			  new DialogInterface.OnClickListener(){   
			  public void onClick(DialogInterface dialog, int which) {   
			 
			     // ACTION_CALL dials directly instead of opening the dialer, so it needs the
			     // CALL_PHONE permission, granted at runtime on newer Android; without it
			     // startActivity throws a SecurityException.
			     Intent callIntent=new Intent("android.intent.action.CALL",  Uri.parse("tel:4000000000"));
			     startActivity(callIntent);
			  }   
			 }).setNegativeButton("取消" ,   
					  new DialogInterface.OnClickListener(){   
					  public void onClick(DialogInterface dialog, int which) {   
					      dialog.dismiss();
					  }   
					 }).show();
	
			break;
		default:
			break;
		}
		
	}

}
