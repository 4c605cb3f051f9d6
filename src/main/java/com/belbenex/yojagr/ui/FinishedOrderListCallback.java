/*
 * Handles the finished-orders reply for FinishedOrderListFragment: it clears the loaded flag,
 * turns each ordersearch entry into a ShopDetail in the fragment's shared orders list, sets
 * totalCount, and then shows the list, the not-found view, the empty view or the error view. The
 * page number it was built with decides whether orders is cleared first. Only a parse failure
 * falls through to the showError call at the end.
 */
package com.belbenex.yojagr.ui;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.ErrorHandler;

import app.rescue.model.ShopDetail;
import callback.RequestCallback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import http.HttpResponse;

class FinishedOrderListCallback extends RequestCallback {
     final FinishedOrderListFragment outerFragment;
    private final  int pageNum;

    FinishedOrderListCallback(FinishedOrderListFragment orderlistfragment, int i) {
        super();
        outerFragment = orderlistfragment;
        pageNum = i;
    }

    @Override
    public void onSuccess(HttpResponse httpresponse) {
        // Cleared before parsing so the fragment's refresh, load-more and retry guards reopen
        // whatever happens next.
        outerFragment.loaded = false;
        try {
            JSONArray jsonArray;
            // Page 1 replaces the list; if parsing then fails, orders stays empty.
            if (pageNum == 1)
                outerFragment.orders.clear();
            JSONObject jsonobject = new JSONObject(httpresponse.result);
            if ("ok".equals((String)jsonobject.get("status"))) {
                jsonArray = (JSONArray)jsonobject.get("ordersearch");
                // Read before the rows so showList compares against the new total.
                outerFragment.totalCount = jsonobject.getInt("totalnum");
                int i = 0;
                while (i < jsonArray.length()) {
                    JSONObject obj = (JSONObject)jsonArray.get(i);
                    ShopDetail ShopDetail = new ShopDetail();
                    ShopDetail.setShopName(obj.getString("shop"));
                    ShopDetail.setShopId(obj.getString("shopid"));
                    ShopDetail.setId(obj.getString("id"));
                    ShopDetail.setOrderNumber(obj.getString("order"));
                    ShopDetail.setStatus(obj.getString("status"));
                    ShopDetail.setStatusId(obj.getString("statusid"));
                    ShopDetail.setTime(obj.getString("time"));
                    ShopDetail.setAddTime(obj.getString("addtime"));
                    ShopDetail.setPrice(obj.getString("price"));
                    ShopDetail.setVipPrice(obj.getString("vipprice"));
                    ShopDetail.setAddTime(obj.getString("addtime"));
                    ShopDetail.setFinishTime(obj.getString("finishtime"));
                    ShopDetail.setGoodsName(obj.getString("goodsname"));
                    // getInt accepts a number or a numeric string; anything else throws
                    // JSONException, and only the earlier rows are kept.
                    ShopDetail.setScore(String.valueOf(obj.getInt("score")));
                    ShopDetail.setVipScore(String.valueOf(obj.getInt("vipscore")));
                  outerFragment.orders.add(ShopDetail);
                    i++;
                }
                outerFragment.showContent(outerFragment.listView);
                if (outerFragment.orders == null || outerFragment.orders.size() <= 0){
                    // With no orders, not-found shows only when totalCount is 0 or less.
                    if (outerFragment.orders.size() >= outerFragment.totalCount) {
                        outerFragment.showNotFound();
                    }
                } else {
                    // Later pages are appended to the same list the adapter already wraps, so
                    // setItems is called only on page 1.
                    if (pageNum == 1) {
                        outerFragment.adapter.setItems(outerFragment.orders);
                    }
                }
                if (outerFragment.orders.size() > 0) {
                    outerFragment.showList();
                }
                outerFragment.adapter.notifyDataSetChanged();
                // Returning here keeps the trailing showError for the JSONException path only.
                return;
            }else {
                outerFragment.showEmpty(outerFragment.listView);
                return;

            }
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();

        }
        outerFragment.showError(outerFragment.listView);
    }

    @Override
    public void onFailure(HttpException httpexception, String s) {
        // Network failures log the message, reopen the guards and show the error view.
        ErrorHandler.handle(s);
        outerFragment.loaded = false;
        outerFragment.showError(outerFragment.listView);
    }
}
