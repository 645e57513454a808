/*
 * Encodes bytes to Base64 characters without line wrapping and decodes Base64 text with Android's
 * default flags.
 */
package com.example.yimicompany.utils;

import android.util.Base64;

/**
 * Base64编码与解码
 */
public class Base64Coder {

	public static char[] encode(byte[] in) {
		return Base64.encodeToString(in, Base64.NO_WRAP).toCharArray();
	}

	/**
	 * 不是Base64文本时抛出IllegalArgumentException
	 */
	public static byte[] decode(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}
}
