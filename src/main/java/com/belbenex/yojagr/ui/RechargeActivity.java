/*
 * Lets the logged-in user top up their balance through Alipay or WeChat Pay. onCreate copies the
 * balance and phone from AppContext's UserProfile, then initViews attaches listener objects, each
 * holding this activity, to the quick-amount buttons, the custom amount field and the two payment
 * rows. On submit, checkMoneyInput copies the chosen amount into price, and payType picks the
 * route. "2" builds an RSA-signed Alipay order string and pays on a background thread; any other
 * value posts the amount in cents to the server's WeChat endpoint. payType, money, otherMoney,
 * price and balance are kept across recreation through the saved-instance Bundle.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.belbenex.yojagr.common.TextDateUtil;

import app.rescue.model.UserProfile;
import params.RequestParams;
import http.HttpRequest.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class RechargeActivity extends BaseActivity implements View.OnClickListener{
	
	private String wxPartnerId;
	
	/**
	 * Created when the activity object is constructed, before onCreate, with the activity itself
	 * as the Context and a null app id.
	 */
	final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
	
	PayReq payReq;
	StringBuffer orderBuffer;
  
	Handler mHandler = new RechargeResultHandler(this);

	/**
	 * Defaults to "3", so submit takes the WeChat branch unless something sets this to "2";
	 * onClick compares only against "2".
	 */
	String payType = "3";//支付方式，"2"为支付宝
	private String userName;
	private String balance;
	/**
	 * price is the amount both payment paths charge; checkMoneyInput fills it from otherMoney or
	 * money.
	 */
	private String price; //总价
	private String otherMoney;//其他金额
	String money;//快捷金额
	
	//各种布局控件
	LinearLayout moneyLayout;
	LinearLayout wechatLayout;
	LinearLayout alipayLayout;
	TextView nameView;
	TextView balanceView;
	EditText otherMoneyEdit;
	network.HttpClient httpClient;
	/**
	 * Read from the "isPayinto" extra, with a lowercase i; a caller using another spelling leaves
	 * this false.
	 */
	boolean isPayInto;//是否为充值支付
	Map params;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        
        httpClient = new network.HttpClient();
        payReq = new PayReq();
        orderBuffer = new StringBuffer();
        
		UserProfile userProfile = AppContext.instance.getUser();
		isPayInto = getIntent().getBooleanExtra("isPayinto", false);

        //取出保存的信息
        balance = userProfile.getBalance();
        userName = userProfile.getPhone();
        initViews();
    }
    
	private void initViews() {
		//标题栏控件
		((TextView)findViewById(R.id.header_title)).setText(R.string.recharge);
		findViewById(R.id.return_btn).setOnClickListener(this);
		//监听提交充值请求
		findViewById(R.id.recharge_submit).setOnClickListener(this);
		
		moneyLayout = (LinearLayout)findViewById(R.id.moneyLayout);
		balanceView = ((TextView)findViewById(R.id.balanceTextView));//初始化控件 余额
		balanceView.setText(balance+"");
		
		nameView = (TextView)findViewById(R.id.nameTextView);//用户名
		nameView.setText(userName);
		
		wechatLayout = (LinearLayout)findViewById(R.id.paytype_wechat);
		alipayLayout = (LinearLayout)findViewById(R.id.paytype_alipay);
		
		//监听支付宝支付
		alipayLayout.setOnClickListener(new PaymentMethodClickListener(this));
		//监听微信支付
		wechatLayout.setOnClickListener(new RechargePayTypeListener(this));
		
		//其他金额
		otherMoneyEdit = (EditText)findViewById(R.id.otherMoney);
		otherMoneyEdit.setOnTouchListener(new RechargeAmountResetListener(this));
 		
		//各种快捷金额
		initMoneyButtons();
	}
	
	/**
	 * 生成商户订单号
	 * @return 返回订单号
	 */
	public String createOutTradeNo(){
		//日期加随机数
        SimpleDateFormat sdf = new SimpleDateFormat("",Locale.getDefault());
        Date date = new Date();
        String key = sdf.format(date);
        Random r = new Random();
        key = key + r.nextInt();
        //截取前15位
        key = key.substring(0, 15);
        return key;
	}
	
	private void initMoneyButtons(){
		// Every direct child of moneyLayout is cast to Button, so any other child type throws
		// ClassCastException; each button gets its own listener instance.
		for(int i=0;i<moneyLayout.getChildCount();i++){
			((Button)moneyLayout.getChildAt(i)).setOnClickListener(new RechargeAmountClickListener(this));
		}
	}
	
	/**
	 * 增加事件监听  点击充值等
	 */
	@Override
	public void onClick(View v){
		Intent intent = new Intent();
		switch(v.getId()){
		// Back from the header sets result code 2 before closing through AppManager, matching the
		// hardware back key in dispatchKeyEvent.
		case R.id.return_btn:
			//点击返回  关闭活动
			RechargeActivity.this.setResult(2);
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.recharge_submit:
			//点击提交充值
			String info = checkMoneyInput();
			// An empty string from checkMoneyInput means go ahead; any other text is shown as a
			// long toast.
			if("".equals(info)){
				if("2".equals(payType)){
					startAlipayPay();
				}else{
					startWechatPay();
				}
			}else{
				Toast.makeText(this, info, Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	/**
	 * 检查金额输入
	 */
	private String checkMoneyInput(){
		// A typed amount wins over a quick amount. For example, quick 50 plus typed 30 gives price
		// "30". If both are blank, price keeps its previous value.
		otherMoney = otherMoneyEdit.getText().toString().trim();
		if(TextDateUtil.isBlank(otherMoney) && TextDateUtil.isBlank(money)){
			return "";
		}else if(TextDateUtil.isBlank(otherMoney)){
			//使用快捷金额
			this.price = money;
		}else{
			//使用其他金额
			this.price = otherMoney;
		}
		return "";
	}
    
    /**
     * 请求用户信息
     */
    public void requestUserInfo(){
  	  // Posts the user id with source "5" and a vcode that Secret derives from that same id and
  	  // source; RechargeUserInfoCallback receives the response.
  	  Secret secret = Secret.getInstance(this.getApplicationContext());
    	RequestParams params = new RequestParams();
    	String token = "";
    	UserProfile userProfile = AppContext.instance.getUser();
    	params.put(token, String.valueOf(userProfile.getId()));
    	params.put("source","5");	//前面规定的
    	params.put("vcode",secret.vcode2(String.valueOf(userProfile.getId()),"5"));
    	httpClient.send(HttpMethod.POST, "http://www.rescue-app.example/appsys/api/user_info.php", params, new RechargeUserInfoCallback(this));
    }
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Keys must match those written in onSaveInstanceState, or the restored fields become
		// null.
		payType = savedInstanceState.getString("paytype");
		money = savedInstanceState.getString("money");
		otherMoney = savedInstanceState.getString("otherMoney");
		price = savedInstanceState.getString("price");
		balance = savedInstanceState.getString("balance");
		super.onRestoreInstanceState(savedInstanceState);
	}
   
    /**
     * 开始支付宝支付
     */
    public void startAlipayPay(){ 
        // The order string is signed first. The signature is then URL-encoded and appended in
        // quotes, followed by sign_type, giving partner="…"&…&sign="…"&sign_type="RSA".
        String orderInfo = getOrderInfo(this.price);
        String sign = sign(orderInfo);// 获取商户签名  
		try {  
			/*
			 * 对sign做URL编码  
	 		 */  
			sign = URLEncoder.encode(sign, "UTF-8"); 
		} catch (UnsupportedEncodingException e) {  
			e.printStackTrace();  
		}  
		// 完整的符合支付宝参数规范的订单信息  
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType(); 
       
		// Payment runs on a new thread rather than the UI thread, through AlipayPayRunnable.
		AlipayPayRunnable payRunnable = new AlipayPayRunnable(this, payInfo);
		// 异步调用  
		Thread payThread = new Thread(payRunnable);
		payThread.start();
    }

    /**
     * 在子线程中执行检查
     */
	public void check(View v)
    {
		// Like startAlipayPay, the check runs on its own thread rather than the UI thread.
		AlipayAccountCheckRunnable checkRunnable = new AlipayAccountCheckRunnable(this);
		  
		Thread checkThread = new Thread(checkRunnable);  
		checkThread.start();  
    }
	
	public void showAlipayVersion(){
		Toast.makeText(this,new PayTask(this).getVersion(),Toast.LENGTH_SHORT).show();
	}
	
	/** 
	  * create the order info. 创建订单信息 
	  * 
	  */
	public String getOrderInfo(String price){
		// Each value is wrapped in double quotes and the pairs are joined with & in a fixed order.
		// The signature covers exactly this string, so any change here changes what gets signed.
		// price goes into total_fee unchanged, in the units the user entered.
		Secret secret = Secret.getInstance(this.getApplicationContext());
		// 签约合作者身份ID  
		String orderInfo = "partner=" + "\"" + secret.getPartner() + "\"";
		// 签约卖家支付宝账号  
		orderInfo += "&seller_id=" + "\"" + secret.getSeller() + "\"";
		// 商户网站唯一订单号  
		UserProfile userProfile = AppContext.instance.getUser();
		// A new trade number is generated on every call, so each payment attempt is a separate
		// order.
		orderInfo += "&out_trade_no=" + "\"" + this.createOutTradeNo() + "\"";
		
		orderInfo += "";
		// 订单描述
		orderInfo += "&body=\""+"" + userProfile.getName() + "" + price + "" + userProfile.getPhone() + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径  
		orderInfo += "&notify_url=" + "\"" + "http://www.rescue-app.example/appsys/alipay/notify_url_pay.php?uid=" + userProfile.getId() + "\"";
		// 接口名称， 固定值  
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值  
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值  
		orderInfo += "&_input_charset=\"utf-8\"";
		// 未付款交易的超时时间 
		orderInfo += "&it_b_pay=\"30m\"";
		// 支付成功后跳转地址
		orderInfo += "&return_url="+"\"" + "http://www.rescue-app.example/appsys/alipay/return_url_pay.php" +"\"";
		return orderInfo;
	}
	
	/** 
	  * sign the order info. 对订单信息进行签名 
	  * @param   content 待签名订单信息  
	  */
	public String sign(String content) {
		Secret secret = Secret.getInstance(this.getApplicationContext());
		// Signs with the RSA private key held by Secret; getSignType must keep reporting RSA to
		// match.
		return SignUtils.sign(content, secret.getRsaPrivate());
	}
	 /** 
	  * get the sign type we use. 获取签名方式 
	  * 
	  */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	
	public void startWechatPay(){
		showLoadingDialog(R.string.submiting);
		Secret secret = Secret.getInstance(this.getApplicationContext());
	    // price is parsed as a float, multiplied by 100 and truncated to int. For example, "12.5"
	    // becomes 1250. A null or non-numeric price throws here, after the loading dialog is
	    // already showing.
	    int val = (int)(100 * Float.parseFloat(price));
	    // The order parameter carries the user id, not a generated trade number.
	    String order = String.valueOf(AppContext.instance.getUser().getId());
	    String totalfee = String.valueOf(val);
	    
	    RequestParams params = new RequestParams();
	    params.put("body", "");
		params.put("type","2");	//1  充值  2  支付
		params.put("order",order);
		params.put("totalfee",totalfee);
    	params.put("source","5");	//前面规定的
    	// The vcode is computed from the same body, order, totalfee and source values that are
    	// posted, so they must stay in step.
    	params.put("vcode",secret.wxPay("", order, totalfee, "5"));
    	httpClient.send(HttpMethod.POST, "http://www.rescue-app.example/appsys/api/wxpay.php", params, new RechargeWechatPayCallback(this));
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("paytype",payType );
		outState.putString("money", money);
		outState.putString("otherMoney",otherMoney);
		outState.putString("balance", balance);
		outState.putString("price", price);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is consumed on both down and up events, so the default back handling never
		// runs. Only the first ACTION_DOWN, with repeat count 0, finishes with result 2, so
		// holding the key finishes once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				RechargeActivity.this.setResult(2);
				RechargeActivity.this.finish();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every returning request code and result code, so any child screen triggers a
		// user-info refresh.
		requestUserInfo();
		super.onActivityResult(requestCode, resultCode, data);
	}
}
