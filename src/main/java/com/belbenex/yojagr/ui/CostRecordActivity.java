/*
 * Paged list of the user's payment records, with pull-to-refresh, automatic load-more and a period
 * filter. loadPage posts a request for 12 records per page, filtered by the month code. The
 * response goes to CostRecordListCallback together with the page number. showDataView and
 * showEmptyView render the finished result, or the state where nothing was found. loadPage sets
 * isLoadingPage to true, and onRefresh, onLoadMore and onResume check it so requests do not
 * overlap. The period picker is built from monthOptions and reports through
 * CostTypeConfirmListener.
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

import app.adapter.CostRecordAdapter;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.DateUtils;
import com.belbenex.yojagr.common.Secret;
import com.belbenex.yojagr.widget.ssqpick.WheelView;
import com.belbenex.yojagr.widget.xlistview.XListView;
import http.HttpRequest.HttpMethod;
import app.rescue.model.Category;
import network.HttpClient;
import params.RequestParams;
import wheel.WheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CostRecordActivity extends BaseActivity implements
		View.OnClickListener, XListView.XListViewListener {

	private HttpClient httpHelper;
	private Handler handler;
	private RelativeLayout xlistLayout;
	XListView listView;
	CostRecordAdapter adapter;
	/**
	 * Raw list shared with CostRecordAdapter; the adapter reads it directly, so changes appear
	 * after notifyDataSetChanged.
	 */
	ArrayList records = new ArrayList();
	private int currentPage = 0;
	public boolean isRefresh = true;
	boolean isLoadingPage = false;
	LinearLayout toolBarLayout;
	TextView currentMonth;
	/**
	 * Filter code sent as the month parameter; the empty default matches the code of option 0.
	 */
	String month = "";
	WheelView yearWheel;
	ArrayList monthOptions = new ArrayList();

	/**
	 * Record count from the server; load-more stops once records reaches it, and showDataView
	 * compares the adapter count against it.
	 */
	int total;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_cost_record);
		handler = new Handler();
		httpHelper = new HttpClient();
		initViews();
	}

	private void initViews() {
		monthOptions.clear();
		// Picker options in display order, with an empty code for the first option and "1" to "4"
		// for the rest, in order of increasing period.
		Category category0 = new Category();
		category0.setName("全部");
		category0.setCode("");
		monthOptions.add(category0);

		Category category1 = new Category();
		category1.setName("一个月");
		category1.setCode("1");
		monthOptions.add(category1);

		Category category3 = new Category();
		category3.setName("三个月");
		category3.setCode("2");
		monthOptions.add(category3);

		Category category6 = new Category();
		category6.setName("半年");
		category6.setCode("3");
		monthOptions.add(category6);

		Category category12 = new Category();
		category12.setName("一年");
		category12.setCode("4");
		monthOptions.add(category12);

		this.toolBarLayout = (LinearLayout) findViewById(R.id.toolBarLayout);

		Calendar date = Calendar.getInstance();
		((TextView) findViewById(R.id.header_title))
				.setText(R.string.cost_record);
		findViewById(R.id.otherMonthLayout).setOnClickListener(this);
		currentMonth = (TextView) this.findViewById(R.id.currentmonth);
		listView = (XListView) findViewById(R.id.members_point_listview);
		listView.setPullRefreshEnable(true);
		listView.setFooterDividersEnabled(false);
		listView.setXListViewListener(this);
		// Pull-to-refresh and automatic load-more both report to this activity through onRefresh
		// and onLoadMore.
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		adapter = new CostRecordAdapter(this, records);
		listView.setAdapter(adapter);
		findViewById(R.id.return_btn).setOnClickListener(this);
		// The overlays go into xlist_layout, and retry taps reach CostRecordRefreshListener.
		this.initLoadingLayout(
				(RelativeLayout) findViewById(R.id.xlist_layout),
				new CostRecordRefreshListener(this));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.otherMonthLayout:
			this.showMonthPicker();
			break;
		case R.id.return_btn:
			AppManager.getInstance().finishActivity(this);
			break;
		}
	}

	public void loadPage(int page) {
		Secret secret = Secret.getInstance(this.getApplicationContext());
		String userId = String.valueOf(AppContext.instance.getUser().getId());
		RequestParams params = new RequestParams();
		isLoadingPage = true;
		params.put("uid", userId);
		params.put("month", this.month);
		params.put("page", String.valueOf(page));
		// The page size 12 is also the divisor and threshold in onLoadMore, so they must change
		// together.
		params.put("pagenum", String.valueOf(12));
		params.put("source", "5");
		params.put("vcode", secret.vcode2(userId, "5"));

		httpHelper
				.send(HttpMethod.POST,
						"http://www.appservice.example/sys/api/user_paylist.php",
						params, new CostRecordListCallback(this, page));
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

	@Override
	public void onRefresh() {
		// A refresh always reloads page 1 and is skipped while a request is in flight.
		if (!isLoadingPage) {
			loadPage(1);
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more needs at least one full page already loaded and fewer records than total. For
		// example, with 24 of 50 records the next page is 24/12+1 = 3.
		if (records.size() < total && !isLoadingPage
				&& records.size() >= 12) {
			int pageIndex = records.size() / 12 + 1;
			loadPage(pageIndex);
			adapter.notifyDataSetChanged();
			finishRefresh();
		}
	}

	final void showDataView() {
		finishRefresh();
		// loadingLayout, errorLayout, errorText and errorImage are inherited overlay fields set up
		// by initLoadingLayout.
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		// Tells the list no further pages exist once the adapter holds at least total rows, for
		// example 50 of 50.
		listView.setLoadComplete(adapter.getCount() >= total);
		listView.setRefreshTime(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));
	}

	final void showEmptyView() {
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		// Unlike the error state, the empty state is not clickable, so it offers no retry tap.
		errorLayout.setClickable(false);
		errorText.setText(R.string.not_found_search_data);
		errorImage.setBackgroundResource(R.drawable.not_found_serach_data_img);
		errorText.setVisibility(View.VISIBLE);
		errorImage.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		// Loads the first page only when the list is empty and no request is running, so returning
		// to a filled list keeps its contents.
		if (!isLoadingPage && records.size() == 0) {
			this.loadPage(1);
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

	private void showMonthPicker() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View mainView = inflater.inflate(R.layout.signin_time_pick_dialog,
				null);
		TextView confirmBtn = (TextView) mainView
				.findViewById(R.id.confirm_btn);
		TextView cancelBtn = (TextView) mainView
				.findViewById(R.id.cancel_btn);
		yearWheel = (WheelView) mainView.findViewById(R.id.year_wheelview);
		// Each opening builds a new wheel over monthOptions and starts at option 0, whatever
		// filter is currently applied.
		yearWheel.setAdapter(new WheelAdapter(this, this.monthOptions));
		yearWheel.setCurrentItem(0);
		yearWheel.setVisibleItems(5);

		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(mainView);
		dialog.setCancelable(true);
		dialog.show();

		// Both listeners are attached after show() and receive this activity and the dialog.
		confirmBtn.setOnClickListener(new CostTypeConfirmListener(this,
				dialog));
		cancelBtn.setOnClickListener(new CostTypeCancelListener(this,
				dialog));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		// Only isRefresh and total are restored. records is not saved, so after recreation
		// onResume finds it empty and loads page 1 again.
		this.isRefresh = savedInstanceState.getBoolean("isRefresh");
		this.total = savedInstanceState.getInt("total");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isLoading", this.isLoadingPage);
		outState.putBoolean("isRefresh", this.isRefresh);
		outState.putInt("total", this.total);
		super.onSaveInstanceState(outState);
	}
}
