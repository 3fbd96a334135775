/*
 * Value holder that SDKCoreHelper reads to build the SDK's login parameters. Only userId is fixed
 * at construction, so appKey, appToken and loginAuthType stay null unless they are set before
 * SDKCoreHelper.init runs.
 */
package com.cn.telrevio.tyfh.chat;

import com.yuntongxun.ecsdk.ECInitParams;

/**
 * 登录聊天的用户：账号、应用的 appkey 与 token、登录验证方式
 */
public class ClientUser {
	private String userId;
	private String appKey;
	private String appToken;
	private ECInitParams.LoginAuthType loginAuthType;

	public ClientUser(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppToken() {
		return appToken;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	public ECInitParams.LoginAuthType getLoginAuthType() {
		return loginAuthType;
	}

	public void setLoginAuthType(ECInitParams.LoginAuthType loginAuthType) {
		this.loginAuthType = loginAuthType;
	}
}
