/*
 * One-button prompt built on the prompt layout. Callers fill the title and content from string
 * resource ids and give the button its text and a listener. A click first dismisses the dialog and
 * then hands the dialog to that listener.
 */
package com.belbenex.yojagr.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belbenex.yojagr.R;

/**
 * 提示框：标题、内容和一个按钮；按下按钮关闭提示框，再通知按钮的监听。
 */
public class PromptDialog extends PopupDialog implements View.OnClickListener {

	private final TextView titleText;
	private final TextView contentText;
	private final Button positiveButton;
	private OnDismissListener positiveListener;

	public PromptDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_prompt_dialog);
		titleText = (TextView) findViewById(R.id.widget_prompt_title);
		contentText = (TextView) findViewById(R.id.widget_prompt_content);
		positiveButton = (Button) findViewById(R.id.widget_prompt_button);
		positiveButton.setOnClickListener(this);
	}

	/**
	 * Overridden so the id lands in the layout's own title view, since the window's title bar is
	 * removed.
	 */
	@Override
	public void setTitle(int titleId) {
		titleText.setText(titleId);
	}

	public void setContentResId(int resId) {
		contentText.setText(resId);
	}

	public void setPositiveButton(int textId, OnDismissListener listener) {
		positiveButton.setText(textId);
		// Calling this again replaces the earlier listener, and passing null leaves a button that
		// only closes the dialog.
		positiveListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissal happens before the callback, so the listener always receives a dialog that is
		// already closing.
		dismiss();
		if (positiveListener != null) {
			positiveListener.onDismiss(this);
		}
	}
}
