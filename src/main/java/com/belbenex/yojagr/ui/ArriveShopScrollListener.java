package com.belbenex.yojagr.ui;

import android.view.View;
import android.widget.AbsListView;

import com.belbenex.yojagr.common.ScrollUtils;

class ArriveShopScrollListener implements AbsListView.OnScrollListener {
	final ArriveShopServiceActivity activity;

	ArriveShopScrollListener(ArriveShopServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// dragging is true only while a finger drags.
		switch (scrollState) {
		case SCROLL_STATE_FLING:
			this.activity.dragging = false;
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			this.activity.dragging = true;
			break;
		case SCROLL_STATE_IDLE:
			this.activity.dragging = false;
			// When scrolling stops, the go-top button shows unless the first row is at the top.
			if (this.activity.listView.getFirstVisiblePosition() == 0) {
				this.activity.goTopButton.setVisibility(View.GONE);
			} else {
				this.activity.goTopButton.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// While dragging a list taller than the screen, the button shows when moving down and
		// hides when moving up. lastFirstVisible holds the previous first visible row.
		if (this.activity.dragging) {
			if ((ScrollUtils.getListHeight(this.activity.listView) >= ScrollUtils
					.getScreenHeight(this.activity))
					&& (firstVisibleItem != this.activity.lastFirstVisible)) {
				if (firstVisibleItem > this.activity.lastFirstVisible) {
					this.activity.goTopButton.setVisibility(View.VISIBLE);
				} else if (firstVisibleItem < this.activity.lastFirstVisible) {
					this.activity.goTopButton.setVisibility(View.GONE);
				}
				this.activity.lastFirstVisible = firstVisibleItem;
			}
		}
	}
}
