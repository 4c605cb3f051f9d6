package com.belbenex.yojagr.ui;

import android.view.View;
import android.widget.AdapterView;

import app.adapter.FilterAdapter;
import app.rescue.model.Category;

import java.util.ArrayList;

class AreaItemClickListener implements AdapterView.OnItemClickListener{

	final AddOrderActivity activity;
	private final ArrayList region;
	private final FilterAdapter adapter;

	AreaItemClickListener(AddOrderActivity addOrderActivity, ArrayList list, FilterAdapter filterAdapter) {
		activity=addOrderActivity;
		region=list;
		adapter=filterAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FilterAdapter.FilterViewHolder holder = (FilterAdapter.FilterViewHolder) view.getTag();
		Category entity = holder.item;
		for(int i = 0; i < region.size(); i++){
			Category item = (Category) region.get(i);
			item.setSelected(false);
		}
		entity.setSelected(true);
		adapter.notifyDataSetChanged();
		
		activity.serviceTimeView.setText(entity.getName());
		activity.serviceTimeView.setTag(entity.getName());
		activity.popupWindow.dismiss();
	}
}
