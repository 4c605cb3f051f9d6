/*
 * Parses one page of cost records for CostRecordActivity and updates its records, total and views.
 * refreshMode 1 means a fresh first page: the existing records are dropped and the list is handed
 * to the adapter again. Other modes append to records. isLoadingPage is cleared first, so
 * CostRecordRefreshListener can retry.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

import callback.RequestCallback;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.ErrorHandler;

import http.HttpResponse;

import app.rescue.model.ShopDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CostRecordListCallback extends RequestCallback {

    final CostRecordActivity activity;
    private final int refreshMode;

    CostRecordListCallback(CostRecordActivity activity, int refreshMode) {
        this.activity = activity;
        this.refreshMode = refreshMode;
    }

    @Override
    public void onSuccess(HttpResponse responseInfo) {
        activity.isLoadingPage = false;
        JSONArray list = null;
        try {
            if (this.refreshMode == 1) {
                // Clearing happens before parsing, so a fresh load whose reply fails to parse
                // leaves records empty.
                activity.records.clear();
            }

            JSONObject response = new JSONObject((String) responseInfo.result);
            if ("ok".equals((String) response.get("status"))) {
                list = (JSONArray) response.get("rs");
                // totalnum is the server's overall count, compared below with records.size().
                activity.total = response.getInt("totalnum");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = (JSONObject) list.get(i);
                    ShopDetail shopDetail = new ShopDetail();
                    // Response fields go into ShopDetail setters: way→name, pay→price, the rest
                    // under their own names. The adapter must
                    // read them back the same way.
                    shopDetail.setTime(item.getString("time"));
                    shopDetail.setName(item.getString("way"));
                    shopDetail.setPayType(item.getString("paytype"));
                    shopDetail.setOrderNumber(item.getString("order"));
                    shopDetail.setPrice(item.getString("pay"));
                    activity.records.add(shopDetail);
                }

                activity.loadFinish(activity.listView);

                // After the loop, records is never null. With zero records, the empty view shows
                // only when total is 0 or less; for example, total 0 and size 0 gives 0 >= 0.
                if (activity.records != null && activity.records.size() > 0) {
                    // Only a fresh load re-hands the list to the adapter; appended pages rely on
                    // notifyDataSetChanged below.
                    if (this.refreshMode == 1) {
                        activity.adapter.setData(activity.records);
                    }
                } else if (activity.records.size() >= activity.total) {
                    activity.showEmptyView();
                }

                if (activity.records.size() > 0) {
                    activity.showDataView();
                }
                activity.adapter.notifyDataSetChanged();
            } else {
                // A non-ok status shows the no-data state, not the server's msg.
                activity.loadNoData(activity.listView);
            }
        } catch (JSONException e) {
            // Only JSONException is caught; records may be partly filled, yet the error view is
            // shown.
            e.printStackTrace();
            activity.loadError(activity.listView);
        }
        // The toolbar is shown after success, a non-ok status or a parse error, but not after a
        // transport failure.
        activity.toolBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        ErrorHandler.handle(msg);
        activity.isLoadingPage = false;
        activity.loadError(activity.listView);
    }
}
