/*
 * WebViewClient for WebViewActivity that keeps every link inside the same web view. It reports
 * load errors through a toast and the activity's loadError, and treats reaching about:blank as a
 * request to go back or close the activity.
 */
package com.belbenex.yojagr.ui;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.belbenex.yojagr.common.AppManager;

class PageLoadClient extends WebViewClient{

	final WebViewActivity activity;

	PageLoadClient(WebViewActivity webViewActivity) {
		activity=webViewActivity;
	}
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		Toast.makeText(activity, "招商加盟加载失败", Toast.LENGTH_LONG).show();
		activity.loadError(activity.webView);
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		Log.d("shouldOverrideUrlLoading ", url);
		// Returning true after loadUrl tells WebView that this client has already handled the
		// navigation.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if("about:blank".equals(url)){
			if(activity.webView.canGoBack()){
				activity.webView.goBack();
			}else{
				AppManager.getInstance().finishActivity(activity);
			}
		}
		activity.loadFinish(activity.webView);
	}
	
}
