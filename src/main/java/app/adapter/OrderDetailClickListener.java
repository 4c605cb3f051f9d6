/*
 * Opens OrderDetailActivity for the order whose ShopDetail OrderListAdapter.getView stored as the
 * clicked button's tag. It passes the detail's id as the "orderId" extra and starts the activity
 * from the adapter's activity.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.belbenex.yojagr.ui.OrderDetailActivity;

import app.rescue.model.ShopDetail;

class OrderDetailClickListener implements View.OnClickListener{
	final OrderListAdapter adapter;
	OrderDetailClickListener(OrderListAdapter adapter){
		this.adapter=adapter;
	}

	@Override
	public void onClick(View v) {
		ShopDetail shopDetail=(ShopDetail) v.getTag();
		  Intent orderIntent=new Intent();
		  orderIntent.putExtra("orderId", shopDetail.getId());
		  orderIntent.setClass(adapter.activity, OrderDetailActivity.class);
		  adapter.activity.startActivity(orderIntent);
	}
}
