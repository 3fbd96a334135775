/*
 * init dereferences the stored user, so it throws if CCPAppManager.setClientUser has not run.
 * getConnectState just asks the SDK for its current state.
 */
package com.cn.telrevio.tyfh.chat;

import android.content.Context;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

/**
 * 用 CCPAppManager 中的用户登录聊天 SDK；登录结果由 SDK 的连接广播告知
 */
public class SDKCoreHelper {

	public static void init(Context context, ECInitParams.LoginMode mode) {
		ClientUser user = CCPAppManager.getClientUser();
		ECDevice.login(context, new ECInitParams(user.getUserId(), user.getAppKey(),
				user.getAppToken(), user.getLoginAuthType(), mode));
	}

	public static ECDevice.ECConnectState getConnectState() {
		return ECDevice.getECConnectState();
	}
}
