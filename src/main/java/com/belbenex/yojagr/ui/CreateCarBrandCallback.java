/*
 * Fills the car screen's brand list from the server reply, turning each brand into a Category
 * whose children are its car types. Both an "ok" reply and a server-reported error end by showing
 * the add button and marking loading finished. An unparsable reply or a network failure shows the
 * load-error state instead. isLoading is cleared on every path so a new request can start.
 */
package com.belbenex.yojagr.ui;

import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.ErrorHandler;

import java.util.ArrayList;

import app.rescue.model.Category;
import org.json.JSONArray;
import org.json.JSONObject;
import callback.RequestCallback;
import http.HttpResponse;

class CreateCarBrandCallback extends RequestCallback {
    final CreateCarActivity activity;

    CreateCarBrandCallback(CreateCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse httpresponse) {
        activity.isLoading = false;
        try {
            JSONObject jsonobject = new JSONObject(httpresponse.result);
            JSONObject jsonobject1;
            if ("ok".equals((String) jsonobject.get("status"))) {
                JSONArray jsonarray = (JSONArray) jsonobject.get("carbrandlist");
                // Old brands are dropped only once status is "ok"; if parsing fails part-way,
                // brandList keeps the brands read before the error.
                activity.brandList.clear();
                for (int i = 0; i < jsonarray.length(); i++) {
                    Category category2;
                    jsonobject1 = (JSONObject) jsonarray.get(i);
                    Category category1 = new Category();
                    category1.setId(jsonobject1.getLong("id"));
                    category1.setName(jsonobject1.getString("name"));
                    // Every brand must carry a "typelist" array, even an empty one; a missing one
                    // throws and sends the whole reply to the error state.
                    JSONArray jsonarray1 = (JSONArray) jsonobject1.get("typelist");
                    ArrayList arraylist = new ArrayList();
                    for (int j = 0; j < jsonarray1.length(); j++) {
                        category2 = new Category();
                        JSONObject obj = (JSONObject) jsonarray1.get(j);
                        category2.setId(obj.getLong("id"));
                        category2.setName(obj.getString("name"));
                        arraylist.add(category2);
                    }

                    category1.setChildren(arraylist);
                    activity.brandList.add(category1);
                }
            } else {
                Toast.makeText(activity, (String) jsonobject.get("msg"), Toast.LENGTH_LONG).show();
            }
            // Runs for both the ok and the server-error reply.
            activity.addButton.setVisibility(View.VISIBLE);
            activity.container.setBackgroundResource(R.color.main_color_gray);
            activity.loadFinish(activity.inputLayout);
        } catch (Exception e) {
            activity.isLoading = false;
            e.printStackTrace();
            activity.loadError(activity.inputLayout);
        }
    }

    @Override
    public void onFailure(HttpException httpexception, String s) {
        activity.isLoading = false;
        ErrorHandler.handle(s);
        activity.loadError(activity.inputLayout);
    }
}
