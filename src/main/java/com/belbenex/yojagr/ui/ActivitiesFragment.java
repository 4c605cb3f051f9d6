/*
 * Hosts a WebView that shows a news page for a logged-in user. The page URL carries a secret built
 * by Secret.encodePassword from the user id and phone joined with "|". Loading is tried in
 * initWebView and again in onResume, and urlLoaded (0 or 1) keeps it to a single load. A user who
 * logs in after the view is built therefore gets the page on the next resume. ProgressChromeClient
 * calls showContent once progress reaches 100.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.Secret;
import app.rescue.model.UserProfile;

public class ActivitiesFragment extends LoadingStateFragment {
	WebView webView;
	RelativeLayout container;
	int urlLoaded = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.activities_fragment, container, false);
		initWebView(view);
		return view;
	}
	
	public void initWebView(View view){
		webView=(WebView) view.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		// setInitialScale(1) together with the wide viewport makes pages open at the smallest zoom
		// the WebView allows, fitted to width.
		webView.setInitialScale(1);
		webView.setDownloadListener(new DownloadHandler());
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setHorizontalScrollbarOverlay(true);
		// The no-cache mode plus clearCache(true) makes every load come from the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearCache(true);
		webView.destroyDrawingCache();
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.setWebChromeClient(new ProgressChromeClient());
		
		webView.setWebViewClient(new NewsWebViewClient(this));
		container = (RelativeLayout) view.findViewById(R.id.container);
		attachViews(container,new NewsButtonListener(this));
		UserProfile user=AppContext.instance.getUser();
		// Only login state "1" counts as logged in. Any other value leaves the WebView blank and
		// urlLoaded at 0 until onResume sees state "1".
		if("1".equals(user.getLoginState())){
			Secret secret=Secret.getInstance(getActivity().getApplicationContext());
			String encode=secret.encodePassword(String.valueOf(user.getId())+"|"+user.getPhone());
			webView.loadUrl("https://www.carwash.example/m/news.php?secret="+encode);
			urlLoaded = 1;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		UserProfile user = AppContext.instance.getUser();
		if ("1".equals(user.getLoginState())&&urlLoaded==0) {
			Secret secret = Secret.getInstance(getActivity()
					.getApplicationContext());
			String encode = secret.encodePassword(String.valueOf(user.getId())
					+ "|" + user.getPhone());
			webView.loadUrl("https://www.carwash.example/m/news.php?secret=" + encode);
			urlLoaded = 1;
		}
	}
	public class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// Reaching 100 is the only trigger, so a page that never finishes leaves the loading
			// state showing.
			if (newProgress == 100) {
				showContent(webView);
			}
		}
		
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Page console output goes to logcat under the tag ZR, with the source and line of the
			// message.
			Log.d("ZR",consoleMessage.message() + " at "+consoleMessage.sourceId()+":"+consoleMessage.lineNumber());
			return super.onConsoleMessage(consoleMessage);
		}
	}

	private class DownloadHandler implements DownloadListener {
		/**
		 * 代理下载。
		 */
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are not handled in the app. The URL is handed to whatever activity answers
			// ACTION_VIEW for it.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
	
}
