/*
 * Writes string values into private shared preference files; the access token lives under
 * access_token in the token file and reads as "" when absent.
 */
package com.belsario.core.util;

import android.content.Context;

public class PreferenceUtil {
	public static void saveAccessToken(Context context, String accessToken) {
		putString(context, "token", "access_token", accessToken);
	}

	public static String getAccessToken(Context context) {
		return context.getSharedPreferences("token", Context.MODE_PRIVATE).getString("access_token", "");
	}

	public static void putString(Context context, String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
