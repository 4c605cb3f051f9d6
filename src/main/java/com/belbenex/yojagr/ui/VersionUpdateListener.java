package com.belbenex.yojagr.ui;

import android.content.DialogInterface;

/**
 * 版本更新对话框(4)的更新按钮：与更新提示(3)的更新按钮一样开始下载
 */
class VersionUpdateListener implements DialogInterface.OnClickListener {
	private final DialogInterface.OnClickListener update;

	VersionUpdateListener(MainActivity activity) {
		update = new UpdateDialogListener(activity);
	}

	VersionUpdateListener(AboutActivity activity) {
		update = new UpdateConfirmListener(activity);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		update.onClick(dialog, which);
	}
}
