/*
 * Asks for the draw-over-other-apps permission when it is missing. A dialog offers to open
 * settings, and the screen it leads to is chosen from the device's manufacturer and brand. The
 * per-device openers launch their screens through startSettings.
 */
package com.belsario.business.loading.overlay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.Locale;

/**
 * 悬浮窗权限：应用不能显示在其他应用上层时弹框请求，同意后打开该 ROM 的权限设置页
 */
public class FloatPermissionManager {
	public interface PermissionCallback {
		void onPermissionResult(boolean isGranted);
	}

	public static void applyPermission(Context context) {
		// When the permission is already granted, no dialog is shown.
		if (Settings.canDrawOverlays(context)) {
			return;
		}
		PermissionCallback grant = grantFor(context);
		new AlertDialog.Builder(context).setTitle("悬浮窗权限").setMessage("请允许应用显示在其他应用的上层")
				.setPositiveButton("去开启", new PositiveClickListener(grant))
				.setNegativeButton("取消", new NegativeClickListener(grant)).show();
	}

	/// 由 android.os.Build 判断 ROM
	static PermissionCallback grantFor(Context context) {
		// Manufacturer and brand are joined and lower-cased, then matched in the order below. The
		// first match wins, and any other device falls back to the default.
		String rom = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
		if (rom.contains("xiaomi")) {
			return new MiuiOverlayGrant(context);
		} else if (rom.contains("meizu")) {
			return new MeizuOverlayGrant(context);
		} else if (rom.contains("huawei")) {
			return new HuaweiOverlayGrant(context);
		} else if (rom.contains("360") || rom.contains("qiku")) {
			return new Rom360OverlayGrant(context);
		}
		return new DefaultOverlayGrant(context);
	}

	/// 打开设置页，失败时只记录日志
	static void startSettings(Context context, Intent intent) {
		try {
			// NEW_TASK lets this start from a context that is not an activity. A launch failure,
			// such as an absent screen, is logged and not thrown.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e("FloatPermissionManager", Log.getStackTraceString(e));
		}
	}
}
