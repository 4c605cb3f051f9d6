/*
 * Retry handler for the fragment's error view. When no request is running, it swaps back to the
 * loading view and requests page 1, which then replaces the list.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

class QuickModifyFavoritesRetryListener implements View.OnClickListener
{
    final QuickModifyFavoritesFragment fragment;

    QuickModifyFavoritesRetryListener(QuickModifyFavoritesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Ignored while loaded is true. Otherwise the error view is swapped for the loading view
        // and page 1 reloads.
        if (!fragment.loaded)
        {
            fragment.errorLayout.setVisibility(View.GONE);
            fragment.loadingLayout.setVisibility(View.VISIBLE);
            fragment.loadPage(1);
        }
    }
}
