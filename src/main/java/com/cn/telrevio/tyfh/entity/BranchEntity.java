/*
 * Holds one branch record as five public strings (image, name, cell, address and content), each
 * with a plain getter and setter that store whatever is given, null included.
 */
package com.cn.telrevio.tyfh.entity;

public class BranchEntity {
	/**
	 * Public, so callers may read and write every field directly without going through the
	 * accessors.
	 */
	public String branch_img;
	public String branch_name;
	public String branch_cell;
	public String branch_add;
	public String branch_content;
	public String getBranch_img() {
		return branch_img;
	}
	public void setBranch_img(String branch_img) {
		this.branch_img = branch_img;
	}
	public String getBranch_name() {
		return branch_name;
	}
	public void setBranch_name(String branch_name) {
		this.branch_name = branch_name;
	}
	public String getBranch_cell() {
		return branch_cell;
	}
	public void setBranch_cell(String branch_cell) {
		this.branch_cell = branch_cell;
	}
	public String getBranch_add() {
		return branch_add;
	}
	public void setBranch_add(String branch_add) {
		this.branch_add = branch_add;
	}
	public String getBranch_content() {
		return branch_content;
	}
	public void setBranch_content(String branch_content) {
		this.branch_content = branch_content;
	}
	/**
	 * Lists every field in declaration order; a null field appears as the text "null" rather than
	 * failing.
	 */
	@Override
	public String toString() {
		return "BranchEntity [branch_img=" + branch_img + ", branch_name="
				+ branch_name + ", branch_cell=" + branch_cell
				+ ", branch_add=" + branch_add + ", branch_content="
				+ branch_content + "]";
	}
	
	
	
	
}
