/*
 * Stores company search suggestions in their own SQLite database and table, kept apart from the
 * general suggestion store, and returns recent entries that begin with a prefix. Opening the
 * helper in the constructor creates the table on first use. Each insert first deletes rows with
 * the same text, so a repeated entry keeps only one row, now with the highest id. Lookups give
 * back up to 20 matches, highest id first.
 */
package com.velmedor.appchart;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class SuggestionsDatabaseCompany {
	private Helper helper;
	private SQLiteDatabase db;

	/**
	 * The _id name lets the returned cursor feed Android cursor adapters.
	 */
	public final static String FIELD_ID = "_id";
	public final static String FIELD_SUGGESTION = "suggestion";

	public final static String DB_SUGGESTION = "SUGGESTION_DB_COMPANY";
	public final static String TABLE_SUGGESTION = "SUGGESTION_TB_COMPANY";

	public SuggestionsDatabaseCompany(Context context) {
		this.helper = new Helper(context, DB_SUGGESTION, null, 1);
		this.db = helper.getWritableDatabase();
	}

	//데이터 추가
	public long insertSuggestion(String suggestion) {
		// If "acme" already has id 7, adding it again deletes id 7 and inserts it with a new,
		// higher id. The return value is that id, or -1 when the insert fails.
		db.delete(TABLE_SUGGESTION, FIELD_SUGGESTION + "=?", new String[] { suggestion });

		ContentValues values = new ContentValues();
		values.put(FIELD_SUGGESTION, suggestion);

		return db.insert(TABLE_SUGGESTION, null, values);
	}

	//데이터 조회
	public Cursor getSuggestions(String keyword) {

		// The keyword plus "%" makes a starts-with match, case-insensitive for ASCII; newest rows
		// come first and at most 20 are returned.
		return db.query(TABLE_SUGGESTION, new String[] { FIELD_ID, FIELD_SUGGESTION }, FIELD_SUGGESTION + " LIKE ?",
				new String[] { keyword + "%" }, null, null, FIELD_ID + " desc", "20");
	}

	/**
	 * Table creation happens only when the database file is first made.
	 */
	private class Helper extends SQLiteOpenHelper {

		public Helper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_SUGGESTION + " (" + FIELD_ID
					+ " integer primary key autoincrement, " + FIELD_SUGGESTION + " text);");
			Log.d("SUGGESTION", "DB CREATED");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

}
