/*
 * Shows one order fetched from the server and, for an order that is not finished, offers an
 * evaluate action. onCreate reads the order id, shop id, service name and finished flag from the
 * intent, builds the views, then calls loadOrderInfo, which signs and posts the request.
 * OrderInfoCallback receives this activity, and OrderDetailRetryListener is registered as the
 * loading layout's retry handler. The ids and the flag are saved and restored across recreation.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.Secret;
import http.HttpRequest;
import network.HttpClient;
import params.RequestParams;

public class OrderDetailActivity extends BaseActivity implements OnClickListener {

	TextView orderNum;
	TextView plateNumber;
	TextView account;
	TextView shopName;
	TextView shopAddress;
	TextView service; 
	TextView price;
	TextView payType;
	TextView score;
	
	EditText inputEdit;
	
	RelativeLayout container;
	LinearLayout content;

	HttpClient httpClient;

	String orderId;
	String shopId;
	String serviceName;

	Button actionButton ;

	/**
	 * Defaults to true, and stays true when the intent lacks "isfinish", so only an explicit false
	 * shows the evaluation block.
	 */
	boolean finished = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		httpClient = new HttpClient();

		orderId = this.getIntent().getStringExtra("orderId");
		shopId = this.getIntent().getStringExtra("shopId");
		serviceName = this.getIntent().getStringExtra("name");
		finished = this.getIntent().getBooleanExtra("isfinish", true);

		// initView must run first so the views are bound and the loading layout is set up before
		// the request goes out.
		initView();
		loadOrderInfo();
	}

	private void initView(){
		((TextView) findViewById(R.id.header_title)).setText(R.string.order_detail);
		findViewById(R.id.refuseBtn).setOnClickListener(this);
		findViewById(R.id.evaluateBtn).setOnClickListener(this);
		findViewById(R.id.return_btn).setOnClickListener(this);

		orderNum = (TextView) findViewById(R.id.orderNum);
		plateNumber  = (TextView) findViewById(R.id.plateNumber);
		account  = (TextView) findViewById(R.id.account);
		shopName  = (TextView) findViewById(R.id.shopName);
		shopAddress  = (TextView) findViewById(R.id.shopAddress);
		service  = (TextView) findViewById(R.id.service);
		// The service name comes from the intent, not the server response, and is shown before
		// loading starts.
		service.setText(serviceName);
		price  = (TextView) findViewById(R.id.price);
		payType  = (TextView) findViewById(R.id.paytype);
		score  = (TextView) findViewById(R.id.store);
		container = (RelativeLayout) findViewById(R.id.container);
		content = (LinearLayout) findViewById(R.id.content);
		
		// The container gets the loading-state UI, with OrderDetailRetryListener as its retry
		// handler.
		initLoadingLayout(container, new OrderDetailRetryListener(this));
		
		// Unfinished orders hide the payment info and its divider and show the evaluation area
		// instead.
		if(!finished){
			findViewById(R.id.payInfoLayout).setVisibility(View.GONE);
			findViewById(R.id.line).setVisibility(View.GONE);
			findViewById(R.id.evaluateLayout).setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.return_btn:
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.evaluateBtn:
			intent.putExtra("shopId", shopId);
			// The order id passed on is the displayed order-number text, not the orderId extra, so
			// it reflects whatever was last put in that view.
			intent.putExtra("orderId", orderNum.getText().toString());
			intent.putExtra("name", serviceName);
			intent.setClass(OrderDetailActivity.this, EvaluateActivity.class);
			startActivity(intent);
			break;
		// Declining evaluation simply closes this screen.
		case R.id.refuseBtn:
			AppManager.getInstance().finishActivity(this);
			break;
		default:
			break;
		}
	}

	public void loadOrderInfo(){
		Secret secret = Secret.getInstance(getApplicationContext());
		// getId() is turned into a string that is used for both the uid field and the signature.
		String uid = String.valueOf(AppContext.instance.getUser().getId());

		RequestParams params = new RequestParams();
		params.put("uid",uid);
		params.put("id",orderId);
		params.put("source","5");
		// signature over the request fields
		params.put("vcode",secret.orderDetail(orderId,uid,"5"));

		// The response goes to OrderInfoCallback, which receives this activity.
		httpClient.send(HttpRequest.HttpMethod.POST, "https://www.service.example/sys/api/user_orderinfo.php", params, new OrderInfoCallback(this));
	}

	@Override
	public void onBackPressed() {
		AppManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The finished flag is saved under "isfinishGoInto", a different key from the intent's
		// "isfinish", so the two must not be mixed up. This runs after onCreate has already
		// started loading with the intent values.
		shopId = savedInstanceState.getString("shopId");
		orderId = savedInstanceState.getString("orderId");
		serviceName = savedInstanceState.getString("name");
		finished = savedInstanceState.getBoolean("isfinishGoInto");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("orderId", orderId);
		outState.putString("shopId", shopId);
		outState.putString("name", serviceName);
		outState.putBoolean("isfinishGoInto", finished);
		super.onSaveInstanceState(outState);
	}
}
