/*
 * Lists shops for the in-store service screen in a paged pull-to-refresh XListView, with area,
 * service and sort filters shown in drop-down popups. loadShops sets isLoading and posts the page,
 * a page size of 12, the filter ids, the city code, optional coordinates and a vcode.
 * ShopListCallback, given this activity and the page, handles the reply; showList and showEmpty
 * switch between the list and a no-data message. onResume fetches page 1 only while the list is
 * empty and no request is running. Because filters, total and lists are saved in the instance
 * state, a recreated screen shows the restored shops without fetching again.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbenex.yojagr.AppConfig;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.DateUtils;
import com.belbenex.yojagr.common.Secret;
import com.belbenex.yojagr.common.TextDateUtil;
import com.belbenex.yojagr.widget.xlistview.XListView;
import app.adapter.ArriveShopAdapter;
import app.adapter.FilterAdapter;
import app.rescue.model.UserProfile;
import network.HttpClient;
import params.RequestParams;
import http.HttpRequest;

import java.util.ArrayList;
import java.util.Date;

public class ArriveShopServiceActivity extends BaseActivity implements
		View.OnClickListener, XListView.XListViewListener {
	Button goTopButton;
	/**
	 * Shop count for the current query; loaded size against this decides whether more pages exist
	 * and whether the list is complete.
	 */
	int total;

	/**
	 * Backing list of ArriveShopAdapter. It is changed in place, even on restore through addAll,
	 * so the adapter keeps pointing at it.
	 */
	ArrayList shopList = new ArrayList();
	private int currentPage = 0;

	RelativeLayout sortLayout;
	RelativeLayout chooseAreaLayout;
	RelativeLayout serviceListLayout;

	private RelativeLayout xListLayout;
	/**
	 * Selected filter ids, empty at first. Each request sends them as they are, and they also go
	 * into the vcode.
	 */
	String sortId = "";
	String districtId = "";
	String serviceId = "";

	boolean dragging = false;
	int lastFirstVisible = 0;
	public boolean isRefresh = true;

	LinearLayout sortToolbarLayout;
	/**
	 * Option lists for the three filter popups; showFilterPopup builds a FilterAdapter over
	 * whichever one is tapped.
	 */
	ArrayList sortList;
	ArrayList serviceList;
	ArrayList areaList;
	XListView listView;

	/**
	 * The most recent filter popup, or null; onClick dismisses it before handling any tap.
	 */
	PopupWindow popupWindow;
	ArriveShopAdapter adapter;
	private HttpClient httpRequester;
	private Handler handler;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_arraiveshop);

		initViews();

		handler = new Handler();

		this.httpRequester = new HttpClient();
		// onRestoreInstanceState runs after onCreate and replaces these empty lists with the saved
		// ones.
		sortList = new ArrayList();
		serviceList = new ArrayList();
		areaList = new ArrayList();
	}

	private void initViews() {
		((TextView) this.findViewById(R.id.header_title))
				.setText(R.string.arrive_shop_service);
		sortToolbarLayout = (LinearLayout) findViewById(R.id.sortToolbarRLayout);

		chooseAreaLayout = (RelativeLayout) findViewById(R.id.arrive_chooseAreaLayout);
		chooseAreaLayout.setOnClickListener(this);

		serviceListLayout = (RelativeLayout) findViewById(R.id.arrive_servicelistLayout);
		serviceListLayout.setOnClickListener(this);

		sortLayout = (RelativeLayout) findViewById(R.id.arrive_sortLayout);

		goTopButton = (Button) findViewById(R.id.goTopBtn);
		goTopButton.setOnClickListener(this);

		sortLayout.setOnClickListener(this);

		// listview初始化
		listView = (XListView) findViewById(R.id.arriveShop_listview);
		listView.setPullLoadEnable(true);
		listView.setFooterDividersEnabled(false);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setOnScrollListener(new ArriveShopScrollListener(this));
		listView.setOnItemClickListener(new ShopItemClickListener(this));

		// Bound to shopList itself, so changes to that list show after notifyDataSetChanged.
		adapter = new ArriveShopAdapter(this, shopList);
		listView.setAdapter(adapter);

		findViewById(R.id.return_btn).setOnClickListener(this);
		xListLayout = (RelativeLayout) findViewById(R.id.xlist_layout);
		// Loading and error views go into the list's container; taps on the error view go to
		// ArriveShopRetryListener.
		this.initLoadingLayout(xListLayout, new ArriveShopRetryListener(this));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		UserProfile user = AppContext.instance.getUser();

		// Closing any open popup first means tapping another filter header replaces the popup
		// instead of stacking a second one.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}

		switch (v.getId()) {
		case R.id.goTopBtn:
			// Jumps to the first row and hides the button until the scroll listener shows it
			// again.
			this.listView.setSelection(0);
			goTopButton.setVisibility(View.GONE);
			break;
		case R.id.submitBtn:
			intent.setClass(this, OrderInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.arrive_chooseAreaLayout:
			// 区域按钮点击处理
			this.showFilterPopup(v, areaList);
			break;
		case R.id.arrive_servicelistLayout:
			// 服务按钮点击处理
			this.showFilterPopup(v, serviceList);
			break;
		case R.id.arrive_sortLayout:
			// 排序按钮点击处理
			this.showFilterPopup(v, sortList);
			break;
		case R.id.return_btn:
			AppManager.getInstance().finishActivity(this);
			break;
		}
	}

	/**
	 * 加载店铺列表
	 * 
	 * @param page
	 *            当前页
	 */
	public void loadShops(int page) {

		Secret secret = Secret.getInstance(getApplicationContext());

		RequestParams params = new RequestParams();
		UserProfile user = AppContext.instance.getUser();

		// Until this flag is cleared again, onRefresh, onLoadMore and onResume start no new
		// request.
		isLoading = true;
		params.put("type", "2");
		params.put("sort", this.sortId);
		// Coordinates are sent only when both are non-blank; otherwise neither is sent.
		if (!TextDateUtil.isBlank(user.getLongitude())
				&& !TextDateUtil.isBlank(user.getLatitude())) {
			params.put("baidux", user.getLongitude());
			params.put("baiduy", user.getLatitude());
		}
		params.put("citycode", user.getCityCode());

		params.put("page", String.valueOf(page));
		// 12 is the page size; onLoadMore derives page numbers from the same value, so both places
		// must change together.
		params.put("pagenum", String.valueOf(12));
		// 区域
		params.put("district", districtId);
		// 服务
		params.put("service", serviceId);

		// 来源
		params.put("source", "5");

		String enpassword = AppConfig.joinParts("", sortId, user.getCityCode(),
				String.valueOf(page), districtId,
				String.valueOf(12), serviceId, "");
		// vcode is computed from type, sort, city code, page, district, page size, service and
		// source, in that order.
		params.put(
				"vcode",
				secret.arriveShop("2", sortId,
						user.getCityCode(), String.valueOf(page), districtId,
						String.valueOf(12), serviceId,
						"5"));

		this.httpRequester.send(HttpRequest.HttpMethod.POST,
				"https://www.carshop.example/appsys/api/shop_list.php",
				params, new ShopListCallback(this, page));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		AppManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}

	/**
	 * 停止顶部刷新和底部加载
	 */
	private void stopLoading() {
		this.listView.stopRefresh();
		this.listView.stopLoadMore();
		this.listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		if (!isLoading)
			this.loadShops(1);
	}

	@Override
	public void onLoadMore() {
		// Fetches the next page only when fewer than total shops are loaded, no request is running
		// and at least one full page is present. Example: with 24 loaded and total 30, the page is
		// 24/12+1 = 3; with 30 of 30 loaded, nothing is sent. The adapter refresh and stopLoading
		// run right after the request is sent, without waiting for the reply.
		if (shopList.size() < total && !isLoading
				&& this.shopList.size() >= 12) {
			loadShops((shopList.size() / 12) + 1);
			adapter.notifyDataSetChanged();
			stopLoading();
		}
	}

	/**
	 * Highlights the tapped header, turns its arrow up and drops a full-size popup of the given
	 * options under it. The header must be a RelativeLayout whose child 0 is the TextView and
	 * child 1 the ImageView. The header id is passed to FilterItemClickListener as the filter
	 * type, and ArrowResetDismissListener receives the arrow for when the popup closes.
	 */
	private void showFilterPopup(final View v, final ArrayList list) {
		RelativeLayout layout = (RelativeLayout) v;
		final int type = v.getId();
		final ImageView arrowImageView = (ImageView) layout.getChildAt(1);
		final TextView textView = (TextView) layout.getChildAt(0);
		textView.setTextColor(getResources().getColor(
				R.color.arrive_service_blue));
		arrowImageView.setImageResource(R.drawable.arrow_up);

		LayoutInflater inflater = LayoutInflater.from(this);
		UserProfile user = AppContext.instance.getUser();
		FilterAdapter adapter = null;
		adapter = new FilterAdapter(this, list);
		LinearLayout menuLayout = (LinearLayout) inflater.inflate(
				R.layout.filter_popupwindow, null);
		ListView listView = (ListView) menuLayout.getChildAt(0);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FilterItemClickListener(this, list,
				adapter, arrowImageView, textView, type));

		popupWindow = new PopupWindow(menuLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		popupWindow
				.setOnDismissListener(new ArrowResetDismissListener(this, arrowImageView));
		// Focus, outside touches and the background drawable together let a tap outside or the
		// back key close the popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_bg_transparent));
		// Anchored 1 pixel below the tapped header.
		popupWindow.showAsDropDown(v, 0, 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches no view consumed close the popup and drop the reference.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Stops the pull animations, swaps the loading view for the list and redraws it.
	 * setLoadComplete receives true once the adapter holds at least total items, e.g. 30 of 30.
	 */
	final void showList() {
		stopLoading();
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		listView.setLoadComplete(adapter.getCount() >= total);
		listView.setRefreshTime(DateUtils.format(new Date(),
				"yyyy-MM-dd HH:mm"));
	}

	/**
	 * The error layout is made non-clickable here, so tapping the no-data message does not retry.
	 */
	final void showEmpty() {
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		errorLayout.setClickable(false);
		errorText.setText(R.string.not_found_search_data);
		errorImage.setBackgroundResource(R.drawable.not_found_serach_data_img);
		errorText.setVisibility(View.VISIBLE);
		errorImage.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		// Skips the fetch when shops were restored or a request is still pending.
		if (!isLoading && this.shopList.size() == 0) {
			this.loadShops(1);
		}
		super.onResume();
	}

	@Override
	public void updateRefreshTime() {
		listView.setRefreshTime(DateUtils.format(new Date(),
				"yyyy-MM-dd HH:mm"));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Filter lists are replaced by the saved ones, but shops are appended to the existing
		// shopList so the adapter keeps its reference. An exception stops the remaining reads and
		// is not reported.
		sortId = savedInstanceState.getString("sortId");
		districtId = savedInstanceState.getString("districtId");
		serviceId = savedInstanceState.getString("serviceId");
		isRefresh = savedInstanceState.getBoolean("isRefresh");
		total = savedInstanceState.getInt("total");
		try {
			sortList = (ArrayList) savedInstanceState.getSerializable("sortList");
			serviceList = (ArrayList) savedInstanceState.getSerializable("serviceList");
			areaList = (ArrayList) savedInstanceState.getSerializable("areaList");
			shopList.addAll((ArrayList) savedInstanceState.getSerializable("shopList"));
		} catch (Exception e) {
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		outState.putString("sortId", sortId);
		outState.putString("districtId", districtId);
		outState.putString("serviceId", serviceId);
		outState.putBoolean("isRefresh", isRefresh);
		outState.putInt("total", total);

		// ArrayList is Serializable, so each list goes into the Bundle whole; its elements must be
		// serializable too.
		outState.putSerializable("sortList", sortList);
		outState.putSerializable("serviceList", serviceList);
		outState.putSerializable("areaList", areaList);
		outState.putSerializable("shopList", shopList);

		super.onSaveInstanceState(outState);
	}
}
