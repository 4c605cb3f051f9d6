/*
 * Handles the favourite shops reply for ArriveShopFavoritesFragment: it clears the fragment's
 * loaded flag, parses the JSON into ShopInfo rows in the fragment's shared shops list, then picks
 * the list, empty or error view. The page number passed in decides whether the list is replaced or
 * appended to, and the totalNum it sets on the fragment drives the fragment's paging limits.
 */
package com.belbenex.yojagr.ui;

import callback.RequestCallback;
import http.HttpResponse;
import app.rescue.model.ShopInfo;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.ErrorHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ArriveShopFavoritesCallback extends RequestCallback {
	final ArriveShopFavoritesFragment fragment;
	private final int page;

	ArriveShopFavoritesCallback(ArriveShopFavoritesFragment fragment, int page) {
		this.fragment = fragment;
		this.page = page;
	}

	@Override
	public void onSuccess(HttpResponse responseInfo) {
		// Cleared first, on every path, so the fragment's refresh, load-more and retry guards open
		// again even if parsing fails.
		this.fragment.loaded = false;

		try {
			// Page 1 clears before parsing, so a refresh replaces rather than appends. If parsing
			// then fails, the list stays empty.
			if (this.page == 1) {
				this.fragment.shops.clear();
			}
			JSONObject object = new JSONObject(responseInfo.result);

			if ("ok".equals((String) object.get("status"))) {
				// A missing status, shopinfo or totalnum key throws JSONException and lands in the
				// catch below.
				JSONArray array = (JSONArray) object.get("shopinfo");

				// The total is read before the rows, so showShopList compares against the new
				// value.
				this.fragment.totalNum = object.getInt("totalnum");

				for (int i = 0; i < array.length(); i++) {
					// From here on, object is the entry, not the whole reply.
					object = (JSONObject) array.get(i);
					ShopInfo shopInfo = new ShopInfo();
					// Any missing field throws mid-loop; rows added before it stay in shops.
					shopInfo.setImage(object.getString("pic"));
					shopInfo.setId(object.getLong("id"));
					shopInfo.setName(object.getString("name"));
					shopInfo.setOrderCount(object.getString("num"));
					// The address is stored with its label prefix.
					shopInfo.setAddress("商户地址："
							+ object.getString("address"));
					shopInfo.setShopType(object.getString("shoptype"));
					this.fragment.shops.add(shopInfo);
				}
				this.fragment.showContent(this.fragment.listView);
				if ((this.fragment.shops == null)
						|| (this.fragment.shops.size() <= 0)) {
					// With no shops, the empty view shows only when totalNum is 0 or less.
					if (this.fragment.shops.size() >= this.fragment.totalNum) {
						this.fragment.showEmpty();
					}
				} else if (this.page == 1) {
					// Later pages skip setItems. They are appended to shops, which the adapter was
					// built with.
					this.fragment.adapter.setItems(this.fragment.shops);
				}

			} else {
				// A non-"ok" reply returns before notifyDataSetChanged, leaving page 1 cleared.
				this.fragment.showEmpty(this.fragment.listView);
				return;
			}

			// showShopList also turns load-more off once the adapter holds totalNum rows.
			if (this.fragment.shops.size() > 0) {
				this.fragment.showShopList();
			}

			this.fragment.adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			// Parse failures show the error view in place of the list.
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
