package com.example.yimicompany.dict;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.example.yimicompany.cache.PayUnitCache;
import com.example.yimicompany.entity.DictItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over the v1jobpayunit table; every call opens the dictionary database file and
 * closes it before returning.
 */
public class PayUnitDBManager {

	public static List<DictItem> getPayUnitList() {
		List<DictItem> dicts = new ArrayList<DictItem>();
		SQLiteDatabase database = null;
		Cursor cur = null;
		try {
			String databaseFileName = DictDatabaseManager.DB_PATH + "/"
					+ DictDatabaseManager.DB_NAME;
			database = SQLiteDatabase.openOrCreateDatabase(databaseFileName,
					null);
			// Rows come back in SQLite's natural order; an empty table or an exception gives an
			// empty list, never null.
			String sql = "SELECT id,name FROM v1jobpayunit ";
			cur = database.rawQuery(sql, null);
			while(cur.moveToNext()) {
				DictItem dict = new DictItem();
				dict.setId(cur.getInt(0));
				dict.setName(cur.getString(1));
				
				dicts.add(dict);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
			if (database != null)
				database.close();
		}
		return dicts;
	}
	
	/**
	 * 根据薪资单位名称获取薪资单位id
	 * @param name
	 * @return 薪资单位id
	 */
	public static int getPayUnitId(String name) {
		// Stays 0 when no row matches or the query throws, so callers cannot tell a missing name
		// from an id of 0.
		int id = 0;
		SQLiteDatabase database = null;
		try {
			String databaseFileName = DictDatabaseManager.DB_PATH + "/"
					+ DictDatabaseManager.DB_NAME;
			database = SQLiteDatabase.openOrCreateDatabase(databaseFileName,
					null);
			// Bound parameter; String.valueOf turns a null name into the text "null", so a null
			// name matches only a row with that text.
			String sql = "SELECT id FROM v1jobpayunit WHERE name = ?";
			Cursor cur = database.rawQuery(sql,
					new String[] { String.valueOf(name) });
			if (cur != null && cur.moveToFirst()) {
				id = cur.getInt(0);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
		}
		return id;
	}

	public static String getPayUnitName(int id) {
		// Returns "" when no row matches, but null when the query throws.
		String name = "";
		SQLiteDatabase database = null;
		try {
			String databaseFileName = DictDatabaseManager.DB_PATH + "/"
					+ DictDatabaseManager.DB_NAME;
			database = SQLiteDatabase.openOrCreateDatabase(databaseFileName,
					null);
			String sql = String.format(
					"SELECT name FROM v1jobpayunit WHERE id = %s", id);
			Cursor cur = database.rawQuery(sql, null);
			if (cur != null && cur.moveToFirst()) {
				name = cur.getString(0);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (database != null)
				database.close();
		}
		return name;
	}

	/**
	 * Replaces the whole table: deletes all rows and clears PayUnitCache, then inserts each item
	 * and puts it back into the cache, in one transaction, so a failure partway leaves the
	 * table as it was and the cache holding only the rows inserted so far. Returns true for an
	 * empty list, leaving the table empty.
	 */
	public static boolean updateAll(List<DictItem> dataList) {
		SQLiteDatabase database = null;
		try {
			String databaseFileName = DictDatabaseManager.DB_PATH + "/"
					+ DictDatabaseManager.DB_NAME;
			database = SQLiteDatabase.openOrCreateDatabase(databaseFileName,
					null);
			database.beginTransaction();

			String deleteSql = "delete from v1jobpayunit";
			database.execSQL(deleteSql);
			PayUnitCache.clear();
			
			//这里一定要注意SQL语句insert into v1公司( id , name ) 还有类型也要一致 
			String sql = String
					.format("insert into  v1jobpayunit( id , name ) values (? , ?);");
			SQLiteStatement stat = database.compileStatement(sql);

			for (int i = 0; i < dataList.size(); i++) {
				int id = dataList.get(i).getId();
				String name = dataList.get(i).getName();
				stat.bindLong(1, id);
				stat.bindString(2, name);
				// executeInsert returns -1 when the row is not inserted; returning here stops the
				// loop and skips the remaining items.
				if (stat.executeInsert() < 0 ) {
					return false;
				} else {
					// The cache is filled only from rows that were actually inserted, so it
					// mirrors the table once the update succeeds.
					PayUnitCache.setPayUnitMap(id, name);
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
