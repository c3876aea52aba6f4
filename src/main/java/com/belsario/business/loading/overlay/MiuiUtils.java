/*
 * Opens the security center's permission editor through its action and explicit component. This
 * screen takes the package under the extra_pkgname key, and a launch failure is only logged.
 */
package com.belsario.business.loading.overlay;

import android.content.Context;
import android.content.Intent;

/**
 * 打开 MIUI 安全中心的应用权限页
 */
public class MiuiUtils {
	public static void openPermissionSettings(Context context) {
		Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
		intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
		FloatPermissionManager.startSettings(context, intent.putExtra("extra_pkgname", context.getPackageName()));
	}
}
