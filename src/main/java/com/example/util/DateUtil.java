/*
 * Builds a request code from the device's local time formatted to the second, encrypted by
 * Des.encryptDES with a fixed key and stripped of CR LF pairs; any exception yields an empty
 * string.
 */
package com.example.util;

import com.example.jdb.bean.Des;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	//与登录时加密服务器时间所用的密钥相同
	private static final String SECURITY_KEY = "12345678";

	/**
	 * 本机当前时间（yyyy-MM-dd HH:mm:ss）经DES加密后的字符串，作为请求的code参数
	 */
	public static String getSecurityDate() {
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		try {
			return Des.encryptDES(date, SECURITY_KEY).replace("\r\n", "");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
