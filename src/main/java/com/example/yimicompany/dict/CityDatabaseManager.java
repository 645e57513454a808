package com.example.yimicompany.dict;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.example.yimicompany.R;
import com.example.yimicompany.utils.SpfsUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CityDatabaseManager {
	private static String PACKAGE_NAME = "com.example.yimicompany";
	public static String DB_NAME = "yimi_city.db";
	/**
	 * Built from the data directory path plus the package name. The city database file sits
	 * directly under this directory.
	 */
	public static String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;

	private SQLiteDatabase database;
	private Context context;
	/**
	 * 复制数据库文件时使用的缓冲区大小
	 */
	private final int BUFFER_SIZE = 400000;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public CityDatabaseManager(Context context) {
		this.context = context;
	}

	/**
	 * 打开城市数据库，必要时先从资源文件导入
	 * 
	 * @return void
	 */
	public void openDatabase() {
		this.database = openDatabase(DB_PATH + "/" + DB_NAME);
	}

	private void importDBFile(File dbfile, int rid) throws IOException {
		InputStream is = this.context.getResources().openRawResource(rid);
		FileOutputStream fos = new FileOutputStream(dbfile);
		byte[] buffer = new byte[BUFFER_SIZE];
		int count = 0;
		while ((count = is.read(buffer)) > 0) {
			fos.write(buffer, 0, count);
		}
		fos.close();
		is.close();
	}

	private long getRawFileSize(int rid) throws IOException {
		long filesize = 0;
		InputStream is = this.context.getResources().openRawResource(rid);

		if (is != null) {
			// The value from available() is taken as the size of the whole raw resource.
			filesize = is.available();
		}

		is.close();
		return filesize;
	}

	/**
	 * Copies the raw resource over the file when the file is missing or its raw size differs from
	 * the size stored under cityDbSize, then opens it. Returns null on an IO failure.
	 */
	private SQLiteDatabase openDatabase(String databasefilename) {
		SQLiteDatabase database = null;
		try {
			File dbfile = new File(databasefilename);
			SharedPreferences spfs = context.getSharedPreferences(SpfsUtil.PREFERENCES_NAME, Context.MODE_PRIVATE);
			if (dbfile.exists()) {
				long dict_filesize = spfs.getLong("cityDbSize", 0);
				long rid_filesize = getRawFileSize(R.raw.yimi_city);

				Log.d("yimi", "dictSize:" + dict_filesize + "rawFileSize:"
						+ rid_filesize);

				// Size is the only change check, so a new resource of equal size is not copied.
				if (rid_filesize != dict_filesize) {
					importDBFile(dbfile, R.raw.yimi_city);
					spfs.edit().putLong("cityDbSize", rid_filesize).commit();
				}

			} else {
				// A first copy records the size, under its own key so that the dictionary's stays
				// as it is.
				importDBFile(dbfile, R.raw.yimi_city);
				spfs.edit().putLong("cityDbSize", getRawFileSize(R.raw.yimi_city)).commit();
			}

			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return database;
	}

	public void closeDataBase() {
		if (database != null) {
			database.close();
		}
	}

}
