/*
 * Wraps the step table of the shared SQLiteDB. save writes a day's count keyed by date, and
 * queryAll reads back the past days.
 */
package com.cn.telrevio.tyfh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.telrevio.tyfh.entity.Step;
import com.cn.telrevio.tyfh.tools.Tools;

import java.util.ArrayList;

/**
 * The steps walked on each day, one row per date (yyyy-MM-dd).
 */
public class StepDao {
	private SQLiteDB db;

	public StepDao(Context context) {
		db = SQLiteDB.single(context);
	}

	/** Stores the steps of a day, replacing that day's earlier count. */
	public void save(String date, int steps) {
		ContentValues values = new ContentValues();
		values.put("date", date);
		values.put("steps", steps);
		// CONFLICT_REPLACE on the date key deletes the old row and inserts the new one, so saving
		// the same day twice keeps only the last count.
		db.getWritableDatabase().insertWithOnConflict("step", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The steps of the days before today, the latest day first; null when none are recorded. */
	public ArrayList<Step> queryAll() {
		Cursor c = db.getReadableDatabase().query("step", new String[] { "date", "steps" },
				"date < ?", new String[] { Tools.getToday() }, null, null, "date DESC");
		ArrayList<Step> list = new ArrayList<Step>();
		while (c.moveToNext()) {
			Step step = new Step();
			step.date = c.getString(0);
			step.steps = c.getString(1);
			list.add(step);
		}
		c.close();
		// Callers must check for null rather than for an empty list.
		return list.isEmpty() ? null : list;
	}
}
