/*
 * Keeps typed search suggestions in a SQLite table and returns recent ones that start with a given
 * prefix. The constructor opens a writable database at once, and the helper creates the table the
 * first time the database file is made. insertSuggestion removes any equal row before inserting,
 * so each text is stored once and re-entering it makes it the newest. getSuggestions returns at
 * most 20 matches, newest first.
 */
package com.velmedor.appchart;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class SuggestionsDatabase {
	private Helper helper;
	private SQLiteDatabase db;

	/**
	 * Named _id, the column name Android cursor adapters expect.
	 */
	public final static String FIELD_ID = "_id";
	public final static String FIELD_SUGGESTION = "suggestion";

	public final static String DB_SUGGESTION = "SUGGESTION_DB";
	public final static String TABLE_SUGGESTION = "SUGGESTION_TB";

	public SuggestionsDatabase(Context context) {
		this.helper = new Helper(context, DB_SUGGESTION, null, 1);
		this.db = helper.getWritableDatabase();
	}

	//데이터 추가
	public long insertSuggestion(String suggestion) {
		// Delete-then-insert: if "abc" sits at id 3, entering it again removes id 3 and adds a row
		// with a higher id. The result is the new row id, or -1 if the insert fails.
		db.delete(TABLE_SUGGESTION, FIELD_SUGGESTION + "=?", new String[] { suggestion });

		ContentValues values = new ContentValues();
		values.put(FIELD_SUGGESTION, suggestion);

		return db.insert(TABLE_SUGGESTION, null, values);
	}

	//데이터 조회
	public Cursor getSuggestions(String keyword) {

		// Prefix match: "ca" finds "cat" and "Car", since SQLite LIKE ignores ASCII case, and a %
		// or _ typed by the user acts as a wildcard. Rows are sorted by _id descending and capped
		// at "20".
		return db.query(TABLE_SUGGESTION, new String[] { FIELD_ID, FIELD_SUGGESTION }, FIELD_SUGGESTION + " LIKE ?",
				new String[] { keyword + "%" }, null, null, FIELD_ID + " desc", "20");
	}

	/**
	 * onCreate runs only when the database file does not exist yet.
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
