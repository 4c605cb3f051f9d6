/*
 * Backs the favourites ViewPager with MyFavoriteFragmentActivity's fragments list, read on every
 * call so the page count follows the list.
 */
package com.belbenex.yojagr.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 我的收藏的分页：页面即activity.fragments
 */
class FavoritePagerAdapter extends FragmentPagerAdapter {
	final MyFavoriteFragmentActivity activity;

	FavoritePagerAdapter(MyFavoriteFragmentActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		// Elements are cast to Fragment; FragmentPagerAdapter calls this only when a page is first
		// created.
		return (Fragment) activity.fragments.get(position);
	}

	@Override
	public int getCount() {
		return activity.fragments.size();
	}
}
