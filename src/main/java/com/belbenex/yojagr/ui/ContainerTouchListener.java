/*
 * Retry tap for MineFragment: covers the content with the loading view, then requests the user
 * info again.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

/**
 * “我的”页面加载失败后点击重新加载用户信息
 */
class ContainerTouchListener implements View.OnClickListener {
	final MineFragment fragment;

	ContainerTouchListener(MineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showLoading(fragment.content);
		fragment.loadUserInfo();
	}
}
