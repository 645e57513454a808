/*
 * Forwards debug and error messages to Android's log, turning a null message into the text "null".
 */
package com.example.yimicompany.utils;

/**
 * 日志输出,消息为null时也能打印
 */
public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
