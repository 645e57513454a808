/*
 * Converts between Unix-second strings and date text. It creates a new formatter on every call, so
 * no formatter instance is shared between threads. It returns "" rather than throwing when the
 * input cannot be handled.
 */
package com.example.yimicompany.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器的时间是Unix秒,这里与界面上的日期文本互相转换.
 * 样式: 0 "yyyy-MM-dd HH:mm:ss", 1 "yyyy-MM-dd", 2 "yyyy-MM-dd HH:mm"
 */
public class TransformUtils {

	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd", "yyyy-MM-dd HH:mm" };

	private static SimpleDateFormat getFormat(int style) {
		if (style < 0 || style >= PATTERNS.length) {
			// An out-of-range style, e.g. -1 or 5, falls back to pattern 0.
			style = 0;
		}
		// The formatter uses the device's default time zone, so the same seconds can format
		// differently on other devices.
		return new SimpleDateFormat(PATTERNS[style], Locale.CHINA);
	}

	/**
	 * Unix秒转为日期文本,不是数字时返回""
	 */
	public static String getStrTime(String seconds, int style) {
		try {
			// Null or non-numeric input throws here and is caught, giving "".
			long time = Long.parseLong(seconds.trim());
			// Seconds become milliseconds, e.g. "60" is 60000 ms after the epoch.
			return getFormat(style).format(new Date(time * 1000L));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 日期文本(样式1)转为Unix秒
	 */
	public static String getLongTime(String date) {
		return getAllLongTime(date, 1);
	}

	/**
	 * 指定样式的日期文本转为Unix秒,解析不了时返回""
	 */
	public static String getAllLongTime(String date, int style) {
		Date d = parse(date, style);
		// Integer division drops the milliseconds, so any second's fraction is truncated.
		return d == null ? "" : String.valueOf(d.getTime() / 1000L);
	}

	/**
	 * 指定样式的日期文本是星期几,如"周一"; 解析不了时返回""
	 */
	public static String getWeekOfDate(String date, int style) {
		Date d = parse(date, style);
		if (d == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		// Calendar从周日(1)开始, ArrayConstant.week从周一开始
		int index = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		return ArrayConstant.week[index];
	}

	private static Date parse(String date, int style) {
		if (date == null) {
			return null;
		}
		try {
			// parse reads from the start of the text and ignores what follows, so date-and-time
			// text also parses with style 1.
			return getFormat(style).parse(date.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
