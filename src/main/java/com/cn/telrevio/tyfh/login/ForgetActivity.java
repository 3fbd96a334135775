/*
 * Forgotten-password screen that reuses the login layout. The user types an 11-digit phone number,
 * requests a code, enters it, and moves on to forgett. onCreate calls init to bind the views,
 * builds mTextWatcher, and then calls Listener. Listener runs after the watcher is built so the
 * phone field gets the real watcher rather than a null one. onClick routes the code button to
 * sendData and the next button straight to forgett, passing phone and code as String extras.
 * Verify instead posts phone and code to ConfigHttp.VERIFY and, on status "100", opens forgett
 * with the code the server returns.
 */
package com.cn.telrevio.tyfh.login;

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

public class ForgetActivity extends Activity implements OnClickListener {
	private EditText mobilenNum_et;
	private EditText code_et;
	private Button login_btn;
	private TimeButton sendCode_btn;
	private TextWatcher mTextWatcher;
	TextView title;
	RelativeLayout back;
	LoadingDialog aler;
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
				// temp keeps the text after the change, and afterTextChanged decides the button
				// state from its length.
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
				// Example: typing a 12th digit with the cursor at the end gives editStart 12, so
				// delete(11, 12) removes the digit just typed and the text is back to 11
				// characters.
				if (temp.length() > 11) {
					Toast.makeText(ForgetActivity.this,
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
	
	private void init(){
		title = (TextView) findViewById(R.id.head_title);
		title.setText("忘记密码");
		mobilenNum_et = (EditText) findViewById(R.id.register_username_et);
		sendCode_btn = (TimeButton) findViewById(R.id.register_getverificationcode_bt);
		// The code button starts unclickable, and only the phone watcher enables it, once the
		// field holds 11 characters.
		sendCode_btn.setClickable(false);
		// setLenght receives 6 * 5000 = 30000; the unit and the countdown behaviour belong to
		// TimeButton.
		sendCode_btn.setTextAfter("s后重新获取").setTextBefore("获取验证码")
				.setLenght(6 * 5000);
		code_et = (EditText) findViewById(R.id.register_passwordet_et);
		login_btn = (Button) findViewById(R.id.register_register_bt);
		// The shared layout's register button is relabelled "下一步" (next) on this screen.
		login_btn.setText("下一步");
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
	}
	
	private void sendData(){
		FinalHttp fh = new FinalHttp();
		AjaxParams ajaxParams = new AjaxParams();
		String url = ConfigHttp.HTTP;
		JSONObject postData = new JSONObject();
		try {
			// getText() returns the Editable itself, which JSONObject stores as an object and
			// writes out as a string of its text when postData is serialised.
			postData.put("cellphone", mobilenNum_et.getText());
			// The source value differs by request type: "003" here and "004" in Verify.
			postData.put("source", "003");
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
            }

            @Override
            public void onStart() {
                super.onStart();
                // loading() builds and shows a new dialog each time a request starts; onSuccess
                // and onFailure dismiss whichever dialog aler holds at that point.
                loading();
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if(aler!=null){
    				aler.dismiss();
    			}
                // The raw response body is shown as it is; no status field is parsed here.
                Toast.makeText(ForgetActivity.this.getApplicationContext(),
                        t.toString(), Toast.LENGTH_LONG).show();
            }
        });
	}
	private void Verify(){

			FinalHttp fh = new FinalHttp();
			AjaxParams ajaxParams = new AjaxParams();
			String url = ConfigHttp.VERIFY;
			JSONObject postData = new JSONObject();
			try{
				postData.put("cellphone", mobilenNum_et.getText());
				postData.put("code", code_et.getText());
				postData.put("source", "004");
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
					// A failed verify request only calls super, so the user sees no message and no
					// dialog is involved.
					super.onFailure(t, errorNo, strMsg);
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
					try {
						JSONObject json = new JSONObject(t.toString());
						if (json.get("status").equals("100")){
							Intent intent = new Intent();
							// The code passed on is the server's value, not what the user typed.
							// The phone is put in as the Editable, which makes it a CharSequence
							// extra, unlike the String extras set in onClick.
							intent.putExtra("code", json.getString("code"));
							intent.putExtra("cellphone", mobilenNum_et.getText());
							intent.setClass(getApplicationContext(),
									forgett.class);
							startActivity(intent);
						} else {
							Toast.makeText(ForgetActivity.this.getApplicationContext(),
									json.getString("message"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	
				}
	
			});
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
				// The next button becomes clickable as soon as the code field holds any text, and
				// nothing here disables it again, even if the field is cleared.
				if (!TextUtils.isEmpty(temp)) {
					login_btn.setClickable(true);
					login_btn.setBackgroundResource(R.color.green);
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
		case R.id.register_getverificationcode_bt:
			sendData();
			break;
		case R.id.register_register_bt:
			// Both fields are checked only for being empty; any non-empty code goes to forgett
			// with no server check on this path.
			if(code_et.getText().toString().equals("")||mobilenNum_et.getText().toString().equals("")){
				Toast.makeText(getApplicationContext(), "请完善资料！", Toast.LENGTH_LONG).show();
			}else{
				Intent intent = new Intent();
				intent.putExtra("cellphone", mobilenNum_et.getText().toString());
				intent.putExtra("code", code_et.getText().toString());
				Toast.makeText(getApplicationContext(), "请！"+mobilenNum_et.getText()+code_et.getText(), Toast.LENGTH_LONG).show();
				intent.setClass(getApplicationContext(), forgett.class);
				startActivity(intent);
			}
			
			break;
		default:
			break;
		}
	}
	public void loading(){
		aler = new LoadingDialog(this);
		aler.show();
	}
	@Override
	protected void onDestroy() {
		// Cancelling on destroy closes any dialog still showing so it is not left attached to a
		// finished activity.
		if(aler!=null){
			aler.cancel();
		}
		super.onDestroy();
	}
}
