/*
 * Runnable that asks MainActivity to show its update dialog.
 */
package com.belbenex.yojagr.ui;

/**
 * 启动3秒后：启动页带来了新版本信息就提示是否下载更新
 */
class DelayedUpdateCheck implements Runnable {
	final MainActivity activity;

	DelayedUpdateCheck(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Skipped when no update info arrived or the activity is finishing, so no dialog opens on
		// a closing window.
		if (activity.updateInfo != null && !activity.isFinishing()) {
			activity.showDialog(MainActivity.DIALOG_UPDATE_ID);
		}
	}
}
