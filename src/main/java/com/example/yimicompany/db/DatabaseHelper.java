/*
 * Opens a named SQLite database and runs the caller's table statements, in array order, when the
 * database file is first created.
 */
package com.example.yimicompany.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库: 创建和升级时按顺序执行给定的建表语句
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private String[] tableSqls;

	public DatabaseHelper(Context context, String name, String[] tableSqls,
			int version) {
		super(context, name, null, version);
		this.tableSqls = tableSqls;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : tableSqls) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs every statement again on the existing database without dropping anything first;
		// oldVersion and newVersion are not read.
		onCreate(db);
	}
}
