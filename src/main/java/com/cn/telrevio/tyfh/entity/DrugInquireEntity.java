/*
 * Row object filled by SQLiteDB.queryDrugs. The fields are public, and only morning has a setter;
 * the others are written directly.
 */
package com.cn.telrevio.tyfh.entity;

/**
 * One drug's name and its morning, noon and night doses; id is its row in SQLiteDB.
 */
public class DrugInquireEntity {
	public String id;
	public String name;
	public String morning;
	public String noon;
	public String night;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMorning() {
		return morning;
	}

	public String getNoon() {
		return noon;
	}

	public String getNight() {
		return night;
	}

	public void setMorning(String morning) {
		this.morning = morning;
	}
}
