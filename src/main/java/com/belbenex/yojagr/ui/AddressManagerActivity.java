/*
 * Shows the signed-in user's address list. onCreate builds the layout, reads a title resource and
 * an address id from the launching intent, and adds BaseActivity's loading and error views to the
 * container. Every onResume posts the user id and a vcode computed from it, and
 * AddressListCallback, given this activity, handles the reply. The add button opens
 * CreateAddressActivity, so coming back from it triggers a fresh request. The title and address id
 * are kept through the saved instance state.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.Secret;
import network.HttpClient;
import params.RequestParams;
import http.HttpRequest;

public class AddressManagerActivity extends BaseActivity implements
		View.OnClickListener {

	LinearLayout addressListLayout;
	Button newAddressButton;
	LayoutInflater inflater;
	RelativeLayout container;
	HttpClient httpRequester;
	/**
	 * Header string resource id: the "title" intent extra, or R.string.manager_address when the
	 * extra is missing.
	 */
	int title;
	/**
	 * Taken from the "addrId" extra, 0 when absent; it is saved and restored with the instance
	 * state.
	 */
	long addressId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.httpRequester = new HttpClient();
		setContentView(R.layout.activity_address_manager);
		// Must be read before initViews, which writes this value into the header.
		title = getIntent().getIntExtra("title", R.string.manager_address);
		initViews();
		inflater = LayoutInflater.from(this);
		addressId = getIntent().getLongExtra("addrId", 0);
	}

	private void initViews() {
		((TextView) this.findViewById(R.id.header_title)).setText(title);

		addressListLayout = (LinearLayout) findViewById(R.id.addressLinearLayout);
		findViewById(R.id.return_btn).setOnClickListener(this);
		newAddressButton = (Button) findViewById(R.id.newAddressBtn);
		newAddressButton.setOnClickListener(this);

		container = (RelativeLayout) findViewById(R.id.container);
		// Taps on the error view go to ReloadGuardListener, which receives this activity.
		this.initLoadingLayout(container, new ReloadGuardListener(this));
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
		case R.id.newAddressBtn:
			intent.setClass(this, CreateAddressActivity.class);
			startActivity(intent);
			break;
		case R.id.return_btn:
			// Finishes through AppManager, which BaseActivity.onCreate registered this activity
			// with.
			AppManager.getInstance().finishActivity(this);
			break;
		}
	}

	/**
	 * Sends source "5", the user id and a vcode from Secret built from the same two values. The
	 * reply arrives later in AddressListCallback. AppContext.instance.getUser() must return a user
	 * here, or getId() throws.
	 */
	public void loadAddressList() {
		Secret secret = Secret.getInstance(getApplicationContext());
		String userId = String.valueOf(AppContext.instance.getUser().getId());

		RequestParams params = new RequestParams();
		params.put("source", "5");
		params.put("", userId);
		params.put("vcode", secret.vcode2(userId, "5"));

		this.httpRequester.send(HttpRequest.HttpMethod.POST,
				"https://www.carshop.example/appsys/api/user_addrlist.php",
				params, new AddressListCallback(this));

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Keys must match the ones written in onSaveInstanceState.
		addressId = savedInstanceState.getLong("addrId");
		title = savedInstanceState.getInt("title");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putLong("addrId", addressId);
		outState.putInt("title", title);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onResume() {
		// Runs on every resume, including the first after onCreate, so the list picks up addresses
		// added on other screens.
		loadAddressList();
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		AppManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}
}
