/*
 * Applies a choice from the car picker popup by marking the tapped category as the only selected
 * one, showing it in the target text view and closing the popup. The view's tag keeps the chosen
 * category for later reading. When the target is the brand field, that brand's car types become
 * the type list and the first one is preselected.
 */
package com.belbenex.yojagr.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belbenex.yojagr.R;

import java.util.ArrayList;

import app.adapter.FilterAdapter;
import app.rescue.model.Category;

class CarPickerItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    private final FilterAdapter adapter;
    private final ArrayList options;
    private final TextView textView;
    final CreateCarActivity activity;

    CarPickerItemClickListener(CreateCarActivity createcaractivity, ArrayList arraylist, FilterAdapter filteradapter, TextView textview) {
        activity = createcaractivity;
        options = arraylist;
        adapter = filteradapter;
        textView = textview;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        FilterAdapter.FilterViewHolder holder = (FilterAdapter.FilterViewHolder) view.getTag();
        Category category = holder.item;
        // The position argument is reused as the loop counter; the chosen item comes from the
        // row's view holder, not from the position.
        i = 0;
        do {
            if (i >= options.size())
                break;
            ((Category) options.get(i)).setSelected(false);
            i++;
        } while (true);
        category.setSelected(true);
        adapter.notifyDataSetChanged();
        textView.setText(category.getName());
        textView.setTextColor(Color.BLACK);
        textView.setTag(category);
        activity.popupWindow.dismiss();
        // Picking a brand preselects its first car type
        if (textView.getId() == R.id.brand) {
            activity.typeList = category.getChildren();
            // A brand with no types leaves the type field showing its earlier choice, even though
            // typeList now holds the empty list.
            if (activity.typeList.size() > 0) {
                Category category1 = (Category) activity.typeList.get(0);
                activity.typeView.setText(category1.getName());
                activity.typeView.setTag(category1);
                activity.typeView.setTextColor(Color.BLACK);
            }
        }
    }
}
