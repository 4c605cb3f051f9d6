/*
 * Form for adding an address. The user picks province, city and district on three linked wheels,
 * types a detail line and submits. The region tree is requested on every resume, and the response
 * goes to AddressDataCallback. provinces holds Category nodes whose children are cities and whose
 * grandchildren are districts, which is how showRegionDialog, updateCities and updateDistricts
 * index it. Wheel changes go to the shared AddressWheelChangeListener, and updateCities and
 * updateDistricts rebuild the lower wheels from the current selection. submitAddress sends
 * districtId together with the profile's name and phone and the trimmed detail text.
 */
package com.belbenex.yojagr.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.Secret;
import com.belbenex.yojagr.common.TextDateUtil;
import com.belbenex.yojagr.widget.ssqpick.RegionPickObserver;
import com.belbenex.yojagr.widget.ssqpick.WheelView;
import http.HttpRequest.HttpMethod;
import app.rescue.model.Category;
import app.rescue.model.UserProfile;
import network.HttpClient;
import params.RequestParams;
import wheel.WheelAdapter;

import java.util.ArrayList;

public class CreateAddressActivity extends BaseActivity implements
		View.OnClickListener {
	LayoutInflater inflater;
	ArrayList provinces;
	LinearLayout inputLayout;
	EditText detailEdit;
	TextView addressText;
	TextView saveButton;
	RelativeLayout container;
	PopupWindow popupWindow;
	private WheelAdapter provinceAdapter;
	private WheelAdapter cityAdapter;
	private WheelAdapter districtAdapter;
	WheelView provinceWheel;
	WheelView cityWheel;
	WheelView districtWheel;
	/**
	 * Sent as the district parameter; it holds "0" until a region is chosen.
	 */
	String districtId = "0";
	HttpClient httpHelper;

	/**
	 * One listener instance is shared by all three wheels in showRegionDialog.
	 */
	RegionPickObserver regionListener = new AddressWheelChangeListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.httpHelper = new HttpClient();
		this.setContentView(R.layout.activity_create_address);
		provinces = new ArrayList();
		initViews();
		// The inflater field is assigned after initViews; showRegionDialog creates its own local
		// inflater instead.
		inflater = LayoutInflater.from(this);
	}

	private void initViews() {
		((TextView) findViewById(R.id.header_title))
				.setText(R.string.create_address);
		findViewById(R.id.return_btn).setOnClickListener(this);
		findViewById(R.id.ssqLayout).setOnClickListener(this);
		saveButton = (TextView) findViewById(R.id.save_btn);
		saveButton.setOnClickListener(this);
		inputLayout = (LinearLayout) findViewById(R.id.inputLayout);
		addressText = (TextView) findViewById(R.id.addressTextView);
		detailEdit = (EditText) findViewById(R.id.detailAddressEditText);
		container = (RelativeLayout) findViewById(R.id.container);
		this.initLoadingLayout(container,
				new CreateAddressRefreshListener(this));
	}

	@Override
	protected void onResume() {
		// Reloads the region tree on every resume, before super.onResume.
		this.loadProvinces();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			String msg = this.validateAddress();
			if ("".equals(msg)) {
				this.submitAddress();
			} else {
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ssqLayout:
			showRegionDialog();
			break;

		case R.id.return_btn:
			AppManager.getInstance().finishActivity(this);
			break;
		}
	}

	public String validateAddress() {
		String msg = "";
		// The region check runs first, so when both are missing only the region message is
		// returned. The detail text is trimmed before its check; the region text is checked as
		// shown.
		if (TextDateUtil.isBlank(addressText.getText().toString())) {
			msg = "请选择省、市、区";
		} else if (TextDateUtil.isBlank(detailEdit.getText().toString().trim())) {
			msg = "请填写详细地址";
		}
		return msg;
	}

	/**
	 * 获取省市区数据
	 */
	public void loadProvinces() {
		Secret secret = Secret.getInstance(this.getApplicationContext());
		String userId = String.valueOf(AppContext.instance.getUser().getId());
		RequestParams params = new RequestParams();
		params.put("pid", "");
		params.put("source", "5");
		// vcode here is computed from the source value alone, while the other requests also use
		// user values.
		params.put("vcode", secret.vcode1("5"));
		this.httpHelper
				.send(HttpMethod.POST,
						"http://www.appservice.example/sys/api/other_getprovince.php",
						params, new AddressDataCallback(this));
	}

	public void submitAddress() {
		showLoadingDialog(R.string.submiting);
		Secret secret = Secret.getInstance(this.getApplicationContext());
		UserProfile user = AppContext.instance.getUser();
		// Name and phone come from the stored profile rather than from the form, and postcode is
		// always sent as "0".
		String userId = String.valueOf(user.getId());
		String detailAddress = this.detailEdit.getText().toString().trim();

		String userName = user.getName();
		String phone = user.getPhone();
		String source = "5";
		String postcode = "0";
		RequestParams params = new RequestParams();
		params.put("uid", userId);
		params.put("username", userName);
		params.put("phone", phone);
		params.put("postcode", postcode);
		params.put("district", this.districtId);
		params.put("address", detailAddress);
		params.put("source", source);
		// vcode takes the same seven values put above, in the same order, so a change to any
		// parameter must be mirrored here.
		params.put(
				"vcode",
				secret.vcode7(userId, userName, phone, postcode, this.districtId, detailAddress,
						source));
		this.httpHelper
				.send(HttpMethod.POST,
						"https://www.appservice.example/sys/api/user_addaddr.php",
						params, new AddAddressCallback(this));
	}

	private void showRegionDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View mainView = inflater.inflate(R.layout.ssq_pick_dialog, null);

		TextView confirmBtn = (TextView) mainView
				.findViewById(R.id.confirm_btn);
		TextView cancelBtn = (TextView) mainView.findViewById(R.id.cancel_btn);

		provinceWheel = (WheelView) mainView.findViewById(R.id.year_wheelview);
		cityWheel = (WheelView) mainView.findViewById(R.id.mouth_wheelview);
		districtWheel = (WheelView) mainView.findViewById(R.id.day_wheelview);

		districtWheel.addChangingListener(regionListener);
		cityWheel.addChangingListener(regionListener);
		provinceWheel.addChangingListener(regionListener);

		// The wheels open on the first province, its first city and that city's districts. This
		// needs provinces to hold at least one province with at least one city, or get(0) throws
		// IndexOutOfBoundsException.
		provinceWheel.setAdapter(new WheelAdapter(this, provinces));
		provinceWheel.setCurrentItem(0);

		cityWheel.setAdapter(new WheelAdapter(this, ((Category) provinces
				.get(0)).getChildren()));
		cityWheel.setCurrentItem(0);

		districtWheel.setAdapter(new WheelAdapter(this,
				((Category) ((Category) provinces.get(0)).getChildren().get(0))
						.getChildren()));
		districtWheel.setCurrentItem(0);

		provinceWheel.setVisibleItems(5);
		cityWheel.setVisibleItems(5);
		districtWheel.setVisibleItems(5);

		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(mainView);
		dialog.setCancelable(true);
		dialog.show();

		// The confirm and cancel listeners receive this activity and the dialog.
		confirmBtn.setOnClickListener(new AddressPickConfirmListener(this,
				dialog));
		cancelBtn.setOnClickListener(new AddressPickCancelListener(this, dialog));
	}

	final void updateDistricts() {
		// Rebuilds the district wheel from the current province and city and resets it to the
		// first district. For example, province 2 and city 1 give the children of
		// provinces[2].children[1].
		int provinceIndex = provinceWheel.getCurrentItem();
		districtWheel.setAdapter(new WheelAdapter(this,
				((Category) provinces.get(provinceIndex)).getChildren()
						.get(cityWheel.getCurrentItem()).getChildren()));
		districtWheel.setCurrentItem(0);
	}

	/**
	 * Resets the city wheel to the first city of the selected province and then rebuilds the
	 * districts from it, so all three wheels stay consistent after a province change.
	 */
	final void updateCities() {
		int provinceIndex = provinceWheel.getCurrentItem();
		cityWheel.setAdapter(new WheelAdapter(this,
				((Category) provinces.get(provinceIndex)).getChildren()));
		cityWheel.setCurrentItem(0);

		updateDistricts();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		// Restores the region tree saved in onSaveInstanceState; onResume then requests it again.
		provinces = (ArrayList) savedInstanceState
				.getSerializable("provinceList");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("provinceList", provinces);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// Removes the activity through AppManager before the default back handling finishes it.
		AppManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}
}
