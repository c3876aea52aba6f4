/*
 * Static helpers that read the app type and server addresses from string resources, the installed
 * version name and the private files directory, and that pass version notices to the launch page.
 */
package com.belsario.core.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.belsario.R;
import com.belsario.business.loading.controller.LoadingFun;

import java.io.File;

/**
 * 应用的配置与环境
 */
public class AppUtil {
	/// 配置的应用类型
	public static String getAppType(Context context) {
		return context.getString(R.string.app_type);
	}

	public static String getServerUrl(Context context) {
		return context.getString(R.string.server_url);
	}

	public static String getVersionServerUrl(Context context) {
		return context.getString(R.string.version_server_url);
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name gives an empty version instead of an exception.
			return "";
		}
	}

	public static String getStoragePath(Context context) {
		return context.getFilesDir() + "/";
	}

	public static void createDir(String path) {
		// Parent folders are created as well; the returned success flag is not checked.
		new File(path).mkdirs();
	}

	/// 版本服务的通知交给启动页显示
	public static void handleNotice(String notice, Context context) {
		if (context instanceof LoadingFun) {
			((LoadingFun) context).onVersionNotice(notice);
		}
	}
}
