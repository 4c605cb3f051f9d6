/*
 * Hosts a WebView for a page chosen by the caller's extras, with a header title, a refresh button,
 * and a return button that walks back through page history before finishing. initWebView sets up
 * the view and does the first load. onResume loads again if the login state has since become "1"
 * and the view shows nothing. url, parameter and titleRes are saved across recreation. Downloads
 * are handed to an outside app through ACTION_VIEW, and a progress of 100 ends the loading layout.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.TextDateUtil;

/**
 * Shows the "url" extra with "parameter" appended as a query string. The page loads only for a
 * user whose login state is "1"; anyone else sees about:blank.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    WebView webView;
    String url;
    /**
     * String resource id for the header; it is R.string.empty when the caller gave no "title"
     * extra.
     */
    int titleRes;
    String parameter;

    RelativeLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affiliates);

        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            parameter = intent.getStringExtra("parameter");
            titleRes = intent.getIntExtra("title", R.string.empty);
        }

        initWebView();
    }

    /**
     * 初始化布局
     */
    public void initWebView() {

        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText(titleRes);
        LinearLayout refreshBtn = (LinearLayout) findViewById(R.id.refresh_btn);
        refreshBtn.setOnClickListener(this);
        refreshBtn.setVisibility(View.VISIBLE);
        findViewById(R.id.return_btn).setOnClickListener(this);

        container = (RelativeLayout)findViewById(R.id.container);
        // The loading layout covers the container until ProgressChromeClient reports 100; its
        // reload listener receives this activity.
        initLoadingLayout(container, new ReloadClickListener(this));

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // With the wide viewport on, an initial scale of 1 percent is raised to the smallest zoom
        // allowed, so the page opens zoomed out to its full width.
        webView.setInitialScale(1);
        webView.setDownloadListener(new DownloadHandler());
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setHorizontalScrollbarOverlay(true);
        // Together with clearCache(true), the no-cache mode makes each load, including a refresh,
        // come from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);
        webView.destroyDrawingCache();
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new PageLoadClient(WebViewActivity.this));
        // The join uses '&' if url already has '?', else '?'. For example, "a.php?x=1" with "y=2"
        // gives "a.php?x=1&y=2". If parameter is blank, url is loaded as it is.
        if ("1".equals(AppContext.instance.getUser().getLoginState())) {
            String fullUrl = url;
            if (!TextDateUtil.isBlank(parameter)) {
                if (url.indexOf("?") > -1) {
                    fullUrl = url + "&" + parameter;
                } else {
                    fullUrl = url + "?" + parameter;
                }
            }
            Log.d("url: ", fullUrl);
            webView.loadUrl(fullUrl);
        } else {
            webView.loadUrl("about:blank");
        }
    }

    @Override
    protected void onDestroy() {
        // After destroy the WebView must not be touched, so nothing below uses webView.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate has already loaded using the intent's values, so the restored
        // fields matter only to later code such as onResume.
        parameter = savedInstanceState.getString("parameter");
        url = savedInstanceState.getString("url");
        titleRes = savedInstanceState.getInt("title");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("parameter", parameter);
        outState.putInt("title", titleRes);
        outState.putString("url", url);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        // This reloads when the first load showed about:blank or nothing and the login state is now
        // "1", for example after logging in elsewhere. It uses the same URL join as initWebView;
        // keep both in step.
        if ("1".equals(AppContext.instance.getUser().getLoginState())
                && ("about:blank".equals(webView.getUrl())
                || TextDateUtil.isBlank(webView.getUrl()))) {
            String fullUrl = url;
            if (!TextDateUtil.isBlank(parameter)) {
                if (url.indexOf("?") > -1) {
                    fullUrl = url + "&" + parameter;
                } else {
                    fullUrl = url + "?" + parameter;
                }
            }
            Log.d("onResume url: ", fullUrl);
            webView.loadUrl(fullUrl);
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                // Back walks the page history first; the activity finishes only when there is no
                // page to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    AppManager.getInstance().finishActivity(this);
                }
                break;
            case R.id.refresh_btn:
                webView.reload();
                break;
        }
    }

	public class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Only a value of exactly 100 ends the loading state; lower values are ignored.
			if (newProgress == 100) {
                loadFinish(webView);
			}
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Page console messages are logged under the tag "ZR" with their source and line.
			Log.d("ZR", consoleMessage.message() + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
			return super.onConsoleMessage(consoleMessage);
		}
	}

	private class DownloadHandler implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
									String contentDisposition, String mimetype,
									long contentLength) {
			// 启动手机的浏览器来下载
			Uri uri = Uri.parse(url);
			// Only the download URL is used; the user agent, headers, mime type and length are
			// ignored, and whichever app handles ACTION_VIEW for that URI does the download.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
