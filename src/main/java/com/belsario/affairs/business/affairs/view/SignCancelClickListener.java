/*
 * Click handler that closes the page's sign dialog without checking anything.
 */
package com.belsario.affairs.business.affairs.view;

import android.view.View;

/**
 * 签名密码对话框的取消按钮：关闭对话框
 */
public class SignCancelClickListener implements View.OnClickListener {
	private final New_AffairsSubmitPage page;

	public SignCancelClickListener(New_AffairsSubmitPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.signDialog.dismiss();
	}
}
