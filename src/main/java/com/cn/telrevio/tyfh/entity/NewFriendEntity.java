/*
 * A friend request's avatar, name and promoCode; only promoCode has a getter.
 */
package com.cn.telrevio.tyfh.entity;

public class NewFriendEntity {
	public String user_face;
	public String user_name;
	public String promoCode;

	public String getPromoCode() {
		return promoCode;
	}
}
