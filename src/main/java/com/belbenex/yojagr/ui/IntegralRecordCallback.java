/*
 * Handles the response to one page of the points-record request for IntegralRecordActivity. On
 * success it parses status, totalnum and the info array into ShopDetail items appended to the
 * activity's shared records list, then switches the activity between list, empty and error states;
 * page 1 replaces the list, later pages extend it. Both paths first clear isLoadingRecords, the
 * flag IntegralRetryListener checks before starting a new load.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.ErrorHandler;

import app.rescue.model.ShopDetail;
import callback.RequestCallback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import http.HttpResponse;

class IntegralRecordCallback extends RequestCallback {
    final    IntegralRecordActivity activity ;
    /**
     * Page this callback was created for; 1 means the list is rebuilt from scratch.
     */
    private final  int pageNum;


    IntegralRecordCallback(IntegralRecordActivity integralrecordactivity, int i) {
        super();
        activity = integralrecordactivity;
        pageNum = i;

    }

    @Override
    public void onSuccess(HttpResponse httpresponse) {
        // Cleared before parsing so a retry is allowed even if parsing throws.
        activity.isLoadingRecords = false;
        try {
            JSONArray jsonArray;
            // Clearing happens before the status check, so a non-ok or malformed page-1 response
            // still empties the list.
            if (pageNum == 1)
                activity.records.clear();
            JSONObject jsonobject = new JSONObject(httpresponse.result);
            if ("ok".equals((String) jsonobject.get("status"))) {
                jsonArray = (JSONArray) jsonobject.get("info");
                // Server-side total, compared with records.size() to decide whether the empty
                // state is shown.
                activity.total = jsonobject.getInt("totalnum");
                int i = 0;
                while (i < jsonArray.length()) {
                    JSONObject jsonobject1 = (JSONObject) jsonArray.get(i);
                    ShopDetail shopdetail = new ShopDetail();
                    shopdetail.setTime(jsonobject1.getString("addtime"));
                    shopdetail.setPayType(jsonobject1.getString("paytype"));
                    shopdetail.setOrderNumber(jsonobject1.getString("order"));
                    shopdetail.setPrice(jsonobject1.getString("pay"));
                    shopdetail.setScore(jsonobject1.getString("score"));
                    activity.records.add(shopdetail);
                    i++;
                }
                activity.loadFinish(activity.listView);
                if (activity.records == null || activity.records.size() <= 0) {
                    if (activity.records.size() >= activity.total) {
                        activity.showEmpty();
                    }
                } else {
                    // Only page 1 rebinds the adapter to records; later pages only append to
                    // records and then notify.
                    if (pageNum == 1)
                        activity.adapter.setItems(activity.records);
                }
                if (activity.records.size() > 0) {
                    activity.showList();
                }

                activity.adapter.notifyDataSetChanged();
            }else {
                activity.loadNoData(activity.listView);
            }
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
            activity.loadError(activity.listView);
        }

        // Runs after every success outcome, including a JSON error, so the tool bar is shown once
        // any response arrives.
        activity.toolBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(HttpException httpexception, String s) {
        // On network failure the error string goes to ErrorHandler and the list shows the error
        // state; records keep their previous contents.
        ErrorHandler.handle(s);
        activity.isLoadingRecords = false;
        activity.loadError(activity.listView);
    }
}
