/*
 * Cancel button of the main screen's update prompt. It always closes the dialog, and it also
 * finishes the main screen through AppManager when the update is forced.
 */
package com.belbenex.yojagr.ui;

import android.content.DialogInterface;

import com.belbenex.yojagr.common.AppManager;

/**
 * 主界面更新提示的取消按钮：强制更新（count为1）时按钮为“退出”，关闭主界面
 */
class UpdateCancelListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	UpdateCancelListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		// Only a value of exactly 1 counts as forced. Any other value just dismisses the prompt
		// and leaves the main screen running.
		if (activity.updateInfo.getForceUpdate() == 1) {
			AppManager.getInstance().finishActivity(activity);
		}
	}
}
