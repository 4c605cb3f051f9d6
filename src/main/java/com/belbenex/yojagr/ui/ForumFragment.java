/*
 * Shows a web forum page in a WebView, signed in through a "secret" query parameter built from the
 * current user's id and phone. initViews configures the WebView, attaches the loading-state
 * container and loads the page when the user's login state is "1". onResume issues the same load
 * once more per instance, guarded by urlLoaded. ChromeClient switches from the loading state to
 * the WebView when progress reaches 100, and DownloadHandler passes download links to another app.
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

import app.rescue.model.UserProfile;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.Secret;

public class ForumFragment extends LoadingStateFragment {
	WebView webView;
	RelativeLayout container;
	/**
	 * 0 until onResume has issued its load, then 1, so later resumes do not reload the page.
	 */
	int urlLoaded=0;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	// The inflated layout must contain R.id.webview and R.id.container, which initViews looks
    	// up.
    	View view = inflater.inflate(R.layout.shop_fragment, container, false);
    	initViews(view);
		return view;
	}
	
    public void initViews(View view) {
    	webView = (WebView) view.findViewById(R.id.webview);
    	webView.getSettings().setJavaScriptEnabled(true);
    	webView.getSettings().setUseWideViewPort(true);
		webView.setInitialScale(1);
        webView.setDownloadListener(new DownloadHandler());
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setHorizontalScrollbarOverlay(true);

        // No-cache mode plus clearing the existing cache makes every load fetch fresh content from
        // the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearCache(true);
		webView.destroyDrawingCache();
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new NewsWebViewClient(this));
        container = (RelativeLayout) view.findViewById(R.id.container);
        // Registers the container with the loading-state base class; ChromeClient later calls
        // showContent with the WebView once loading finishes.
        attachViews(container,new ForumClickListener(this));
        UserProfile user = AppContext.instance.getUser();
		// Only a login state of exactly "1" loads the forum; otherwise the WebView is left empty
		// here.
		if ("1".equals(user.getLoginState())) {
			Secret s = Secret.getInstance(getActivity().getApplicationContext());
			// The token is encodePassword applied to "id|phone", e.g. id 42 and phone 555 give the
			// input "42|555".
			webView.loadUrl("https://www.carservice.example/m/discuz_index.php?secret=" + s.encodePassword(user.getId() + "|" + user.getPhone()));
		}
    }
    
    @Override
    public void onResume() {
		UserProfile user = AppContext.instance.getUser();
		if ("1".equals(user.getLoginState()) && urlLoaded==0) {
			Secret s = Secret.getInstance(getActivity().getApplicationContext());
			webView.loadUrl("https://www.carservice.example/m/discuz_index.php?secret=" + s.encodePassword(user.getId() + "|" + user.getPhone()));
			urlLoaded=1;
		}
    	super.onResume();
    }
    
    public class ChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// Only full completion switches the view, so intermediate progress values keep the
			// loading state visible.
			if (progress == 100) {
				showContent(webView);
			}
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage cm) {
			Log.d("ZR", cm.message() + " at " + cm.sourceId() + ":" + cm.lineNumber());
			return super.onConsoleMessage(cm);
		}
    }
    
    private class DownloadHandler implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String arg1,
				String contentDisposition, String mimetype, long contentLength) {
			// The download URL is opened with ACTION_VIEW, so whichever app handles that URI
			// performs the download.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
    }
}
