/*
 * Handles the reply to one shop-list request and writes the results into the activity's shared
 * state: shopList, total, the three filter lists, isLoading, and which of the loading, list, empty
 * or error layouts shows. A reply is parsed only when its "status" is "ok"; any other status shows
 * the no-data state. A JSONException anywhere shows the error state and keeps the rows already
 * added to shopList. Both onSuccess and onFailure clear isLoading.
 */
package com.belbenex.yojagr.ui;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.ErrorHandler;

import app.rescue.model.Category;
import app.rescue.model.ShopInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one page of shops. page 1 clears the list, fills the three filter lists and hands the
 * list to the adapter; other pages append.
 */
class ShopListCallback extends callback.RequestCallback {
    final ArriveShopServiceActivity activity;

    /**
     * The page number this request was for; 1 means a fresh load, and any other value appends.
     */
    private final int page;

    ShopListCallback(ArriveShopServiceActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onSuccess(http.HttpResponse httpResponse) {
        // isLoading is cleared before parsing, so a parse error still leaves the activity free to
        // request again.
        activity.isLoading = false;
        JSONObject jsonObj;
        try {
            // The clear happens before the JSON is read, so a page-1 reply that fails or is not
            // "ok" still leaves shopList empty.
            if (page == 1) {
                activity.shopList.clear();
            }

            jsonObj = new JSONObject(httpResponse.result);
          	// A missing "status" key throws JSONException and ends in loadError below.
          	String status = (String) jsonObj.get("status");
            if ("ok".equals(status)){
                JSONArray shopsArray = (JSONArray) jsonObj.get("rs");
                // The three filter arrays are read on every page-1 reply, even when the lists are
                // already filled; a missing key throws and goes to the error state.
                if(page == 1) { // 初始化筛选条件
                    JSONArray serviceListArray = (JSONArray) jsonObj.get("serverlist");
                    JSONArray areaListArray = (JSONArray) jsonObj.get("arealist");
                    JSONArray sortListArray = (JSONArray) jsonObj.get("sortlist");
                    // Each filter list is filled only while it is empty. A later page-1 reload,
                    // such as the one after a filter tap, keeps the user's selection instead of
                    // resetting it to the first entry.
                    if (activity.serviceList.size() == 0) {
                        for (int i = 0; i < serviceListArray.length(); i++) {
                            JSONObject serviceObj = (JSONObject) serviceListArray.get(i);
                            Category category = new Category();
                            category.setId(serviceObj.getLong("id"));
                            category.setName(serviceObj.getString("name"));
                            // The first entry becomes the selected one, and its name is written in
                            // the highlight colour into the first child of the toolbar layout,
                            // which must be a TextView.
                            if (i == 0) {
                                TextView textView = (TextView) activity.serviceListLayout.getChildAt(0);
                                textView.setTextColor(activity.getResources().getColor(R.color.arrive_service_blue));
                                textView.setText(category.getName());
                                category.setSelected(true);
                            } else {
                                category.setSelected(false);
                            }
                            activity.serviceList.add(category);
                        }
                    }
                    if (activity.sortList.size() == 0) {
                        for (int i = 0; i < sortListArray.length(); i++) {
                            JSONObject sortObject = (JSONObject) sortListArray.get(i);
                            Category category = new Category();
                            category.setId(sortObject.getLong("id"));
                            category.setName(sortObject.getString("name"));
                            if (i == 0) {
                                TextView textView = (TextView) activity.sortLayout.getChildAt(0);
                                textView.setTextColor(activity.getResources().getColor(R.color.arrive_service_blue));
                                textView.setText(category.getName());
                                category.setSelected(true);
                            } else {
                                category.setSelected(false);
                            }
                            activity.sortList.add(category);
                        }
                    }
                    if (activity.areaList.size() == 0) {
                        for (int i = 0; i < areaListArray.length(); i++) {
                            JSONObject areaObject = (JSONObject) areaListArray.get(i);
                            Category category = new Category();
                            category.setId(areaObject.getLong("id"));
                            category.setName(areaObject.getString("name"));
                            if (i == 0) {
                                TextView textView = (TextView) activity.chooseAreaLayout.getChildAt(0);
                                textView.setTextColor(activity.getResources().getColor(R.color.arrive_service_blue));
                                textView.setText(category.getName());
                                category.setSelected(true);
                            } else {
                                category.setSelected(false);
                            }
                            activity.areaList.add(category);
                        }
                    }
                }

                // total is the server's overall count, which the empty-state test below compares
                // with the shopList size.
                activity.total = jsonObj.getInt("totalnum");
                for (int i = 0; i < shopsArray.length(); i++) {
                    JSONObject shopObj = (JSONObject) shopsArray.get(i);
                    ShopInfo shopInfo = new ShopInfo();
                    shopInfo.setImage(shopObj.getString("pic"));
                    shopInfo.setId(shopObj.getLong("id"));
                    shopInfo.setAddress(shopObj.getString("address"));
                    shopInfo.setName(shopObj.getString("name"));
                    shopInfo.setDistance(shopObj.getString("distance"));
                    // shopcomment is read as a double and narrowed to float for the rating.
                    shopInfo.setRating((float) shopObj.getDouble("shopcomment"));
                    // The order total takes each shop's own "totalnum" field, not the top-level one.
                    shopInfo.setOrderTotal(shopObj.getString("totalnum"));
                    shopInfo.setPrice(shopObj.getString("price"));
                    activity.shopList.add(shopInfo);
                }

                // loadFinish runs first; the branches below then decide between the empty state
                // and the list.
                activity.loadFinish(activity.listView);

                if (activity.shopList != null && activity.shopList.size() > 0) {
                    if (page == 1) {
                        // Only page 1 passes the list to setItems; later pages append to shopList
                        // and rely on notifyDataSetChanged below.
                        activity.adapter.setItems(activity.shopList);
                    }
                } else {
                    // The list is empty here, so this tests 0 >= total. A totalnum of 0 shows
                    // the empty state; a totalnum of 5 with an empty "rs" shows neither empty nor
                    // list.
                    if (activity.shopList.size() >= activity.total) {
                        activity.showEmpty();
                    }
                }

                // If shopList has any rows, the list shows, whatever the page.
                if (activity.shopList.size() > 0) {
                    activity.showList();
                }

                activity.adapter.notifyDataSetChanged();
            } else {
                // A status other than "ok" skips all parsing; on page 1 the list was already
                // cleared above.
                activity.loadNoData(activity.listView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.loadError(activity.listView);
        }

        // The sort toolbar becomes visible after every onSuccess, including the not-"ok" and
        // parse-error cases, but not after onFailure.
        activity.sortToolbarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(HttpException e, String s) {
        // ErrorHandler gets the failure message, and isLoading is cleared so another load can
        // start.
        ErrorHandler.handle(s);
        activity.isLoading = false;
        activity.loadError(activity.listView);
    }
}
