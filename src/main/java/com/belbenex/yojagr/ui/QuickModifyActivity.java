/*
 * Lists shops matching a search keyword in pages of 12, sorted by distance or rating. loadShopList
 * posts the sort, city, optional coordinates and search text, and gives QuickModifyCallback the
 * requested page. The XListView drives paging through onRefresh and onLoadMore, both guarded by
 * the isLoading flag that loadShopList sets. showList and showEmpty switch between the list and
 * the empty view. The collected shopList is saved across recreation, and onResume fetches page 1
 * only when the list is empty.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.ShopListAdapter;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.DateUtils;
import com.belbenex.yojagr.common.Secret;
import com.belbenex.yojagr.common.TextDateUtil;
import com.belbenex.yojagr.widget.xlistview.XListView;
import http.HttpRequest;
import app.rescue.model.UserProfile;
import network.HttpClient;
import params.RequestParams;

import java.util.ArrayList;
import java.util.Date;

public class QuickModifyActivity extends BaseActivity implements
		View.OnClickListener, XListView.XListViewListener {

	ShopListAdapter adapter;
	private HttpClient httpHelper;
	private Handler handler;
	private RelativeLayout xlistLayout;
	/**
	 * Raw list shared with ShopListAdapter, so rows appear by adding to it and calling
	 * notifyDataSetChanged; it is also saved whole in onSaveInstanceState.
	 */
	ArrayList shopList = new ArrayList();
	private int pageIndex = 0;
	XListView listView;
	private String sortId = "1";// 1:距离，4：评分
	LinearLayout sortToolBar;
	public boolean isRefresh = true;
	private TextView distanceSortText;
	private TextView evaluateSortText;
	EditText searchEdit;
	/**
	 * Compared with the list size to stop paging; it starts at 0, so onLoadMore requests nothing
	 * until it is set.
	 */
	int totalCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quickmodify);
		initViews();
		// httpHelper must exist before the first loadShopList, which onResume triggers after
		// onCreate.
		handler = new Handler();
		httpHelper = new HttpClient();
	}

	private void initViews() {
		TextView header_title = (TextView) findViewById(R.id.header_title);
		header_title.setVisibility(View.GONE);
		searchEdit = (EditText) findViewById(R.id.searchNameEdit);
		searchEdit.setVisibility(View.VISIBLE);
		// 距离排序
		distanceSortText = (TextView) findViewById(R.id.destance_sort);
		distanceSortText.setOnClickListener(this);
		// 好评排序
		evaluateSortText = (TextView) findViewById(R.id.evaluate_sort);
		evaluateSortText.setOnClickListener(this);

		// 排序栏
		sortToolBar = (LinearLayout) findViewById(R.id.quickSortToolBar);
		// 列表
		listView = (XListView) findViewById(R.id.arriveShop_listview);
		listView.setPullRefreshEnable(true);
		listView.setFooterDividersEnabled(false);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setOnItemClickListener(new QuickModifyItemClickListener(this));
		adapter = new ShopListAdapter(this, shopList);
		listView.setAdapter(adapter);
		findViewById(R.id.return_btn).setOnClickListener(this);

		xlistLayout = (RelativeLayout) findViewById(R.id.xlist_layout);
		// The retry listener is wired into the inherited loading layout, whose loadingLayout and
		// error views showList and showEmpty later toggle.
		initLoadingLayout(xlistLayout, new QuickModifyRetryListener(this));
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.submitBtn:
			intent.setClass(this, OrderInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.return_btn:
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.destance_sort:
			// Changing the sort shows the loading state, recolours the two labels so the active
			// one stands out, and reloads from page 1.
			sortId = "1";
			loadingData(listView);
			evaluateSortText.setTextColor(0xFF848484);
			distanceSortText.setTextColor(0xFF0067AE);
			loadShopList(1);
			break;
		case R.id.evaluate_sort:
			sortId = "4";
			loadingData(listView);
			evaluateSortText.setTextColor(0xFF0067AE);
			distanceSortText.setTextColor(0xFF848484);
			loadShopList(1);
			break;
		default:
			break;
		}
	}

	// 根据部分关键词搜索商铺
	public void loadShopList(int page) {
		Secret secret = Secret.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		UserProfile user = AppContext.instance.getUser();
		// Set before the request goes out, so onRefresh, onLoadMore and onResume will not start a
		// second load meanwhile.
		isLoading = true;
		params.put("type", "3");
		params.put("sort", sortId);
		// Coordinates are sent only when both longitude and latitude are non-blank; otherwise only
		// the city code locates the search.
		if (!(TextDateUtil.isBlank(user.getLongitude()) || TextDateUtil.isBlank(user.getLatitude()))) {
			params.put("baidux", user.getLongitude());
			params.put("baiduy", user.getLatitude());
		}
		params.put("citycode", user.getCityCode());
		params.put("page", String.valueOf(page));
		// The page size of 12 must match the arithmetic in onLoadMore.
		params.put("pagenum", String.valueOf(12));
		params.put("district", "0");
		params.put("where", searchEdit.getText().toString().trim());
		params.put("service", "0");
		params.put("source", "5");
		// The vcode uses type, sort, city code, page, district, page size, service and source in
		// that order; the search text and coordinates are not part of it.
		String arriveShop = secret.arriveShop("3", sortId, user.getCityCode(),
				String.valueOf(page), "0", String.valueOf(12), "0","5");
		params.put("vcode", arriveShop);
		httpHelper.send(HttpRequest.HttpMethod.POST, "http://www.shopservice.example/sys/api/shop_list.php",
				params, new QuickModifyCallback(this, page));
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

	private void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Sets a fixed label, which showList then overwrites with a formatted timestamp.
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always restarts at page 1; if a load is already running, the gesture is
		// ignored.
		if (!isLoading) {
			loadShopList(1);
			
			
		}
	}

	@Override
	public void onLoadMore() {
		// More is requested only when fewer than totalCount shops are held, no load is running and
		// at least one full page is present. The next page is size/12+1, so with 24 shops it asks
		// for page 3; a first page of under 12 never pages further.
		if (shopList.size() < totalCount && !isLoading && shopList.size() >= 12) {
			loadShopList(shopList.size() / 12 + 1);

			// The adapter is notified and the footer stopped right after the request is sent,
			// before its reply arrives.
			adapter.notifyDataSetChanged();
			finishLoading();
		}
	}

	final void showList() {
		finishLoading();
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	
		adapter.notifyDataSetChanged();
		// Footer loading is turned off once the adapter has at least totalCount rows, for example
		// 30 of 30.
		listView.setLoadComplete(adapter.getCount() >= totalCount);
		listView.setRefreshTime(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));
	}

	final void showEmpty() {
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		// The error layout is made unclickable and reused to show the not-found text and image.
		errorLayout.setClickable(false);
		errorText.setText(R.string.not_found_search_data);
		errorImage.setBackgroundResource(R.drawable.not_found_serach_data_img);
		errorText.setVisibility(View.VISIBLE);
		errorImage.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		sortId = savedInstanceState.getString("sortId");
		isRefresh = savedInstanceState.getBoolean("isRefresh");
		// Saved shops are appended to the list rather than replacing it; since this runs before
		// onResume, a restored non-empty list stops onResume from loading page 1 again.
		shopList.addAll((ArrayList) savedInstanceState.getSerializable("shopList"));
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("sortId", sortId);
		outState.putBoolean("isRefresh", isRefresh);
		outState.putSerializable("shopList", shopList);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		// Loads only when nothing is held and nothing is running, so returning to this screen
		// keeps the current results.
		if (!isLoading && shopList.size() == 0) {
			loadShopList(1);
		}

		super.onResume();
	}

	@Override
	public void updateRefreshTime() {
		listView.setRefreshTime(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));
	}

}
