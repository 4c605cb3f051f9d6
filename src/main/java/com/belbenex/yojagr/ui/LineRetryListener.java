/*
 * Retry click handler for LineListFragment: when no request is in flight it swaps the error view
 * for the loading view and reloads page 1.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

class LineRetryListener implements android.view.View.OnClickListener {

    final LineListFragment outerFragment;


    LineRetryListener(LineListFragment linelistfragment) {
        outerFragment = linelistfragment;
    }

    @Override
    public void onClick(View view) {
        if (!outerFragment.loaded) {
            outerFragment.errorLayout.setVisibility(View.GONE);
            outerFragment.loadingLayout.setVisibility(View.VISIBLE);
            outerFragment.loadLines(1);
        }
    }

}
