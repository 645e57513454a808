/*
 * Plain bean pairing a dictionary row's numeric id with its display name.
 */
package com.example.yimicompany.entity;

/**
 * 字典表的一行: id和名称
 */
public class DictItem {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
