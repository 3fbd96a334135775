/*
 * One tracking step: its date, time and detail text, all public strings.
 */
package com.cn.telrevio.tyfh.entity;

public class LogisticsEntity {
	public String date;
	public String time;
	public String log_detailed_tex;

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getLog_detailed_tex() {
		return log_detailed_tex;
	}
}
