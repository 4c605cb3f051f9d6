/*
 * Measures sizes for scrolling: the full height of a ListView if every row were laid out, and the
 * screen height in pixels.
 */
package com.belbenex.yojagr.common;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 列表滚动相关的尺寸
 */
public class ScrollUtils {

	/**
	 * 列表全部行展开后的高度
	 */
	public static int getListHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Each row is built fresh with no recycled view and measured with no size limit, so
			// its natural height is what counts.
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		// Dividers sit only between rows, e.g. 3 rows of 40px with a 2px divider give 120 + 2 * 2
		// = 124; an empty adapter gives 0.
		return height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
