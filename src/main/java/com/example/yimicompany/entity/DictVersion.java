/*
 * Plain bean holding one dictionary table's name and that table's version as an int.
 */
package com.example.yimicompany.entity;

/**
 * 字典表的版本,字段名即同步接口的json键(用Gson序列化)
 */
public class DictVersion {

	private String tableName;
	private int tableVer;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public int getTableVer() {
		return tableVer;
	}

	public void setTableVer(int tableVer) {
		this.tableVer = tableVer;
	}
}
