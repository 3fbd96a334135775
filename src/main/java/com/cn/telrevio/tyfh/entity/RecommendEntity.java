/*
 * A recommended product: name, content, price and image as text, plus an id. isTracsport has no
 * getter and is reachable only as a public field.
 */
package com.cn.telrevio.tyfh.entity;

public class RecommendEntity {
	public String product_content;
	public String product_name;
	public String product_price;
	public String isTracsport;
	public String id;
	public String product_img;

	public String getProduct_name() {
		return product_name;
	}

	public String getProduct_content() {
		return product_content;
	}

	public String getProduct_price() {
		return product_price;
	}

	public String getProduct_img() {
		return product_img;
	}

	public String getId() {
		return id;
	}
}
