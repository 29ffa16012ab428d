/*
 * Reads and writes int and string values in a single SharedPreferences file. The file is opened
 * lazily from the first context passed and then kept in a static field for every later call.
 */
package com.quavovia.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

	public static void putInt(Context context, String key, int value) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		// commit writes synchronously on the calling thread before returning.
		prefs.edit().putInt(key, value).commit();
	}

	public static void putString(Context context, String key, String value) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		prefs.edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		return prefs.getInt(key, defValue);
	}

	public static String getString(Context context, String key, String defValue) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		return prefs.getString(key, defValue);
	}

	private static SharedPreferences prefs;

	/**
	 * This name is read only when prefs is first opened, so changing it after any call has no
	 * effect.
	 */
	public static String prefsName = "shared_date";
}
