/*
 * Thin wrappers: d logs at debug level and log logs at info level.
 */
package com.belsario.core.util;

import android.util.Log;

public class LogUtil {
	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void log(String tag, String message) {
		Log.i(tag, message);
	}
}
