/*
 * Shows a network error message in a dialog that back presses and outside taps cannot close. Each
 * of the two buttons first dismisses the dialog, then hands the choice to a
 * NetWorkDialogOnClickListener. The back key is routed to a NetWorkDialogOnKeyDownListener. The
 * layout is built once in the constructor; callers set button texts and listeners, then call
 * showNetWorkDialog with the message. A click listener has to be set before either button is
 * pressed, because both handlers call it directly.
 */
package com.belsario.core.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 网络错误对话框：错误信息与确定、取消两个按钮
 */
public class NetWorkDialog extends Dialog {
	public interface NetWorkDialogOnClickListener {
		void onConfirmClick();

		void onCancelClick();
	}

	public interface NetWorkDialogOnKeyDownListener {
		void killProcess();
	}

	private final TextView messageView;
	private final Button confirmButton, cancelButton;
	private NetWorkDialogOnClickListener clickListener;
	private NetWorkDialogOnKeyDownListener keyDownListener;

	public NetWorkDialog(Context context, int theme) {
		super(context, theme);
		messageView = new TextView(context);
		confirmButton = new Button(context);
		confirmButton.setId(android.R.id.button1);
		confirmButton.setOnClickListener(v -> {
			dismiss();
			clickListener.onConfirmClick();
		});
		cancelButton = new Button(context);
		cancelButton.setId(android.R.id.button2);
		cancelButton.setOnClickListener(v -> {
			dismiss();
			clickListener.onCancelClick();
		});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(messageView);
		layout.addView(confirmButton);
		layout.addView(cancelButton);
		setContentView(layout);
		// Because the dialog is not cancelable, back and outside taps do not dismiss it, so the
		// back key is left to onKeyDown below.
		setCancelable(false);
	}

	public void setSelectorText(String confirm, String cancel) {
		confirmButton.setText(confirm);
		cancelButton.setText(cancel);
	}

	public void showNetWorkDialog(String message) {
		messageView.setText(message);
		show();
	}

	public void setNetWorkDialogOnClickListener(NetWorkDialogOnClickListener listener) {
		clickListener = listener;
	}

	public void setNetWorkDialogOnKeyDownListener(NetWorkDialogOnKeyDownListener listener) {
		keyDownListener = listener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when a key-down listener is set. Other keys, and back with no
		// listener, go to Dialog's own handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && keyDownListener != null) {
			keyDownListener.killProcess();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
