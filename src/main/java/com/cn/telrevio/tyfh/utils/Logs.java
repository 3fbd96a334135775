package com.cn.telrevio.tyfh.utils;

import android.util.Log;

import com.cn.telrevio.tyfh.BuildConfig;

public class Logs {
	public static boolean DEBUG = BuildConfig.DEBUG;
	private static final String TAG = "tyfh";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
