package com.belbenex.yojagr.ui;

import com.belbenex.yojagr.widget.ssqpick.RegionPickObserver;
import com.belbenex.yojagr.widget.ssqpick.WheelView;

/**
 * A change on yearWheel calls updateMonths, and a change on monthWheel calls updateDays; other
 * wheels are ignored.
 */
class AddressWheelChangeListener implements RegionPickObserver {

    final CreateAddressActivity activity;

    AddressWheelChangeListener(CreateAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == activity.yearWheel) {
            activity.updateMonths();
        } else if (wheel == activity.monthWheel) {
            activity.updateDays();
        }
    }
}
