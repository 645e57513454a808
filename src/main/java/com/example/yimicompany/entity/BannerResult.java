/*
 * Holds one banner's image address, target page address and title as read-only text; nothing in
 * the class sets the fields.
 */
package com.example.yimicompany.entity;

/**
 * 轮播图: 图片地址、点击打开的页面地址和标题
 */
public class BannerResult {

	private String photoUrl;
	private String photoInfoUrl;
	private String title;

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getPhotoInfoUrl() {
		return photoInfoUrl;
	}

	public String getTitle() {
		return title;
	}
}
