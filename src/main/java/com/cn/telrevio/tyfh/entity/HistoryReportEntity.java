/*
 * A report's text, date and year, plus its image list, which starts null.
 */
package com.cn.telrevio.tyfh.entity;

import java.util.ArrayList;

public class HistoryReportEntity {
	public String content;
	public String date;
	public String year;
	public ArrayList<String> imgList;

	public String getYear() {
		return year;
	}

	public ArrayList<String> getImgList() {
		return imgList;
	}
}
