/*
 * Retry click for OrderDetailActivity. It first puts the content area back into its loading state,
 * then requests the order info again.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

/**
 * 订单详情加载失败后点击重新加载
 */
class OrderDetailRetryListener implements View.OnClickListener {
	final OrderDetailActivity activity;

	OrderDetailRetryListener(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadingData(activity.content);
		activity.loadOrderInfo();
	}
}
