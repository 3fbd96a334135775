/*
 * Thin pass-through to Android's debug log, with the same tag and message.
 */
package com.cn.telrevio.tyfh.chat;

import android.util.Log;

public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
