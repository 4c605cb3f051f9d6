/*
 * Shows a list of ShopDetail records as consumption-history rows, reading the order number, name,
 * pay type, time and price from each one. The adapter keeps only a reference to the list it is
 * given, and setData swaps that reference. Rows are built lazily in getView, with a holder stored
 * in the row's tag so recycled rows skip the view lookups.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbenex.yojagr.R;

import java.util.ArrayList;

import app.rescue.model.ShopDetail;

/**
 * 消费记录列表
 */
public class CostRecordAdapter extends BaseAdapter {
	Activity activity;
	ArrayList items;
	protected final LayoutInflater inflater;

	public CostRecordAdapter(Activity activity, ArrayList items) {
		super();
		this.activity = activity;
		this.items = items;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Only replaces the reference, so the list on screen doesn't change until the caller calls
	 * notifyDataSetChanged. A null list makes getCount throw.
	 */
	public void setData(ArrayList items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The id is just the position, so ids shift whenever the list changes and don't identify a
	 * record.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CostRecordHolder holder;
		if (convertView == null) {
			holder = new CostRecordHolder();
			convertView = inflater.inflate(R.layout.item_cost_record, null);
			holder.orderNumber = (TextView) convertView.findViewById(R.id.order_number);
			holder.way = (TextView) convertView.findViewById(R.id.way);
			holder.payType = (TextView) convertView.findViewById(R.id.payType);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		} else {
			holder = (CostRecordHolder) convertView.getTag();
		}
		// CostRecordListCallback的存放：way→name，pay→price
		ShopDetail record = (ShopDetail) items.get(position);
		// Each field is overwritten on every bind, because a recycled row still shows the previous
		// record's text.
		holder.orderNumber.setText("订单号：" + record.getOrderNumber());
		holder.way.setText(record.getName());
		holder.payType.setText(record.getPayType());
		holder.time.setText(record.getTime());
		// The price string is printed after the ￥ sign exactly as it came, with no number
		// formatting.
		holder.price.setText("￥" + record.getPrice());
		return convertView;
	}

	final class CostRecordHolder {
		TextView orderNumber;
		TextView way;
		TextView payType;
		TextView time;
		TextView price;
	}
}
