/*
 * Save button of the name editor: it stores the trimmed text as editedName and then calls
 * submitUserInfo, which reads that field, so the order matters.
 */
package com.belbenex.yojagr.ui;

import android.view.View;
import android.widget.EditText;

class SaveNameListener implements View.OnClickListener{
	final UserInfoActivity activity;
		private final EditText nameEditor;

	SaveNameListener(UserInfoActivity userInfoActivity, EditText name) {
		activity=userInfoActivity;
		this.nameEditor=name;
	}

	@Override
	public void onClick(View v) {
		activity.editedName = nameEditor.getText().toString().trim();
		activity.submitUserInfo();
	}
}
