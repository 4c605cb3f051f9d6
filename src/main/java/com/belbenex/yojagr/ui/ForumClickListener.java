/*
 * Retry handler for the forum page: it hides the error view, shows the loading view and, for a
 * logged-in user, reloads the forum web page with a secret built from the user's id and phone.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

import app.rescue.model.UserProfile;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.common.Secret;

class ForumClickListener implements android.view.View.OnClickListener {
     final ForumFragment forumFragment ;

    ForumClickListener(ForumFragment forumfragment) {
        forumFragment = forumfragment;
    }

    @Override
    public void onClick(View view) {
        Secret secret = Secret.getInstance(forumFragment.getActivity().getApplicationContext());
        forumFragment.errorLayout.setVisibility(View.GONE);
        forumFragment.loadingLayout.setVisibility(View.VISIBLE);
        UserProfile  userProfile = AppContext.instance.getUser();
     // Only a login state of "1" triggers the reload; any other state leaves the loading view
     // shown.
     if("1".equals(userProfile.getLoginState())){
         // The secret is Secret.encodePassword over "id|phone", e.g. id 42 and phone 555 give the
         // input "42|555".
         forumFragment.webView.loadUrl((new StringBuilder("https://www.company.example/m/discuz_index.php?secret=")).append(secret.encodePassword((new StringBuilder(String.valueOf(userProfile.getId()))).append("|").append(userProfile.getPhone()).toString())).toString());
         return ;
     }

    }
}
