/*
 * Order row with public fields. amount and total_price are numeric, the rest are text; for
 * example, amount 3 at unit price 9.5 gives total_price 28.5.
 */
package com.cn.telrevio.tyfh.entity;

/**
 * One order row: amount is the number of items, total_price the unit price times amount.
 */
public class NetWorkEntity {
	public int amount;
	public String product_name;
	public String date;
	public String order_no;
	public String struts;
	public double total_price;

	public int getAmount() {
		return amount;
	}

	public String getDate() {
		return date;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getStruts() {
		return struts;
	}

	public double getTotal_price() {
		return total_price;
	}
}
