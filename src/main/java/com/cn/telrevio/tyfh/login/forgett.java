/*
 * Runs the password-reset screen. The cellphone and code arrive as intent extras and are kept in
 * fields. The save button requires both password fields to be filled and equal, then SendData()
 * posts them with the code in a JSON "data" field. The loading dialog opens from onStart, closes
 * in either callback and is cancelled in onDestroy. The server's message is shown whether or not
 * the status is "100", and the screen stays open either way.
 */
package com.cn.telrevio.tyfh.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.utils.loading.LoadingDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself handles only the back area's clicks; the save button has its own anonymous
 * listener.
 */
public class forgett extends Activity implements OnClickListener {
	EditText forgett_pass_edit,forgett_spass_edit;
	RelativeLayout back;
	TextView title;
	Button save;
	/**
	 * Filled from the "cellphone" and "code" extras in onCreate; they are null when the extras are
	 * absent.
	 */
	String cell_no=null,code_no=null;
	LoadingDialog aler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.forgett);
    	Intent intent=getIntent();
    	Toast.makeText(getApplicationContext(), intent.getStringExtra("cellphone")+intent.getStringExtra("code"), Toast.LENGTH_LONG).show();
    	cell_no=intent.getStringExtra("cellphone");
    	code_no=intent.getStringExtra("code");
		init();
	}
	private void init() {
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.head_title);
		title.setText("重置密码");
		forgett_pass_edit=(EditText) findViewById(R.id.forgett_pass_edit);
		forgett_spass_edit=(EditText) findViewById(R.id.forgett_spass_edit);
		save=(Button) findViewById(R.id.forgett_save);
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both fields must be non-empty first, then equal, so "abc" against "abd" reaches
				// the mismatch toast.
				if(!forgett_pass_edit.getText().toString().equals("")&&!forgett_spass_edit.getText().toString().equals("")){
					if(forgett_pass_edit.getText().toString().equals(forgett_spass_edit.getText().toString())){
						SendData();
					}else{
						Toast.makeText(getApplicationContext(), "对不起，您输入的密码不一致！", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "对不起，输入密码不能为空！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	private void SendData() {
		FinalHttp finalHttp=new FinalHttp();
		AjaxParams params = new AjaxParams();
		JSONObject headobject= new JSONObject();
		try {
			headobject.put("source", "004");
			headobject.put("cellphone",cell_no);
			headobject.put("code", code_no);
			// Takes the confirmation field, which at this point equals the first field because of
			// the earlier check.
			headobject.put("newpwd",forgett_spass_edit.getText());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Toast.makeText(getApplicationContext(), "提交"+headobject.toString(), Toast.LENGTH_LONG).show();
		params.put("data",headobject.toString());
		String url=ConfigHttp.HTTP;
		finalHttp.post(url,params,new AjaxCallBack<Object>() {
			@Override
			public boolean isProgress() {
				return super.isProgress();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (aler!=null){
					aler.dismiss();
				}
				Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onStart() {
				super.onStart();
				loading();
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (aler!=null){
					aler.dismiss();
				}
				try {
					JSONObject object=new JSONObject(t.toString());
					if(object.getString("status").equals("100")){
						Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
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
	public void loading() {
		aler = new LoadingDialog( this);
		aler.show();
	}
	/**
	 * Cancels a dialog left open by an unfinished request before the activity is destroyed.
	 */
	protected void onDestroy() {
		if (aler != null) {
			aler.cancel();
		}
		super.onDestroy();
	}
}
