/*
 * Takes an order's id, price and payment way from the intent, shows the price, and pays the order
 * once a payment password is entered. If the shared UserProfile shows no payment password has been
 * set, it opens the screen for setting one right after creation. Paying posts the encoded
 * password, the order and amount fields and a signature to the order payment service, with the
 * reply going to PayCallback. The recharge button sets the profile's pay purpose to recharge
 * before opening RechargeActivity.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.rescue.model.UserProfile;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.Secret;
import http.HttpRequest.HttpMethod;
import network.HttpClient;
import params.RequestParams;
import com.belbenex.yojagr.common.TextDateUtil;

/**
 * 支付界面
 */
public class MemberPayActivity extends BaseActivity implements View.OnClickListener {
	
	String orderId ;
	/**
	 * Shown in two views and sent as both cardpay and pay.
	 */
	String price ;
	String title;
	String describe;
	String name;
	String shopId;
	String way;
	HttpClient httpClient;
	
	EditText passwordEdit;
	String payPassword;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_pay);
		
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		price = intent.getStringExtra("price");
		describe = intent.getStringExtra("describe");
		name = intent.getStringExtra("name");
		shopId = intent.getStringExtra("shopId");
		way = intent.getStringExtra("way");
		
		httpClient = new HttpClient();
		
		initViews();
		
		UserProfile userProfile = AppContext.instance.getUser();
		// 0 means no payment password; the value comes from "isset", which saveLoginInfo stores at
		// login.
		if(userProfile.getPayPasswordSet() == 0){//未设置支付密码，跳转到设置页面
			Intent i = new Intent();
			i.setClass(this, ModifyPayPasswordActivity.class);
			startActivity(i);
		}
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews(){
		((TextView) findViewById(R.id.header_title)).setText(R.string.pay);
		((TextView) findViewById(R.id.payPrice)).setText(""+price+"");
		((TextView) findViewById(R.id.price)).setText(""+price+"");
		passwordEdit = ((EditText) findViewById(R.id.password));
		findViewById(R.id.return_btn).setOnClickListener(this);
		findViewById(R.id.pay_payBtn).setOnClickListener(this);
		findViewById(R.id.pay_rechargeBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Created for every click but used only by the recharge case.
		Intent intent = new Intent();
		switch (v.getId()) {
		// 返回Button
		case R.id.return_btn:
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.pay_rechargeBtn://充值
			// Pay purpose is set on the shared profile before RechargeActivity starts.
			AppContext.instance.getUser().setPayPurpose("recharge");
			intent.setClass(this, RechargeActivity.class);
			startActivity(intent);
			break;
		case R.id.pay_payBtn:
			// Trimmed before the blank check and before encoding, so leading and trailing spaces
			// are not part of the sent password.
			payPassword = passwordEdit.getText().toString().trim();
			if(TextDateUtil.isBlank(payPassword)){
				Toast.makeText(this, "支付密码不能为空", Toast.LENGTH_LONG).show();
			}else{
				submitPayment();
			}
			break;
		}
	}
	
	/**
	 * 提交支付
	 */
	public void submitPayment(){
		// The loading dialog is shown before the request is sent.
		showLoadingDialog(R.string.submiting);
		RequestParams params = new RequestParams();
		Secret secret = Secret.getInstance(getApplicationContext());
		String passwordEncode= secret.encodePassword(payPassword);
		params.put("uid", String.valueOf(AppContext.instance.getUser().getId()));
		params.put("orderid", orderId);
		params.put("way", way);
		params.put("paytype", "1");
		params.put("cardpay", price);
		params.put("pay", price);
		params.put("paypass", passwordEncode);
		params.put("source", "5");
		// Signed over orderId, paytype joined to price, price, encoded password and source; for
		// example price "25.00" gives a second argument of "125.00".
		params.put("vcode", secret.pay(orderId, "1"+price, price,passwordEncode,"5"));
		httpClient.send(HttpMethod.POST, "https://www.shop.example/system/api/user_order_pay.php", params, new PayCallback(this));
	}
	
	@Override
	public void onBackPressed() {
		AppManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}
	
}
