package com.belbenex.yojagr.ui;

import com.belbenex.yojagr.widget.ssqpick.RegionPickObserver;
import com.belbenex.yojagr.widget.ssqpick.WheelView;

/**
 * A change on provinceWheel calls updateCities, and a change on cityWheel calls updateDistricts;
 * other wheels are ignored.
 */
class AddressWheelChangeListener implements RegionPickObserver {

    final CreateAddressActivity activity;

    AddressWheelChangeListener(CreateAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == activity.provinceWheel) {
            activity.updateCities();
        } else if (wheel == activity.cityWheel) {
            activity.updateDistricts();
        }
    }
}
