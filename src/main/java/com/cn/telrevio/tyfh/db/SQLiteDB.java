package com.cn.telrevio.tyfh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: the steps of each day (table step) and the doses of the drugs in the
 * medication record (table drug). One instance per process.
 */
public class SQLiteDB extends SQLiteOpenHelper {
	private static SQLiteDB instance;

	public static synchronized SQLiteDB single(Context context) {
		if (instance == null) {
			instance = new SQLiteDB(context.getApplicationContext());
		}
		return instance;
	}

	private SQLiteDB(Context context) {
		super(context, "tyfh.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE step (date TEXT PRIMARY KEY, steps INTEGER NOT NULL)");
		db.execSQL("CREATE TABLE drug (id INTEGER PRIMARY KEY, morning TEXT, noon TEXT, night TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Sets the morning dose of the drug with this id. */
	public void update(String id, String morning) {
		ContentValues values = new ContentValues();
		values.put("morning", morning);
		getWritableDatabase().update("drug", values, "id = ?", new String[] { id });
	}
}
