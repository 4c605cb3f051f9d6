/*
 * Retry handler for the news page: hides the error layout and shows the loading layout. For a
 * logged-in user it then reloads the web view with a secret built from the user's id and phone.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.common.Secret;

import app.rescue.model.UserProfile;

/**
* 重新加载资讯页面
*/
class NewsButtonListener implements View.OnClickListener {
	
	final ActivitiesFragment fragment;

	NewsButtonListener(ActivitiesFragment newsFragment) {
		fragment=newsFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.errorLayout.setVisibility(View.GONE);
		fragment.loadingLayout.setVisibility(View.VISIBLE);
		UserProfile user=AppContext.instance.getUser();
		// When the login state is not "1", the loading layout stays visible and nothing is loaded.
		if("1".equals(user.getLoginState())){
			Secret secret = Secret.getInstance(fragment.getActivity().getApplicationContext());
			String strUrl="https://www.shop-app.example/m/news.php?secret="+secret.encodePassword(user.getId()+"|"+user.getPhone());
			fragment.webView.loadUrl(strUrl);
		}
	}
}
