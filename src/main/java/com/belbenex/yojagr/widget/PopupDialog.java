/*
 * Base dialog on the context's default dialog theme. Its only addition is the callback type that
 * subclasses pass themselves to.
 */
package com.belbenex.yojagr.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 弹出框：按钮按下时对话框关闭，并把自己交给按钮的 OnDismissListener。
 */
public class PopupDialog extends Dialog {

	public interface OnDismissListener {
		void onDismiss(PopupDialog popup);
	}

	public PopupDialog(Context context) {
		super(context);
	}
}
