/*
 * Lets the user change the account phone number in two server calls: sendCode posts the new number
 * to ask for a verification code, and sendData posts the old number, the new number and the code
 * to confirm the change. Both post a single "data" form field holding JSON to ConfigHttp.HTTP,
 * with the stored token as a JSESSIONID cookie, and the "source" value ("6" or "7") is what tells
 * the two apart. onCreate reads userid and token, builds mTextWatcher and only then calls
 * Listener, which attaches it. Each request opens a LoadingDialog in aler, and that request's
 * callback dismisses it.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

public class ExcAccountActivity extends Activity implements
		android.view.View.OnClickListener {
	private TimeButton verification_btn;
	private EditText new_account, old_account, register_passwordet_et;
	private TextWatcher mTextWatcher;
	private Button sure_modification;

	String userid;
	String token;
	RelativeLayout back;
	LoadingDialog aler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exc_account);
		init();

		// Both values default to "0" when no login has been stored, and they are read before any
		// request can be sent.
		SharedPreferences userdb = getSharedPreferences("user", MODE_PRIVATE);
		userid = userdb.getString("userId", "0");
		token = userdb.getString("token", "0");
		// The watcher gates the code button on the new number's length: over 11 characters trims
		// the last typed one and warns, exactly 11 makes the button clickable and green, and under
		// 11 makes it unclickable and dark green.
		mTextWatcher = new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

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
				Log.e("Hing", "---========----");
				// Selection is read after the edit, so typing a 12th digit at the end gives
				// editStart 12 and delete(11, 12) removes just that digit.
				editStart = new_account.getSelectionStart();
				editEnd = new_account.getSelectionEnd();
				Log.e("Hing", "------------");
				if (temp.length() > 11) {
					Toast.makeText(ExcAccountActivity.this, "您输入的号码超出了限制！", Toast.LENGTH_SHORT)
							.show();
					// Changing s inside afterTextChanged re-enters this watcher with the shortened
					// text.
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					new_account.setText(s);
					new_account.setSelection(tempSelection);
				}else if (temp.length()==11) {
					verification_btn.setClickable(true);
					verification_btn.setBackgroundResource(R.color.green);
				} else if (temp.length()<11) {
					verification_btn.setClickable(false);
					verification_btn.setBackgroundResource(R.color.dgreen);
				}
			}

		};
		Listener();
	};

	/**
	 * Views must be bound here before Listener runs, because Listener uses new_account,
	 * verification_btn and register_passwordet_et; sure_modification gets the same click listener
	 * again there.
	 */
	private void init() {
		old_account = (EditText) findViewById(R.id.old_account);
		new_account = (EditText) findViewById(R.id.new_account);
		register_passwordet_et = (EditText) findViewById(R.id.register_passwordet_et);
		verification_btn = (TimeButton) findViewById(R.id.register_getverificationcode_bt);
		sure_modification = (Button) findViewById(R.id.sure_modification);
		sure_modification.setOnClickListener(this);
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// verification_btn only reaches this switch because Listener registers the activity as its
		// click listener.
		switch (arg0.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.register_getverificationcode_bt:
			sendCode();
			break;
		case R.id.sure_modification:// 确认修改
			sendData();
			break;
		}
	}

	/**
	 * Needs mTextWatcher to be assigned already, which is why onCreate calls this after building
	 * the watcher.
	 */
	private void Listener() {
		new_account.addTextChangedListener(mTextWatcher);
		verification_btn.setOnClickListener(this);
		sure_modification.setOnClickListener(this);
		// Any non-empty code makes the confirm button clickable and turns the code button green
		// whatever the number length; clearing the field does not undo this.
		register_passwordet_et.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			
			private int editStart;
			private int editEnd;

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
				if(!TextUtils.isEmpty(temp)){
					sure_modification.setClickable(true);
					sure_modification.setBackgroundResource(R.drawable.botton_bg);
					verification_btn.setBackgroundResource(R.color.green);
				}
			}
		});
	}

	// 验证码接口调用
	private void sendCode() {
		// The dialog is shown before the request starts, and the callbacks dismiss it through
		// aler.
		loading();
		FinalHttp dmh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		String url = ConfigHttp.HTTP;
		JSONObject jsonObj = new JSONObject();
		dmh.addHeader("Cookie", "JSESSIONID=" + token);
		try {
			// The number is sent as typed; only the button's enabled state, set by the length
			// watcher, limits it to 11 characters.
			jsonObj.put("newCellphone", new_account.getText().toString());
			jsonObj.put("userId", userid);
			jsonObj.put("source", "6");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", jsonObj.toString());
		dmh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				aler.dismiss();
				Toast.makeText(getApplicationContext(),
						"111111111" + strMsg, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onLoading(long count, long current) {
				// Shows a toast on every progress callback of the request.
				super.onLoading(count, current);
				Toast.makeText(getApplicationContext(), "222222222222",
						Toast.LENGTH_LONG).show();

			}

			@Override
			public void onSuccess(Object t) {
				// Any status gets the server's "message" as a toast, because the status "100"
				// branch is empty; unparseable JSON or a missing field shows the exception
				// instead.
				aler.dismiss();
				super.onSuccess(t);
				Log.e("Hing", "HIA" + t.toString());
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(t.toString());
					if (jsonObj.get("status").equals("100")) {

					}
					Toast.makeText(getApplicationContext(),
							jsonObj.getString("message"), Toast.LENGTH_LONG)
							.show();
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "异常" + e,
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});
	}
	// 数据交互
		public void loading() {
			// Each call creates a new dialog and overwrites aler, so only the latest one can be
			// dismissed through it.
			aler = new LoadingDialog(this);
			aler.show();

		}
	/*
	 * 销毁时的事件监听
	 */@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	private void sendData() {
		loading();
		FinalHttp dmh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		String url = ConfigHttp.HTTP;
		JSONObject jsonObj = new JSONObject();
		dmh.addHeader("Cookie", "JSESSIONID=" + token);
		try {
			// The later put of "cellphone" replaces this value, so the request carries the old
			// number as cellphone and the new one as newCellphone.
			jsonObj.put("cellphone", new_account.getText().toString());
			jsonObj.put("userId", userid);
			jsonObj.put("source", "7");
			jsonObj.put("newCellphone", new_account.getText().toString());
			jsonObj.put("cellphone", old_account.getText().toString());
			// The verification code the user typed is sent as "code" next to both numbers.
			jsonObj.put("code", register_passwordet_et.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", jsonObj.toString());
		dmh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				aler.dismiss();
				Toast.makeText(getApplicationContext(),
						"111111111" + strMsg, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				Toast.makeText(getApplicationContext(), "222222222222",
						Toast.LENGTH_LONG).show();

			}

			@Override
			public void onSuccess(Object t) {
				// Same handling as the code request: the dialog is dismissed and the server
				// message is shown whatever the status.
				aler.dismiss();
				super.onSuccess(t);
				Log.e("Hing", "好几好人" + t.toString());
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(t.toString());
					if (jsonObj.get("status").equals("100")) {

					}
					Toast.makeText(getApplicationContext(),
							jsonObj.getString("message"), Toast.LENGTH_LONG)
							.show();
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "异常" + e,
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});
	}

}
