/*
 * Lazily created singleton map from account to display name. load needs CCPAppManager's context
 * and stores only the current user: promoCode maps to userName from the "user" preferences.
 * getName returns the account itself when no name, or an empty one, is stored.
 */
package com.cn.telrevio.tyfh.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天账号的显示名：登录用户的邻友号对应其昵称，其他账号显示账号本身
 */
public class ContactsCache {
	private static ContactsCache sInstance;
	private final Map<String, String> mNames = new HashMap<String, String>();

	public static ContactsCache getInstance() {
		if (sInstance == null) {
			sInstance = new ContactsCache();
		}
		return sInstance;
	}

	public void load() {
		SharedPreferences sp = CCPAppManager.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
		mNames.put(sp.getString("promoCode", "0"), sp.getString("userName", ""));
	}

	public String getName(String account) {
		String name = mNames.get(account);
		return TextUtils.isEmpty(name) ? account : name;
	}
}
