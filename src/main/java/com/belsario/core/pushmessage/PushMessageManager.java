/*
 * Keeps the pending push message id in memory and in the push preference file. load must run
 * first, because clear writes through the context that load saves.
 */
package com.belsario.core.pushmessage;

import android.content.Context;

import com.belsario.core.util.PreferenceUtil;

/**
 * 待处理的推送消息，其id保存在应用的配置中
 */
public class PushMessageManager {
	/// 待处理推送消息的id，没有时为 ""
	public static String messageId = "";
	/// 应用是否已在运行
	public static boolean appRunning;
	private static Context context;

	public static void load(Context context) {
		PushMessageManager.context = context.getApplicationContext();
		messageId = context.getSharedPreferences("push", Context.MODE_PRIVATE).getString("messageId", "");
	}

	public static void clear() {
		messageId = "";
		PreferenceUtil.putString(context, "push", "messageId", "");
	}
}
