/*
 * Shows an order summary and sends the user on to payment, or cancels the order. onCreate reads
 * the order fields from the launching Intent and the balance from the current user, then initViews
 * puts the member price, name, balance and points on screen. On submit, when payType is "1", the
 * balance is compared with the displayed price: if it is too low a balance dialog opens, otherwise
 * a password, member-pay or general pay screen starts with the order extras. Cancelling posts a
 * status change to the server. The order fields are saved and restored across recreation, so a new
 * field needs an entry in both state methods.
 */
package com.belbenex.yojagr.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.Secret;
import http.HttpRequest;
import app.rescue.model.ShopDetail;
import app.rescue.model.UserProfile;
import network.HttpClient;
import params.RequestParams;

public class OrderInfoActivity extends BaseActivity implements View.OnClickListener{

	TextView priceText;
	TextView serviceNameText;
	TextView balanceText;
	TextView integralText;
	/**
	 * Only onRestoreInstanceState assigns it here; while it is "1", submit checks the balance and
	 * routes to member payment or password setup.
	 */
	String payType = "1";//是否会员支付
	RadioButton memberRadioBtn;
	RadioButton otherRadioBtn;
	String shopId;//商家Id
	String orderId;//订单Id
	String accountBalance;//余额
	String name;//名称
	String originalPrice;//价格
	String vipPrice;//会员价
	String way;//结算方式
	String vipScore;//积分
	String score;
	boolean isShowAlert;
	HttpClient httpClient;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderinfo);
		httpClient= new HttpClient();
		 Intent intent = this.getIntent();
		 shopId = intent.getStringExtra("shopId");
		 orderId = intent.getStringExtra("orderId");
		 // The balance comes from the in-memory user, not the Intent, so it reflects whatever
		 // AppContext holds when the screen is created.
		 accountBalance= AppContext.instance.getUser().getBalance();
		 originalPrice = intent.getStringExtra("price");
		 name = intent.getStringExtra("name");
		 vipPrice = intent.getStringExtra("vipprice");
		 vipScore = intent.getStringExtra("vipscore");
		 score = intent.getStringExtra("score");
		 way= intent.getStringExtra("type");
		 // Defaults to false when the extra is absent; when true, the return text is relabelled
		 // and an alert is shown before the views are set up.
		 isShowAlert = intent.getBooleanExtra("isShowAlert", false);
		 if (isShowAlert)
		 {	
			 TextView returnText = (TextView) findViewById(R.id.returnText);
			returnText.setText(R.string.return_home); 
			 showAlert(R.string.order_submit_success, R.string.friendship_prompt, null);
		 }
		 
		 initViews();
		
	}
	
	private void initViews()
	{
		 TextView header_title = (TextView) findViewById(R.id.header_title);
		 header_title.setText(R.string.order);
		 priceText = (TextView) findViewById(R.id.price);
		 // The price shown is the member price, and submit later parses this text, so both the
		 // balance check and the price passed on use vipPrice rather than originalPrice.
		 priceText.setText(vipPrice);
		 serviceNameText = (TextView) findViewById(R.id.serviceName);
		 serviceNameText.setText(name);
		 balanceText = (TextView) findViewById(R.id.balanceTextView);
		 balanceText.setText(accountBalance);
		 integralText = (TextView) findViewById(R.id.integralTextView);
		 integralText.setText(vipScore);
		 memberRadioBtn = (RadioButton) findViewById(R.id.memberRadioBtn);
		 otherRadioBtn = (RadioButton) findViewById(R.id.otherRadioBtn);
		 otherRadioBtn.setOnTouchListener(new OtherPayTouchListener(this));
		 memberRadioBtn.setOnTouchListener(new MemberPayTouchListener(this));
		 findViewById(R.id.return_btn).setOnClickListener(this);
		 findViewById(R.id.submitBtn).setOnClickListener(this);
		 findViewById(R.id.cancelOrderBtn).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.return_btn:
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.submitBtn:
			// Both strings must parse as floats, or this throws before any dialog or navigation.
			// Example: balance "20.00" and price "25.00" with payType "1" opens the balance dialog
			// and returns without starting anything.
			float balance = Float.parseFloat(accountBalance);
			float price = Float.parseFloat(priceText.getText().toString());
			
			if (balance < price && payType.equals("1")) {
				showBalanceDialog();
				return;
			} 
		
			else {
				// Both "name" and "describe" carry the service name; PayActivity uses them as the
				// Alipay subject and body and as the WeChat body.
				intent.putExtra("orderId", orderId);
				intent.putExtra("name", name);
				intent.putExtra("describe", name);
				intent.putExtra("way", way);
				intent.putExtra("price", priceText.getText().toString());
				intent.putExtra("shopId", shopId);
				UserProfile user = AppContext.instance.getUser();
				
				
				if (payType.equals("1")) {
					// A user whose pay-password flag is 0 goes to set one first. The order is
					// stored on the user as a ShopDetail, with the original price rather than the
					// displayed member price, and isPayinto is added to the Intent.
					if (user.getPayPasswordSet() == 0) {
						ShopDetail shopDetail = new ShopDetail();
						shopDetail.setId(orderId);
						shopDetail.setName(name);
						shopDetail.setPayType(way);
						shopDetail.setPrice(originalPrice);
						shopDetail.setShopId(shopId);
						user.setPendingOrder(shopDetail);
						intent.putExtra("isPayinto", true);
						intent.setClass(this, ModifyPayPasswordActivity.class);
					
					} else {
						intent.setClass(this, MemberPayActivity.class);
					}

				} else {
					// Any payType other than "1" goes to PayActivity, which reads orderId, price,
					// name, describe, shopId and way from these extras.
					intent.setClass(this, PayActivity.class);

				}
				startActivity(intent);
			}
			break;
		case R.id.cancelOrderBtn:
			cancelOrder();
			break;
		default:
			break;
		}
	}
	public void cancelOrder() {
		// The loading dialog is shown before the request goes out; OrderCancelCallback receives
		// the response.
		showLoadingDialog(R.string.cancel_order_now);
		Secret secret = Secret.getInstance(getApplicationContext());
		UserProfile user = AppContext.instance.getUser();
		RequestParams params = new RequestParams();
		params.put("order", orderId);
		params.put("way", way);
		params.put("status", "4");
		params.put("actortype", "3");
		params.put("actorid", String.valueOf(user.getId()));
		params.put("action", "-1");
		params.put("userview", "0");
		params.put("source", "5");
		// The vcode arguments follow the same order and values as the params above, so keep the
		// two lists in step when editing either.
		params.put("vcode", secret.vcode8(orderId, way, "4", "3", String.valueOf(user.getId()),"-1","0","5"));
		httpClient.send(HttpRequest.HttpMethod.POST,
				"https://www.shopservice.example/sys/api/user_order_editstatus.php", params,
				new OrderCancelCallback(this));

	}
	
	
	public void showBalanceDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.balance_dialog, null);
		TextView other = (TextView) view.findViewById(R.id.other_btn);
		TextView recharge = (TextView) view.findViewById(R.id.rechange_btn);
		TextView content = (TextView) view.findViewById(R.id.content);
		// The dialog text is fixed to an insufficient-balance message; its two buttons hand off to
		// OrderPayClickListener and OrderRechargeClickListener, each given this activity.
		content.setText("余额不足！");

		// Cancelable and outside-touch dismissal let the user close it without choosing; attaching
		// the listeners after show still works because the views are already inflated.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		other.setOnClickListener(new OrderPayClickListener(this));

		recharge.setOnClickListener(new OrderRechargeClickListener(this));

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so these values replace the ones read from the Intent. The Bundle
		// key "type" holds payType, while the Intent extra "type" fills way. Views filled in
		// initViews are not refreshed from these fields.
		payType = savedInstanceState.getString("type");
		shopId = savedInstanceState.getString("shopId");
		orderId = savedInstanceState.getString("orderId");
		accountBalance = savedInstanceState.getString("balance");
		name = savedInstanceState.getString("name");
		originalPrice = savedInstanceState.getString("price");
		shopId = savedInstanceState.getString("shopId");
		vipPrice = savedInstanceState.getString("vipprice");
		vipScore = savedInstanceState.getString("vipscore");
		score = savedInstanceState.getString("score");
		way = savedInstanceState.getString("way");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keys must match those read in onRestoreInstanceState; "price" stores originalPrice, not
		// the displayed member price.
		outState.putString("type", payType);
		outState.putString("shopId", shopId);
		outState.putString("orderId", orderId);
		outState.putString("balance", accountBalance);
		outState.putString("name", name);
		outState.putString("price", originalPrice);
		outState.putString("shopId", shopId);
		outState.putString("vipprice", vipPrice);
		outState.putString("vipscore", vipScore);
		outState.putString("score", score);
		outState.putString("way", way);
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onBackPressed() {
		// AppManager is told to finish this activity before the default back handling runs.
		AppManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}

}
