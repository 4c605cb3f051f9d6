/*
 * Sign-up screen where the user enters a phone number, a check code and a password twice.
 * requestCheckCode asks the server to send the code, and the register button submits the account.
 * submitRegister and login each encode the password through Secret and post it with source "5" and
 * a vcode built from the posted values; callback objects holding this activity receive the
 * responses. saveUserInfo encrypts the server's user record into preferences with AesCipher, keyed
 * by the package name, and mirrors it into AppContext's shared UserProfile. login and saveUserInfo
 * read the phone and password fields that validateForm fills, so validation must run first.
 */
package com.belbenex.yojagr.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belbenex.yojagr.AppConfig;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AesCipher;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.Secret;
import com.belbenex.yojagr.common.TextDateUtil;

import app.rescue.model.UserProfile;
import params.RequestParams;
import http.HttpRequest.HttpMethod;

import org.json.JSONObject;

/**
 * 注册页面Activity
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{

	//各控件
	EditText checkCodeEdit;
	EditText repeatPasswordEdit;
	EditText phoneEdit;
	EditText passwordEdit;
	
	/**
	 * Filled from the trimmed inputs by validateForm, and phone also by requestCheckCode; later
	 * methods read these values rather than the text fields.
	 */
	String password,checkCode,repeatPassword,phone;
	network.HttpClient httpClient;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        httpClient = new network.HttpClient();
        initViews();
    }
	
	private void initViews(){
		TextView textView = (TextView)findViewById(R.id.header_title);
		textView.setText("");
		findViewById(R.id.return_btn).setOnClickListener(this);
		findViewById(R.id.getCheckNumBtn).setOnClickListener(this);//重新获取校验码
		findViewById(R.id.registerBtn).setOnClickListener(this);//注册
		
		checkCodeEdit = (EditText)findViewById(R.id.checkNumEdit);
		repeatPasswordEdit = (EditText)findViewById(R.id.repwdEdit);
		phoneEdit = (EditText)findViewById(R.id.phoneNumberEdit);
		passwordEdit = (EditText)findViewById(R.id.pwdEdit);
	}
	
	/**
	 * 对提交的注册信息进行校验   输入内容是否为空 密码和校验密码是否一致
	 * @return 提示错误信息
	 */
	private String validateForm(){
		// All four inputs are read before any check. The checks run in order: phone, code,
		// password present, password at least 6 characters, then repeat match. The first failing
		// check ends the method.
		checkCode = checkCodeEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		phone = phoneEdit.getText().toString().trim();
		repeatPassword = repeatPasswordEdit.getText().toString().trim();
		
		if(TextDateUtil.isBlank(phone)){
			//电话号码为空
			return "";
		}else if(TextDateUtil.isBlank(checkCode)){
			//校验码为空
			return "";
		}else if(TextDateUtil.isBlank(password)){
			//密码为空
			return "";
		}else if(password.length()<6){
			//密码长度小于6
			return "";
		}else if(!password.equals(repeatPassword)){
			//密码和重复密码不一致
			return "";
		}
		return "";
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.getCheckNumBtn://重新获取
			//点击获取校验码
			requestCheckCode();
			break;
		case R.id.return_btn:
			//点击返回  关闭活动
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.registerBtn:
			//点击提交注册
			String info = validateForm();//检查合法性
			if("".equals(info)){
				submitRegister();
			}else{
				Toast.makeText(this, info, Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	/**
	 * 请求注册网络请求
	 */
	public void submitRegister() {
		showLoadingDialog(R.string.submiting);
		Secret secret = Secret.getInstance(this.getApplicationContext());
		//密码
		String pwd = secret.encodePassword(password);
		
    	RequestParams params = new RequestParams();
    	params.put("mobile", phone);
    	params.put("pass", pwd);
    	params.put("code", checkCode);
    	params.put("source","5");	//前面规定的
    	// The third argument is the code with "5" appended. For example, code "1234" gives
    	// "12345".
    	params.put("vcode",secret.register(phone,pwd,checkCode+"5"));
		httpClient.send(HttpMethod.POST, "https://www.rescue-app.example/appsys/api/user_reg.php", params, new RegisterCallback(this));
	}
	
	public void requestCheckCode() {
		Secret secret = Secret.getInstance(this.getApplicationContext());
		// This overwrites the phone field, so a later login uses whatever number was last read
		// here or in validateForm.
		phone = phoneEdit.getText().toString().trim();
		// Only the trimmed text is compared with the empty string; any non-empty number is sent.
		if(!"".equals(phone)){
			showLoadingDialog(R.string.getting_check_num);
	    	RequestParams params = new RequestParams();
	    	UserProfile userProfile = AppContext.instance.getUser();
	    	params.put("mobile", phone);
	    	params.put("source","5");	//前面规定的
	    	params.put("type", "1");
	    	// The vcode takes its arguments in the order source, phone, type, not the order in
	    	// which they are posted.
	    	params.put("vcode",secret.checkNum("5",phone,"1"));
			httpClient.send(HttpMethod.POST, "https://www.rescue-app.example/appsys/api/mobilecheck.php", params, new RegisterCodeCallback(this));
		}else{
			Toast.makeText(this, "手机号不能为空",Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Uses the phone and password fields stored by the last validateForm, not the current text in
	 * the inputs.
	 */
	public void login() {
		showLoginWaiting();
		Secret secret = Secret.getInstance(this.getApplicationContext());
		String pwd = secret.encodePassword(password);
		
    	RequestParams params = new RequestParams();
		params.put("account", phone);
		params.put("", pwd);
    	params.put("source","5");	//前面规定的
    	params.put("vcode",secret.vcode3(phone,pwd,"5"));
		httpClient.send(HttpMethod.POST, "https://www.rescue-app.example/appsys/api/user_login.php", params, new RegisterLoginCallback(this));
	}
	
	/**
	 * 存储下发的用户信息
	 * @param obj 
	 * @throws Exception 
	 */
	void saveUserInfo(JSONObject obj) throws Exception{
		// The uid, account and balance values must be JSON strings or the casts throw. isset is
		// read as an int and stored unchanged.
		String id = (String) obj.get("uid");//用户ID
		String phone = (String) obj.get("account");//账号
		String balance = (String) obj.get("balance");//余额
		int isSet = Integer.parseInt(obj.getInt("isset") + "");//是否填写信息
		SharedPreferences.Editor editor = AppConfig.getDefaultPreferences(this).edit();
		//将用户数据存入本地
		editor.putString("uid", AesCipher.encrypt(this.getPackageName(), id));
		// Both "name" and "account" store the phone number.
		editor.putString("name", AesCipher.encrypt(this.getPackageName(), phone));
		editor.putString("balance", AesCipher.encrypt(this.getPackageName(), balance));
		editor.putString("account", AesCipher.encrypt(this.getPackageName(), phone));
		editor.putString("password", AesCipher.encrypt(this.getPackageName(), password));
		editor.putString("islogin", AesCipher.encrypt(this.getPackageName(), ""));
		editor.putString("isset", AesCipher.encrypt(this.getPackageName(), isSet + ""));
		// commit writes synchronously, so the preferences are saved even if Long.parseLong on the
		// id throws below.
		editor.commit();
		
		UserProfile userProfile = AppContext.instance.getUser();
		// The id must be numeric text; otherwise NumberFormatException leaves the in-memory
		// profile unchanged while the preferences are already written.
		userProfile.setId(Long.parseLong(id));
		userProfile.setPhone(phone);
		userProfile.setBalance(balance);
		userProfile.setPassword(password);
		userProfile.setLoginState("1");
		userProfile.setPayPasswordSet(isSet);
	}
	
	@Override
	public void onBackPressed() {
		AppManager.getInstance().finishActivity(this);
		super.onBackPressed();	//父类继承的退出
	}
}
