/*
 * Phone and email checks use precompiled regular expressions, and a helper pads numbers with
 * zeros; every method is static.
 */
package com.example.util;

import java.util.regex.Pattern;

/**
 * 常用校验与格式化
 */
public class Utility {

	/**
	 * Eleven digits in all: a 1, then 3 to 9, then nine more, so "13912340001" matches and
	 * "1391234" does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * 是否为手机号（11位，1开头）
	 */
	public static boolean isMobileNO(String mobiles) {
		return MOBILE.matcher(mobiles).matches();
	}

	/**
	 * 是否为邮箱地址
	 */
	public static boolean emailFormat(String email) {
		return EMAIL.matcher(email).matches();
	}

	/**
	 * 左边补0到指定长度
	 */
	public static String padLeft(String str, int length) {
		StringBuilder sb = new StringBuilder();
		// Counting starts at the current length, so a string already at or past length comes back
		// unchanged; padLeft("42", 5) adds three zeros to give "00042".
		for (int i = str.length(); i < length; i++) {
			sb.append('0');
		}
		return sb.append(str).toString();
	}
}
