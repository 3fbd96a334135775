/*
 * Defines no equals, so removing it from a list matches this exact instance.
 */
package com.cn.telrevio.tyfh.entity;

/**
 * One friend: avatar path, name, promotion code and contact.
 */
public class FriendEntity {
	public String user_face;
	public String user_name;
	public String promoCode;
	public String contact;
}
