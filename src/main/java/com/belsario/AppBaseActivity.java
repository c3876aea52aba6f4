/*
 * Base activity for the app's pages: it opens pages with string extras, closes the current page,
 * checks whether the active network is Wi-Fi and shows short toasts. Registered pages sit in one
 * static list shared by every instance; addView fills it and onDestroy empties it.
 */
package com.belsario;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 页面基类：记录打开的页面，负责页面跳转、返回与提示
 */
public class AppBaseActivity extends Activity {
	/// 打开的页面
	private static final List<Activity> views = new ArrayList<Activity>();

	/**
	 * Registration is explicit, so a page that never calls this is not in the list, and removing
	 * it in onDestroy changes nothing.
	 */
	public void addView(Activity activity) {
		views.add(activity);
	}

	/// 打开页面，map 中的各项作为字符串参数传入
	public void changeView(Class<?> page, Map<String, String> map, boolean z) {
		Intent intent = new Intent(this, page);
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
			}
		}
		startActivity(intent);
	}

	/// 关闭当前页面
	public void backView() {
		finish();
	}

	@Override
	protected void onDestroy() {
		views.remove(this);
		super.onDestroy();
	}

	public boolean isWifi(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network the info is null, which reads as not Wi-Fi.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public void showHint(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
