/*
 * Opens the local gamechart.db database with two tables. updatedate keeps an update date per
 * country_store text, and xmldata keeps named content together with its update date. Raising
 * DB_VERSION runs onUpgrade, which drops both tables and creates them again empty.
 */
package com.velmedor.appchart;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TempSQLiteHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "gamechart.db";
	public static final int DB_VERSION = 1;

	public TempSQLiteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		String sql = "create table updatedate(_id integer primary key autoincrement, country_store text, updatedate text)";
		Log.v("shin", sql);
		sqLiteDatabase.execSQL(sql);

		sql = "create table xmldata(_id integer primary key autoincrement, name text, updatedate text, content text)";
		Log.v("shin", sql);
		sqLiteDatabase.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		String sql = "drop table if exists updatedate";
		sqLiteDatabase.execSQL(sql);
		sql = "drop table if exists xmldata";
		sqLiteDatabase.execSQL(sql);
		// Recreate the tables after dropping them, so the schema exists again; any rows stored
		// before are lost.
		onCreate(sqLiteDatabase);
	}

}
