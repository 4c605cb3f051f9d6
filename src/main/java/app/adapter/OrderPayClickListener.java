/*
 * Starts OrderInfoActivity to pay for the order behind the clicked button, reading the ShopDetail
 * that OrderListAdapter.getView set as the button's tag. It copies the shop id, order number,
 * price, goods name, vip price, vip score and score into extras.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.belbenex.yojagr.ui.OrderInfoActivity;

import app.rescue.model.ShopDetail;

class OrderPayClickListener implements View.OnClickListener{
	final OrderListAdapter adapter;
	OrderPayClickListener(OrderListAdapter adapter){
		this.adapter=adapter;
	}

	@Override
	public void onClick(View v) {
		ShopDetail shopDetail=(ShopDetail) v.getTag();
		  
		  Intent orderIntent=new Intent();
		  orderIntent.putExtra("shopId", shopDetail.getShopId());
		  orderIntent.putExtra("orderId", shopDetail.getOrderNumber());
		  
		  orderIntent.putExtra("price", shopDetail.getPrice());
		  orderIntent.putExtra("name", shopDetail.getGoodsName());
		  orderIntent.putExtra("vipprice", shopDetail.getVipPrice());
		  orderIntent.putExtra("vipscore", shopDetail.getVipScore());
		  // The type extra is the fixed string "2" here, not a value taken from the order.
		  orderIntent.putExtra("type", "2");
		  orderIntent.putExtra("score", shopDetail.getScore());
		  orderIntent.setClass(adapter.activity, OrderInfoActivity.class);
			
		  adapter.activity.startActivity(orderIntent);
	
		
		
	}
}
