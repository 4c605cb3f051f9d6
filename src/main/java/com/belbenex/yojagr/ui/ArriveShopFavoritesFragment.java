/*
 * Shows the user's favourite shops as a paged pull-to-refresh list. loadPage builds a signed POST
 * for 12 shops per page and hands the reply to ArriveShopFavoritesCallback, which fills the shared
 * shops list and calls back into showShopList, showEmpty or the inherited show methods. The
 * inherited loaded flag is set by loadPage and cleared by the callback; onRefresh, onLoadMore,
 * onResume and the retry listener all skip work while it is set. The adapter, item click listener
 * and callback all read the same shops list, so it is cleared and appended to rather than
 * replaced.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.adapter.ShopAdapter;
import network.HttpClient;
import params.RequestParams;
import app.rescue.model.UserProfile;
import http.HttpRequest;

import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.DateUtils;
import com.belbenex.yojagr.common.Secret;
import com.belbenex.yojagr.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;

/** 我的收藏：到店服务 */
public class ArriveShopFavoritesFragment extends LoadingStateFragment
		implements View.OnClickListener, XListView.XListViewListener {
	XListView listView;

	private Handler handler;

	public boolean autoLoad = true;

	/**
	 * "2" is sent as type, feeds the vcode, and is also passed on by ArriveShopFavoritesItemClickListener.
	 */
	private final String shopType = "2";

	/**
	 * Raw list of ShopInfo, handed by reference to the adapter; swapping in a new list object
	 * instead of clearing it would leave the adapter showing the old one on later pages.
	 */
	ArrayList shops = new ArrayList();

	private int lastFirstVisible = 0;
	/**
	 * Set from the reply's "totalnum". Paging stops once shops holds this many.
	 */
	int totalNum;

	ShopAdapter adapter;
	private HttpClient httpClient;

	RelativeLayout retryLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created here so it exists before onActivityCreated sends the first request.
		this.httpClient = new HttpClient();
	}

	@Override
	public View onCreateView(LayoutInflater inflater1, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater1.inflate(R.layout.fragment_line, container,false);
		initViews(view, inflater1);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first page loads here because loadPage needs getActivity().
		loadPage(1);
	}

	private void initViews(View view, LayoutInflater inflater1) {

		listView = (XListView) view.findViewById(R.id.listview);
		listView.setPullRefreshEnable(true);
		listView.setFooterDividersEnabled(false);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setOnItemClickListener(new ArriveShopFavoritesItemClickListener(this));

		// The adapter wraps the same shops list object that the callback fills.
		adapter = new ShopAdapter(getActivity(), this.shops);
		listView.setAdapter(adapter);

		attachViews((RelativeLayout) view, new ArriveShopFavoritesRetryListener(this));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		}

	}

	/**
	 * Pages hold 12 shops. The vcode covers uid, type and source "5" but not the page. The
	 * callback keeps the page number so that page 1 replaces the list.
	 */
	public void loadPage(final int page) {

		RequestParams params = new RequestParams();
		Secret secret = Secret.getInstance(getActivity()
				.getApplicationContext());
		UserProfile user = AppContext.instance.getUser();
		// Set before sending so repeated refresh, resume or retry calls are skipped until the
		// reply arrives.
		loaded = true;
		params.put("uid",
				String.valueOf(user.getId()));
		params.put("type", shopType);
		params.put("page", String.valueOf(page));
		params.put("pagenum", String.valueOf(12));
		params.put("source", "5");
		params.put(
				"vcode",
				secret.vcode3(String.valueOf(user.getId()), shopType, "5"));
		// Each request gets its own callback carrying the page it asked for.
		this.httpClient.send(HttpRequest.HttpMethod.POST,
				"http://www.shopapp.example/sys/api/store_list.php", params, new ArriveShopFavoritesCallback(this,
						page));
	}

	private void finishLoading() {
		// Both indicators are stopped because this serves pull-to-refresh and load-more alike.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Skipped while loaded is set. The shop-list callback clears it on every reply.
		if (!loaded) {
			loadPage(1);
		}

	}

	@Override
	public void onLoadMore() {
		// Paging stops at totalNum, and also when fewer than 12 are held, because a short first
		// page means nothing follows.
		if (this.shops.size() >= this.totalNum) {
			return;
		}

		if (this.loaded) {
			return;
		}
		if (this.shops.size() < 12) {
			return;
		}

		// The next page comes from the count, e.g. 24 shops → 24/12+1 = page 3.
		loadPage(this.shops.size() / 12 + 1);
		// These run at once, before the reply arrives. The callback refreshes the list again
		// later.
		this.adapter.notifyDataSetChanged();

		finishLoading();
	}

	void showShopList() {
		finishLoading();
		// Hides the loading view and shows the list, whichever state was up before.
		this.loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		this.adapter.notifyDataSetChanged();
		// Load-more is turned off once the adapter holds totalNum rows.
		listView.setLoadComplete(this.adapter.getCount() >= this.totalNum);
		listView.setRefreshTime(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));
	}

	void showEmpty() {
		// The error layout is reused as the empty view: it is made non-clickable so a tap does not
		// retry, and given the not-found text and image.
		this.loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		this.errorLayout.setClickable(false);
		this.hintText.setText(R.string.not_found_search_data);
		this.refreshButton
				.setBackgroundResource(R.drawable.not_found_serach_data_img);
		this.hintText.setVisibility(View.VISIBLE);
		this.refreshButton.setVisibility(View.VISIBLE);
		this.errorLayout.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onResume() {
		// Page 1 is reloaded on resume only when nothing is held.
		if (!this.loaded) {
			// On first show, loadPage from onActivityCreated has already set loaded, so no second
			// request is made here.
			if (this.shops.size() == 0) {
				loadPage(1);
			}
		}
		super.onResume();
	}

	@Override
	public void updateRefreshTime(){
		// Overrides the parent's hook and stamps the header with the current time in the format
		// showShopList uses.
		listView.setRefreshTime(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));
	}


}
