/*
 * The order tab of the main screen: a ViewPager of three order lists under a row of tab TextViews,
 * with the header's back button hidden. initView fills the fragments list and hands this fragment
 * to OrderPagerAdapter. Tab clicks go to OrderTabClickListener, and onPageSelected restyles the
 * tabs by their string tags whenever the page changes.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbenex.yojagr.R;

import java.util.ArrayList;

public class OrderFragment extends LoadingStateFragment implements OnPageChangeListener, OnClickListener {

	ViewPager viewPager;
	LinearLayout toolBar;

	private FragmentPagerAdapter pagerAdapter;

	/**
	 * Page order is unfinished, unevaluated, finished, matching the order the fragments are added,
	 * and the toolbar children must follow the same order.
	 */
	ArrayList fragments = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false, so the view is returned here for the fragment machinery to
		// attach.
		View rootView = inflater.inflate(R.layout.fragment_order, container , false);
		initView(rootView, inflater);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	private void initView(View rootView, LayoutInflater inflater){
		((TextView) rootView.findViewById(R.id.header_title)).setText(R.string.main_order);
		toolBar = (LinearLayout) rootView.findViewById(R.id.order_toolBar);
		// The shared header's back button is hidden on this screen.
		rootView.findViewById(R.id.return_btn).setVisibility(View.GONE);
		int tabCount = toolBar.getChildCount();
		for(int i = 0 ; i < tabCount ; i++){
			((TextView)toolBar.getChildAt(i)).setOnClickListener(new OrderTabClickListener(this, tabCount));
		}
		fragments.add(new UnfinishedOrderListFragment());
		fragments.add(new UnevaluatedOrderListFragment());
		fragments.add(new FinishedOrderListFragment());
		// The adapter gets the activity's fragment manager rather than a child fragment manager,
		// so the order-list fragments are managed at the activity level.
		pagerAdapter = new OrderPagerAdapter(this, getActivity().getSupportFragmentManager());
		viewPager = (ViewPager) rootView.findViewById(R.id.dingdan_viewpager);
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		new Intent();
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		// The page position doubles as the toolbar index, so page 1 highlights the second tab.
		int count = toolBar.getChildCount();
		updateTabStyle((TextView)toolBar.getChildAt(position), count);
	}

	/**
	 * A three-tab version of the favorites styling. Tags "0" and "2" are the rounded ends, and
	 * every other tag uses tab_white_bg1 when unselected and tab_blue_bg when selected. Example:
	 * selecting tag "1" gives "0" left-rounded white, "2" right-rounded white, and "1" blue with
	 * white text.
	 */
	public void updateTabStyle(View view , int count){
		String index = (String) view.getTag();
		for(int i = 0 ; i < count ; i++){
			TextView tv = (TextView) toolBar.getChildAt(i);
			String x = (String) tv.getTag();
			if("0".equals(x)){
				tv.setBackgroundResource(R.drawable.tab_left_corner_white_bg);
			}else if("2".equals(x)){
				tv.setBackgroundResource(R.drawable.tab_right_corner_white_bg);
			}else{
				tv.setBackgroundResource(R.drawable.tab_white_bg1);
			}
			// Every tab is first reset to blue text, and only the selected one then turns white.
			tv.setTextColor(0xFF007AFF);
		}
		if("0".equals(index)){
			view.setBackgroundResource(R.drawable.tab_left_corner_blue_bg);
		}else if("2".equals(index)){
			view.setBackgroundResource(R.drawable.tab_right_corner_blue_bg);
		}else{
			view.setBackgroundResource(R.drawable.tab_blue_bg);
		}
		((TextView) view).setTextColor(Color.WHITE);
	}
}
