/*
 * Reads the newest release's five text fields from a JSONObject once, in the constructor. Each
 * value comes through Tools.getJStr under the key of the same name. There are no setters, so an
 * instance never changes after parsing.
 */
package com.example.yimicompany.entity;

import com.example.yimicompany.utils.Tools;

import org.json.JSONObject;

/**
 * 最新版本信息: code为版本名, downloadUrl是完整地址, downloadPath是CDN上的相对路径
 */
public class VersionInfo {

	private String code;
	private String name;
	private String whatsNew;
	private String downloadUrl;
	private String downloadPath;

	public VersionInfo(JSONObject json) {
		code = Tools.getJStr(json, "code");
		name = Tools.getJStr(json, "name");
		whatsNew = Tools.getJStr(json, "whatsNew");
		downloadUrl = Tools.getJStr(json, "downloadUrl");
		downloadPath = Tools.getJStr(json, "downloadPath");
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getWhatsNew() {
		return whatsNew;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getDownloadPath() {
		return downloadPath;
	}
}
