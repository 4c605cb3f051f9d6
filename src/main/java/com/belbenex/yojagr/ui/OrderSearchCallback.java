package com.belbenex.yojagr.ui;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.ErrorHandler;

import http.HttpResponse;
import callback.RequestCallback;
import app.rescue.model.ShopDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 请求回调
*/
class OrderSearchCallback extends RequestCallback{
	private final int refresh;
	final AllOrderListFragment fragment;;

	OrderSearchCallback(AllOrderListFragment orderListFragment,int fresh) {
		fragment =orderListFragment;;
		refresh=fresh;
	}

	@Override
	public void onSuccess(HttpResponse response) {
		fragment.loaded = false;
		try {
			//清空当前列表
			if(refresh==1){
				fragment.orderList.clear();
			}
			JSONObject json = new JSONObject((String) response.result);

			String status = (String) json.get("status");
			
			if("ok".equals(status)){
				//取列表
			    JSONArray list = (JSONArray) json.get("ordersearch");
			    fragment.totalCount = json.getInt("totalnum");
			    for(int i = 0; i < list.length(); i++){
					JSONObject obj = (JSONObject) list.get(i);
					ShopDetail shop = new ShopDetail();
					shop.setLatitude(obj.getString("shop"));
					shop.setLongitude(obj.getString("shopid"));
					shop.setDistrict(obj.getString("goodsname"));
					shop.setShopId(obj.getString("id"));
					shop.setCategory(obj.getString("order"));
					shop.setCity(obj.getString("status"));
					shop.setRemark(obj.getString("statusid"));
					shop.setAddress(obj.getString("time"));
					shop.setProvince(obj.getString("addtime"));
					shop.setPhoto(obj.getString("price"));
					shop.setTags(obj.getString("vipprice"));
					
			        shop.setProvince(obj.getString("addtime"));
		       
		        	
		        	shop.setEmail(obj.getString("finishtime"));
		        	shop.setCloseTime(String.valueOf(obj.getInt("score")));
		        	shop.setArea(String.valueOf(obj.getInt("vipscore")));
			        fragment.orderList.add(shop);
			    }
			}else{
				fragment.showEmpty(fragment.listView);
				return;
			}
 
			fragment.showContent(fragment.listView);

			if(fragment.orderList == null || fragment.orderList.size() <= 0){
				if(fragment.orderList.size() >= fragment.totalCount){
                    fragment.showEmpty();
				}
			}else{
				if(refresh==1){
					fragment.adapter.setItems(fragment.orderList);
				}
			}
			if (fragment.orderList.size() > 0) {
				fragment.showList();
			}
			fragment.adapter.notifyDataSetChanged();	
		} catch (JSONException e) {
			e.printStackTrace();
			fragment.showError(fragment.listView);
		}	
	}

	@Override
	public void onFailure(HttpException ex, String strMsg) {
		ErrorHandler.handle(strMsg);
		fragment.loaded = false;
		fragment.showError(fragment.listView);
	}
}
