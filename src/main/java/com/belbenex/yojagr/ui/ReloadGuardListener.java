/*
 * Retry handler for the address list: while no load is running, it swaps the error layout for the
 * loading layout and calls loadAddressList.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

/**
* 重新刷新页面
*/
class ReloadGuardListener implements View.OnClickListener {
	
	final AddressManagerActivity activity;

	ReloadGuardListener(AddressManagerActivity addressManagerActivity) {
		activity=addressManagerActivity;
	}

	@Override
	public void onClick(View v) {
		if(!activity.isLoading){
			activity.errorLayout.setVisibility(View.GONE);
			activity.loadingLayout.setVisibility(View.VISIBLE);
			activity.loadAddressList();
		}
	}
}
