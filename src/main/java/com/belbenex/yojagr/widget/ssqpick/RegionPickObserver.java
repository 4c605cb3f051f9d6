/*
 * Callback from WheelView, called each time its current item changes, with the previous and the
 * new index.
 */
package com.belbenex.yojagr.widget.ssqpick;

/**
 * 滚轮当前项变化的监听。
 */
public interface RegionPickObserver {

	void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
