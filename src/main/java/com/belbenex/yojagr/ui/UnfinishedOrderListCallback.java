/*
 * Parses one page of unfinished orders for UnfinishedOrderListFragment and picks the screen state.
 * On page 1 the shared orderList is cleared and, if items arrive, handed to the adapter again.
 * Later pages only append to it. Both success and failure clear loaded, so the fragment can ask
 * again.
 */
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
class UnfinishedOrderListCallback extends RequestCallback{
	/**
	 * The page number passed from loadOrders. 1 means the first page.
	 */
	private final int refresh;
	final UnfinishedOrderListFragment fragment;;

	UnfinishedOrderListCallback(UnfinishedOrderListFragment orderListFragment,int fresh) {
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
			JSONObject json = new JSONObject(response.result);

			String status = (String) json.get("status");
			
			if("ok".equals(status)){
				//取列表
			    JSONArray list = (JSONArray) json.get("ordersearch");
			    fragment.totalCount = json.getInt("totalnum");
			    for(int i = 0; i < list.length(); i++){
					JSONObject obj = (JSONObject) list.get(i);
					ShopDetail shop = new ShopDetail();
					shop.setShopName(obj.getString("shop"));
					shop.setShopId(obj.getString("shopid"));
					shop.setGoodsName(obj.getString("goodsname"));
					shop.setId(obj.getString("id"));
					shop.setOrderNumber(obj.getString("order"));
					shop.setStatus(obj.getString("status"));
					shop.setStatusId(obj.getString("statusid"));
					shop.setTime(obj.getString("time"));
					shop.setAddTime(obj.getString("addtime"));
					shop.setPrice(obj.getString("price"));
					shop.setVipPrice(obj.getString("vipprice"));
					
			        shop.setAddTime(obj.getString("addtime"));
		       
		        	
		        	shop.setFinishTime(obj.getString("finishtime"));
		        	// score and vipscore are read as ints and stored as strings. A value that is
		        	// not numeric throws JSONException and ends parsing.
		        	shop.setScore(String.valueOf(obj.getInt("score")));
		        	shop.setVipScore(String.valueOf(obj.getInt("vipscore")));
			        fragment.orderList.add(shop);
			    }
			}else{
				// A status other than ok shows the empty state and returns before showContent. On
				// page 1 the list has already been cleared by then.
				fragment.showEmpty(fragment.listView);
				return;
			}
 
			fragment.showContent(fragment.listView);

			if(fragment.orderList == null || fragment.orderList.size() <= 0){
				// An empty list shows the hint only when totalnum is 0 or less. With totalnum 3
				// and no items, neither the hint nor the list appears.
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
		// The message goes to ErrorHandler first, and loaded is cleared so retry and refresh work
		// again.
		ErrorHandler.handle(strMsg);
		fragment.loaded = false;
		fragment.showError(fragment.listView);
	}
}
