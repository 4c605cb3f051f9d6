/*
 * Starts AppStart's update check once the splash animation finishes; repeat and start events do
 * nothing.
 */
package com.belbenex.yojagr.ui;

import android.view.animation.Animation;

class SplashAnimationListener implements Animation.AnimationListener {
	final AppStart activity;

	SplashAnimationListener(AppStart activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.checkUpdate();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
