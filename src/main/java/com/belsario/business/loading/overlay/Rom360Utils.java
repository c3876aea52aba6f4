/*
 * Opens an overlay settings activity inside the system settings package by explicit component and
 * passes this app's package name; a launch failure is only logged by startSettings.
 */
package com.belsario.business.loading.overlay;

import android.content.Context;
import android.content.Intent;

/**
 * 打开 360 系统的悬浮窗设置页
 */
public class Rom360Utils {
	public static void openPermissionSettings(Context context) {
		Intent intent = new Intent();
		intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
		FloatPermissionManager.startSettings(context, intent.putExtra("packageName", context.getPackageName()));
	}
}
