/*
 * Switches MyFavoriteFragmentActivity's pager to the tapped tab, then restyles the tabs using the
 * stored tab count.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

/**
 * 我的收藏的标签：tag即页码，切到该页并高亮标签
 */
class FavoriteTabClickListener implements View.OnClickListener {
	final MyFavoriteFragmentActivity activity;
	private final int tabCount;

	FavoriteTabClickListener(MyFavoriteFragmentActivity activity, int tabCount) {
		this.activity = activity;
		this.tabCount = tabCount;
	}

	@Override
	public void onClick(View v) {
		// The view's tag must be a String holding the page index, e.g. tag "1" selects page 1; any
		// other tag throws.
		activity.viewPager.setCurrentItem(Integer.parseInt((String) v.getTag()));
		activity.updateTabStyle(v, tabCount);
	}
}
