/*
 * Static helpers that read JSON fields without throwing, test values for emptiness and password
 * length, show short toasts, and write info and error log lines under the tag "yimi".
 */
package com.example.yimicompany.utils;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用工具: json取值、非空和密码校验、Toast和日志
 */
public class Tools {

	private static final String TAG = "yimi";

	/**
	 * 取字符串,数字也按文本返回; 没有该字段或为null时返回""
	 */
	public static String getJStr(JSONObject json, String key) {
		// Missing keys and JSON null both map to "" before getString is tried.
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return "";
		}
		try {
			return json.getString(key);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 取整数,数字文本也可; 没有该字段、为null或不是数字时返回null
	 */
	public static Integer getJNum(JSONObject json, String key) {
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return null;
		}
		try {
			// Any value that cannot become an int, such as "abc", returns null instead of
			// throwing.
			return json.getInt(key);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same result as getJNum.
	 */
	public static Integer getInt(JSONObject json, String key) {
		return getJNum(json, key);
	}

	/**
	 * 没有该字段或不是对象时返回null
	 */
	public static JSONObject getJJson(JSONObject json, String key) {
		if (json == null || key == null) {
			return null;
		}
		return json.optJSONObject(key);
	}

	public static JSONObject getJJson(JSONArray array, int index) {
		if (array == null) {
			return null;
		}
		// An index outside the array, or an element that is not an object, gives null.
		return array.optJSONObject(index);
	}

	/**
	 * 没有该字段或不是数组时返回null
	 */
	public static JSONArray getJJsonArr(JSONObject json, String key) {
		if (json == null || key == null) {
			return null;
		}
		return json.optJSONArray(key);
	}

	/**
	 * null、空白字符串、"null"和数字0都算空
	 */
	public static boolean isNull(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			String str = obj.toString().trim();
			return str.length() == 0 || "null".equalsIgnoreCase(str);
		}
		if (obj instanceof Number) {
			// intValue truncates, so 0.5 counts as empty, while the text "0" is a CharSequence and
			// does not.
			return ((Number) obj).intValue() == 0;
		}
		// Any other type, for example Boolean false, is never empty.
		return false;
	}

	/**
	 * 为空时提示字段名加"不能为空"
	 */
	public static boolean isNull(Context context, Object obj, String name) {
		// Returns true after showing the toast, so callers can stop on a true result.
		if (isNull(obj)) {
			showToast(context, name + "不能为空");
			return true;
		}
		return false;
	}

	/**
	 * 密码为6-16位,否则提示
	 */
	public static boolean isPass(Context context, String pass) {
		// Null is rejected like a too-short password; length counts chars, so 16 is the largest
		// accepted.
		if (pass == null || pass.length() < 6 || pass.length() > 16) {
			showToast(context, "密码长度为6-16位");
			return false;
		}
		return true;
	}

	public static String getTextViewValue(TextView textView) {
		if (textView == null || textView.getText() == null) {
			return "";
		}
		// Surrounding spaces are trimmed, so text of only spaces returns "".
		return textView.getText().toString().trim();
	}

	public static void showToast(Context context, String msg) {
		// Without a Context nothing is shown and no exception is thrown.
		if (context == null) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLog(String msg) {
		showLog(TAG, msg);
	}

	public static void showLog(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void catchException(Exception e) {
		// String.valueOf keeps a null message loggable, and passing e logs its stack trace.
		android.util.Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
