/*
 * One place for the capture code's debug logging, passed straight to Log.d.
 */
package com.valnofen.landscapevideocapture;

import android.util.Log;

/**
 * Debug log of the capture code.
 */
public class CLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
