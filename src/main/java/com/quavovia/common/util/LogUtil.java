/*
 * Writes messages to the error log under one tag, but only while the debug flag is true.
 */
package com.quavovia.common.util;

import android.util.Log;

public class LogUtil {
	private static boolean debug = false;

	public static void log(String message) {

		if (debug) {
			Log.e("logutil", message);
		}
	}
}
