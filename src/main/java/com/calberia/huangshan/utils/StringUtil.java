/*
 * Blank test for strings: null, "" and "  " all count as empty.
 */
package com.calberia.huangshan.utils;

public class StringUtil {

	// 非null且去掉空白后不为空
	public static boolean isNotEmpty(String str) {
		return str != null && str.trim().length() > 0;
	}
}
