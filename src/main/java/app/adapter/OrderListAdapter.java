/*
 * Lists orders in a ListView, one ShopDetail per row, showing shop, goods, order number, times and
 * price. Each row also has a status and an action button whose label and click handler depend on
 * the order's status id. The row's ShopDetail is stored as the button's tag so the click listeners
 * can read it. Rows are recycled through a holder in the view tag, and updateItems swaps the list
 * and redraws.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belbenex.yojagr.R;

import java.util.ArrayList;

import app.rescue.model.ShopDetail;

public class OrderListAdapter extends BaseAdapter {
	Activity activity;
	ArrayList items;
	protected final LayoutInflater inflater;

	public void setItems(ArrayList items) {
		this.items = items;
	}
	/**
	 * Requires a non-null list whose entries are ShopDetail objects, since getView casts them.
	 */
	public int getCount() {
		return items.size();
	}
	public Object getItem(int position) {
		return items.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderListHolder orderListHolder;
	    // Views are looked up once per inflated row and cached in a holder kept as the row's tag.
	    if (convertView == null) {
	    	orderListHolder = new OrderListHolder();
			convertView = inflater.inflate(R.layout.listview_item_order, null);
			orderListHolder.name=(TextView) convertView.findViewById(R.id.name);
			orderListHolder.orderNum=(TextView) convertView.findViewById(R.id.orderNum);
			orderListHolder.state=(TextView) convertView.findViewById(R.id.state);
			orderListHolder.service=(TextView) convertView.findViewById(R.id.service);
			orderListHolder.takeOrderTime=(TextView) convertView.findViewById(R.id.takeOrderTime);
			orderListHolder.price=(TextView) convertView.findViewById(R.id.price);
			orderListHolder.finishTime=(TextView) convertView.findViewById(R.id.finishTime);
			orderListHolder.actionButton=(Button) convertView.findViewById(R.id.godoBtn);
			
			convertView.setTag(orderListHolder);
		}else{  
			orderListHolder=(OrderListHolder) convertView.getTag();  
        } 
	    
	    ShopDetail shopDetail=(ShopDetail)items.get(position);
	    orderListHolder.orderNum.setText(shopDetail.getOrderNumber());
	    orderListHolder.name.setText(shopDetail.getShopName());
	    orderListHolder.service.setText(shopDetail.getGoodsName());
	    orderListHolder.takeOrderTime.setText(shopDetail.getAddTime());
	    orderListHolder.finishTime.setText(shopDetail.getFinishTime());
	    orderListHolder.price.setText(shopDetail.getPrice());
		// The tag is set on every bind; otherwise a recycled button would still carry the previous
		// row's order.
		orderListHolder.actionButton.setTag(shopDetail);
		    
	    // Each status branch sets both the text and the listener, replacing whatever a recycled
	    // row held. Comparing from the literal side sends a null status id to the last branch. "0"
	    // (awaiting payment) leads to payment, "5" (paid, awaiting review) leads to evaluation,
	    // and "6" (reviewed) or any other value leads to details.
	    if ("0".equals(shopDetail.getStatusId())) {
	    	 orderListHolder.state.setText("等待付款");
	    	 orderListHolder.actionButton.setText("去支付");
	    	 orderListHolder.actionButton.setOnClickListener(new OrderPayClickListener(this));
		}else if ("5".equals(shopDetail.getStatusId())) {
	    	 orderListHolder.state.setText("已支付，待评价");
	    	 orderListHolder.actionButton.setText("去评价");
	    	 orderListHolder.actionButton.setOnClickListener(new OrderEvaluateClickListener(this));
		}else if ("6".equals(shopDetail.getStatusId())) {
			orderListHolder.actionButton.setText("查看详情");
			orderListHolder.state.setText("已评价");
			orderListHolder.actionButton.setOnClickListener(new OrderDetailClickListener(this));
		}else{
			orderListHolder.state.setText(shopDetail.getStatus());
			orderListHolder.actionButton.setText("查看详情");
			orderListHolder.actionButton.setOnClickListener(new OrderDetailClickListener(this));
		}
	    
		return convertView;
	}

	public final class OrderListHolder{
		public TextView name;
		public TextView state;
		public TextView orderNum;
		public TextView service;
		public TextView takeOrderTime;
		public TextView finishTime;
		public TextView price;
		public Button actionButton;
	    }

	/**
	 * 更新数据
	 * 
	 * @param items
	 */
	public void updateItems(ArrayList items) {
		setItems(items);
		notifyDataSetChanged();
	}
	public OrderListAdapter(Activity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
		inflater =LayoutInflater.from(activity);
	}
}
