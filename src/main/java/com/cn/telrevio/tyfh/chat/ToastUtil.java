/*
 * Shows a short toast through CCPAppManager's context rather than an activity's.
 */
package com.cn.telrevio.tyfh.chat;

import android.widget.Toast;

public class ToastUtil {

	public static void showMessage(String msg) {
		Toast.makeText(CCPAppManager.getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
