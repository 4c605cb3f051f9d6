/*
 * Confirm handler of the filter dialog: it closes the dialog, reads the item chosen on yearWheel
 * from filterItems, stores its code as currentDate, updates the range caption and reloads page 1.
 */
package com.belbenex.yojagr.ui;

import android.app.Dialog;
import android.view.View;

import app.rescue.model.Category;

class IntegralTypeSelectListener implements android.view.View.OnClickListener {
    final IntegralRecordActivity activity;
    private final Dialog dialog;

    IntegralTypeSelectListener(IntegralRecordActivity integralrecordactivity, Dialog dialog1) {
        activity = integralrecordactivity;
        dialog = dialog1;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        int i = activity.yearWheel.getCurrentItem();
        Category category = (Category) activity.filterItems.get(i);
        activity.currentDate = category.getCode();
        // An empty code appends one fixed suffix to the category name; any other code appends the
        // other suffix.
        if (activity.currentDate.equals(""))
            activity.searchRangeText.setText(category.getName() + "积分记录");
        else
            activity.searchRangeText.setText(category.getName() + "内积分记录");
        activity.loadingData(activity.listView);
        activity.loadScoreList(1);
    }
}
