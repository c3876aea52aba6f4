/*
 * Launch screen that starts the overlay permission request, the version check and the token check
 * one after another, without waiting for any of them. A version notice shows as a long toast. A
 * required update shows a dialog with only an update button. An optional update adds a later
 * button that goes to login.
 */
package com.belsario.business.loading.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.belsario.business.loading.controller.LoadingFun;
import com.belsario.business.loading.overlay.FloatPermissionManager;

/**
 * 启动页：申请悬浮窗权限，检查版本与令牌，然后进入登录
 */
public class LoadingActivity extends LoadingFun {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FloatPermissionManager.applyPermission(this);
		checkVersion();
		requestTokenCheck();
	}

	@Override
	public void showLoginPage() {
		startLogin();
	}

	@Override
	public void onVersionNotice(String announcement) {
		Toast.makeText(this, announcement, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onVersionUpdateRequired(String announcement) {
		updateDialog(announcement).show();
	}

	@Override
	public void onVersionOptionalUpdate(String announcement) {
		updateDialog(announcement).setNegativeButton("以后再说", (dialog, which) -> showLoginPage()).show();
	}

	/// 更新对话框：更新按钮打开更新地址
	private AlertDialog.Builder updateDialog(String announcement) {
		// The dialog is not cancelable, so back cannot dismiss it; the update button opens the
		// update address before onUpdateConfirm runs.
		return new AlertDialog.Builder(this).setTitle("版本更新").setMessage(announcement).setCancelable(false)
				.setPositiveButton("更新", (dialog, which) -> {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getUpdateData())));
					onUpdateConfirm();
				});
	}
}
