/*
 * Pairs each setting key with a default value. The defaults are typed Object, so a reader must
 * cast to the type it expects.
 */
package com.cn.telrevio.tyfh.chat;

/**
 * 聊天设置项：键与默认值。聊天应用的 appkey/token 未知，默认值只是占位
 */
public enum ECPreferenceSettings {

	SETTINGS_APPKEY("settings_appkey", "appkey-placeholder"),
	SETTINGS_TOKEN("settings_token", "token-placeholder");

	private final String mId;
	private final Object mDefaultValue;

	ECPreferenceSettings(String id, Object defaultValue) {
		mId = id;
		mDefaultValue = defaultValue;
	}

	public String getId() {
		return mId;
	}

	public Object getDefaultValue() {
		return mDefaultValue;
	}
}
