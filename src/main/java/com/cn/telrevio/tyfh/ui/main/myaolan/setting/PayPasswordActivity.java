/*
 * Lets the user change a payment password through one of two forms, chosen by the isHavaOldPwd
 * value read with userId and token from the "user" preferences. When that value is "1", field i
 * stays 0, set_paypassword_rel is hidden and submit sends the old and new passwords. Otherwise i
 * becomes 1, reset_rel is hidden, and submit sends a new password with a code that sendCode
 * requests for the number typed in amount. onCreate must set i before init and run init before the
 * watchers, because both depend on views and state prepared earlier. Every request posts one
 * "data" form field holding JSON to ConfigHttp.HTTP, sends the token as a JSESSIONID cookie, and
 * treats a status of "100" as success.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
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

/**
 * 支付密码重置
 * 
 * @describe 支付密码重置有两种，一：修改支付密码，二：忘记支付密码
 */
public class PayPasswordActivity extends Activity implements View.OnClickListener {


	private RelativeLayout back;
	private TextView title;
	private EditText new_paypassword, old_paypassword, snew_paypasswor,
			register_passwordet_et, set_paypassword;
	private Button sure_modification;
	private TimeButton verification_btn;
	/**
	 * Phone-number field; its length decides whether verification_btn is enabled.
	 */
	EditText amount;
	TextView appeal_tex;
	private TextWatcher mTextWatcher;
	private RelativeLayout set_paypassword_rel, reset_rel;

	/**
	 * Form mode: 0 means change with the old password, 1 means set with a code. It is assigned
	 * only in onCreate, before init reads it.
	 */
	int i=0;

	/**
	 * Dialog opened by loading() and dismissed in the request callbacks; each loading() call
	 * replaces it.
	 */
	LoadingDialog aler;



	String token, userid,isHavaOldPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_password);
		// Missing keys fall back to "0" for the ids and to "" for the flag.
		SharedPreferences preferences=getSharedPreferences("user", Activity.MODE_PRIVATE);
		userid = preferences.getString("userId", "0");
		token = preferences.getString("token", "0");
		isHavaOldPwd = preferences.getString("isHavaOldPwd", "");
		// Any value other than "1", including the empty default, selects code mode.
		if (!isHavaOldPwd.equals("1")) {
			i = 1;// 还没有支付密码：凭验证码设置
		}

		// init runs after i is settled because it hides one form section based on i.
		init();

		Log.e("Hing","支付"+isHavaOldPwd);



		// Caps amount at 11 characters and enables the code button only at exactly 11. For
		// example, typing a 12th digit shows a toast and removes it; at 10 digits the button is
		// disabled and greyed.
		mTextWatcher = new TextWatcher() {
			private CharSequence temp; // 当前文本
			private int editStart; // 光标开始位置
			private int editEnd; // 光标结束位置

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
				editStart = amount.getSelectionStart();
				editEnd = amount.getSelectionEnd();
				Log.e("Hing", "------------");
				// temp was stored by onTextChanged, which runs before afterTextChanged, so it
				// holds the current text.
				if (temp.length() > 11) {
					Toast.makeText(PayPasswordActivity.this,
							"您输入的号码超出了限制！", Toast.LENGTH_SHORT).show();
					// Removes the character just before the cursor, normally the one just typed.
					// setText fires this watcher again, and the text is then 11 long, so the
					// button is enabled.
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					amount.setText(s);
					amount.setSelection(tempSelection);

				} else if (temp.length() == 11) {
					verification_btn.setClickable(true);
					verification_btn.setBackgroundResource(R.color.green);
				} else if (temp.length() < 11) {
					verification_btn.setClickable(false);
					verification_btn.setBackgroundResource(R.color.dgreen);

				}

			}
		};

		// Registers mTextWatcher, so it has to come after the assignment above.
		Listener();
	}



	private void init() {
		title = (TextView) findViewById(R.id.head_title);
		title.setText("支付密码");
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		sure_modification = (Button) findViewById(R.id.sure_submit);
		sure_modification.setOnClickListener(this);
		amount = (EditText) findViewById(R.id.amount);

		amount.setOnClickListener(this);
		set_paypassword = (EditText) findViewById(R.id.set_paypassword);
		old_paypassword = (EditText) findViewById(R.id.old_paypassword);
		new_paypassword = (EditText) findViewById(R.id.new_paypassword);
		register_passwordet_et = (EditText) findViewById(R.id.register_passwordet_et);
		verification_btn = (TimeButton) findViewById(R.id.register_getverificationcode_bt1);

		appeal_tex = (TextView) findViewById(R.id.appeal_tex);
		appeal_tex.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		appeal_tex.setOnClickListener(this);
		set_paypassword_rel = (RelativeLayout) findViewById(R.id.set_paypassword_rel);
		// Both sections are looked up so that exactly one can be hidden: set_paypassword_rel when
		// i is 0, reset_rel when i is 1.
		reset_rel = (RelativeLayout) findViewById(R.id.reset_rel);
		(i == 0 ? set_paypassword_rel : reset_rel).setVisibility(View.GONE);



	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {



			case R.id.head_back:
				finish();
				break;

			// The watcher on amount makes this button clickable only when 11 characters have been
			// entered.
			case R.id.register_getverificationcode_bt1:
				sendCode();
				break;
			case R.id.appeal_tex:
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), AppeallActivity.class);
				startActivity(intent);

				break;

			case R.id.sure_submit:

				// Submit follows the mode fixed in onCreate.
				if (i==0) {
					ExcPay(0);//密码修改
				} else {
					ExcPay(1);//校验更改
				}


				break;

			default:
				break;
		}
	}

	/**
	 * 0：修改支付密码；其他：凭验证码重设支付密码
	 * 
	 * @param i
	 */
	private void ExcPay(final int i) {
		// The dialog opens before the request, and both onFailure and onSuccess dismiss it.
		loading();
		FinalHttp finalHttp = new FinalHttp();
		String url = ConfigHttp.HTTP;
		AjaxParams params = new AjaxParams();
		JSONObject jsonObject = new JSONObject();
		finalHttp.addHeader("Cookie", "JSESSIONID=" + token);
		Log.e("Hing", "数据开发");

        // The parameter i shadows the field. Mode 0 sends the old/new password pair; any other
        // value sends the new password plus the code from register_passwordet_et, with a different
        // source value.
        if (i==0) {
            try {
                jsonObject.put("userId", userid);
                jsonObject.put("source", "9");
                jsonObject.put("payPassword", old_paypassword.getText()
                        .toString());
                jsonObject.put("newPayPassword", new_paypassword.getText()
                        .toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            try {
                jsonObject.put("userId", userid);
                jsonObject.put("source", "8");
                jsonObject.put("payPassword", set_paypassword.getText()
                        .toString());
                jsonObject.put("payCode", register_passwordet_et.getText()
                        .toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
		// The whole JSON body travels as the single form field "data".
		params.put("data", jsonObject.toString());
		finalHttp.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failure only closes the dialog; the user sees no message.
				super.onFailure(t, errorNo, strMsg);
				if (aler != null) {
					aler.dismiss();
				}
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
				aler.dismiss();
				Log.e("Hing", "修改返回数据" + t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// Only status "100" counts as success. Any other status shows the server's
					// message, and a reply without "status" ends in the catch, which shows
					// nothing.
					if (jsonObject.getString("status").equals("100")) {
						Toast.makeText(getApplicationContext(), "成功！",
								Toast.LENGTH_LONG).show();

					} else {
						Toast.makeText(getApplicationContext(),
								"异常：" + jsonObject.getString("message"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Wires the remaining listeners. The code-field watcher turns submit on once that field has
	 * any text, and nothing here turns it off again.
	 */
	private void Listener() {
		amount.addTextChangedListener(mTextWatcher);

		verification_btn.setOnClickListener(this);
		sure_modification.setOnClickListener(this);

        register_passwordet_et.addTextChangedListener(new TextWatcher() {
            private CharSequence temp; // 当前文本
            private int editStart; // 光标开始位置
            private int editEnd; // 光标结束位置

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
                // temp holds the code field's current text, set in onTextChanged.
                if (!TextUtils.isEmpty(temp)) {
                    sure_modification.setClickable(true);
                    sure_modification.setFocusableInTouchMode(true);
                    sure_modification.setFocusable(true);
                    sure_modification.setBackgroundResource(R.color.green);
                    verification_btn.setBackgroundResource(R.color.green);

                }

            }
        });
	}

	/**
	 * Requests a code for the number in amount. It does not call loading(), so aler is dismissed
	 * only if it still refers to a dialog from an earlier submit, and the null checks cover the
	 * case where none was ever created.
	 */
	private void sendCode() {

		FinalHttp http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		String url = ConfigHttp.HTTP;
		JSONObject headParam = new JSONObject();
		http.addHeader("Cookie", "JSESSIONID=" + token);

		try {
			// The number is sent as typed; the 11-character watcher is the only check before this.
			headParam.put("newCellphone", amount.getText().toString());

			headParam.put("userId", userid);
			headParam.put("source", "11");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("data", headParam.toString());

		http.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (aler != null) {
					aler.dismiss();
				}
				// Shows the library's error text after a fixed prefix.
				Toast.makeText(getApplicationContext(),
						"111111111" + strMsg, Toast.LENGTH_LONG).show();

			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);

			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);

				if (aler != null) {
					aler.dismiss();
				}
				Log.e("Hing", "HIA" + t.toString());
				try {
					JSONObject object = new JSONObject(t.toString());
					object.get("status").equals("100");
					// The server's message is shown whatever the status value is.
					Toast.makeText(getApplicationContext(),
							object.getString("message"), Toast.LENGTH_LONG).show();

				} catch (JSONException e) {
					// An unparseable reply is reported to the user with the exception text.
					Toast.makeText(getApplicationContext(), "异常：" + e,
							Toast.LENGTH_LONG).show();
					e.printStackTrace();

				}

			}

		});

	}

	// 加载
	public void loading() {
		// Stores the new dialog in aler so the callbacks can close it.
		aler = new LoadingDialog(PayPasswordActivity.this);
		aler.show();
	}

}
