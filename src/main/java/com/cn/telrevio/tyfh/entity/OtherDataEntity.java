/*
 * One measured value, as text, with its record date.
 */
package com.cn.telrevio.tyfh.entity;

public class OtherDataEntity {
	public String measureValuemin;
	public String recordDate;
}
