/*
 * Retries loading the first page of the shop list from the error view.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

class QuickModifyRetryListener implements View.OnClickListener
{
    final QuickModifyActivity activity;

    QuickModifyRetryListener(QuickModifyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Ignored while a load is in flight; QuickModifyCallback clears isLoading on both success
        // and failure.
        if (!activity.isLoading)
        {
            activity.errorLayout.setVisibility(View.GONE);
            activity.loadingLayout.setVisibility(View.VISIBLE);
            activity.loadShopList(1);
        }
    }
}
