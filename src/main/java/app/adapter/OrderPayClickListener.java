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
		  orderIntent.putExtra("shopId", shopDetail.getLongitude());
		  orderIntent.putExtra("orderId", shopDetail.getCategory());
		  
		  orderIntent.putExtra("price", shopDetail.getPhoto());
		  orderIntent.putExtra("name", shopDetail.getDistrict());
		  orderIntent.putExtra("vipprice", shopDetail.getTags());
		  orderIntent.putExtra("vipscore", shopDetail.getArea());
		  orderIntent.putExtra("type", "2");
		  orderIntent.putExtra("score", shopDetail.getCloseTime());
		  orderIntent.setClass(adapter.activity, OrderInfoActivity.class);
			
		  adapter.activity.startActivity(orderIntent);
	
		
		
	}
}
