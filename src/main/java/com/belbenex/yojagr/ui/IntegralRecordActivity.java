/*
 * Lists the user's points records in a paged, pull-to-refresh XListView, with a dialog that
 * filters the records by time range. onCreate builds the views and requests the user's info.
 * onResume fetches page 1 while no records are held. loadScoreList sends each page request with a
 * callback, and showList or showEmpty present the outcome. Shared state ties these steps together:
 * records, which the adapter displays; total, the server count that limits paging;
 * isLoadingRecords, which blocks overlapping requests; and currentDate, the selected range code
 * sent with every page request.
 */
package com.belbenex.yojagr.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.IntegralRecordAdapter;
import app.rescue.model.Category;
import app.rescue.model.UserProfile;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.DateUtils;
import com.belbenex.yojagr.common.Secret;
import com.belbenex.yojagr.widget.ssqpick.WheelView;
import com.belbenex.yojagr.widget.xlistview.XListView;
import http.HttpRequest;
import network.HttpClient;
import params.RequestParams;
import wheel.WheelAdapter;

import java.util.ArrayList;
import java.util.Date;

public class IntegralRecordActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {
	private HttpClient httpClient;
	XListView listView;
	IntegralRecordAdapter adapter;
	/**
	 * Given to the adapter at creation; showList calls notifyDataSetChanged after the contents
	 * change.
	 */
	ArrayList records = new ArrayList();
	private Handler handler;
	private int page = 0;
	public boolean isRefreshing = true;
	/**
	 * Set to true whenever a page request is sent; onRefresh, onLoadMore and onResume check it so
	 * they do not start a second request.
	 */
	boolean isLoadingRecords = false;
	private RelativeLayout searchLayout;
	/**
	 * Holds the code of the chosen range and is sent as "time"; the initial empty value matches
	 * the code of the first filter, 全部 (all).
	 */
	String currentDate = "";

	TextView integralText;
	TextView searchRangeText;
	LinearLayout toolBar;
	/**
	 * Record count used to decide whether more pages exist and when loading is complete.
	 */
	int total;
	WheelView yearWheel;
	/**
	 * Options shown on the picker wheel; each Category's code becomes a possible currentDate.
	 */
	ArrayList filterItems = new ArrayList();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_record);

		handler = new Handler();
		httpClient = new HttpClient();
		initViews();
		loadUserInfo();
	}
	
	private void initViews() {
		// Clearing first keeps exactly five options even if initViews runs again.
		filterItems.clear();
		Category c = new Category();
		c.setName("全部");
		// The codes run from "" (all) through "1" one month, "2" three months, "3" half a year and
		// "4" one year.
		c.setCode("");
		filterItems.add(c);
		c = new Category();
		c.setName("一个月");
		c.setCode("1");
		filterItems.add(c);
		c = new Category();
		c.setName("三个月");
		c.setCode("2");
		filterItems.add(c);
		c = new Category();
		c.setName("半年");
		c.setCode("3");
		filterItems.add(c);
		c = new Category();
		c.setName("一年");
		c.setCode("4");
		filterItems.add(c);
		
		toolBar = (LinearLayout) findViewById(R.id.toolBarLayout);
		((TextView) findViewById(R.id.header_title)).setText(R.string.integral_search);
		
		integralText = (TextView) findViewById(R.id.integral);
		searchRangeText = (TextView) findViewById(R.id.searchRangeTextView);
		UserProfile user = AppContext.instance.getUser();
		integralText.setText(user.getScore());
		findViewById(R.id.otherMonthLayout).setOnClickListener(this);
		
		listView = (XListView) findViewById(R.id.integral_record_listview);
		listView.setPullRefreshEnable(true);
		listView.setFooterDividersEnabled(false);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		// Together with pull-load, auto-load lets the list ask for the next page through
		// onLoadMore when it is scrolled to the end.
		listView.setAutoLoadEnable(true);
		
		adapter = new IntegralRecordAdapter(this, records);
		listView.setAdapter(adapter);
		
		findViewById(R.id.return_btn).setOnClickListener(this);
		// 加载提示栏
		initLoadingLayout((RelativeLayout) findViewById(R.id.xlist_layout), new IntegralRetryListener(this));
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.return_btn:
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.otherMonthLayout:
			showMonthPicker();
			break;
		}
	}
	
	/**
	 * index is a 1-based page number. The callback receives it along with the activity, so it
	 * knows which page the response belongs to.
	 */
	public void loadScoreList(int index) {
		String id = String.valueOf(AppContext.instance.getUser().getId());
		Secret s = Secret.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		isLoadingRecords = true;
		params.put("uid", id);
		params.put("page", String.valueOf(index));
		// A page size of 12 must match the 12 used to compute page numbers in onLoadMore.
		params.put("pagenum", String.valueOf(12));
		params.put("time", currentDate);
		params.put("source", "5");
		// vcode is derived from the same uid and source "5" that are sent, so all three must stay
		// consistent.
		params.put("vcode", s.vcode2(id, "5"));
		httpClient.send(HttpRequest.HttpMethod.POST, "http://www.carservice.example/appsys/api/user_scorelist.php", params, new IntegralRecordCallback(this, index));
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

	private void finishRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	
	/**
	 * 下拉刷新数据
	 */
	@Override
	public void onRefresh() {
		// A refresh always asks for page 1 and is ignored while another request is in flight.
		if (!isLoadingRecords) {
			loadScoreList(1);
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// More is requested only while fewer records than total are held and at least one full
		// page is present, e.g. 24 records of 30 gives 24/12+1 = page 3.
		if (records.size() < total && !isLoadingRecords) {
			if (records.size() >= 12) {
				loadScoreList(records.size() / 12 + 1);
				adapter.notifyDataSetChanged();
				// The footer spinner is stopped as soon as the request is sent, not when its
				// response arrives.
				finishRefresh();
			}
		}
	}
	
	final void showList() {
		finishRefresh();
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		// Further loading is disabled once the adapter holds total items, e.g. 30 of 30.
		listView.setLoadComplete(adapter.getCount() >= total);
		listView.setRefreshTime(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));
	}
	
	final void showEmpty() {
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		// The error layout is made non-clickable, so taps on the empty notice do nothing.
		errorLayout.setClickable(false);
		errorText.setText(R.string.not_found_search_data);
		errorImage.setBackgroundResource(R.drawable.not_found_serach_data_img);
		errorText.setVisibility(View.VISIBLE);
		errorImage.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		// Only the first resume, or a resume after recreation with an empty list, triggers a
		// fetch.
		if (!isLoadingRecords && records.size()==0) {
			loadScoreList(1);
		}
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void updateRefreshTime() {
		listView.setRefreshTime(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));
	}
	
	/**
	 * A new dialog is built on every call, with the wheel reset to item 0 (all) and showing 5
	 * rows; the confirm listener gets the dialog so it can act on the choice.
	 */
	private void showMonthPicker() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.signin_time_pick_dialog, null);
		final TextView confirmBtn = (TextView)contentView.findViewById(R.id.confirm_btn);
		final TextView cancelBtn = (TextView)contentView.findViewById(R.id.cancel_btn);
		yearWheel = (WheelView) contentView.findViewById(R.id.year_wheelview);
		WheelAdapter wheelAdapter = new WheelAdapter(this, filterItems);
		yearWheel.setAdapter(wheelAdapter);
		yearWheel.setCurrentItem(0);
		yearWheel.setVisibleItems(5);
		
		Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(contentView);
		dialog.setCancelable(true);
		dialog.show();
		
		confirmBtn.setOnClickListener(new IntegralTypeSelectListener(this, dialog));
		cancelBtn.setOnClickListener(new DialogCancelListener(this, dialog));
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		// Records are not saved, so after recreation the empty list makes onResume fetch page 1
		// again using the restored currentDate.
		isRefreshing = state.getBoolean("isRefresh");
		total = state.getInt("total");
		currentDate = state.getString("currentDate");
		super.onRestoreInstanceState(state);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isRefresh", isRefreshing);
		outState.putBoolean("isLoading", isLoadingRecords);
		outState.putInt("total", total);
		outState.putString("currentDate", currentDate);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Requests the user's profile with id, source "5" and the matching vcode; UserInfoCallback
	 * receives the response.
	 */
	public void loadUserInfo() {
		Secret s = Secret.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		UserProfile user = AppContext.instance.getUser();
		params.put("id", String.valueOf(user.getId()));
		params.put("source", "5");
		params.put("vcode", s.vcode2(String.valueOf(user.getId()), "5"));
		
		httpClient.send(HttpRequest.HttpMethod.POST, "http://www.carservice.example/appsys/api/user_info.php", params, new UserInfoCallback(this));
	}
}
