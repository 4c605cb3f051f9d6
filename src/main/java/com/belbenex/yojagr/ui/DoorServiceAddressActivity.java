/*
 * This activity lets the user choose an address for a door-to-door service. The first child of the
 * address row shows the address reported by the location client, and tapping the row returns that
 * address as the "addr" extra with result code 1. onCreate starts location updates and requests
 * the user's saved addresses. The new-address button opens a dialog whose buttons are handled by
 * separate listener classes that hold this activity. saveAddress posts a single address and passes
 * it to its callback.
 */
package com.belbenex.yojagr.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.Secret;
import network.HttpClient;
import app.rescue.model.UserProfile;
import params.RequestParams;
import http.HttpRequest.HttpMethod;

/**
 * 上门服务地址选择
 */
public class DoorServiceAddressActivity extends BaseActivity implements
		View.OnClickListener {

	// 布局填充用对象
	LayoutInflater inflater;

	public TextView titleView;
	public TextView addressView;
	public TextView positionView;
	public TextView hintView;

	// 一个地址 对应一个layout
	LinearLayout addressLayout;

	HttpClient httpRequester;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		httpRequester = new HttpClient();
		// 加载上门服务地址视图
		setContentView(R.layout.activity_doorservice_address);

		inflater = LayoutInflater.from(this);

		// 初始化视图
		initViews();

		// 定位当前位置
		LocationClient locationClient = new LocationClient(getApplicationContext());
		// The listener writes into addressLayout, so initViews has to run before location starts,
		// which it does. The client is kept only in a local variable.
		locationClient.registerLocationListener(new AddressLocationListener());
		locationClient.start();

		// 加载地址列表
		loadAddressList();

	}

	/**
	 * 初始化视图
	 */
	private void initViews() {

		// 标题
		((TextView) findViewById(R.id.header_title)).setText(R.string.choose_address);

		addressLayout = (LinearLayout) findViewById(R.id.addressLinearLayout);
		// The whole row is the click target, and its tag carries the address that is returned.
		addressLayout.setOnClickListener(this);

		// 返回键
		findViewById(R.id.return_btn).setOnClickListener(this);

		// 添加地址键
		findViewById(R.id.newAddressBtn).setOnClickListener(this);

		AppContext.instance.getUser();

	}

	@Override
	public void onClick(View v) {

		// A new Intent is built on every click, but only the address branch fills and uses it.
		Intent intent = new Intent();

		switch (v.getId()) {

		// 给服务器发送一个新的地址
		case R.id.newAddressBtn:
			showAddressDialog();
			break;
		case R.id.addressLinearLayout:
			LinearLayout parentLayout = (LinearLayout) v;

			TextView textView = (TextView) parentLayout.getChildAt(0);

			// 文本不为定位中
			if (!getString(R.string.positioning).equals(textView.getText())) {
				// The location listener sets this tag. Until the first fix arrives, the row still
				// shows the positioning text and a tap only shows a wait message. Once a fix sets
				// the text to "X road", a tap returns "X road".
				intent.putExtra("addr", (String) v.getTag());
				// The result code is 1, not RESULT_OK (-1), so the caller has to test for 1.
				setResult(1, intent);
				AppManager.getInstance().finishActivity(this);
			} else {
				Toast.makeText(DoorServiceAddressActivity.this,
						R.string.positioning_waiting, Toast.LENGTH_LONG).show();
			}

			break;

		// 返回
		case R.id.return_btn:
			AppManager.getInstance().finishActivity(this);
			break;
		}
	}

	/**
	 * Every fix overwrites both the row text and its tag with the same string, so the address
	 * shown is always the one returned.
	 */
	public class AddressLocationListener implements BDLocationListener {

		/**
		 * 收到地址返回
		 * 
		 * @param location
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {

			// This reads the same first child that onClick checks against the positioning text.
			TextView textView = (TextView) addressLayout.getChildAt(0);

			addressLayout.setTag(location.getAddrStr());
			textView.setText(location.getAddrStr());

			Log.i("地理位置", location.getAddrStr());
		}

	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	/**
	 * 保存用户地址
	 */
	public void saveAddress(String addr) {
		// Sends a blank-space username, an empty postcode and a fixed district together with the
		// user's id and phone.
		UserProfile myUser = AppContext.instance.getUser();

		Secret secret = Secret.getInstance(getApplicationContext());

		String uid = String.valueOf(myUser.getId());

		RequestParams params = new RequestParams();
		params.put("id", uid);
		params.put("username", " ");
		params.put("postcode", "");
		params.put("phone", myUser.getPhone());
		params.put("district", "北京市朝阳区");
		params.put("address", addr);

		params.put("source", "5");
		// vcode7 receives the id, phone, district, address and source along with two empty
		// strings, in this order.
		params.put(
				"vcode",
				secret.vcode7(uid, "", myUser.getPhone(), "", "北京市朝阳区",
						addr, "5"));

		// The callback also gets the address, so it can use the text that was just submitted.
		httpRequester
				.send(
						HttpMethod.POST,
						"http://www.carservice.example/sys/api/user_addaddr.php",
						params, new DoorServiceAddressAddCallback(
								DoorServiceAddressActivity.this, addr));

	}

	/**
	 * 加载地址列表
	 */
	public void loadAddressList() {
		Secret secret = Secret.getInstance(getApplicationContext());

		String uid = String.valueOf(AppContext.instance.getUser().getId());

		RequestParams params = new RequestParams();
		params.put("source", "5");
		params.put("id", uid);
		// Only the id and source are sent, and vcode2 is computed from those same two values.
		params.put("vcode", secret.vcode2(uid, "5"));

		httpRequester.send(
				HttpMethod.POST,
				"http://www.carservice.example/sys/api/user_addrlist.php",
				params, new DoorServiceAddressListCallback(
						DoorServiceAddressActivity.this));
	}

	@Override
	public void onBackPressed() {
		AppManager.getInstance().finishActivity(this);
		
		super.onBackPressed();
	}
	
	/**
	 * 输入地址框
	 */
	private void showAddressDialog() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final LayoutInflater inflater = LayoutInflater.from(this);

		LinearLayout viewLayout = (LinearLayout) inflater.inflate(
				R.layout.address_edittext_item, null);// 获得框架对象

		// Tapping anywhere in the dialog layout triggers ShowKeyboardClickListener.
		viewLayout.setOnClickListener(new ShowKeyboardClickListener(
				DoorServiceAddressActivity.this));

		builder.setTitle("请输入您的地址");
		builder.setView(viewLayout);
		builder.setPositiveButton("确定", new AddressDialogConfirmListener(
				DoorServiceAddressActivity.this));

		builder.setNegativeButton("取消", new AddressDialogCancelListener(
				DoorServiceAddressActivity.this));

		// The dialog is not stored in a field, so nothing else in this class can close it.
		AlertDialog dialog = builder.create();
		dialog.show();

	}

}
