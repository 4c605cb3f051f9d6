/*
 * Tab-bar click handler for MainActivity: it reads the tab index from the view's String tag, sends
 * users without activation to LoginActivity for tabs 1 to 4, swaps the home and activity tab
 * views, and shows the fragment at that index while hiding the other four.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.view.View;

import com.belbenex.yojagr.AppConfig;

class MainTabClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;

    MainTabClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onClick(View v) {
        // The tag must be a numeric String such as "2"; any other tag throws
        // NumberFormatException.
        int i = Integer.parseInt((String) v.getTag());

        // Among indexes 0 to 4, only index 0 skips the activation check.
        if (i == 4 || i == 3 || i == 2 || i ==1) {
            Intent intent = new Intent();
            AppConfig.getInstance(activity);
            if (!AppConfig.isActivated(activity)) {
                intent.setClass(activity, com.belbenex.yojagr.ui.LoginActivity.class);
                activity.startActivity(intent);
                return;
            }
        }
        // The home tab view hides itself and the activity tab view takes its place; any other tab
        // restores homeTab.
        if(i == MainActivity.TAB_HOME){
            v.setVisibility(View.GONE);
            activity.activityTab.setVisibility(View.VISIBLE);
        }else{
            activity.homeTab.setVisibility(View.VISIBLE);
            activity.activityTab.setVisibility(View.GONE);
        }
        activity.setCurrentTab(v);
        // All five fragments are hidden and the one at the tag index is shown in one transaction,
        // e.g. tag "3" shows fragments[3].
        activity.getSupportFragmentManager().beginTransaction().hide(activity.fragments[0]).hide(activity.fragments[1]).hide(activity.fragments[2]).hide(activity.fragments[3]).hide(activity.fragments[4]).show(activity.fragments[Integer.parseInt((String) v.getTag())]).commit();
    }
}
