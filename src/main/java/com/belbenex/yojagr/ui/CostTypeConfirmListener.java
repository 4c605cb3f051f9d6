/*
 * Confirm handler of CostRecordActivity's picker. It closes the dialog, takes the monthOptions
 * entry at the year wheel's current index, stores its code as the month filter, updates the label
 * and requests page 1.
 */
package com.belbenex.yojagr.ui;

import android.app.Dialog;
import android.view.View;

import app.rescue.model.Category;

class CostTypeConfirmListener implements View.OnClickListener {

    final CostRecordActivity activity;
    private final Dialog dialog;

    CostTypeConfirmListener(CostRecordActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        int currYearIndex = activity.yearWheel.getCurrentItem();
        Category option = (Category) activity.monthOptions.get(currYearIndex);
        activity.month = option.getCode();
        // An empty code shows the option name alone; any other value adds the "内" suffix.
        if (activity.month.equals("")) {
            activity.currentMonth.setText(option.getName());
        } else {
            activity.currentMonth.setText(option.getName() + "内");
        }
        activity.loadingData(activity.listView);
        // month is assigned before loadPage(1), so the new value is in place when the page load
        // starts.
        activity.loadPage(1);
    }
}
