/*
 * Lets the user pick a payment method for an order and starts the matching payment. onCreate
 * copies the order extras that OrderInfoActivity sets. Tapping one of three rows checks its radio
 * button and records payType, which defaults to "3". The pay button dispatches on payType: Alipay
 * builds a quoted key=value order string, signs it and hands it to PayRunnable on a worker thread;
 * WeChat posts the order to the server with the amount in cents; cash posts a pay request
 * directly. Server replies go to PayCallback or WechatPayCallback.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.Secret;
import com.belbenex.yojagr.common.SignUtils;
import http.HttpRequest;
import app.rescue.model.UserProfile;
import network.HttpClient;
import params.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class PayActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout wechatLayout;
	private LinearLayout alipayLayout;
	private LinearLayout cashLayout;
	/**
	 * Codes used by onClick are "2" Alipay, "3" WeChat and "4" cash; starting at "3" means
	 * pressing pay without choosing a row takes the WeChat path.
	 */
	String payType = "3";// 支付方式
	String amount;// 金额
	String way;// 结算方式
	String name;// 名称
	String describe;// 商品
	String orderId;// 订单Id
	String shopId;// 商家Id
	HttpClient httpClient;
	PayReq payReq;
	/**
	 * Built during construction, before onCreate runs, with this activity as context and a null
	 * second argument.
	 */
	final IWXAPI wxApi = WXAPIFactory.createWXAPI(this,
			null);
	Map resultMap;
	StringBuffer buffer;
	Handler handler =  new PayResultHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		payReq = new PayReq();
		buffer = new StringBuffer();
		httpClient= new HttpClient();
		Intent intent = this.getIntent();
		orderId = intent.getStringExtra("orderId");
		amount = intent.getStringExtra("price");
		describe = intent.getStringExtra("describe");
		name = intent.getStringExtra("name");
		shopId = intent.getStringExtra("shopId");
		way = intent.getStringExtra("way");
		initViews();

	}

	private void initViews() {
		TextView header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText(R.string.pay);
		wechatLayout = (LinearLayout) findViewById(R.id.paytype_wechat);
		wechatLayout.setOnClickListener(this);
		cashLayout = (LinearLayout) findViewById(R.id.paytype_cash);// 现金支付
		cashLayout.setOnClickListener(this);
		alipayLayout = (LinearLayout) findViewById(R.id.paytype_alipay);
		alipayLayout.setOnClickListener(this);
		findViewById(R.id.return_btn).setOnClickListener(this);
		findViewById(R.id.pay_payBtn).setOnClickListener(this);
		TextView price = (TextView) findViewById(R.id.price);
		// amount is shown exactly as received, with no formatting; for example, "25.00" appears
		// between the currency sign and the unit.
		price.setText("￥" + amount + "元");
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.return_btn:
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.pay_payBtn:
			if ("2".equals(payType)) {
				alipay();
			} else if ("3".equals(payType)) {
				wechatPay();
			} else if ("4".equals(payType)) {
				cashPay();
			}
			break;
		case R.id.paytype_wechat:
			((RadioButton) cashLayout.getChildAt(0)).setChecked(false);
			((RadioButton) alipayLayout.getChildAt(0)).setChecked(false);
			((RadioButton) wechatLayout.getChildAt(0)).setChecked(false);
			((RadioButton) wechatLayout.getChildAt(0)).setChecked(true);
			payType = "3";
			break;
		case R.id.paytype_alipay:
			((RadioButton) cashLayout.getChildAt(0)).setChecked(false);
			((RadioButton) wechatLayout.getChildAt(0)).setChecked(false);
			((RadioButton) alipayLayout.getChildAt(0)).setChecked(false);
			((RadioButton) alipayLayout.getChildAt(0)).setChecked(true);
			payType = "2";
			break;
		case R.id.paytype_cash:
			((RadioButton) cashLayout.getChildAt(0)).setChecked(false);
			((RadioButton) wechatLayout.getChildAt(0)).setChecked(false);
			((RadioButton) alipayLayout.getChildAt(0)).setChecked(false);
			((RadioButton) cashLayout.getChildAt(0)).setChecked(true);
			payType = "4";
			break;
		default:
			break;
		}
	}

	public void alipay() {
		// subject and body come from the name and describe extras, which OrderInfoActivity fills
		// with the same value.
		String orderInfo = buildAlipayOrder(name, describe, amount);

		String sign = signOrder(orderInfo);
		try {
			// UTF-8 is always supported, so in practice the catch never leaves sign unencoded.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Final shape is the order string, then &sign="<encoded signature>", then
		// &sign_type="RSA"; the signature covers only orderInfo, not the sign fields.
		String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		// The pay step runs on a new plain Thread so PayRunnable's work stays off the UI thread;
		// each tap starts another thread.
		Runnable payRunnable = new PayRunnable(this, payInfo);
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * check the account in the background
	 * 
	 */
	public void check(View v) {

		// Follows the same pattern as alipay: AccountCheckRunnable runs on its own new thread, and
		// the View argument is not used.
		Runnable checkAccountRunnable = new AccountCheckRunnable(this);
		Thread checkThread = new Thread(checkAccountRunnable);
		checkThread.start();
	}

	/**
	 * show the payment versionnumber
	 * 
	 */
	public void showSdkVersion() {

		// PayTask is created only to read the SDK version string for the toast.
		String version = new PayTask(this).getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * create the order info for the payment
	 * 
	 */
	public String buildAlipayOrder(String subject, String body,
			String price) {
		Secret secret = Secret.getInstance(getApplicationContext());
		// Every value is wrapped in double quotes and joined with &; for example, orderId "A1"
		// yields &out_trade_no="A1". Partner and seller come from Secret.
		String orderInfo = "partner=" + "\"" + secret.getPartner() + "\"";
		orderInfo += "&seller_id=" + "\"" + secret.getSeller()
				+ "\"";
		orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&notify_url=" + "\""
				+ "http://www.shopservice.example/sys/alipay/notify_url.php"
				+ "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\""; // 接口
		orderInfo += "&payment_type=\"1\""; // 支付类型
		orderInfo += "&_input_charset=\"utf-8\""; // 参数编码
		orderInfo += "&it_b_pay=\"30m\""; // 设置未付款交易的超时时间
		orderInfo += "&return_url=\""
				+ "http://www.shopservice.example/sys/alipay/return_url.php"
				+ "\"";
		return orderInfo;
	}

	/**
	 * sign the order info with the private key
	 * 
	 */
	public String signOrder(String content) {
		// Signs with the RSA private key held by Secret; alipay then URL-encodes the result.
		return SignUtils.sign(content, Secret.getInstance(getApplicationContext()).getRsaPrivate());
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Must stay consistent with the key type used in signOrder.
		return "sign_type=" + "\"" + "RSA" + "\"";
	}

	// 现金支付
	public void cashPay() {
		// Sends a fixed paytype "4" and cardpay "0" with the amount as received. The vcode is
		// computed by Secret from the order id, the amount and fixed values, and PayCallback
		// handles the response.
		showLoadingDialog(R.string.submiting);
		Secret secret = Secret.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		UserProfile user = AppContext.instance.getUser();
		params.put("uid", String.valueOf(user.getId()));
		params.put("orderid", orderId);
		params.put("way", way);
		params.put("paytype", "4");
		params.put("cardpay", "0");
		params.put("pay", amount);
		params.put("paypass", "1");
		params.put("source", "5");
		String vcode = secret.pay(orderId, "40", amount, "1","5");
		params.put("vcode", vcode);
		httpClient.send(HttpRequest.HttpMethod.POST, "http://www.shopservice.example/sys/api/user_order_pay.php", params,
				new PayCallback(this));
	}

	public void wechatPay() {
		showLoadingDialog(R.string.submiting);
		Secret secret = Secret.getInstance(getApplicationContext());
		// Converts the amount to whole cents, rounding to absorb float error: "19.99" times 100
		// comes out near 1999 and rounds to 1999. A non-numeric amount throws here, after the
		// loading dialog is already showing.
		int totalfee = Math.round(Float.parseFloat(amount) * 100);
		String price = String.valueOf(totalfee);
		RequestParams params = new RequestParams();
		UserProfile user = AppContext.instance.getUser();
		params.put("body", describe);
		params.put("type", "1");
		params.put("order", orderId);
		params.put("totalfee", price);
		params.put("source", "5");
		// The vcode takes the body, order id, cent amount and source in that order, matching the
		// posted values.
		String vcode = secret.wxPay(describe, orderId, price, "5");
		params.put("vcode", vcode);
		httpClient.send(HttpRequest.HttpMethod.POST, "http://www.shopservice.example/sys/api/wxpay.php", params, new WechatPayCallback(this));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so these values override the Intent values. The price label set in
		// initViews is not rebuilt from amount, and the radio rows are not re-checked to match
		// payType.
		payType = savedInstanceState.getString("payType");
		shopId = savedInstanceState.getString("shopId");
		orderId = savedInstanceState.getString("orderId");
		name = savedInstanceState.getString("name");
		amount = savedInstanceState.getString("price");
		shopId = savedInstanceState.getString("shopId");
		way = savedInstanceState.getString("way");
		describe = savedInstanceState.getString("describe");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("payType", payType);
		outState.putString("shopId", shopId);
		outState.putString("orderId", orderId);
		outState.putString("name", name);
		outState.putString("price", amount);
		outState.putString("shopId", shopId);
		outState.putString("way", way);
		outState.putString("describe", describe);
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onBackPressed() {
		AppManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}
}
