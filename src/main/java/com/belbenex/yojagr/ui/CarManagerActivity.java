/*
 * Lists the user's cars and offers a button that opens CreateCarActivity to add one. onCreate
 * reads an optional header title resource and carId from the launching intent. onResume reloads
 * the list every time, so a car created on the next screen shows up on return. The list response
 * goes to CarListCallback and retry taps go to CarManagerRefreshListener, both given this
 * activity. titleRes and carId are also saved and restored across recreation.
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
import http.HttpRequest.HttpMethod;
import network.HttpClient;
import params.RequestParams;

public class CarManagerActivity extends BaseActivity implements
		View.OnClickListener {

	LinearLayout carsLayout;
	Button newCarButton;
	RelativeLayout container;
	LayoutInflater inflater;
	HttpClient httpHelper;
	long carId;
	int titleRes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpHelper = new HttpClient();
		this.setContentView(R.layout.activity_car_manager);
		// titleRes has to be read before initViews, which sets it as the header text; without a
		// "title" extra it defaults to choose_car.
		this.titleRes = this.getIntent().getIntExtra("title",
				R.string.choose_car);
		initViews();
		inflater = LayoutInflater.from(this);
		// Defaults to 0 when the intent has no carId extra.
		carId = this.getIntent().getLongExtra("carId", 0);
	}

	private void initViews() {
		((TextView) findViewById(R.id.header_title)).setText(titleRes);
		carsLayout = (LinearLayout) findViewById(R.id.carsLinearLayout);
		findViewById(R.id.return_btn).setOnClickListener(this);
		newCarButton = (Button) findViewById(R.id.newCarBtn);
		newCarButton.setOnClickListener(this);
		container = (RelativeLayout) findViewById(R.id.container);
		// initLoadingLayout installs the loading and error overlays into container, with the retry
		// listener on the error layout.
		this.initLoadingLayout(container,
				new CarManagerRefreshListener(this));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.newCarBtn:
			intent.setClass(this, CreateCarActivity.class);
			this.startActivity(intent);
			break;
		case R.id.return_btn:
			AppManager.getInstance().finishActivity(this);
			break;
		}
	}

	/**
	 * 获取车辆列表
	 */
	public void loadCarList() {
		Secret secret = Secret.getInstance(this.getApplicationContext());
		String userId = String.valueOf(AppContext.instance.getUser().getId());
		RequestParams params = new RequestParams();
		params.put("source", "4");
		params.put("id", userId);
		// vcode is derived from the user id and the same source literal that is sent in the
		// request.
		params.put("vcode", secret.vcode2(userId, "4"));
		this.httpHelper
				.send(HttpMethod.POST,
						"http://www.appservice.example/sys/api/user_carlist.php",
						params, new CarListCallback(this));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restoring runs after onCreate, so these saved values replace the ones read from the
		// intent.
		carId = savedInstanceState.getLong("carId");
		titleRes = savedInstanceState.getInt("title");
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putLong("carId", carId);
		outState.putInt("title", titleRes);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		// Loads before super.onResume, so each return to the screen sends a new list request.
		loadCarList();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		AppManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}

}
