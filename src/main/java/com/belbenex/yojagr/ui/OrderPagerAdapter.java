/*
 * Backs OrderFragment's ViewPager directly with its fragments list. The page count is the list
 * size, and each entry is cast to Fragment when its page is requested.
 */
package com.belbenex.yojagr.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 订单页的分页：页面即fragment.fragments
 */
class OrderPagerAdapter extends FragmentPagerAdapter {
	final OrderFragment fragment;

	OrderPagerAdapter(OrderFragment fragment, FragmentManager fm) {
		super(fm);
		this.fragment = fragment;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragment.fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragment.fragments.size();
	}
}
