/*
 * Lists score records in a ListView, one ShopDetail per row, showing points earned, time, payment
 * type and price. Rows are inflated once and recycled through a holder kept in the view tag.
 * Callers replace the data with updateItems, which swaps the list and redraws.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbenex.yojagr.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.rescue.model.ShopDetail;

public class IntegralRecordAdapter extends BaseAdapter {
	Activity activity;
	ArrayList items;
	protected final LayoutInflater inflater;
	DecimalFormat distanceFormat=new DecimalFormat("#.0km");
	public IntegralRecordAdapter(Activity activity, ArrayList items) {
		super();
		this.activity = activity;
		this.items = items;
		inflater =LayoutInflater.from(activity);
	}
	/**
	 * Only replaces the list reference; the list is not redrawn until notifyDataSetChanged runs,
	 * which updateItems does.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
	}
	/**
	 * The list must be non-null, since the count is read straight from it.
	 */
	public int getCount() {
		return items.size();
	}
	public Object getItem(int position) {
		return items.get(position);
	}
	/**
	 * Row ids are just positions, so they carry no meaning once the list is replaced.
	 */
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IntegralRecordHolder integralRecordHolder;
		
	    if (convertView == null) {
	    	integralRecordHolder = new IntegralRecordHolder();
			convertView = inflater.inflate(R.layout.listview_item_integral_record, null);
			integralRecordHolder.orderNumber=(TextView) convertView.findViewById(R.id.order_number);
			integralRecordHolder.payType=(TextView) convertView.findViewById(R.id.payType);
			integralRecordHolder.integral=(TextView) convertView.findViewById(R.id.integal);
			integralRecordHolder.time=(TextView) convertView.findViewById(R.id.time);
			integralRecordHolder.price=(TextView) convertView.findViewById(R.id.price);
			convertView.setTag(integralRecordHolder);
		}else{  
			integralRecordHolder=(IntegralRecordHolder) convertView.getTag();  
        }  
	    ShopDetail shopDetail=(ShopDetail) items.get(position);
	    // Builds the score label around the value; for example, a score of 20 gives "获得20分"
	    // (earned 20 points).
	    integralRecordHolder.integral.setText("获得"+shopDetail.getScore()+"分");
	    integralRecordHolder.time.setText(shopDetail.getTime());
	    integralRecordHolder.payType.setText(shopDetail.getPayType());
	    integralRecordHolder.price.setText(shopDetail.getPrice());
	   
		return convertView;
	}

	 public final class IntegralRecordHolder{
		 public TextView orderNumber;
		 public TextView payType;
		 public TextView integral;
		 public TextView time;
		 public TextView price;
		 public TextView title;
	       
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

	
}
