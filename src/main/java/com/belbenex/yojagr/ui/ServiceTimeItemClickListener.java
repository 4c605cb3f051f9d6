/*
 * Single-choice picker for the service time in a popup. A tap clears the selected flag on every
 * option, marks the tapped one, redraws the list, writes its name into the activity's
 * serviceTimeView and closes the popup.
 */
package com.belbenex.yojagr.ui;

import android.view.View;
import android.widget.AdapterView;

import app.adapter.FilterAdapter;
import app.rescue.model.Category;

import java.util.ArrayList;

class ServiceTimeItemClickListener implements AdapterView.OnItemClickListener{

	final AddOrderActivity activity;
	private final ArrayList options;
	private final FilterAdapter adapter;

	ServiceTimeItemClickListener(AddOrderActivity addOrderActivity, ArrayList list, FilterAdapter filterAdapter) {
		activity=addOrderActivity;
		options=list;
		adapter=filterAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped Category comes from the row view's holder tag, not from position, so it
		// depends on the adapter setting that tag.
		FilterAdapter.FilterViewHolder holder = (FilterAdapter.FilterViewHolder) view.getTag();
		Category entity = holder.item;
		for(int i = 0; i < options.size(); i++){
			Category item = (Category) options.get(i);
			item.setSelected(false);
		}
		entity.setSelected(true);
		adapter.notifyDataSetChanged();
		
		activity.serviceTimeView.setText(entity.getName());
		// The name is also stored as the view's tag, so it can be read back apart from the shown
		// text.
		activity.serviceTimeView.setTag(entity.getName());
		activity.popupWindow.dismiss();
	}
}
