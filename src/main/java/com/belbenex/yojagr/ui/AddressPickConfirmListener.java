/*
 * Confirm button handler of the address picker: it closes the dialog, reads the current index of
 * the province, city and district wheels, and stores the chosen district's id and joined names on
 * CreateAddressActivity.
 */
package com.belbenex.yojagr.ui;

import android.app.Dialog;
import android.view.View;

import app.rescue.model.Category;

class AddressPickConfirmListener implements View.OnClickListener {

    final CreateAddressActivity activity;
    private final Dialog dialog;

    AddressPickConfirmListener(CreateAddressActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int pCurrent;
        int cCurrent;
        int aCurrent;
        dialog.cancel();
        Category province;
        Category city;
        Category area;

        pCurrent = activity.provinceWheel.getCurrentItem();
        cCurrent = activity.cityWheel.getCurrentItem();
        aCurrent = activity.districtWheel.getCurrentItem();
        province = (Category) activity.provinces.get(pCurrent);
        // Indexes are applied level by level, so the city and district wheels must list the chosen
        // parent's children; indexes 2, 0, 5 pick provinces[2], its child 0, then that child's
        // child 5.
        city = province.getChildren().get(cCurrent);
        area = city.getChildren().get(aCurrent);
        activity.districtId = String.valueOf(area.getId());
        activity.addressText.setText(province.getName() + city.getName()
                + area.getName());
    }
}
