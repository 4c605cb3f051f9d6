/*
 * Gallery option of the avatar source dialog: it closes the dialog and opens a chooser for the
 * gallery intent, with the result expected under REQUEST_GALLERY.
 */
package com.belbenex.yojagr.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
* 相册
*/
class PickAlbumListener implements View.OnClickListener {
	final UserInfoActivity activity;
		private final Dialog dialog;

	PickAlbumListener(UserInfoActivity userInfoActivity, Dialog dialog) {
		activity=userInfoActivity;
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
		try {
			Intent intentFromGallery = UserInfoActivity.createGalleryIntent();
			activity.startActivityForResult(Intent.createChooser(intentFromGallery, "选择图片"), UserInfoActivity.REQUEST_GALLERY);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "无法保存照片，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
		}
	}
}
