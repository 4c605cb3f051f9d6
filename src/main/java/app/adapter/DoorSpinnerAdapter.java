/*
 * Supplies rows for a spinner of Category items, binding each item's name and code into a recycled
 * door_spinner_item view. The rows come from the raw list passed in, which must hold only Category
 * objects or the casts fail.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbenex.yojagr.R;

import java.util.ArrayList;

import app.rescue.model.Category;

public class DoorSpinnerAdapter extends BaseAdapter {
	Context context;
	ArrayList items;
	protected final LayoutInflater inflater;
	public DoorSpinnerAdapter(Context context, ArrayList items) {
		super();
		this.items = items;
		this.context=context;
		inflater =LayoutInflater.from(context);
	}
	public int getCount() {
		return items.size();
	}
	public Object getItem(int position) {
		return items.get(position);
	}
	/**
	 * Returns the category's own id instead of the position, so the spinner's selected item id is
	 * the Category id.
	 */
	public long getItemId(int position) {
		return ((Category) items.get(position)).getId();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DoorSpinnerHolder doorSpinnerHolder;
	    // A new row is inflated and its views are cached in a holder stored as the view tag;
	    // recycled rows reuse that holder and skip findViewById.
	    if (convertView == null) {
	    	doorSpinnerHolder = new DoorSpinnerHolder();
			convertView = inflater.inflate(R.layout.door_spinner_item, null);
			doorSpinnerHolder.title=(TextView) convertView.findViewById(R.id.title);
			doorSpinnerHolder.price=(TextView) convertView.findViewById(R.id.price);
			convertView.setTag(doorSpinnerHolder);
		}else{  
			doorSpinnerHolder=(DoorSpinnerHolder) convertView.getTag();  
        } 
	    Category category=(Category) items.get(position);
	    doorSpinnerHolder.title.setText(category.getName());
	    doorSpinnerHolder.doorId=category.getId();
	    doorSpinnerHolder.price.setText(category.getCode());
		return convertView;
	}
	
	 public final class DoorSpinnerHolder{
		 public TextView title;
		 public TextView price;
		 public long doorId;
	       
	 }

}
