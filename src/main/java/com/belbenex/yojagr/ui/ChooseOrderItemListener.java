/*
 * Makes the clicked service row the selected one: it stores the row's ShopDetail tag as
 * currentService, checks only that row's radio button and shows its price and member price.
 */
package com.belbenex.yojagr.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import app.rescue.model.ShopDetail;

/**
* 选择下单参与
*/
class ChooseOrderItemListener implements View.OnClickListener {
	
	final AddOrderActivity activity;

	ChooseOrderItemListener(AddOrderActivity addOrderActivity) {
		activity=addOrderActivity;
	}

	@Override
	public void onClick(View v) {
		activity.currentService =(ShopDetail) v.getTag();
		for(int i=0;i<activity.serviceListLayout.getChildCount();i++){
			// Each row must be a LinearLayout whose first child is a LinearLayout holding the
			// RadioButton first; any other layout throws ClassCastException.
			LinearLayout listItemLayout=(LinearLayout)activity.serviceListLayout.getChildAt(i);
			LinearLayout contentLayout =(LinearLayout)listItemLayout.getChildAt(0);
			RadioButton radioButton =(RadioButton)contentLayout.getChildAt(0);
			// Tags are compared by reference, so a row matches only when its tag is the very
			// object set on the clicked view.
			if(v.getTag()==listItemLayout.getTag()){
				radioButton.setChecked(true);
			}else{
				radioButton.setChecked(false);
			}
		}
		activity.totalView.setText(activity.currentService.getPrice());
		activity.memberView.setText(activity.currentService.getVipPrice());
	}
}
