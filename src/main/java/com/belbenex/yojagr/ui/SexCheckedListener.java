/*
 * Keeps editedSex in step with the radio group: each change reads the checked button's tag as a
 * string, so every button needs a non-null tag.
 */
package com.belbenex.yojagr.ui;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class SexCheckedListener implements RadioGroup.OnCheckedChangeListener{
	final UserInfoActivity activity;

	SexCheckedListener(UserInfoActivity userInfoActivity) {
		activity=userInfoActivity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton radioButton = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
		activity.editedSex = radioButton.getTag().toString(); 
	}
}
