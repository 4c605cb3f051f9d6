/*
 * Confirms a completed payment and offers to evaluate the order. onCreate keeps shopId, orderId
 * and name from the Intent. The evaluate button forwards them to EvaluateActivity and finishes
 * this screen, so going back from the evaluation does not return here.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;

public class PaySuccessActivity extends BaseActivity implements
		View.OnClickListener {
	
	String shopId;//商家ID
	String orderId;//订单Id
	String name;//名称

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		shopId = this.getIntent().getStringExtra("shopId");
		orderId = this.getIntent().getStringExtra("orderId");
		name = this.getIntent().getStringExtra("name");
		initViews();
	}

	private void initViews() {
		TextView header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText(R.string.pay_success);
		findViewById(R.id.return_btn).setOnClickListener(this);
		findViewById(R.id.order_evaluate).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.return_btn:
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.order_evaluate:
			// These three extras are the only data EvaluateActivity receives from this screen.
			intent.putExtra("shopId", shopId);
			intent.putExtra("orderId", orderId);
			intent.putExtra("name", name);
			intent.setClass(this, EvaluateActivity.class);
			startActivity(intent);
			AppManager.getInstance().finishActivity(this);
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Removes the activity through AppManager before the default back handling.
		AppManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}
	
}
