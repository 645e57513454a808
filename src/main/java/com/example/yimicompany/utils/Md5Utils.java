/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as 32 hex characters, two
 * per byte.
 */
package com.example.yimicompany.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要,结果为32位小写十六进制
 */
public class Md5Utils {

	/**
	 * 密码提交前的32位MD5
	 */
	public static String md5_32(String str) {
		return str2md5(str);
	}

	/**
	 * 字符串(UTF-8)的MD5,null时返回null; 也用作图片缓存文件名
	 */
	public static String str2md5(String str) {
		if (str == null) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : bytes) {
				// High nibble first, then low. Masking with 0xf removes sign extension, so byte -1
				// (0xff) becomes "ff".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Null is returned if MD5 or UTF-8 is unavailable, the same as for null input.
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
