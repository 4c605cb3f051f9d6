/*
 * Handles the server reply for one page of unevaluated orders. On success it parses the JSON body,
 * turns each entry of "ordersearch" into a ShopDetail appended to the fragment's orderList, stores
 * totalnum as totalCount, and then picks what the fragment shows: the list, the empty hint or the
 * error state. The page given at construction decides whether the list is cleared first and
 * whether the adapter is handed the list again. Both outcomes clear the fragment's loaded flag,
 * and that flag is what refresh, retry and load-more wait on.
 */
package com.belbenex.yojagr.ui;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.ErrorHandler;
import app.rescue.model.ShopDetail;
import callback.RequestCallback;
import http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表加载的回调
 *
 */
class UnevaluatedOrderListCallback extends RequestCallback {
    final UnevaluatedOrderListFragment fragment;
    /**
     * The page number this response answers, as passed to loadOrders. 1 means a fresh first load.
     */
    private final int page;

    UnevaluatedOrderListCallback(final UnevaluatedOrderListFragment fragment, final int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onSuccess(HttpResponse response) {
        // loaded is reset on both success and failure, which unblocks refresh, retry and
        // load-more.
        fragment.loaded = false;
        try {
            // Page 1 clears the list before parsing, so a parse error leaves it empty.
            if (page == 1) {
                fragment.orderList.clear();
            }
            // response.result holds the raw body. A body that is not a JSON object throws
            // JSONException and goes to the error state.
            JSONObject json = new JSONObject(response.result);
            // A missing status key also throws JSONException here.
            if ("ok".equals((String) json.get("status"))) {
                JSONArray orderArray = (JSONArray) json.get("ordersearch");
                // totalnum replaces totalCount on every page.
                fragment.totalCount = json.getInt("totalnum");
                for (int i = 0; i < orderArray.length(); i++) {
                    // Each field is read with getString, so one missing key stops parsing at that
                    // order, and the orders already added stay in the list.
                    JSONObject order = (JSONObject) orderArray.get(i);
                    ShopDetail shopDetail = new ShopDetail();
                    // UnevaluatedOrderItemClickListener reads them
                    // back through the same getters.
                    shopDetail.setShopName(order.getString("shop"));// 店铺
                    shopDetail.setShopId(order.getString("shopid")); // 店铺ID
                    shopDetail.setId(order.getString("id"));// 订单ID
                    shopDetail.setOrderNumber(order.getString("order"));// 订单号
                    shopDetail.setStatus(order.getString("status"));// 状态
                    shopDetail.setStatusId(order.getString("statusid"));// 状态Id
                    shopDetail.setTime(order.getString("time"));// 服务时间
                    shopDetail.setAddTime(order.getString("addtime"));// 下单时间
                    shopDetail.setPrice(order.getString("price"));// 价格
                    shopDetail.setVipPrice(order.getString("vipprice"));// 会员价
                    shopDetail.setAddTime(order.getString("addtime"));
                    shopDetail.setFinishTime(order.getString("finishtime"));
                    shopDetail.setGoodsName(order.getString("goodsname"));// 服务名称
                    fragment.orderList.add(shopDetail);
                }
                fragment.showContent(fragment.listView);
                if (fragment.orderList != null && fragment.orderList.size() > 0) {
                    if (page == 1) {
                        // The adapter is given the list only on page 1. Later pages rely on
                        // appending to that same list object.
                        fragment.adapter.setItems(fragment.orderList);
                    }
                } else {
                    // An empty result shows the empty hint only when totalnum is 0 or less. For
                    // example, totalnum 5 with an empty array shows neither the hint nor the list.
                    if (fragment.orderList.size() >= fragment.totalCount) {
                        fragment.showEmpty();
                    }
                }
                // showList stops the pull indicators, hides the loading view and sets the
                // load-complete flag from the adapter's count.
                if (fragment.orderList.size() > 0) {
                    fragment.showList();
                }
                // This runs on every ok reply, so appended pages appear even though the adapter
                // was handed the list only on page 1.
                fragment.adapter.notifyDataSetChanged();
            } else {
                // Any status other than "ok" shows the no-data state without reading msg.
                fragment.showEmpty(fragment.listView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Only JSON errors reach here and show the error state.
            fragment.showError(fragment.listView);
        }
    }

    @Override
    public void onFailure(HttpException ex, String msg) {
        // The server message goes to ErrorHandler before the error state is shown.
        ErrorHandler.handle(msg);
        fragment.loaded = false;
        fragment.showError(fragment.listView);
    }
}
