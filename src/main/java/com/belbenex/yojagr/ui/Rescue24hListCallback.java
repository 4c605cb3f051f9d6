/*
 * Loads one page of 24-hour rescue shops into Rescue24hActivity. Page 1 clears shopList, each
 * entry of "rs" becomes a ShopInfo appended to it, and totalnum sets totalCount; then the list,
 * empty view and adapter are updated. Both callbacks clear isLoading, so Rescue24hRetryListener
 * can start a new load after either outcome.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.ErrorHandler;

import callback.RequestCallback;
import http.HttpResponse;
import app.rescue.model.ShopInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Rescue24hListCallback extends RequestCallback {
	final Rescue24hActivity activity;
	private final int page;
	Rescue24hListCallback(Rescue24hActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onSuccess(HttpResponse response) {
		activity.isLoading = false;
		try {
			// Clearing happens before parsing, so a failed page-1 reply still leaves shopList
			// empty.
			if (page == 1) {
				activity.shopList.clear();
			}
			JSONObject object = new JSONObject(response.result);
			if ("ok".equals((String) object.get("status"))) {
				JSONArray jsonlist = (JSONArray) object.get("rs");
				activity.totalCount = object.getInt("totalnum");
				for (int i = 0; i < jsonlist.length(); i++) {
					JSONObject shop = (JSONObject) jsonlist.get(i);
					ShopInfo info = new ShopInfo();
					info.setImage(shop.getString("pic"));
					info.setId(shop.getLong("id"));
					info.setAddress("地址：" + shop.getString("address"));
					info.setMobile(shop.getString("mobile"));
					info.setName(shop.getString("name"));
					info.setDistance(shop.getString("distance"));
					info.setRating((float) shop.getDouble("shopcomment"));
					info.setOrderTotal(shop.getString("totalnum"));
					info.setPrice(shop.getString("price"));
					info.setIsTrailer(shop.getString("istrailer"));
					activity.shopList.add(info);
				}
				activity.loadFinish(activity.listView);
				if (activity.shopList != null && activity.shopList.size() > 0) {
					if (page == 1) {
						// Only page 1 hands shopList to the adapter; later pages just append to
						// shopList and rely on the notifyDataSetChanged call below.
						activity.adapter.setItems(activity.shopList);
					}
				} else {
					// Reached only when shopList is empty: totalCount 0 gives 0 >= 0 and the empty
					// view shows, while a positive totalCount shows nothing extra.
					if (activity.shopList.size() >= activity.totalCount) {
						activity.showEmpty();
					}
				}
				activity.findTrailerButton.setVisibility(View.VISIBLE);
				if (activity.shopList.size() > 0) {
					activity.showList();
				}
				activity.adapter.notifyDataSetChanged();
			} else {
				// A non-ok status shows the no-data state, not the error state.
				activity.loadNoData(activity.listView);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Shops parsed before the failing entry stay in shopList.
			activity.loadError(activity.listView);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		ErrorHandler.handle(msg);
		activity.isLoading = false;
		activity.loadError(activity.listView);
	}

}
