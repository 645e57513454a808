/*
 * Wraps a Context so callers can read the installed app's version name through
 * AppUtils.getVersionName.
 */
package com.example.yimicompany.update;

import android.content.Context;

import com.example.yimicompany.utils.AppUtils;

/**
 * 本机已安装的apk信息
 */
public class ApkPackageInfo {

	private Context context;

	public ApkPackageInfo(Context context) {
		this.context = context;
	}

	public String getLocalVersionName() {
		return AppUtils.getVersionName(context);
	}
}
