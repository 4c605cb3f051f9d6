/*
 * Opens EvaluateActivity for the order behind the clicked action button, reading the ShopDetail
 * that OrderListAdapter.getView set as the button's tag. It passes the shop id, the order number
 * as "orderId" and the goods name as "name", and starts the activity from the adapter's activity.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.belbenex.yojagr.ui.EvaluateActivity;

import app.rescue.model.ShopDetail;

class OrderEvaluateClickListener implements View.OnClickListener{
	final OrderListAdapter adapter;
	OrderEvaluateClickListener(OrderListAdapter adapter){
		this.adapter=adapter;
	}

	@Override
	public void onClick(View v) {
		ShopDetail shopDetail=(ShopDetail) v.getTag();
		
		 
		  Intent orderIntent=new Intent();
		  orderIntent.putExtra("shopId", shopDetail.getShopId());
		  orderIntent.putExtra("orderId", shopDetail.getOrderNumber());
		  orderIntent.putExtra("name", shopDetail.getGoodsName());
		  orderIntent.setClass(adapter.activity, EvaluateActivity.class);
		  adapter.activity.startActivity(orderIntent);
	}
	  

		
}
