/*
 * Puts the Application into CCPAppManager on process start, before any activity runs.
 */
package com.cn.telrevio.tyfh.chat;

import android.app.Application;

/**
 * 应用入口：聊天的帮助类在任何界面创建之前就要用到上下文（ChatLogin 的字段初始化即读取 ECPreferences）
 */
public class ECApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		CCPAppManager.setContext(this);
	}
}
