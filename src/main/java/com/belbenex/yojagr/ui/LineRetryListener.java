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
            outerFragment.errorLayout.setVisibility(8);
            outerFragment.loadingLayout.setVisibility(0);
            outerFragment.loadLines(1);
        }
    }

}
