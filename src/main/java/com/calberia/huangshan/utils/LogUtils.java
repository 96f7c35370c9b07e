/*
 * Info and verbose log wrappers; String.valueOf turns a null message into the text null.
 */
package com.calberia.huangshan.utils;

import android.util.Log;

public class LogUtils {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}
}
