/*
 * Untitled dialog that inflates the shared progress layout and keeps a reference to its one
 * message line, which setMessage rewrites.
 */
package com.belbenex.yojagr.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.belbenex.yojagr.R;

/**
 * 加载中对话框：转圈和一行提示。
 */
public class LoadingDialog extends Dialog {

	private final TextView messageText;

	public LoadingDialog(Context context) {
		super(context);
		// The no-title feature must be requested before setContentView, because the framework
		// rejects window feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_progress_dialog);
		messageText = (TextView) findViewById(R.id.widget_dialog_message);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}
}
