/*
 * Holds two process-wide statics: the Context, which ECApplication sets at startup, and the chat
 * user. Each getter returns null until its setter has run.
 */
package com.cn.telrevio.tyfh.chat;

import android.content.Context;

/**
 * 应用上下文与当前聊天用户
 */
public class CCPAppManager {
	private static Context sContext;
	private static ClientUser sClientUser;

	public static void setContext(Context context) {
		sContext = context;
	}

	public static Context getContext() {
		return sContext;
	}

	public static void setClientUser(ClientUser user) {
		sClientUser = user;
	}

	public static ClientUser getClientUser() {
		return sClientUser;
	}
}
