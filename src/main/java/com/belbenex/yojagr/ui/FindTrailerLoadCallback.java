/*
 * Loads one page of trailer shops into the find-trailer list, using the page number fixed at
 * construction. Page 1 clears the list and hands it to the adapter; later pages append and only
 * refresh the adapter. Each "rs" entry becomes a ShopInfo, and the screen then switches between
 * list, empty, no-data and error states. isLoading is cleared first so a retry or the next page
 * can start.
 */
package com.belbenex.yojagr.ui;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.ErrorHandler;

import app.rescue.model.ShopInfo;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import callback.RequestCallback;
import http.HttpResponse;

class FindTrailerLoadCallback extends RequestCallback {
    private final int page;
    final FindTrailerActivity activity;

    FindTrailerLoadCallback(FindTrailerActivity findtraileractivity, int i) {
        activity = findtraileractivity;
        page = i;
    }

    @Override
    public void onSuccess(HttpResponse httpresponse) {
        activity.isLoading = false;
        try {
            // Clearing before parsing means a failed page-1 reply leaves the list empty rather
            // than showing the previous shops.
            if (page == 1)
                activity.trailers.clear();
            JSONObject jsonobject = new JSONObject(httpresponse.result);
            if ("ok".equals((String) jsonobject.get("status"))) {
                JSONArray jsonarray = (JSONArray) jsonobject.get("rs");
                // The top-level totalnum is the overall trailer count; the per-item "totalnum"
                // below fills the order total instead.
                activity.total = jsonobject.getInt("totalnum");
                // Every key read below is required; one missing key throws JSONException, drops
                // the rest of the page and shows the error state, though shops added before it
                // stay in the list.
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject1 = (JSONObject) jsonarray.get(i);
                    ShopInfo shopinfo = new ShopInfo();
                    shopinfo.setImage(jsonobject1.getString("pic"));
                    shopinfo.setId(jsonobject1.getLong("id"));
                    // The address is stored with a fixed label prefix for display.
                    shopinfo.setAddress((new StringBuilder("地址：")).append(jsonobject1.getString("address")).toString());
                    shopinfo.setMobile(jsonobject1.getString("mobile"));
                    shopinfo.setName(jsonobject1.getString("name"));
                    shopinfo.setDistance(jsonobject1.getString("distance"));
                    shopinfo.setRating((float) jsonobject1.getDouble("shopcomment"));
                    shopinfo.setOrderTotal(jsonobject1.getString("totalnum"));
                    shopinfo.setPrice(jsonobject1.getString("price"));
                    shopinfo.setTrailerTime(jsonobject1.getString("trailertime"));
                    activity.trailers.add(shopinfo);
                }

                activity.loadFinish(activity.listView);
                // The same state rules as the comment list apply: e.g. total 0 with no shops calls
                // showEmpty, while any shops show the list.
                if (activity.trailers != null && activity.trailers.size() > 0) {
                    if (page == 1)
                        activity.adapter.setShops(activity.trailers);
                } else if (activity.trailers.size() >= activity.total)
                    activity.showEmpty();
                if (activity.trailers.size() > 0)
                    activity.showList();
                activity.adapter.notifyDataSetChanged();
            } else {
                activity.loadNoData(activity.listView);
            }
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
            activity.loadError(activity.listView);
        }
    }

    @Override
    public void onFailure(HttpException httpexception, String s) {
        ErrorHandler.handle(s);
        activity.isLoading = false;
        activity.loadError(activity.listView);
    }
}
