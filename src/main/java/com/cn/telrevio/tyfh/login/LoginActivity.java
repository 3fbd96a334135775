/*
 * First step of registration, on the shared login layout titled "注册" (register). The user enters
 * an 11-digit phone number, requests a verification code, types it, and the register button sends
 * both to the server before Registers opens. The setup order matches the forgot-password screen:
 * init binds the views, onCreate builds the phone-length watcher, and Listener attaches it
 * together with the click handlers. onClick routes the code button to sendCode and the register
 * button to Verify. Both post a JSON string in the "data" field to ConfigHttp.HTTP with a
 * different source value, show the loading dialog first and dismiss it in their callbacks.
 */
package com.cn.telrevio.tyfh.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.cn.telrevio.tyfh.widget.TimeButton;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements OnClickListener {
	private EditText mobilenNum_et;
	private EditText code_et;
	private Button login_btn;
	private TimeButton sendCode_btn;
	private TextWatcher mTextWatcher;
	RelativeLayout back;
	String result;
	TextView title;
	LoadingDialog aler;
	/**
	 * Each call replaces aler with a new dialog, so the callbacks dismiss only the most recently
	 * created one.
	 */
	public void loading(){
		aler = new LoadingDialog(this);
		aler.show();
	}
	@Override
	protected void onDestroy() {
		if(aler!=null){
			aler.cancel();
		}
		super.onDestroy();
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		init();
		mTextWatcher = new TextWatcher() {
			private CharSequence temp;// 变化后的文本
			private int editStart;// 光标开始位置
			private int editEnd;// 光标结束位置

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = mobilenNum_et.getSelectionStart();
				editEnd = mobilenNum_et.getSelectionEnd();
				// The 11-character limit is checked on the text after every edit, so the code
				// button's state follows each keystroke and each deletion.
				if (temp.length() > 11) {
					Toast.makeText(LoginActivity.this,
							"您输入的号码超出了限制！", Toast.LENGTH_SHORT).show();
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					mobilenNum_et.setText(s);
					mobilenNum_et.setSelection(tempSelection);
				} else if (temp.length() == 11) {
					sendCode_btn.setClickable(true);
					sendCode_btn.setBackgroundResource(R.color.green);
				} else if (temp.length() < 11) {
					sendCode_btn.setClickable(false);
					sendCode_btn.setBackgroundResource(R.color.dgreen);
				}
			}
		};
		Listener();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.register_getverificationcode_bt:
			sendCode();
			break;
		case R.id.register_register_bt:
			Verify();
			break;
		default:
			break;
		}
	}
	/**
	 * The annotation only silences a lint check for this method and has no effect at runtime.
	 */
	@SuppressLint("ResourceAsColor") private void init(){
		title = (TextView) findViewById(R.id.head_title);
		title.setText("注册");
		mobilenNum_et = (EditText) findViewById(R.id.register_username_et);
		sendCode_btn = (TimeButton) findViewById(R.id.register_getverificationcode_bt);
		sendCode_btn.setClickable(false);
		// The countdown length is 6 * 5000 = 30000, the same value the forgot-password screen
		// passes.
		sendCode_btn.setTextAfter("s后重新获取").setTextBefore("获取验证码")
		.setLenght(6 * 5000);
		code_et = (EditText) findViewById(R.id.register_passwordet_et);
		login_btn = (Button) findViewById(R.id.register_register_bt);
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
	}
	private void Listener(){
		mobilenNum_et.addTextChangedListener(mTextWatcher);
		sendCode_btn.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		code_et.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;// 变化后的文本
			private int editStart;// 光标开始位置
			private int editEnd;// 光标结束位置
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This watcher only ever enables the button; clearing the code field leaves
				// login_btn clickable and green.
				if (!TextUtils.isEmpty(temp)) {
					login_btn.setClickable(true);
					login_btn.setBackgroundResource(R.color.green);
				}
			}
		});
	}
	private void sendCode() {

		FinalHttp fh = new FinalHttp();
		AjaxParams ajaxParams = new AjaxParams();
		String url = ConfigHttp.HTTP;
		JSONObject postData = new JSONObject();
		// The dialog is shown before the post is queued, so it is already up even if the request
		// fails straight away; both callbacks dismiss it.
		loading();
		try {
			postData.put("cellphone", mobilenNum_et.getText());
			postData.put("source", "000");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ajaxParams.put("data", postData.toString());
		fh.post(url,ajaxParams,new AjaxCallBack<Object>(){
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if(aler!=null){
    				aler.dismiss();
    			}
                // On failure the library's error text, strMsg, is shown directly to the user.
                Toast.makeText(LoginActivity.this.getApplicationContext(),
                        strMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                // Here the dialog is dismissed before super.onSuccess, the reverse of the order in
                // the other callbacks.
                if(aler!=null){
    				aler.dismiss();
    			}
                super.onSuccess(t);
                try {
                    JSONObject json = new JSONObject(t.toString());
                    // json.get returns an Object, so equals("100") is true only when status is the
                    // JSON string "100", not the number 100.
                    if (json.get("status").equals("100")) {
                        Toast.makeText(LoginActivity.this.getApplicationContext(),
                                "验证码发送成功，请注意查收！",Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(LoginActivity.this.getApplicationContext(),
                                json.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A non-JSON reply or a missing field shows the exception text after an "异常"
                    // (exception) prefix.
                    Toast.makeText(LoginActivity.this.getApplicationContext(),
                            "异常:"+e, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
	}
	private void Verify(){
		// loading() runs first, so aler is already set when onFailure dismisses it without a null
		// check.
		loading();
		FinalHttp fh = new FinalHttp();
		AjaxParams ajaxParams = new AjaxParams();
		String url = ConfigHttp.HTTP;
		JSONObject postData = new JSONObject();
		try {
			postData.put("cellphone", mobilenNum_et.getText());
			postData.put("code", code_et.getText());
			postData.put("source", "005");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ajaxParams.put("data", postData.toString());
		fh.post(url, ajaxParams, new AjaxCallBack<Object>() {

			@Override
			public boolean isProgress() {
				return super.isProgress();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				aler.dismiss();
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if(aler!=null){
					aler.dismiss();
				}
				try {
					JSONObject json = new JSONObject(t.toString());
					// getString turns a numeric status into text, so a status of 100 matches here
					// whether it is sent as a number or a string; sendCode's get-and-equals check
					// accepts only the string.
					if (json.getString("status").equals("100")) {
						Intent intent = new Intent();
						// The phone extra key is "cellPhone" with a capital P, so the receiver
						// must read that exact key.
						intent.putExtra("code", code_et.getText().toString());
						intent.putExtra("cellPhone", mobilenNum_et.getText().toString());
						intent.setClass(getApplicationContext(),
								Registers.class);
						startActivity(intent);
					} else {
						// When the server rejects the code, the whole raw response is shown, not
						// just its message field.
						Toast.makeText(LoginActivity.this.getApplicationContext(),
								t.toString(), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});

	}
	private int Time(){
		for(int i=0;i<60;i++){
			try {
				this.wait(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return 60;
	}
	
}
