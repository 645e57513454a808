/*
 * Plain bean for one job type: an id, a name, and a selection flag kept as an int rather than a
 * boolean.
 */
package com.example.yimicompany.entity;

/**
 * 职位类型及是否选中(1选中,0未选)
 */
public class HobbyJobTypeItem {

	private int id;
	private String name;
	private int isChecked;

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

	public int getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(int isChecked) {
		this.isChecked = isChecked;
	}
}
