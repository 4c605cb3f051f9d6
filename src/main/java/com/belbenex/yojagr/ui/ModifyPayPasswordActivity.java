/*
 * Sets or changes the pay password with the same flow as the login-password screen: request a
 * verification code, validate the four fields, then encode, sign and post them. The user's
 * payPasswordSet value, read in onCreate, decides the mode. A value of 0 means there is no pay
 * password yet, so the first field asks for the login password and the header reads as setting
 * rather than modifying. payState and the isPayinto flag are saved and restored with the instance
 * state.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.rescue.model.UserProfile;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.Secret;
import com.belbenex.yojagr.common.TextDateUtil;
import http.HttpRequest;
import network.HttpClient;
import params.RequestParams;

public class ModifyPayPasswordActivity extends BaseActivity implements OnClickListener{
	EditText checkNumEditText;
	EditText reNewPwdEditText;
	EditText newPwdEditText;
	EditText sourcePwdEditText;
	
	String checkNum;
	String rePassword;
	String newPassword;
	String sourcePassword;
	
	/**
	 * Copied from UserProfile.getPayPasswordSet(): 0 selects set mode and any other value selects
	 * modify mode.
	 */
	int payState;
	
	HttpClient httpClient;
	/**
	 * Read from the intent extra "isPayinto", false when absent, and kept across recreation
	 * through the instance state.
	 */
	boolean isPayinto;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pay_password);
		Intent intent = this.getIntent();
		UserProfile userProfile = AppContext.instance.getUser();
		isPayinto = intent.getBooleanExtra("isPayinto", false);
		// payState must be set before initViews, because initViews branches on it to pick the
		// labels.
		payState = userProfile.getPayPasswordSet();
		httpClient = new HttpClient();
		initViews();
	}

	private void initViews(){
		findViewById(R.id.return_btn).setOnClickListener(this);
		findViewById(R.id.getCheckNumBtn).setOnClickListener(this);
		findViewById(R.id.modifyPwdBtn).setOnClickListener(this);
		checkNumEditText = (EditText) findViewById(R.id.checkNumEdit);
		reNewPwdEditText = (EditText) findViewById(R.id.reNewPwdEdit);
		newPwdEditText = (EditText) findViewById(R.id.newPwdEdit);
		sourcePwdEditText = (EditText) findViewById(R.id.sourcePwdEdit);
		// no pay password yet: verify with the login password instead
		if(payState == 0){
			((TextView) findViewById(R.id.loginPwdTextView)).setText(R.string.login_pwd);
			// Only the label, hint and header change. The field still feeds sourcePassword, which
			// submit sends as "pass" in both modes.
			sourcePwdEditText.setHint("请输入登录密码");
			((TextView) findViewById(R.id.header_title)).setText(R.string.set_pay_pwd);
		}else{
			((TextView) findViewById(R.id.header_title)).setText(R.string.modify_pay_pwd);
		}
		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores under the same keys that onSaveInstanceState writes, with payState stored under
		// "isSet". This runs after onCreate, so the labels set in initViews from the fresh profile
		// value are not redrawn here.
		isPayinto = savedInstanceState.getBoolean("isPayinto");
		payState = savedInstanceState.getInt("isSet");
		super.onRestoreInstanceState(savedInstanceState);
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isPayinto", isPayinto);
		outState.putInt("isSet", payState);
		super.onSaveInstanceState(outState);
	}

	private String validateInput(){
		String errorMsg = "";
		checkNum = checkNumEditText.getText().toString().trim();
		rePassword = reNewPwdEditText.getText().toString().trim();
		newPassword = newPwdEditText.getText().toString().trim();
		sourcePassword = sourcePwdEditText.getText().toString().trim();
				
		if(TextDateUtil.isBlank(sourcePassword)){
			// In set mode an empty first field is reported as a missing login password, otherwise
			// as a missing old password.
			errorMsg = payState == 0 ? "登录密码不能为空" : "原密码不能为空";
		}else if(TextDateUtil.isBlank(newPassword)){
			errorMsg = "新密码不能为空";
		}else if(newPassword.length()<6){
			errorMsg = "密码长度不能小于6位";
		}else if(TextDateUtil.isBlank(rePassword)){
			errorMsg = "重复新密码不能为空";
		}else if(TextDateUtil.isBlank(checkNum)){
			errorMsg = "验证码不能为空";
		}else if(!newPassword.equals(rePassword)){
			errorMsg = "两次密码输入不相同";
		}
		
		return errorMsg;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getCheckNumBtn:
			requestCheckNum();
			break;
		case R.id.return_btn:
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.modifyPwdBtn:
			String errorMsg = validateInput();
			// An empty error string is the only path to submit.
			if("".equals(errorMsg)){
				submit();
			}else{
				Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
			}
			break;
		  default:
		      break;
		}
	}
	
	public void submit(){
		showLoadingDialog(R.string.submiting);
		UserProfile up = AppContext.instance.getUser();
		Secret secret = Secret.getInstance(getApplicationContext());
		
		// In set mode this encodes the login password, since the first field holds it.
		String pass = secret.encodePassword(sourcePassword);
		String newpass = secret.encodePassword(newPassword);
		String repass = secret.encodePassword(rePassword);
		
		RequestParams params = new RequestParams();
		params.put("mobile",up.getPhone());
		params.put("pass",pass);
		params.put("newpass",newpass);
		params.put("repass",repass);
		params.put("code",checkNum);
		params.put("source","5");
		// signature over the request fields
		params.put("vcode", secret.modifyPwd(up.getPhone(), pass, newpass, checkNum + "5"));
		
		// Uses the same parameters and signature as the login-password change, sent to the
		// pay-password endpoint with ModifyPayPasswordCallback.
		httpClient.send(HttpRequest.HttpMethod.POST, "https://www.service.example/sys/api/user_pay_renew.php", params, new ModifyPayPasswordCallback(this));
	}
	
	public void requestCheckNum(){
		// The code request is identical to the login-password screen's, including type "2" and
		// FindPwdCodeCallback.
		Secret secret = Secret.getInstance(getApplicationContext());
		showLoadingDialog(R.string.getting_check_num);
		
		UserProfile up = AppContext.instance.getUser();
		
		RequestParams params = new RequestParams();
		params.put("mobile", up.getPhone());
		params.put("source", "5");
		params.put("type", "2");
		params.put("vcode", secret.checkNum("5", up.getPhone(), "2"));
		
		httpClient.send(HttpRequest.HttpMethod.POST, "https://www.service.example/sys/api/mobilecheck.php", params, new FindPwdCodeCallback(this));
	}
	
	@Override
	public void onBackPressed() {
		// AppManager.finishActivity runs before the default back handling, as on the other screens
		// here.
		AppManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}
}
