/*
 * Click handler that passes the sign dialog's text to checkSignPassword; the outcome returns
 * through the page's onSubmitResult.
 */
package com.belsario.affairs.business.affairs.view;

import android.view.View;

/**
 * 签名密码对话框的确定按钮：向服务核对输入的密码
 */
public class SignConfirmClickListener implements View.OnClickListener {
	private final New_AffairsSubmitPage page;

	public SignConfirmClickListener(New_AffairsSubmitPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.checkSignPassword(page.signDialog.getText());
	}
}
