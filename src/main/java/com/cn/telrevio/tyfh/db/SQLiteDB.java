/*
 * A process-wide SQLiteOpenHelper. single hands out one instance built on the application context,
 * and StepDao and the drug methods open the database through it lazily. onCreate runs only when
 * the database file is first made. With version 1 and an empty onUpgrade, the tables are only ever
 * created in a fresh file.
 */
package com.cn.telrevio.tyfh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn.telrevio.tyfh.entity.DrugInquireEntity;

import java.util.ArrayList;

/**
 * The app's local database: the steps of each day (table step) and the drugs of each user's
 * medication record with their doses (table drug). One instance per process.
 */
public class SQLiteDB extends SQLiteOpenHelper {
	private static SQLiteDB instance;

	public static synchronized SQLiteDB single(Context context) {
		if (instance == null) {
			// The application context keeps the instance from holding on to the Activity passed in
			// for the life of the process.
			instance = new SQLiteDB(context.getApplicationContext());
		}
		return instance;
	}

	private SQLiteDB(Context context) {
		super(context, "tyfh.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// date as PRIMARY KEY lets StepDao replace a day's row on conflict. id INTEGER PRIMARY KEY
		// is the rowid, assigned on insert.
		db.execSQL("CREATE TABLE step (date TEXT PRIMARY KEY, steps INTEGER NOT NULL)");
		db.execSQL("CREATE TABLE drug (id INTEGER PRIMARY KEY, userId TEXT, name TEXT, morning TEXT, noon TEXT, night TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Sets one dose (column morning, noon or night) of the drug with this id. */
	public void update(String id, String column, String dose) {
		ContentValues values = new ContentValues();
		values.put(column, dose);
		// column is used directly as the column name, so it must be morning, noon or night. An id
		// with no match updates no row.
		getWritableDatabase().update("drug", values, "id = ?", new String[] { id });
	}

	/** Adds a drug to the user's medication record. */
	public void insert(String userId, String name, String morning, String noon, String night) {
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("name", name);
		values.put("morning", morning);
		values.put("noon", noon);
		values.put("night", night);
		getWritableDatabase().insert("drug", null, values);
	}

	/** The user's drugs, in the order they were added. */
	public ArrayList<DrugInquireEntity> queryDrugs(String userId) {
		// Columns are read by position, so the projection order must match getString(0) to
		// getString(4).
		Cursor c = getReadableDatabase().query("drug", new String[] { "id", "name", "morning", "noon", "night" },
				"userId = ?", new String[] { userId }, null, null, "id");
		ArrayList<DrugInquireEntity> list = new ArrayList<DrugInquireEntity>();
		while (c.moveToNext()) {
			DrugInquireEntity drug = new DrugInquireEntity();
			drug.id = c.getString(0);
			drug.name = c.getString(1);
			drug.morning = c.getString(2);
			drug.noon = c.getString(3);
			drug.night = c.getString(4);
			list.add(drug);
		}
		c.close();
		return list;
	}
}
