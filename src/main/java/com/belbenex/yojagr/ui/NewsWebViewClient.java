/*
 * Keeps every link inside the same WebView by loading it there and returning true. Any load error
 * is passed to the owning LoadingStateFragment so it can show its retry view.
 */
package com.belbenex.yojagr.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 资讯页、论坛页：链接在本页打开，加载失败显示点击重试
 */
class NewsWebViewClient extends WebViewClient {
	final LoadingStateFragment fragment;

	NewsWebViewClient(LoadingStateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		fragment.showError(view);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
