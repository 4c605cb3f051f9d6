/*
 * Switches OrderFragment's ViewPager to the page named by the clicked tab's tag, then restyles the
 * tabs.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

/**
 * 订单页的标签：tag即页码，切到该页并高亮标签
 */
class OrderTabClickListener implements View.OnClickListener {
	final OrderFragment fragment;
	private final int tabCount;

	OrderTabClickListener(OrderFragment fragment, int tabCount) {
		this.fragment = fragment;
		this.tabCount = tabCount;
	}

	@Override
	public void onClick(View v) {
		// The tag must be a String of digits; for example, a tag of "2" selects page 2. A
		// non-numeric tag throws.
		fragment.viewPager.setCurrentItem(Integer.parseInt((String) v.getTag()));
		fragment.updateTabStyle(v, tabCount);
	}
}
