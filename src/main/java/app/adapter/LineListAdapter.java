/*
 * Shows a list of Order entries with title, participant count, join time and an image fetched by
 * ImageLoader. Rows are inflated once and recycled through a holder in the view tag, and
 * updateItems swaps the backing list and triggers a redraw.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbenex.yojagr.R;

import java.util.ArrayList;

import app.rescue.model.Order;
import network.HttpClient;
import network.ImageLoader;

public class LineListAdapter extends BaseAdapter {
	Activity activity;
	ArrayList items;
	protected final LayoutInflater inflater;
	ImageLoader imageLoader;
    private HttpClient httpClient;
	public LineListAdapter(Activity activity, ArrayList items) {
		super();
		this.activity = activity;
		this.items = items;
		inflater =LayoutInflater.from(activity);
		imageLoader= new ImageLoader(activity);
	
		// The loader runs up to three threads and shows default_shop both while an image loads and
		// when loading fails.
		imageLoader.setThreadPoolSize(3).setLoadingImage(R.drawable.default_shop).setLoadFailedImage(R.drawable.default_shop);
	
		
		 httpClient=new HttpClient(); 
	}
	public void setItems(ArrayList items) {
		this.items = items;
	}
	/**
	 * Items must be a non-null list of Order objects, because the count reads it directly and
	 * getView casts each entry.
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
		LineListHolder lineListHolder;
	    // Inflation and findViewById run only when no recycled row is given; otherwise the cached
	    // holder is reused.
	    if (convertView == null) {
	    	lineListHolder = new LineListHolder();
			convertView = inflater.inflate(R.layout.listview_item_line, null);
			lineListHolder.name=(TextView) convertView.findViewById(R.id.name);
			lineListHolder.personSum=(TextView) convertView.findViewById(R.id.personSum);
			lineListHolder.image=(ImageView) convertView.findViewById(R.id.image);
			lineListHolder.time=(TextView) convertView.findViewById(R.id.time);
			convertView.setTag(lineListHolder);
		}else{  
			lineListHolder=(LineListHolder) convertView.getTag();  
        }  
	    Order order=(Order)items.get(position);
	    lineListHolder.name.setText(order.getTitle());
	    lineListHolder.personSum.setText(order.getJoinNum());
	    lineListHolder.time.setText(order.getJoinTime());
	   // The image is requested on every bind, recycled rows included, using the order's image
	   // value as the source.
	   imageLoader.display( lineListHolder.image,order.getImage());
		return convertView;
	}

	 public final class LineListHolder{
		 public TextView name;
		 public TextView personSum;
		 public ImageView image;
		 public TextView time;
	       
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
