/*
 * Wraps one public string, textString, with a plain getter and setter.
 */
package com.cn.telrevio.tyfh.entity;

public class LiEntity {

	public String textString;

	public String getTextString() {
		return textString;
	}

	public void setTextString(String textString) {
		this.textString = textString;
	}
	
	
	
}
