/*
 * Camera option of the avatar source dialog: it creates the avatar directory, records a new file
 * in activity.cameraFile and launches the camera intent for that file with REQUEST_CAMERA.
 */
package com.belbenex.yojagr.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.io.File;

/**
* 照片
*/
class PickCameraListener implements View.OnClickListener{

	final UserInfoActivity activity;
		private final Dialog dialog;

	PickCameraListener(UserInfoActivity userInfoActivity, Dialog dialog) {
		activity=userInfoActivity;
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
		try {
			// mkdirs returns false when the directory already exists; the result is ignored, so
			// repeat clicks still proceed.
			UserInfoActivity.AVATAR_DIR.mkdirs();
			// The file is stored on the activity so it is still available after this listener
			// returns.
			activity.cameraFile = new File(UserInfoActivity.AVATAR_DIR, activity.createPhotoFileName());
			Intent intentFromCapture = UserInfoActivity.createCameraIntent(activity.cameraFile);
			activity.startActivityForResult(intentFromCapture, UserInfoActivity.REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "无法保存照片，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
		}
	}
}
