/*
 * Reads display density and screen width in pixels from the system Resources, so no Context is
 * needed.
 */
package com.example.yimicompany.utils;

import android.content.res.Resources;

/**
 * 手机屏幕参数,取自系统的显示信息
 */
public class PhoneUtils {

	public static float getDensity() {
		return Resources.getSystem().getDisplayMetrics().density;
	}

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
}
