package com.belbenex.yojagr.ui;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.ErrorHandler;

import app.rescue.model.ShopDetail;
import callback.RequestCallback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import http.HttpResponse;

class OrderListCallback extends RequestCallback {
     final OrderListFragment outerFragment;
    private final  int pageNum;

    OrderListCallback(OrderListFragment orderlistfragment, int i) {
        super();
        outerFragment = orderlistfragment;
        pageNum = i;
    }

    @Override
    public void onSuccess(HttpResponse httpresponse) {
        outerFragment.loaded = false;
        try {
            JSONArray jsonArray;
            if (pageNum == 1)
                outerFragment.orders.clear();
            JSONObject jsonobject = new JSONObject((String)httpresponse.result);
            if ("ok".equals((String)jsonobject.get("status"))) {
                jsonArray = (JSONArray)jsonobject.get("ordersearch");
                outerFragment.totalCount = jsonobject.getInt("totalnum");
                int i = 0;
                while (i < jsonArray.length()) {
                    JSONObject obj = (JSONObject)jsonArray.get(i);
                    ShopDetail ShopDetail = new ShopDetail();
                    ShopDetail.setLatitude(obj.getString("shop"));
                    ShopDetail.setLongitude(obj.getString("shopid"));
                    ShopDetail.setShopId(obj.getString("id"));
                    ShopDetail.setCategory(obj.getString("order"));
                    ShopDetail.setCity(obj.getString("status"));
                    ShopDetail.setRemark(obj.getString("statusid"));
                    ShopDetail.setAddress(obj.getString("time"));
                    ShopDetail.setProvince(obj.getString("addtime"));
                    ShopDetail.setPhoto(obj.getString("price"));
                    ShopDetail.setTags(obj.getString("vipprice"));
                    ShopDetail.setProvince(obj.getString("addtime"));
                    ShopDetail.setEmail(obj.getString("finishtime"));
                    ShopDetail.setDistrict(obj.getString("goodsname"));
                    ShopDetail.setCloseTime(String.valueOf(obj.getInt("score")));
                    ShopDetail.setArea(String.valueOf(obj.getInt("vipscore")));
                  outerFragment.orders.add(ShopDetail);
                    i++;
                }
                outerFragment.showContent(outerFragment.listView);
                if (outerFragment.orders == null || outerFragment.orders.size() <= 0){
                    if (outerFragment.orders.size() >= outerFragment.totalCount) {
                        outerFragment.showNotFound();
                    }
                } else {
                    if (pageNum == 1) {
                        outerFragment.adapter.setItems(outerFragment.orders);
                    }
                }
                if (outerFragment.orders.size() > 0) {
                    outerFragment.showList();
                }
                outerFragment.adapter.notifyDataSetChanged();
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
        ErrorHandler.handle(s);
        outerFragment.loaded = false;
        outerFragment.showError(outerFragment.listView);
    }
}
