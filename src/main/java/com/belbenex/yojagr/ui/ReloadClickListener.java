/*
 * Retry click for WebViewActivity. It always swaps the error view for the loading view. It reloads
 * only when the user's login state is "1" and the WebView is on about:blank.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.common.TextDateUtil;

import app.rescue.model.UserProfile;

/**
* 刷新页面
*/
class ReloadClickListener implements View.OnClickListener {
	final WebViewActivity activity;

	ReloadClickListener(WebViewActivity webViewActivity) {
		activity=webViewActivity;
	}

	@Override
	public void onClick(View v) {
		activity.errorLayout.setVisibility(View.GONE);
		activity.loadingLayout.setVisibility(View.VISIBLE);
		UserProfile user=AppContext.instance.getUser();
		if("1".equals(user.getLoginState())){
			if("about:blank".equals(activity.webView.getUrl())){
				String strUrl=activity.url;
				if(!TextDateUtil.isBlank(activity.parameter)){
					// parameter is joined with & when url already has a query, and with ?
					// otherwise. For example, a.php?x=1 plus y=2 gives a.php?x=1&y=2.
					if(activity.url.indexOf("?")>-1){
						 strUrl=activity.url+"&"+activity.parameter;
					}else{
						 strUrl=activity.url+"?"+activity.parameter;
					}
				}
				activity.webView.loadUrl(strUrl);
			}
		}
	}
}
