/*
 * Plain pair of public strings: a data value and its date.
 */
package com.cn.telrevio.tyfh.entity;

public class AnalyzeEntity {
	public String data;
	public String date;
}
