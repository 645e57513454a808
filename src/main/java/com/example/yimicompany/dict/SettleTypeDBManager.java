/*
 * Reads and replaces the v1jobsettletype table of id/name pairs in the dictionary database at
 * DictDatabaseManager.DB_PATH/DB_NAME, and refills SettleTypeCache during a full replace. Every
 * method opens the file on its own and closes it in finally, so the calls need no set-up or order.
 * Lookups fall back to fixed values instead of throwing: an empty or partial list, id 0, or an
 * empty string or null name.
 */
package com.example.yimicompany.dict;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.example.yimicompany.cache.SettleTypeCache;
import com.example.yimicompany.entity.DictItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SettleTypeDBManager
 * @Description: 结算方式表工具类
 */
public class SettleTypeDBManager {

	/**
	 * Builds one DictItem per row in query order. On an error it returns the items read so far, so
	 * an empty list can mean either an empty table or a failed read.
	 */
	public static List<DictItem> getSettleTypeList() {
		List<DictItem> dicts = new ArrayList<DictItem>();
		SQLiteDatabase database = null;
		Cursor cur = null;
		try {
			String databaseFileName = DictDatabaseManager.DB_PATH + "/"
					+ DictDatabaseManager.DB_NAME;
			database = SQLiteDatabase.openOrCreateDatabase(databaseFileName,
					null);
			String sql = "SELECT id,name FROM v1jobsettletype ";
			cur = database.rawQuery(sql, null);
			while (cur.moveToNext()) {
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
	 * Returns the id of the first row whose name matches exactly, or 0 when none matches or the
	 * query fails. A null name is bound as the text "null" through String.valueOf.
	 */
	public static int getSettleTypeId(String name) {
		int id = 0;
		SQLiteDatabase database = null;
		try {
			String databaseFileName = DictDatabaseManager.DB_PATH + "/"
					+ DictDatabaseManager.DB_NAME;
			database = SQLiteDatabase.openOrCreateDatabase(databaseFileName,
					null);
			String sql = "SELECT id FROM v1jobsettletype WHERE name = ?";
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

	/**
	 * 根据id获取结算方式名称
	 * 
	 * @param id 主键
	 * @return
	 */
	public static String getSettleType(int id) {
		// An empty string means no row has this id, while null is returned only when the query
		// throws, so callers can tell the two cases apart.
		String name = "";
		SQLiteDatabase database = null;
		try {
			String databaseFileName = DictDatabaseManager.DB_PATH + "/"
					+ DictDatabaseManager.DB_NAME;
			database = SQLiteDatabase.openOrCreateDatabase(databaseFileName,
					null);
			String sql = String.format(
					"SELECT name FROM v1jobsettletype WHERE id = %s", id);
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
	 * Full refresh: delete all rows, clear SettleTypeCache, then insert each item and cache it
	 * once the insert succeeds. In one transaction, so an exception or a -1 insert result leaves
	 * the table as it was and a cache that holds the rows inserted so far.
	 */
	public static boolean updateAll(List<DictItem> dataList) {
		SQLiteDatabase database = null;
		try {
			String databaseFileName = DictDatabaseManager.DB_PATH + "/"
					+ DictDatabaseManager.DB_NAME;
			database = SQLiteDatabase.openOrCreateDatabase(databaseFileName,
					null);
			database.beginTransaction();
			String deleteSql = "delete from v1jobsettletype";
			database.execSQL(deleteSql);
			// ----也要清空缓存
			SettleTypeCache.clear();
			// 这里一定要注意SQL语句insert into v1公司( id , name ) 还有类型也要一致
			String sql = String
					.format("insert into  v1jobsettletype( id , name ) values (? , ?);");
			SQLiteStatement stat = database.compileStatement(sql);

			// A null dataList throws here after the delete and the cache clear. The rollback
			// restores the table, but the cache stays empty.
			for (int i = 0; i < dataList.size(); i++) {
				int id = dataList.get(i).getId();
				String name = dataList.get(i).getName();
				stat.bindLong(1, id);
				// bindString throws on a null name. The catch returns false and the transaction
				// rolls back, so the table keeps its old rows while the cache may already hold the
				// earlier items.
				stat.bindString(2, name);
				if (stat.executeInsert() < 0) {
					return false;
				} else {
					SettleTypeCache.setSettleTypeMap(id, name);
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
