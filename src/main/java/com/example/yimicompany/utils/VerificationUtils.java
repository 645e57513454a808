/*
 * Checks phone, captcha and email text against precompiled patterns after trimming, and reports
 * whether the active network is connected; each check returns false for null input.
 */
package com.example.yimicompany.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/**
 * 格式校验: 手机号、验证码、邮箱,以及网络是否可用
 */
public class VerificationUtils {

	/** 手机号: 1开头的11位数字 */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	/** 短信验证码: 4到6位数字 */
	private static final Pattern CAPTCHA = Pattern.compile("^\\d{4,6}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");

	public static boolean isPhone(String phone) {
		// Trimming lets " 13800000000 " pass.
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	public static boolean isCaptcha(String captcha) {
		return captcha != null && CAPTCHA.matcher(captcha.trim()).matches();
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo gives null, and so false.
		return info != null && info.isConnected();
	}
}
