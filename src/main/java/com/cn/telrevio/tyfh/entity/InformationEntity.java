/*
 * Holds one information item as five public strings (image, content, date, name and urlString),
 * each with a getter and setter that store the value as given.
 */
package com.cn.telrevio.tyfh.entity;

public class InformationEntity {
	public String infor_img;
	public String infor_content;
	public String infor_date;
	public String infor_name;
	public String urlString;
	
	
	public String getInfor_img() {
		return infor_img;
	}


	public void setInfor_img(String infor_img) {
		this.infor_img = infor_img;
	}


	public String getInfor_content() {
		return infor_content;
	}


	public void setInfor_content(String infor_content) {
		this.infor_content = infor_content;
	}


	public String getInfor_date() {
		return infor_date;
	}


	public void setInfor_date(String infor_date) {
		this.infor_date = infor_date;
	}


	public String getInfor_name() {
		return infor_name;
	}


	public void setInfor_name(String infor_name) {
		this.infor_name = infor_name;
	}

	
	public String getUrlString() {
		return urlString;
	}


	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}


	/**
	 * Covers the image, content, date and name only; urlString is not printed, and null fields
	 * show as "null".
	 */
	@Override
	public String toString() {
		return "InformationEntity [infor_img=" + infor_img
				+ ", infor_content=" + infor_content + ", infor_date="
				+ infor_date + ", infor_name=" + infor_name + "]";
	}
	
	
	
	
}
