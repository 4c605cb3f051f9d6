/*
 * Turns the region tree returned by the server into CreateAddressActivity's province list, then
 * switches the form from loading to ready or to error. The reply nests three levels: each province
 * holds a list of cities, and each city holds an area array. Each entry at every level becomes a
 * Category, with its children attached. isLoading is cleared on every outcome, so
 * CreateAddressRefreshListener may start another load.
 */
package com.belbenex.yojagr.ui;

import android.view.View;
import android.widget.Toast;

import callback.RequestCallback;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.ErrorHandler;

import http.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import app.rescue.model.Category;

import org.json.JSONArray;
import org.json.JSONObject;

class AddressDataCallback extends RequestCallback {

    final CreateAddressActivity activity;

    AddressDataCallback(CreateAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse responseInfo) {
        activity.isLoading = false;
        try {
            JSONArray provinces;
            JSONArray cities;
            JSONArray areas;
            JSONObject response = new JSONObject(responseInfo.result);
            if ("ok".equals((String) response.get("status"))) {
                provinces = (JSONArray) response.get("province");
                // The list is cleared only once the status is ok, so a non-ok reply keeps the
                // provinces loaded before.
                activity.provinces.clear();
                for (int i = 0; i < provinces.length(); i++) {
                    JSONObject temp = (JSONObject) provinces.get(i);
                    Category p = new Category();
                    p.setId(temp.getLong("id"));
                    p.setName(temp.getString("name"));
                    // Cities and areas use their own keys (cid/cname and aid/aname), unlike
                    // provinces (id/name); a missing key throws into the catch below.
                    cities = (JSONArray) temp.get("list");
                    List<Category> cs = new ArrayList<Category>();
                    for (int j = 0; j < cities.length(); j++) {
                        Category c = new Category();
                        // temp is reused at each nested level, so after this line it no longer
                        // points at the province; p was filled before the reassignment.
                        temp = (JSONObject) cities.get(j);
                        c.setId(temp.getLong("cid"));
                        c.setName(temp.getString("cname"));
                        areas = (JSONArray) temp.get("area");
                        List<Category> as = new ArrayList<Category>();
                        for (int k = 0; k < areas.length(); k++) {
                            temp = (JSONObject) areas.get(k);
                            Category a = new Category();
                            a.setId(temp.getLong("aid"));
                            a.setName(temp.getString("aname"));
                            as.add(a);
                        }
                        c.setChildren(as);
                        cs.add(c);
                    }
                    p.setChildren(cs);
                    activity.provinces.add(p);
                }
            } else {
                Toast.makeText(activity, (String) response.get("msg"),
                        Toast.LENGTH_LONG).show();
            }
            // Also reached for a non-ok status, so the form is then shown with whatever provinces
            // it held before.
            activity.saveButton.setVisibility(View.VISIBLE);
            activity.container.setBackgroundResource(R.color.main_color_gray);
            activity.loadFinish(activity.inputLayout);
        } catch (Exception e) {
            activity.isLoading = false;
            e.printStackTrace();
            activity.saveButton.setVisibility(View.GONE);
            activity.loadError(activity.inputLayout);
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // Transport failure leads to the same error view as a parse failure and leaves the
        // provinces untouched.
        activity.isLoading = false;
        ErrorHandler.handle(msg);
        activity.saveButton.setVisibility(View.GONE);
        activity.loadError(activity.inputLayout);
    }
}
