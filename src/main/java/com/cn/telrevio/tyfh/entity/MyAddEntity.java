/*
 * An address entry with its id, recipient name, phone and detailed address, exposed through public
 * fields and getters.
 */
package com.cn.telrevio.tyfh.entity;

public class MyAddEntity {
	public String addid;
	public String name;
	public String cell_phone;
	public String detailed_add;

	public String getAddid() {
		return addid;
	}

	public String getName() {
		return name;
	}

	public String getCell_phone() {
		return cell_phone;
	}

	public String getDetailed_add() {
		return detailed_add;
	}
}
