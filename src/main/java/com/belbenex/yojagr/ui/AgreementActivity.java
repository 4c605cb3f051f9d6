/*
 * Shows the agreement screen: onCreate sets the layout and the header text, and the return button
 * or a back press finishes the activity through AppManager.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		initViews();
	}

	private void initViews() {
		((TextView) this.findViewById(R.id.header_title))
		.setText(R.string.agreement);
		
		// The return button is the only view wired to onClick, and onClick handles only its id.
		findViewById(R.id.return_btn).setOnClickListener(this);
	}

	/**
	 * 点击处理方法
	 * 
	 * @see android.view.View.OnClickListener#onClick(View v)
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.return_btn:
			AppManager.getInstance().finishActivity(this);
			break;
		}
	}
	
	 @Override
	    public void onBackPressed() {
		 AppManager.getInstance().finishActivity(this);
		 super.onBackPressed();
	 }
}
