/*
 * Shows one order list chosen by the caller. The int extra "title" is a string resource id that
 * both labels the header and selects which list fragment fills the frame layout, and back handling
 * goes through AppManager.
 */
package com.belbenex.yojagr.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;

public class MineOrderFragmentActivity extends BaseFragmentActivity implements OnClickListener {

	private int orderType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_order);
		// A missing extra falls back to the unfinished-order title, so a bare launch shows the
		// unfinished list.
		orderType = getIntent().getIntExtra("title", R.string.unfinish_order);
		initView();
	}

	private void initView(){
		((TextView) findViewById(R.id.header_title)).setText(orderType);
		findViewById(R.id.return_btn).setOnClickListener(this);
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		// Any id other than the two order titles, even an unrelated string id, selects the
		// unevaluated list in the else branch.
		if(orderType == R.string.unfinish_order){
			transaction.replace(R.id.framelayout, new UnfinishedOrderListFragment());
		}else if(orderType == R.string.finish_order){
			transaction.replace(R.id.framelayout, new FinishedOrderListFragment());
		}else{
			transaction.replace(R.id.framelayout, new UnevaluatedOrderListFragment());
		}
		transaction.commit();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			AppManager.getInstance().finishActivity(this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		AppManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
