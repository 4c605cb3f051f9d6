/*
 * Renders filter choices from a list of Category objects and shows each one's selected flag as a
 * blue name plus a visible check mark. Selection lives on the Category objects themselves, and the
 * adapter only reads it. Code that handles clicks must change isSelected and then redraw the list.
 * Each bind also stores the current Category in the holder, so code that reads a row's tag can
 * find the item that row shows.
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

/**
 * 筛选弹出框的选项列表，选中项以蓝色显示
 */
public class FilterAdapter extends BaseAdapter {
	Context context;
	ArrayList items;
	protected final LayoutInflater inflater;

	public FilterAdapter(Context context, ArrayList items) {
		super();
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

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
		FilterViewHolder holder;
		if (convertView == null) {
			holder = new FilterViewHolder();
			convertView = inflater.inflate(R.layout.item_filter, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			// The check mark is looked up as a plain View, so any view type in the layout works.
			holder.check = convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		} else {
			holder = (FilterViewHolder) convertView.getTag();
		}
		// 点击监听从行的tag里取选项
		Category category = (Category) items.get(position);
		// Set on every bind, so a recycled row's holder never points at the item it showed before.
		holder.item = category;
		holder.name.setText(category.getName());
		// Both branches set the color and the visibility, because a recycled row may still carry
		// the other state.
		if (category.isSelected()) {
			holder.name.setTextColor(context.getResources().getColor(R.color.arrive_service_blue));
			holder.check.setVisibility(View.VISIBLE);
		} else {
			holder.name.setTextColor(context.getResources().getColor(R.color.text_dark));
			// INVISIBLE keeps the check mark's space, so names line up whether or not they are
			// selected.
			holder.check.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Public, with a public item field, so listeners outside the adapter can read the bound
	 * Category.
	 */
	public final class FilterViewHolder {
		public Category item;
		TextView name;
		View check;
	}
}
