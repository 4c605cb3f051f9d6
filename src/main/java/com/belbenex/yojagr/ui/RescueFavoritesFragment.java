/*
 * Lifecycle and list gestures all feed loadPage. onActivityCreated, onResume with an empty list,
 * pull-to-refresh and the retry listener each ask for page 1. Load-more works out the next page
 * from the list size. RescueFavoritesCallback then fills shopList and totalCount and calls
 * showList or showEmpty, both defined here.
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
import http.HttpRequest;
import params.RequestParams;
import app.rescue.model.UserProfile;

import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.DateUtils;
import com.belbenex.yojagr.common.Secret;
import com.belbenex.yojagr.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;

import network.HttpClient;

/**
 * Shop list for type 4, twelve per page; the loaded flag gates refresh, retry and paging and is
 * cleared by RescueFavoritesCallback.
 */
public class RescueFavoritesFragment extends LoadingStateFragment implements
		View.OnClickListener, XListView.XListViewListener {

	private HttpClient httpSender;
	private RelativeLayout rootLayout;
	XListView listView;
	ShopAdapter shopAdapter;
	/**
	 * The same list object the adapter was built with, so rows the callback adds appear after a
	 * notify.
	 */
	ArrayList shopList = new ArrayList();
	/**
	 * Zero until the first ok reply, which keeps onLoadMore from requesting anything before then.
	 */
	int totalCount;
	private int pageNo = 0;
	public boolean refreshEnabled = true;
	/**
	 * Sent as type and signed into vcode; the item click listener also passes 4.
	 */
	private final String shopType = "4";
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One client per fragment, reused for every page.
		this.httpSender = new HttpClient();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_line, container, false);
		initViews(view, inflater);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// loadPage sets loaded synchronously, so the onResume that follows sees it and does not
		// request page 1 a second time.
		loadPage(1);
	}

	private void initViews(View v, LayoutInflater inflater) {
		this.listView = ((XListView) v.findViewById(R.id.listview));
		this.listView.setAutoLoadEnable(true);
		this.listView.setFooterDividersEnabled(false);
		this.listView.setXListViewListener(this);
		this.listView.setPullRefreshEnable(true);
		this.listView.setPullLoadEnable(true);
		this.listView.setOnItemClickListener(new RescueFavoritesItemClickListener(this));
		// Built over shopList before any data arrives. The callback's later setItems passes this
		// same list again.
		this.shopAdapter = new ShopAdapter(this.getActivity(), this.shopList);
		this.listView.setAdapter(this.shopAdapter);
		attachViews((RelativeLayout) v, new RescueFavoritesRetryListener(this));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		default:
			break;
		}
	}

	public void loadPage(int page) {
		RequestParams requestParams = new RequestParams();
		// Needs an attached activity and a current user; getActivity() returns null once the
		// fragment is detached.
		Secret secret = Secret.getInstance(getActivity().getApplicationContext());
		UserProfile user = AppContext.instance.getUser();
		// Marked before the request is sent, so a second gesture arriving before the reply is
		// ignored.
		loaded = true;
		requestParams.put("uid", String.valueOf(user.getId()));
		requestParams.put("type", shopType);
		requestParams.put("page", String.valueOf(page));
		// The page size of 12 must match the threshold and divisor in onLoadMore.
		requestParams.put("pagenum", String.valueOf(12));
		requestParams.put("source", "5");
		// vcode covers uid, type and source, so changing shopType or source here also changes the
		// signature input.
		requestParams.put("vcode", secret.vcode3(String.valueOf(user.getId()),
				shopType, "5"));
		// The page number is captured in the callback, which uses it to decide whether to clear
		// the list.
		this.httpSender.send(HttpRequest.HttpMethod.POST,
				"http://www.app-service.example/sys/api/store_list.php", requestParams, new RescueFavoritesCallback(this,
						page));
	}

	/**
	 * Stops both pull indicators and shows the literal text for "just now" as the refresh time.
	 * showList later replaces it with the current date and time.
	 */
	private void stopRefreshing() {
		this.listView.stopRefresh();
		this.listView.stopLoadMore();
		this.listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// A refresh request is dropped while loaded is set.
		if (!this.loaded) {
			loadPage(1);
		}
	}

	@Override
	public void onLoadMore() {
		// pages hold 12 items; a short list means there is no further page
		if ((this.shopList.size() >= this.totalCount) || (this.loaded)
				|| (this.shopList.size() < 12))
			return;
		// For example, 24 loaded items give 24 / 12 + 1 = 3, so page 3 is requested next.
		int currentPage = this.shopList.size() / 12 + 1;
		loadPage(currentPage);
		// These run right after the request is sent, not when its response arrives.
		this.shopAdapter.notifyDataSetChanged();
		stopRefreshing();
	}

	/**
	 * Called by the callback whenever shopList is non-empty after an ok reply. setLoadComplete
	 * gets true once the adapter count reaches totalCount; for example, 30 of 30 ends load-more.
	 */
	final void showList() {
		stopRefreshing();
		this.loadingLayout.setVisibility(View.GONE);
		this.listView.setVisibility(View.VISIBLE);
		this.shopAdapter.notifyDataSetChanged();
		this.listView.setLoadComplete(this.shopAdapter.getCount() >= this.totalCount);
		this.listView.setRefreshTime(DateUtils.format(new Date(),
				"yyyy-MM-dd HH:mm"));
	}

	@Override
	public void onResume() {
		// Reloads page 1 on resume only when not loaded and the list is still empty.
		if ((!this.loaded) && (this.shopList.size() == 0)) {
			loadPage(1);
		}
		super.onResume();
	}

	@Override
	public void updateRefreshTime() {
		// Hook from LoadingStateFragment. It uses the same date pattern as showList.
		this.listView.setRefreshTime(DateUtils.format(new Date(),
				"yyyy-MM-dd HH:mm"));
	}

	/**
	 * The empty state reuses the error layout but makes it non-clickable, so tapping it cannot
	 * trigger a retry.
	 */
	final void showEmpty() {
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		errorLayout.setClickable(false);
		// The hint text and image come from shared not-found resources.
		hintText.setText(R.string.not_found_search_data);
		refreshButton.setBackgroundResource(R.drawable.not_found_serach_data_img);
		hintText.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.VISIBLE);
	}

}
