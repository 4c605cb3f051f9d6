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
        if (activity.currentDate.equals(""))
            activity.searchRangeText.setText((new StringBuilder(String.valueOf(category.getName()))).append("积分记录").toString());
        else
            activity.searchRangeText.setText((new StringBuilder(String.valueOf(category.getName()))).append("内积分记录").toString());
        activity.loadingData(activity.listView);
        activity.loadScoreList(1);
    }
}
