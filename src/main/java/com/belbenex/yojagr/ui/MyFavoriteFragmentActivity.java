/*
 * Hosts four favorite lists in a ViewPager under a row of tab TextViews. initView fills the
 * fragments list in page order and gives it to FavoritePagerAdapter. Tab clicks go to
 * FavoriteTabClickListener, and page changes come back through onPageSelected, which restyles the
 * tabs by their string tags. Toolbar children and pages must line up by index for the highlight to
 * match the shown page.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;

import java.util.ArrayList;

public class MyFavoriteFragmentActivity extends BaseFragmentActivity implements OnPageChangeListener, OnClickListener {

	ViewPager viewPager;
	LinearLayout toolBar;
	
	private FragmentPagerAdapter pagerAdapter;
	
	/**
	 * A raw list filled in initView whose order is the page order, so page i is the i-th fragment
	 * added.
	 */
	ArrayList fragments = new ArrayList();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfavorite);
		initView();
	}

	private void initView(){
		((TextView) findViewById(R.id.header_title)).setText(R.string.myfavorite);
		toolBar = (LinearLayout) findViewById(R.id.myfavorite_toolBar);
		// Every toolbar child is cast to TextView, so the layout must hold only TextViews.
		int tabCount = toolBar.getChildCount();
		for(int i = 0 ; i < tabCount ; i++){
			((TextView)toolBar.getChildAt(i)).setOnClickListener(new FavoriteTabClickListener(this, tabCount));
		}
		fragments.add(new LineListFragment());
		fragments.add(new ArriveShopFavoritesFragment());
		fragments.add(new QuickModifyFavoritesFragment());
		fragments.add(new RescueFavoritesFragment());
		pagerAdapter = new FavoritePagerAdapter(this, getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.dingdan_viewpager);
		// Keeps one page on each side of the current one alive.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
		findViewById(R.id.return_btn).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		new Intent();
		switch (v.getId()) {
		case R.id.return_btn:
			AppManager.getInstance().finishActivity(this);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		AppManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		// The page position doubles as the toolbar child index, so swiping to page 2 highlights
		// the third tab.
		int count = toolBar.getChildCount();
		updateTabStyle((TextView)toolBar.getChildAt(position), count);
	}
	
	/**
	 * Resets every tab to a white background chosen by its tag, then paints the selected view blue
	 * with white text. Tags "0" and "3" get the left and right rounded ends. Tag "2" gets
	 * tab_white_bg1 when unselected but the plain blue background when selected. Example:
	 * selecting tag "1" leaves "0" left-rounded white, "2" white_bg1, "3" right-rounded white, and
	 * "1" blue.
	 */
	public void updateTabStyle(View view , int count){
		// Tags are compared as strings, so each tab needs a String tag for this cast.
		String index = (String) view.getTag();
		for(int i = 0 ; i < count ; i++){
			TextView tv = (TextView) toolBar.getChildAt(i);
			String x = (String) tv.getTag();
			if("0".equals(x)){
				tv.setBackgroundResource(R.drawable.tab_left_corner_white_bg);
			}else if("3".equals(x)){
				tv.setBackgroundResource(R.drawable.tab_right_corner_white_bg);
			}else if("2".equals(x)){
				tv.setBackgroundResource(R.drawable.tab_white_bg1);
			}else{
				tv.setBackgroundResource(R.drawable.tab_white_bg);
			}
			// All unselected tabs share the same opaque blue text colour.
			tv.setTextColor(0xFF007AFF);
		}
		if("0".equals(index)){
			view.setBackgroundResource(R.drawable.tab_left_corner_blue_bg);
		}else if("3".equals(index)){
			view.setBackgroundResource(R.drawable.tab_right_corner_blue_bg);
		}else{
			view.setBackgroundResource(R.drawable.tab_blue_bg);
		}
		((TextView) view).setTextColor(Color.WHITE);
	}
}
