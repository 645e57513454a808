/*
 * Plain bean for one city or area row with an int id, a display name and an index letter.
 */
package com.example.yimicompany.entity;

import java.io.Serializable;

/**
 * 城市或区域(v1city表),可序列化后存入SharedPreferences
 */
public class City implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored copies readable by builds whose fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String letter;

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

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}
}
