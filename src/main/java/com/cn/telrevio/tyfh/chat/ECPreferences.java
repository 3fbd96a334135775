/*
 * Opens the private "ec_settings" store through CCPAppManager's context, so it throws before
 * ECApplication has set that context.
 */
package com.cn.telrevio.tyfh.chat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天设置的存储（键见 ECPreferenceSettings）
 */
public class ECPreferences {

	public static SharedPreferences getSharedPreferences() {
		return CCPAppManager.getContext().getSharedPreferences("ec_settings",
				Context.MODE_PRIVATE);
	}
}
