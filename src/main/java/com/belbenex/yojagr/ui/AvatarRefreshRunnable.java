/*
 * Redisplays the activity's avatar view from the current user's avatar; a successful upload posts
 * this with a one-second delay.
 */
package com.belbenex.yojagr.ui;

import com.belbenex.yojagr.AppContext;

class AvatarRefreshRunnable implements Runnable{

	final AvatarUploadTask task;

	AvatarRefreshRunnable(AvatarUploadTask avatarUploadTask) {
		task=avatarUploadTask;
	}

	@Override
	public void run() {
		task.activity.imageLoader.display(task.activity.avatarView, AppContext.instance.getUser().getAvatar());
	}
}
