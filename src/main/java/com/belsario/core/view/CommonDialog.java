/*
 * Builds a password-entry dialog entirely in code. The constructor creates the field and two
 * buttons with the platform ids edit, button2 and button1, and builder() stacks them vertically as
 * the content view. Callers then set button texts and listeners and read the typed text through
 * getText(). The views only appear once builder() has run.
 */
package com.belsario.core.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 输入对话框：标题、一个密码输入框与两个按钮
 */
public class CommonDialog extends Dialog {
	private final EditText input;
	private final Button negativeButton, positiveButton;

	public CommonDialog(Context context) {
		super(context);
		input = new EditText(context);
		// The platform id lets callers find the field with findViewById(android.R.id.edit), as the
		// submit-page test does for its sign dialog.
		input.setId(android.R.id.edit);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		negativeButton = new Button(context);
		negativeButton.setId(android.R.id.button2);
		positiveButton = new Button(context);
		positiveButton.setId(android.R.id.button1);
	}

	public CommonDialog builder() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(input);
		layout.addView(negativeButton);
		layout.addView(positiveButton);
		setContentView(layout);
		return this;
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		negativeButton.setText(text);
		negativeButton.setOnClickListener(listener);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		positiveButton.setText(text);
		positiveButton.setOnClickListener(listener);
	}

	/// 输入的内容
	public String getText() {
		return input.getText().toString();
	}
}
