/*
 * Reads and replaces the v1stugrade table of grade id/name pairs in the dictionary database at
 * DictDatabaseManager.DB_PATH/DB_NAME. Single lookups map a name to an id or an id to a name,
 * getAllGrade returns every row as StuGrade objects, and getGrades returns the rows as an
 * id-to-name map. Only getGrades needs an instance; the other methods are static. updateAll
 * replaces all rows in one transaction and refills GradeDictCache from the rows it inserts. Each
 * method opens and closes the database file itself, so no connection is shared between calls.
 */
package com.example.yimicompany.dict;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.example.yimicompany.cache.GradeDictCache;
import com.example.yimicompany.entity.DictItem;
import com.example.yimicompany.entity.StuGrade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: StuGradeDBManager
 * @Description: 年级表
 */
public class StuGradeDBManager {
	private Context cxt;
	
	/**
	 * Only stores the context; no database is opened until a method runs.
	 */
	public StuGradeDBManager(Context mContext) {
		super();
		this.cxt = mContext;
	}

	/**
	 * Returns 0 when no row has this exact name or when the query fails. A null name is sent as
	 * the text "null".
	 */
	public static int getGradeId(String name) {
		int id = 0;
		SQLiteDatabase database = null;
		try {
			String databaseFileName = DictDatabaseManager.DB_PATH + "/"
					+ DictDatabaseManager.DB_NAME;
			database = SQLiteDatabase.openOrCreateDatabase(databaseFileName,
					null);
			String sql = "SELECT id FROM v1stugrade WHERE name = ?";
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
	 * Returns an empty string when no row has this id, and null when the query throws.
	 */
	public static String getGradeName(int gradeId) {
		String name = "";
		SQLiteDatabase database = null;
		try {
			String databaseFileName = DictDatabaseManager.DB_PATH + "/"
					+ DictDatabaseManager.DB_NAME;
			database = SQLiteDatabase.openOrCreateDatabase(databaseFileName,
					null);
			String sql = String.format(
					"SELECT name FROM v1stugrade WHERE id = %s", gradeId);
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
	 * 获取全部年级信息
	 * 
	 * @return
	 */
	public static ArrayList<StuGrade> getAllGrade() {
		SQLiteDatabase database = null;
		// Stays null only on the failure paths, so null means the read failed, while an empty list
		// means the table has no rows.
		ArrayList<StuGrade> list = null;
		try {
			String databaseFileName = DictDatabaseManager.DB_PATH + "/"
					+ DictDatabaseManager.DB_NAME;
			database = SQLiteDatabase.openOrCreateDatabase(databaseFileName,
					null);
			String sql = "SELECT id , name FROM v1stugrade ";
			Cursor cur = database.rawQuery(sql, null);
			int count = 0;
			if (cur != null ) {
				list = new ArrayList<StuGrade>();
			}else{
				return list;
			}
			
			// moveToFirst is false for an empty result, which skips the do-while and leaves the
			// list empty. Otherwise each row becomes one StuGrade, in query order.
			if (cur != null && cur.moveToFirst()) {
				do {
					if (cur.getCount()>=count) {
						int id = cur.getInt(0);
						String name = cur.getString(1);
						StuGrade g = new StuGrade();
						g.setId(id);
						g.setName(name);
						list.add(g);
					}
					count++;
				} while (cur.moveToNext());
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally {
			if (database != null)
				database.close();
		}
		return list;
		
	}
	
	/**
	 * Does the same read as getAllGrade but keyed by id. If two rows share an id, the later row's
	 * name overwrites the earlier one. Returns null when the query fails.
	 */
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, String> getGrades() {
		SQLiteDatabase database = null;
		HashMap<Integer, String> hashMap = null;
		try {
			String databaseFileName = DictDatabaseManager.DB_PATH + "/"
					+ DictDatabaseManager.DB_NAME;
			database = SQLiteDatabase.openOrCreateDatabase(databaseFileName,
					null);
			String sql = "SELECT id , name FROM v1stugrade ";
			Cursor cur = database.rawQuery(sql, null);
			int count = 0;
			if (cur != null ) {
				hashMap = new HashMap<Integer, String>();
			}else{
				return hashMap;
			}
			//把游标 移动到第一行，以及判断第一行是否为空
			if (cur != null && cur.moveToFirst()) {
				do {
					if (cur.getCount()>=count) {
						//游标获得id，以及获得name 
						int id = cur.getInt(0);
						String name = cur.getString(1);
						hashMap.put(id, name);
					}
					count++;
				} while (cur.moveToNext());
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally {
			//关闭数据库
			if (database != null)
				database.close();
		}
		
		return hashMap;
		
	}

	/**
	 * 插入全部数据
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
			database.beginTransaction();
			
			String deleteSql = "delete from v1stugrade";
			database.execSQL(deleteSql);
			// The cache is cleared before any insert and filled only after each successful insert.
			// After a rollback it holds just the grades inserted before the failure, or nothing if
			// dataList was null.
			GradeDictCache.clear();
			
			//这里一定要注意SQL语句insert into v1公司( id , name ) 还有类型也要一致 
			String sql = String.format("insert into  v1stugrade( id , name ) values (? , ?);");
			SQLiteStatement stat = database.compileStatement(sql);

			for (int i = 0; i < dataList.size(); i++) {
				int id = dataList.get(i).getId();
				String name = dataList.get(i).getName();
				stat.bindLong(1, id);
				// A null name makes bindString throw. The catch returns false and the transaction
				// rolls back, leaving the old rows in the table.
				stat.bindString(2, name);
				if (stat.executeInsert() < 0 ) {
					return false;
				} else {
					GradeDictCache.setGradeMap(id, name);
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
