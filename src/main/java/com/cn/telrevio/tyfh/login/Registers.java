/*
 * Runs the registration screen. The phone number and verification code arrive as intent extras
 * from the previous screen. The save button checks the nickname, the password and its confirmation
 * in that order, then SendData() posts a JSON "data" field holding these values and the selected
 * sex. The loading dialog opens from the request's onStart and closes in either result callback. A
 * response status of "100" opens LoginActivityt, and the raw response is then shown as a toast.
 */
package com.cn.telrevio.tyfh.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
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
 * 用户注册
 */
public class Registers extends Activity {
	RadioGroup sex_selectGroup;
	RelativeLayout back;
	EditText forgett_name_edit, forgett_sex_edit; //昵称
	EditText forgett_pass_edit, forgett_spass_edit; //密码
	Button register_save; //保存注册
	/**
	 * Both come from the launching intent and are null if it lacks the extras; they are sent
	 * unchanged in the request.
	 */
	String code,cellPhone;
	TextView title;
	LoadingDialog aler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		Intent intent=getIntent();
		code=intent.getStringExtra("code");
		cellPhone=intent.getStringExtra("cellPhone");
		init();
	}

	private void init() {
		title = (TextView) findViewById(R.id.head_title);
		title.setText("注册");
		forgett_name_edit = (EditText) findViewById(R.id.forgett_name_edit);
		forgett_pass_edit = (EditText) findViewById(R.id.forgett_pass_edit);
		forgett_spass_edit = (EditText) findViewById(R.id.forgett_spass_edit);
		register_save = (Button) findViewById(R.id.register_save);
		sex_selectGroup = (RadioGroup) findViewById(R.id.sex);
		int i = sex_selectGroup.getCheckedRadioButtonId();

		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		Toast.makeText(getApplicationContext(), String.valueOf(sex_selectGroup.getCheckedRadioButtonId()), Toast.LENGTH_LONG).show();
		register_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in a fixed order and the first one that fails shows its toast. An
				// empty confirmation fails at the third check, since the password is already known
				// to be non-empty there.
				if (!forgett_name_edit.getText().toString().equals("")) {
					if (!forgett_pass_edit.getText().toString().equals("")) {
						if (forgett_spass_edit.getText().toString().equals(forgett_pass_edit.getText().toString())) {
							SendData();
						} else {
							Toast.makeText(getApplicationContext(), "对不起，您输入的密码不一致！", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "对不起，输入密码不能为空！", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "对不起，昵称不能为空！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	//提交注册数据
	private void SendData() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		JSONObject headParam = new JSONObject();
		String url = ConfigHttp.HTTP;
		// The header is added to this FinalHttp instance only, and a new instance is created on
		// every call.
		finalHttp.addHeader("Cookie", "JSESSIONID=0");
		try {
			headParam.put("source", "001");
			headParam.put("cellphone", cellPhone);
			headParam.put("password", forgett_pass_edit.getText().toString());
			// The value is the checked button's position among the group's children. With nothing
			// checked, the id is -1, findViewById(-1) returns null and indexOfChild(null) returns
			// -1, so the string "-1" is sent.
			headParam.put("sex", String.valueOf(sex_selectGroup.indexOfChild(findViewById(sex_selectGroup.getCheckedRadioButtonId()))));// 男 0，女 1
			headParam.put("userName", forgett_name_edit.getText().toString());
			headParam.put("code", code);
			Log.e("Hing",cellPhone+code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", headParam.toString());
		finalHttp.post(url, params, new AjaxCallBack<Object>() {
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
				// The dialog is created only once the request starts, which is why both result
				// callbacks check aler for null.
				super.onStart();
				loading();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (aler!=null){
					aler.dismiss();
				}
				Log.e("Hing",t.toString());
				try {
					JSONObject object=new JSONObject(t.toString());
					if(object.getString("status").equals("100")){
						Skip(LoginActivityt.class);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * Starts the given activity from the application context but leaves this screen open beneath
	 * it.
	 */
	private void Skip(Class activity) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), activity);
		startActivity(intent);
	}
	/**
	 * Builds a new dialog on each call and replaces the previous reference.
	 */
	public void loading() {
		aler = new LoadingDialog( this);
		aler.show();
	}
}
