/*
 * Screen for moving the account to a new phone number in two requests. requestCheckNum posts the
 * user's current phone with type "2" to the check endpoint, and submitNewPhone posts the current
 * phone, the new phone and the entered code with type "1". Both show a loading dialog and hand the
 * response to a callback that receives this activity. validateInput fills the checkCode and
 * newPhone fields that submitNewPhone reads, so it has to run first, as onClick does.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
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
import http.HttpRequest.HttpMethod;
import app.rescue.model.UserProfile;
import network.HttpClient;
import params.RequestParams;

public class BindingPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	EditText phoneEdit;
	EditText checkNumEdit;

	String checkCode;
	String newPhone;
	HttpClient httpHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_binding_phone);
		httpHelper = new HttpClient();
		initViews();
	}

	private void initViews() {
		((TextView) this.findViewById(R.id.header_title))
				.setText(R.string.bind_new_phone);
		findViewById(R.id.return_btn).setOnClickListener(this);
		findViewById(R.id.getCheckNumBtn).setOnClickListener(this);
		findViewById(R.id.bingBtn).setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.newPhoneEdit);
		checkNumEdit = (EditText) findViewById(R.id.checkNumEdit);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.getCheckNumBtn:
			requestCheckNum();
			break;
		case R.id.bingBtn:
			// An empty message means validation passed; any other string is shown as a long toast
			// and nothing is sent.
			String msg = validateInput();
			if ("".equals(msg)) {
				submitNewPhone();
			} else {
				Toast.makeText(BindingPhoneActivity.this, msg,
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.return_btn:
			AppManager.getInstance().finishActivity(this);
			break;

		default:
			break;
		}
	}

	private String validateInput() {
		String msg = "";
		// Both inputs are trimmed before the blank checks and stored for submitNewPhone.
		this.checkCode = this.checkNumEdit.getText().toString().trim();
		this.newPhone = this.phoneEdit.getText().toString().trim();

		// The phone is checked first, so when both fields are empty only the phone message is
		// shown.
		if (TextDateUtil.isBlank(newPhone)) {
			msg = "新手机号不能为空";
		} else if (TextDateUtil.isBlank(checkCode)) {
			msg = "验证码不能为空";
		}
		return msg;
	}

	public void submitNewPhone() {
		showLoadingDialog(R.string.submiting);
		UserProfile user = AppContext.instance.getUser();
		Secret secret = Secret.getInstance(this.getApplicationContext());
		RequestParams params = new RequestParams();
		// The current phone goes in mobile and the replacement in newmobile. vcode is computed
		// from the current phone, the code and the same type and source literals sent alongside,
		// so changing either literal means changing both places.
		params.put("mobile", user.getPhone());
		params.put("newmobile", this.newPhone);
		params.put("code", this.checkCode);
		params.put("source", "5");
		params.put("type", "1");
		params.put("vcode",
				secret.vcode4(user.getPhone(), this.checkCode, "1", "5"));
		this.httpHelper
				.send(HttpMethod.POST,
						"https://www.appservice.example/sys/api/user_mobile_renew.php",
						params, new BindingPhoneCallback(this));
	}

	public void requestCheckNum() {
		Secret secret = Secret.getInstance(this.getApplicationContext());
		showLoadingDialog(R.string.getting_check_num);
		UserProfile user = AppContext.instance.getUser();
		RequestParams params = new RequestParams();
		params.put("mobile", user.getPhone());
		params.put("source", "5");
		params.put("type", "2");
		// vcode is built from the same source and type literals put above, passed in the order
		// source, phone, type.
		params.put("vcode", secret.checkNum("5", user.getPhone(), "2"));
		this.httpHelper
				.send(HttpMethod.POST,
						"https://www.appservice.example/sys/api/mobilecheck.php",
						params, new BindingPhoneCodeCallback(this));
	}

	@Override
	public void onBackPressed() {
		// Removes the activity through AppManager before the default back handling finishes it.
		AppManager.getInstance().finishActivity(BindingPhoneActivity.this);
		super.onBackPressed();
	}

}
