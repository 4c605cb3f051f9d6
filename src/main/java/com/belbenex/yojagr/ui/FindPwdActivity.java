/*
 * Handles a password reset with a phone verification code. requestCheckCode sends the trimmed
 * phone number to get a code, and FindPwdCodeCallback handles that result. On submit, validateForm
 * trims and checks all four inputs into fields. submitNewPwd then sends those fields with the
 * encoded passwords to the reset endpoint, handled by FindPwdResetCallback. Because submitNewPwd
 * reads what validateForm stored, validation must run first.
 */
package com.belbenex.yojagr.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.Secret;
import com.belbenex.yojagr.common.TextDateUtil;
import network.HttpClient;
import params.RequestParams;
import http.HttpRequest.HttpMethod;

/**
 * 说明 ： 忘记密码界面
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener{
	HttpClient client;
	/**
	 * Filled only by validateForm, except phone, which requestCheckCode also sets; submitNewPwd
	 * reads them.
	 */
	String checkCode;
	String newPwd;
	String repwd;
	String phone;// 手机号
	EditText checkNumEdit;
	EditText pwdEdit;
	EditText repwdEdit;
	EditText phoneEdit;

	/**
	 * onCreate
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_findpwd);
		client = new HttpClient();
		initViews();
	}

	/**
	 * @Description: 初始化控件
	 */
	private void initViews() {
		((TextView) findViewById(R.id.header_title)).setText("");
		findViewById(R.id.return_btn).setOnClickListener(this);
		findViewById(R.id.getCheckNumBtn).setOnClickListener(this);
		findViewById(R.id.submitBtn).setOnClickListener(this);
		checkNumEdit = (EditText) findViewById(R.id.checkNumEdit);
		repwdEdit = (EditText) findViewById(R.id.repwdEdit);
		phoneEdit = (EditText) findViewById(R.id.phoneNumberEdit);
		pwdEdit = (EditText) findViewById(R.id.pwdEdit);
	}
	/**
	 * 验证表单数据
	 * 
	 * @return 错误信息，无错误时为空串
	 */
	private String validateForm() {
		// Checks run in order: phone, code, password, length, then match, all on trimmed text. For
		// example, "abc12" passes the blank checks but fails the length check (5 < 6).
		String err = "";
		checkCode = checkNumEdit.getText().toString().trim();
		newPwd = pwdEdit.getText().toString().trim();
		phone = phoneEdit.getText().toString().trim();
		repwd = repwdEdit.getText().toString().trim();
		if (TextDateUtil.isBlank(phone)) {
			err = "手机号不能为空";
		} else if (TextDateUtil.isBlank(checkCode)) {
			err = "验证码不能为空";
		} else if (TextDateUtil.isBlank(newPwd)) {
			err = "密码不能为空";
		} else if (newPwd.length()<6) {
			err = "密码长度不能小于6位";
		}
		else if (!newPwd.equals(repwd)) {
			err = "两次输入密码不一致";
		}
		return err;
	}

	/**
	 * onClick
	 */
	public void onClick(View view) {
		String err;
		switch (view.getId()) {
		case R.id.return_btn:// 返回
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.submitBtn:// 提交
			err = validateForm();
			// An empty string means every check passed.
			if ("".equals(err)) {
				submitNewPwd();
			} else {
				Toast.makeText(this, err, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.getCheckNumBtn:// 获取验证码
			requestCheckCode();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	public void requestCheckCode() {
		Secret secret = Secret.getInstance(getApplicationContext());
		phone = phoneEdit.getText().toString().trim();
		// Only emptiness is checked here. Because the value is trimmed, input of only spaces also
		// counts as empty.
		if("".equals(phone)){
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
		}else{
			this.showLoadingDialog(R.string.getting_check_num);
			AppContext.instance.getUser();
			// 设置请求参数
			RequestParams params = new RequestParams();
			params.put("mobile", phone);
			params.put("source", "5");
			params.put("type", "2");
			// vcode is computed by Secret.checkNum from the same source, phone and type values
			// that are sent.
			params.put("vcode", secret.checkNum("5", phone, "2"));
			client.send(HttpMethod.POST,
					"https://www.carservice.example/platform/api/mobilecheck.php",
					params, new FindPwdCodeCallback(this));
		}
	}

	/**
	 * 提交新密码
	 */
	public void submitNewPwd() {
		this.showLoadingDialog(R.string.submiting);
		// 设置请求参数
		RequestParams params = new RequestParams();
		Secret secret = Secret.getInstance(getApplicationContext());
		// The new password is encoded once and reused for newpass and vcode. repass is encoded
		// separately from repwd, which validation has already made equal to newPwd.
		String password = secret.encodePassword(newPwd);
		params.put("mobile", phone);
		params.put("newpass", password);
		params.put("repass", secret.encodePassword(repwd));
		params.put("code", checkCode);
		params.put("source", "5");
		// The third argument joins the code with "5"; for example, code "1234" gives "12345".
		params.put("vcode",secret.register(phone, password,checkCode + "5"));
		client.send(HttpMethod.POST,
				"https://www.carservice.example/platform/api/pw_renew.php", params,
				new FindPwdResetCallback(this));
	}

	@Override
	public void onBackPressed() {
		// Removes this activity from AppManager before the default back handling runs.
		AppManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}

}
