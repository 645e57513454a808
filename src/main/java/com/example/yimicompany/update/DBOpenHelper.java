/*
 * Creates and upgrades the SQLite database that stores download progress: one filedownlog row per
 * download address and segment thread id, holding that segment's downloaded length.
 */
package com.example.yimicompany.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载记录库: filedownlog表记下每条线程已下载的长度
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "download.db";
	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id INTEGER PRIMARY KEY AUTOINCREMENT, downpath VARCHAR(500), threadid INTEGER, downlength INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, so saved progress is lost and unfinished downloads
		// restart from zero.
		db.execSQL("DROP TABLE IF EXISTS filedownlog");
		onCreate(db);
	}
}
