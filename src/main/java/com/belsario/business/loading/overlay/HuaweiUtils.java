/*
 * Opens the phone manager's overlay monitor screen by explicit component and passes this app's
 * package name; if that screen is absent, startSettings only logs the error.
 */
package com.belsario.business.loading.overlay;

import android.content.Context;
import android.content.Intent;

/**
 * 打开华为手机管家的悬浮窗管理页
 */
public class HuaweiUtils {
	public static void openPermissionSettings(Context context) {
		Intent intent = new Intent();
		intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
		FloatPermissionManager.startSettings(context, intent.putExtra("packageName", context.getPackageName()));
	}
}
