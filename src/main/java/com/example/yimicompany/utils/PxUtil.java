/*
 * Returns the display density and screen width in pixels from the given Context's resources.
 */
package com.example.yimicompany.utils;

import android.content.Context;

/**
 * 屏幕密度与宽度(px)
 */
public class PxUtil {

	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
