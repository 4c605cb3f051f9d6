/*
 * Applies one page of the shop-list reply requested by QuickModifyFavoritesFragment.loadPage. It
 * clears the fragment's loaded flag, rebuilds or extends items from the shopinfo array, and stores
 * totalnum in totalCount. It then chooses between the list, empty and error views. The page number
 * given at construction decides whether the list is replaced. The adapter already wraps the same
 * items list, so later pages only need a notify.
 */
package com.belbenex.yojagr.ui;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.ErrorHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.rescue.model.ShopInfo;
import callback.RequestCallback;
import http.HttpResponse;

class QuickModifyFavoritesCallback extends RequestCallback
{
    final QuickModifyFavoritesFragment fragment;
    /**
     * The page this reply answers, fixed when the request was sent. Only 1 clears the list and
     * re-binds the adapter.
     */
    private final int page;

    QuickModifyFavoritesCallback(QuickModifyFavoritesFragment fragment, int page)
    {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onSuccess(HttpResponse response)
    {
        // Cleared first, so a new refresh or page can start even if parsing fails below.
        fragment.loaded = false;
        try {
            // Page 1 replaces the list. Later pages append to it.
            if (page == 1)
            {
                // This runs before the reply is parsed, so a page 1 reply that fails to parse or
                // is not ok leaves the list empty.
                fragment.items.clear();
            }
            JSONObject res = new JSONObject(response.result);
            String status = (String) res.get("status");

            if ("ok".equals(status))
            {
                JSONArray array = (JSONArray) res.get("shopinfo");
                // totalnum is the server's full count and decides when load-more stops.
                fragment.totalCount = res.getInt("totalnum");
                for (int i = 0; i < array.length(); i++)
                {
                    // Any getString or getLong throws on a missing key. That jumps to the error
                    // view with this page's earlier rows already added to items.
                    JSONObject j = (JSONObject) array.get(i);
                    ShopInfo shopInfo = new ShopInfo();
                    shopInfo.setImage(j.getString("pic"));
                    shopInfo.setId(j.getLong("id"));
                    shopInfo.setName(j.getString("name"));
                    shopInfo.setOrderCount(j.getString("num"));
                    shopInfo.setAddress("商户地址：" + j.getString("address"));
                    shopInfo.setShopType(j.getString("shoptype"));
                    fragment.items.add(shopInfo);
                }

                fragment.showContent(fragment.listView);
                if (fragment.items != null && fragment.items.size() > 0)
                {
                    // Later pages append to the same list, so only page 1 passes it to the adapter
                    // again.
                    if (page == 1)
                    {
                        fragment.adapter.setItems(fragment.items);
                    }
                } else {
                    // Reached only with no items, so this holds when totalnum is 0 or less.
                    if (fragment.items.size() >= fragment.totalCount)
                        fragment.showEmpty();
                }

                if (fragment.items.size() > 0)
                {
                    // showList also stops both pull indicators, and it marks load-more complete
                    // once the adapter count reaches totalCount.
                    fragment.showList();
                }

                fragment.adapter.notifyDataSetChanged();
            } else {
                // A non-ok status is shown as empty. A JSON error shows the error view instead.
                fragment.showEmpty(fragment.listView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.showError(fragment.listView);
        }
    }

    @Override
    public void onFailure(HttpException error, String msg)
    {
        ErrorHandler.handle(msg);
        fragment.loaded = false;
        // A network failure leaves items and totalCount as they were.
        fragment.showError(fragment.listView);
    }
}
