/*
 * Logs the current user into the messaging SDK as soon as the screen is created, then opens the
 * chat screen. onCreate reads the target conversation from the intent and the stored promo code.
 * loggin builds a ClientUser from that code plus the configured app key and token, caches it, and
 * starts the SDK with forced login. The SDK reports the outcome through the registered connect
 * broadcast. On success, handleReceiver loads the contacts cache, opens ChattingActivity with
 * chatNate and finishes.
 */
package com.cn.telrevio.tyfh.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.cn.telrevio.tyfh.R;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import java.io.InvalidClassException;

/**
 * 在线消息登录
 * 
 */
public class ChatLogin extends ECSuperActivity implements View.OnClickListener,
		View.OnLongClickListener {
	ECInitParams.LoginAuthType mLoginAuthType = ECInitParams.LoginAuthType.NORMAL_AUTH;;

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so the key and
	 * token are whatever ECPreferences held at that moment, and these are the values passed to
	 * loggin.
	 */
	String appkey = getConfig(ECPreferenceSettings.SETTINGS_APPKEY);
	String token = getConfig(ECPreferenceSettings.SETTINGS_TOKEN);
	int id;
	String parmCode;
	String chatNate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		id = intent.getIntExtra("id", 0);
		chatNate = intent.getStringExtra("chatNate");
		Log.e("Hing", "黄哈"+chatNate);
		SharedPreferences sharedPreferences = getSharedPreferences("user",Context.MODE_PRIVATE);
		// The promo code serves as the login account; if the entry is missing, the literal "0"
		// becomes the account.
		parmCode = sharedPreferences.getString("promoCode", "0");
		// Login starts before the receiver is registered below; the result is handled only through
		// that connect broadcast.
		loggin(appkey, token);
		getTopBarView().setTopBarToStatus(1, -1, R.color.touming, null,
						getString(R.string.nothing),
						getString(R.string.nothing), null, this);
		registerReceiver(new String[] {
			"com.yuntongxun.Intent_Action_SDK_CONNECT",
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		initConfig();
	}
	private void initConfig() {
		String appkey = getConfig(ECPreferenceSettings.SETTINGS_APPKEY);
		String token = getConfig(ECPreferenceSettings.SETTINGS_TOKEN);
	}
	private String getConfig(ECPreferenceSettings desc) {
		SharedPreferences sharedPreferences = ECPreferences
				.getSharedPreferences();
		return sharedPreferences.getString(desc.getId(),
				(String) desc.getDefaultValue());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityInit() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_in_button:

			hideSoftKeyboard();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0x2a leads straight to the chat screen, the same path that a successful
		// login takes.
		if (requestCode == 0x2a)
			doLauncherAction();
	}

	private void doLauncherAction() {
		try {
			Intent intent = new Intent();
			intent.putExtra("launcher_from", 1);
			intent.putExtra("chatNate", chatNate);
			intent.setClass(this.getApplicationContext(),
					ChattingActivity.class);
			startActivity(intent);
			// Finishing removes the login screen, so going back from the chat does not land here
			// again.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveAccount() throws InvalidClassException {
	}

	// BroadcastReceiver
	@Override
	protected void handleReceiver(Context context, Intent intent) {
		// -1 marks a broadcast that carries no error extra.
		int error = intent.getIntExtra("error", -1);
		LogUtil.d("SettingPersionInfoActivity", "handleReceiver");
		Log.e("Hing", "登陆监听");
		if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
			// Success needs both the SDK connect state and error code 200; either one alone falls
			// through to the else branch.
			if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS
					&& error == 200) {

				try {
					saveAccount();
				} catch (InvalidClassException e) {
					e.printStackTrace();
				}

				ContactsCache.getInstance().load();
				LogUtil.d("SettingPersionInfoActivity", "handleReceiver ok");
				doLauncherAction();

			} else {
				if (intent.hasExtra("error")) {
					// 100: 正在连接，不提示
					if (100 == error) {

					} else {
						ToastUtil.showMessage("登陆失败，请稍后重试[" + error + "]");
						Log.e("Hing", "登陆失败！");
					}
				} else {
					// A broadcast without an error extra is only logged and does not navigate
					// anywhere.
					Log.e("Hing", "登陆成功！");
				}

			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public boolean isEnableRightSlideGesture() {
		return false;
	}
	
	@Override
	public void abstracrRegist() {
		
	}

	private void loggin(String appKey, String app_token) {
		hideSoftKeyboard();
		ClientUser clientUser = new ClientUser(parmCode);
		Log.e("Hing", "登录中"+parmCode);
		clientUser.setAppKey(appKey);
		clientUser.setAppToken(app_token);
		clientUser.setLoginAuthType(mLoginAuthType);

		// 设置用户信息缓存
		CCPAppManager.setClientUser(clientUser);

		// The user is cached first, so it is already set when init runs with FORCE_LOGIN.
		SDKCoreHelper.init(this, ECInitParams.LoginMode.FORCE_LOGIN);
	}
}
