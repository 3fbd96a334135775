/*
 * Post data with public fields and getters. list holds a raw JSONArray that callers parse, and
 * praise is the only field that starts non-null.
 */
package com.cn.telrevio.tyfh.entity;

import org.json.JSONArray;

/**
 * One friend-circle post. praise collects the likers' names with +=, so it starts empty.
 */
public class DynanmicEntity {
	public String date;
	public String praise = "";
	public String user_content;
	public String user_face;
	public String user_name;
	public String id;
	public String promoCode;
	public JSONArray list;

	public String getDate() {
		return date;
	}

	public String getPraise() {
		return praise;
	}

	public String getUser_face() {
		return user_face;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getId() {
		return id;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public JSONArray getList() {
		return list;
	}
}
