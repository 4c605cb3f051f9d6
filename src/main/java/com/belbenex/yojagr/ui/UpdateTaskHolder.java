/*
 * Abstract base for whoever starts an update, so the progress handler can reach the starting
 * screen and its dialog without knowing its concrete class.
 */
package com.belbenex.yojagr.ui;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 版本更新的发起方：MainActivity的UpdateDialogListener或AboutActivity的UpdateConfirmListener。
 * UpdateProgressHandler从它取得发起更新的界面和界面上的下载进度框。
 */
abstract class UpdateTaskHolder {
	/** 发起更新的界面：提示、重新弹出更新框(3)和启动安装都在它上面 */
	final Activity activity;

	UpdateTaskHolder(Activity activity) {
		this.activity = activity;
	}

	/** 界面当前的下载进度框，点击更新后才创建 */
	abstract ProgressDialog progressDialog();
}
