/*
 * Handles one page of the shop-list response for QuickModifyActivity. It clears isLoading, builds
 * ShopInfo rows from the JSON rs array into the activity's shopList and records the top-level
 * totalnum as totalCount. It then switches the screen between the list, empty, no-data and error
 * states. Page 1 replaces the list and hands it to the adapter, while later pages append to it.
 * The sort toolbar is made visible after any reply that arrives, but not on a network failure.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.ErrorHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.rescue.model.ShopInfo;
import callback.RequestCallback;
import http.HttpResponse;

class QuickModifyCallback extends RequestCallback
{
    final QuickModifyActivity activity;
    /**
     * The page this response belongs to; 1 means a fresh load that replaces shopList.
     */
    private final int page;

    QuickModifyCallback(QuickModifyActivity activity, int page)
    {
        this.activity = activity;
        this.page = page;
    }


    @Override
    public void onSuccess(HttpResponse response)
    {
        activity.isLoading = false;
        try {
            if (page == 1)
            {
                // Cleared before parsing, so a page-1 reply that fails to parse leaves the list
                // empty.
                activity.shopList.clear();
            }
            JSONObject res = new JSONObject(response.result);
            String status = (String) res.get("status");

            if ("ok".equals(status))
            {
                JSONArray array = (JSONArray) res.get("rs");
                activity.totalCount = res.getInt("totalnum");
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject j = (JSONObject) array.get(i);
                    ShopInfo info = new ShopInfo();
                    info.setImage(j.getString("pic"));
                    info.setId(j.getLong("id"));
                    info.setAddress("地址：" + j.getString("address"));
                    info.setMobile(j.getString("mobile"));
                    info.setName(j.getString("name"));
                    info.setDistance(j.getString("distance"));
                    info.setRating((float)j.getDouble("shopcomment"));
                    // Each row's own totalnum is its order total, distinct from the top-level
                    // totalnum read above.
                    info.setOrderTotal(j.getString("totalnum"));
                    info.setPrice(j.getString("price"));
                    info.setMainBusiness("主营：" + j.getString("mainserver"));
                    activity.shopList.add(info);
                }

                activity.loadFinish(activity.listView);
                if (activity.shopList != null && activity.shopList.size() > 0)
                {
                    // Only page 1 calls setItems; later pages rely on notifyDataSetChanged below
                    // to show the appended rows.
                    if (page == 1)
                    {
                        activity.adapter.setItems(activity.shopList);
                    }
                } else {
                    // Reached only when shopList is empty. With a totalnum of 0 the check 0 >= 0
                    // holds and the empty view shows.
                    if (activity.shopList.size() >= activity.totalCount)
                        activity.showEmpty();
                }

                if (activity.shopList.size() > 0)
                {
                    activity.showList();
                }

                activity.adapter.notifyDataSetChanged();
            } else {
                activity.loadNoData(activity.listView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing field in any row stops the whole page here and shows the error view.
            activity.loadError(activity.listView);
        }
        activity.sortToolBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(HttpException error, String msg)
    {
        ErrorHandler.handle(msg);
        activity.isLoading = false;
        activity.loadError(activity.listView);
    }
}
