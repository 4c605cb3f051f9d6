/*
 * Collects an account and password, checks that neither is blank, then posts the account, an
 * encoded form of the password and a signature to the login service through HttpClient, with the
 * reply going to LoginCallback. saveLoginInfo takes the server's JSON reply. It writes the user
 * data into the default preferences, each value first passed through AesCipher.encrypt with the
 * package name, and copies the same data onto the shared UserProfile. The account, password and
 * logout flag live in fields so they survive state save and restore. The logout flag decides where
 * the back key leads.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.rescue.model.UserProfile;
import com.belbenex.yojagr.AppConfig;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AesCipher;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.Secret;
import com.belbenex.yojagr.common.TextDateUtil;
import http.HttpRequest.HttpMethod;
import network.HttpClient;
import params.RequestParams;

import org.json.JSONObject;

/**
 * 用户登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	EditText accountEdit,passwordEdit;
	/**
	 * Filled by validateInput and read later by login and saveLoginInfo, so validateInput must run
	 * before either of them.
	 */
	String password,account;
	
	HttpClient httpClient;
	/**
	 * Read from the launching intent in onCreate and restored from saved state; dispatchKeyEvent
	 * only compares it against "1".
	 */
	String logoutFlag; // 退出登录标记 为1时返回键跳转到主界面
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Keys must match those written in onSaveInstanceState.
		password = savedInstanceState.getString("password");
		logoutFlag = savedInstanceState.getString("logout");
		account = savedInstanceState.getString("account");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("password", password);
		outState.putString("logout", logoutFlag);
		outState.putString("account", account);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpClient = new HttpClient();
		
		// Null when the extra is absent, which dispatchKeyEvent treats like any value other than
		// "1".
		logoutFlag = getIntent().getStringExtra("logout");
		
		setContentView(R.layout.activity_login);
		initViews();
	}

	/**
	 * 初始化View~
	 */
	public void initViews(){
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.registerBtn).setOnClickListener(this);
		findViewById(R.id.forgetpwd).setOnClickListener(this);
		// validateInput reads these, so initViews must run before the login button can be used.
		accountEdit = (EditText)findViewById(R.id.loginNameEdit);
		passwordEdit = (EditText)findViewById(R.id.loginpwdEdit);
	}

	@Override
	public void onClick(View v) {
		Intent intent ;
		switch (v.getId()) {
		case R.id.forgetpwd:
			intent = new Intent();
			intent.setClass(this, FindPwdActivity.class);
			startActivity(intent);
			break;
			
		case R.id.btn_login:
			// Null means both fields are filled; any other value is shown as a toast and no
			// request is sent.
			String errorMessage = validateInput();
			if(errorMessage==null){
				login();
			}else{
				Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.registerBtn://注册
			intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			break;

			
		default:
			break;
		}
	}
	
	/**
	 * 验证输入内容~
	 */
	public String validateInput(){
		String returnVal = null;
		// The account is trimmed but the password is kept exactly as typed.
		account = accountEdit.getText().toString().trim();
		password = passwordEdit.getText().toString();
		
		// The account is checked first, so when both are blank only the account case is returned.
		if(TextDateUtil.isBlank(account)){
			returnVal = "";
		}else if(TextDateUtil.isBlank(password)){
			returnVal = "";
		}
		return returnVal;
	}
	
	/**
	 * 登录 网络请求
	 */
	public void login(){
		showLoginWaiting();
		Secret secret = Secret.getInstance(getApplicationContext());
		// The plain password is not put into the params; only its encoded form and the signature
		// built from it are sent.
		String passwordEncode = secret.encodePassword(password);
		RequestParams params = new RequestParams();
		params.put("account",account);
		params.put("",passwordEncode);
		params.put("source","5");
		// The signature covers account, encoded password and source in that order, so changing any
		// sent value needs the same change here.
		params.put("vcode",secret.vcode3(account, passwordEncode, "5"));
		
		httpClient.send(HttpMethod.POST, "https://www.shop.example/system/api/user_login.php", params, new LoginCallback(this));
	}
	
	/**
	 * 保持用户信息在SharePreferences中
	 */
	void saveLoginInfo(JSONObject json) throws Exception {
		
		// A missing key or a non-string value throws, and the method declares Exception so its
		// caller must handle a malformed reply.
		String uid = (String) json.get("uid");
		String phone = (String)json.get("account");
		String balance = (String)json.get("balance");
		int age = json.getInt("isset");
		
		// Both "name" and "account" store the phone value.
		SharedPreferences.Editor editor = AppConfig.getDefaultPreferences(this).edit();
		editor.putString("uid", AesCipher.encrypt(getPackageName(), uid));
		editor.putString("name", AesCipher.encrypt(getPackageName(), phone));
		editor.putString("balance", AesCipher.encrypt(getPackageName(), balance));
		editor.putString("account", AesCipher.encrypt(getPackageName(), phone));
		editor.putString("password", AesCipher.encrypt(getPackageName(), password));
		editor.putString("islogin", AesCipher.encrypt(getPackageName(), ""));
		editor.putString("isset", AesCipher.encrypt(getPackageName(), String.valueOf(age)));
		// commit writes synchronously, so the preferences are on disk before the in-memory profile
		// is updated.
		editor.commit();
		
		// Mirrors the saved values onto the shared profile that other screens read;
		// MemberPayActivity checks getPayPasswordSet, which comes from "isset" here.
		UserProfile userProfile = AppContext.instance.getUser();
		// Throws NumberFormatException if uid is not a decimal number.
		userProfile.setId(Long.parseLong(uid));
		userProfile.setPhone(phone);
		userProfile.setBalance(balance);
		userProfile.setLoginState("1");
		userProfile.setPayPasswordSet(age);;
	}
	
	/**
	 * 拦截返回键事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		// Every back event returns true, including ACTION_UP and repeats, so back never reaches
		// super; only the first down press acts.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0)) {
				if("1".equals(logoutFlag)){ // 退出登录标记为1时跳转到主界面~
					// Finishes the activities tracked by AppManager, then opens MainActivity and
					// closes this screen.
					AppManager.getInstance().finishAll();
					Intent intent = new Intent();
					intent.setClass(this, MainActivity.class);
					startActivity(intent);
					finish();
				}else{
					AppManager.getInstance().finishActivity(this);
				}
			}
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
}
