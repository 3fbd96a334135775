/*
 * A merchant's name and content text, with a getter for each.
 */
package com.cn.telrevio.tyfh.entity;

public class ProductCodeEntity {
	public String merchant_name;
	public String merchant_content;

	public String getMerchant_name() {
		return merchant_name;
	}

	public String getMerchant_content() {
		return merchant_content;
	}
}
