// Stand-in for the Yuntongxun IM SDK's login parameters (the SDK is served by no registry here):
// the account, the app's key and token, how it authenticates and how it logs in.
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

public class ECInitParams {

	public enum LoginAuthType {
		NORMAL_AUTH
	}

	public enum LoginMode {
		FORCE_LOGIN
	}

	final String userid;
	final String appKey;
	final String token;
	final LoginAuthType authType;
	final LoginMode mode;

	public ECInitParams(String userid, String appKey, String token,
			LoginAuthType authType, LoginMode mode) {
		this.userid = userid;
		this.appKey = appKey;
		this.token = token;
		this.authType = authType;
		this.mode = mode;
	}

	/** A login needs an account, the app's key and token, an auth type and a mode. */
	boolean validate() {
		return !TextUtils.isEmpty(userid) && !TextUtils.isEmpty(appKey)
				&& !TextUtils.isEmpty(token) && authType != null && mode != null;
	}
}
