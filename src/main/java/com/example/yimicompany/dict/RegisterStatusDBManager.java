/*
 * Reads and replaces the v1jobregistatus table of id/name pairs in the dictionary database file at
 * DictDatabaseManager.DB_PATH/DB_NAME. Each method opens its own connection to that file and
 * closes it before returning, so the two methods share no connection and can be called in any
 * order.
 */
package com.example.yimicompany.dict;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.example.yimicompany.cache.RegisterStatusCache;
import com.example.yimicompany.entity.DictItem;

import java.util.List;

/**
 * @ClassName: RegisterStatusDBManager
 * @Description: 注册状态表数据库工具类
 */
public class RegisterStatusDBManager {

	/**
	 * Looks up the name for an id and returns an empty string both when no row matches and when
	 * the query throws, because the catch block leaves the default in place.
	 */
	public static String getRegisterStatusName(int id) {
		String name = "";
		SQLiteDatabase database = null;
		try {
			String databaseFileName = DictDatabaseManager.DB_PATH + "/"
					+ DictDatabaseManager.DB_NAME;
			database = SQLiteDatabase.openOrCreateDatabase(databaseFileName,
					null);
			String sql = String.format(
					"SELECT name FROM v1jobregistatus WHERE id = %s",
					id);
			Cursor cur = database.rawQuery(sql, null);
			if (cur != null && cur.moveToFirst()) {
				name = cur.getString(0);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
		}
		return name;
	}

	/**
	 * 插入全部数据
	 * 
	 * @param dataList
	 * @return
	 */
	public static boolean updateAll(List<DictItem> dataList) {
		SQLiteDatabase database = null;
		try {
			String databaseFileName = DictDatabaseManager.DB_PATH + "/"
					+ DictDatabaseManager.DB_NAME;
			database = SQLiteDatabase.openOrCreateDatabase(databaseFileName,
					null);
			// The delete and all inserts share this transaction. A false return or an exception
			// skips setTransactionSuccessful, so endTransaction in finally rolls back and the old
			// rows stay. RegisterStatusCache is cleared just below and is not refilled by this
			// method.
			database.beginTransaction();
			String deleteSql = "DELETE FROM v1jobregistatus";
			database.execSQL(deleteSql);
			// ----也要清空缓存
			RegisterStatusCache.clear();

			// 这里一定要注意SQL语句insert into v1公司( id , name ) 还有类型也要一致
			String sql = String
					.format("INSERT INTO  v1jobregistatus( id , name ) VALUES (? , ?);");
			SQLiteStatement stat = database.compileStatement(sql);

			for (int i = 0; i < dataList.size(); i++) {
				int id = dataList.get(i).getId();
				String name = dataList.get(i).getName();
				stat.bindLong(1, id);
				stat.bindString(2, name);
				// A result of -1 means the row was not inserted; the remaining items are skipped
				// and the table keeps its old rows.
				if (stat.executeInsert() < 0) {
					return false;
				} else {
					continue;
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (database != null) {
				try {
					database.endTransaction();
					database.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
}
