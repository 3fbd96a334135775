/*
 * Filled by StepDao.queryAll, which reads the integer steps column as a string.
 */
package com.cn.telrevio.tyfh.entity;

/**
 * The steps walked on one day (date yyyy-MM-dd); both are text, as the screen shows them.
 */
public class Step {
	public String date;
	public String steps;

	public String getDate() {
		return date;
	}

	public String getSteps() {
		return steps;
	}
}
