/*
 * Applies one page of RescueFavoritesFragment's shop-list reply. It clears the loaded flag, clears
 * shopList for page 1, appends the shopinfo rows and stores totalnum. It then shows the list, the
 * no-data view or the error view. The adapter already wraps shopList, so appended pages only need
 * notifyDataSetChanged, while page 1 also passes the list through setItems.
 */
package com.belbenex.yojagr.ui;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.ErrorHandler;

import callback.RequestCallback;
import http.HttpResponse;
import app.rescue.model.ShopInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RescueFavoritesCallback extends RequestCallback {
	final RescueFavoritesFragment fragment;
	/**
	 * The page number this reply answers, fixed when the request was sent.
	 */
	private final int page;
	RescueFavoritesCallback(RescueFavoritesFragment fragment, int page) {
		this.fragment = fragment;
		this.page = page;
	}

	@Override
	public void onSuccess(HttpResponse response) {
		// Cleared first so that a parse failure still re-enables refresh and retry.
		this.fragment.loaded = false;
		try {
			// Page 1 clears even if the response then fails to parse or is not ok, leaving the
			// list empty.
			if (this.page == 1) {
				this.fragment.shopList.clear();
			}
			JSONObject object = new JSONObject(response.result);
			if ("ok".equals((String) object.get("status"))) {
				JSONArray jsonlist = (JSONArray) object.get("shopinfo");
				// onLoadMore and showList compare the list size against totalCount. A reply
				// missing totalnum throws before any row is added.
				this.fragment.totalCount = object.getInt("totalnum");
				for (int i = 0; i < jsonlist.length(); i++) {
					JSONObject shop = (JSONObject) jsonlist.get(i);
					ShopInfo info = new ShopInfo();
					info.setImage(shop.getString("pic"));
					info.setId(shop.getLong("id"));
					info.setName(shop.getString("name"));
					info.setOrderCount(shop.getString("num"));
					info.setAddress("商户地址：" + shop.getString("address"));
					info.setShopType(shop.getString("shoptype"));
					this.fragment.shopList.add(info);
				}
				fragment.showContent(this.fragment.listView);
				if (this.fragment.shopList != null
						&& this.fragment.shopList.size() > 0) {
					if (this.page == 1) {
						this.fragment.shopAdapter.setItems(fragment.shopList);
					}
				} else {
					// Reached only with an empty list, so the empty view shows only when totalnum
					// is 0 or less.
					if (this.fragment.shopList.size() >= this.fragment.totalCount) {
						this.fragment.showEmpty();
					}
				}
				if (this.fragment.shopList.size() > 0) {
					// showList stops the pull indicators and marks load-more complete once the
					// adapter holds totalCount rows.
					this.fragment.showList();
				}
				this.fragment.shopAdapter.notifyDataSetChanged();
			} else {
				// A non-ok status uses the inherited empty view, not this fragment's own
				// showEmpty().
				this.fragment.showEmpty(this.fragment.listView);
			}
		} catch (JSONException e) {
			// A missing key mid-loop leaves the earlier items of this page in the list.
			e.printStackTrace();
			this.fragment.showError(this.fragment.listView);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		ErrorHandler.handle(msg);
		this.fragment.loaded = false;
		this.fragment.showError(this.fragment.listView);
	}

}
