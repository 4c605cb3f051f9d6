/*
 * Same progress layout and message line as LoadingDialog, but the caller picks the dialog theme,
 * which is passed straight to the Dialog constructor.
 */
package com.belbenex.yojagr.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.belbenex.yojagr.R;

/**
 * 等待对话框：用给定主题显示转圈和一行提示。
 */
public class WaitingDialog extends Dialog {

	private final TextView messageText;

	public WaitingDialog(Context context, int theme) {
		super(context, theme);
		// As in LoadingDialog, the title must be removed before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_progress_dialog);
		messageText = (TextView) findViewById(R.id.widget_dialog_message);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}
}
