/*
 * Opens WebViewActivity for a tapped line entry, passing a title string resource and the entry's
 * URL.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belbenex.yojagr.R;

import app.rescue.model.Order;

class LineItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final LineListFragment outerFragment;

    LineItemClickListener(LineListFragment linelistfragment) {
        outerFragment = linelistfragment;

    }

    @Override
    public void onItemClick(android.widget.AdapterView adapterview, View view, int i, long l) {
        // The list position counts a header row before the data, so position 1 maps to
        // lines.get(0).
        Order order = (Order)outerFragment.lines.get(i - 1);
        Intent intent = new Intent();
        // The extra carries the int resource id, not the resolved text.
        intent.putExtra("title", R.string.line_detail);
        intent.putExtra("url", order.getUrl());
        intent.setClass(outerFragment.getActivity(), com.belbenex.yojagr.ui.WebViewActivity.class);
        outerFragment.startActivity(intent);
    }
}
