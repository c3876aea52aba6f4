/*
 * Opens the security app's per-app permission screen through its action and explicit component,
 * naming this app by package; a launch failure is only logged by startSettings.
 */
package com.belsario.business.loading.overlay;

import android.content.Context;
import android.content.Intent;

/**
 * 打开魅族手机管家的应用权限页
 */
public class MeizuUtils {
	public static void openPermissionSettings(Context context) {
		Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
		intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
		FloatPermissionManager.startSettings(context, intent.putExtra("packageName", context.getPackageName()));
	}
}
