/*
 * This activity collects a rating for an order: four scores (overall, attitude, speed, price) and
 * a comment. The shop id, order id and service name arrive as intent extras. Each score is read
 * from the tag of its row layout, and every star view in those rows gets an
 * EvaluateStarTouchListener. On submit, validateForm copies the tags and text into the string
 * fields and returns the first missing item; only an empty result leads to submitEvaluation, which
 * posts those fields with a vcode. The scores, comment and type are saved and restored across
 * recreation.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.Secret;
import network.HttpClient;
import params.RequestParams;
import http.HttpRequest.HttpMethod;
import com.belbenex.yojagr.common.TextDateUtil;

/**
 * 评价
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener {

	// 1.1组件
	TextView orderNumView;
	TextView serviceListView;

	LinearLayout overallLayout;
	LinearLayout serviceLayout;
	LinearLayout speedLayout;
	LinearLayout priceLayout;

	EditText commentInput;

	Button submitButton;

	// 1.2变量
	
	String orderId;
	String shopId;
	String serviceName;
	/**
	 * Fixed at "4" and sent and signed with every evaluation; only a state restore replaces it.
	 */
	String type = "4";
	String comment = "";
	// 综合
	String overall = "0";
	// 态度
	String service = "0";
	// 速度
	String speed = "0";
	// 价格								
	String price = "0";

	// 星级相关
	int[] starIcons = { R.drawable.evaluate1, R.drawable.evaluate2,
			R.drawable.evaluate3, R.drawable.evaluate4, R.drawable.evaluate5 };
	/**
	 * Matches starIcons one to one: entry i is the disabled form of entry i, five entries each.
	 */
	int[] starIconsDisabled = { R.drawable.evaluate1_disable,
			R.drawable.evaluate2_disable, R.drawable.evaluate3_disable,
			R.drawable.evaluate4_disable, R.drawable.evaluate5_disable };
	
	HttpClient httpRequester;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 加载评价视图
		setContentView(R.layout.activity_evaluate);

		httpRequester = new HttpClient();
		// A missing extra gives null here.
		shopId = getIntent().getStringExtra("shopId");
		orderId = getIntent().getStringExtra("orderId");
		serviceName = getIntent().getStringExtra("name");

		// 初始化
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {

		// 标题
		((TextView) findViewById(R.id.header_title))
				.setText(R.string.order_evaluate);

		// 返回键
		findViewById(R.id.return_btn).setOnClickListener(this);

		// 提交
		findViewById(R.id.submitBtn).setOnClickListener(this);

		serviceListView = (TextView) findViewById(R.id.service_list);
		serviceListView.setText(serviceName);

		overallLayout = (LinearLayout) findViewById(R.id.overallLayout);

		serviceLayout = (LinearLayout) findViewById(R.id.serviceLayout);

		speedLayout = (LinearLayout) findViewById(R.id.speedLayout);

		priceLayout = (LinearLayout) findViewById(R.id.priceLayout);

		commentInput = (EditText) findViewById(R.id.evaluateEdit);

		orderNumView = (TextView) findViewById(R.id.orderNum);
		orderNumView.setText(orderId);

		// This must run after the four row layouts have been found.
		bindTouchListeners(serviceLayout);
		bindTouchListeners(overallLayout);
		bindTouchListeners(speedLayout);
		bindTouchListeners(priceLayout);

	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {

		Intent intent = new Intent();

		switch (v.getId()) {
		// 提交
		case R.id.submitBtn:
			String msg = validateForm();
			if (!"".equals(msg)) {
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			} else {
				submitEvaluation();
			}
			break;

		// 关闭 返回
		case R.id.return_btn:
			// No break is needed because this is the last case.
			AppManager.getInstance().finishActivity(this);
		}
	}

	/**
	 * 验证
	 */
	public String validateForm() {
		String msg = "";
		// 评价内容
		comment = commentInput.getText().toString();

		// The scores are copied into fields at this point, so submitEvaluation sends exactly the
		// values that were validated.
		overall = overallLayout.getTag().toString();

		service = serviceLayout.getTag().toString();

		speed = speedLayout.getTag().toString();

		price = priceLayout.getTag().toString();

		// Only the first failing check is reported. For example, with overall and attitude set but
		// speed blank, the speed message comes back even if the comment is also empty.
		if (TextDateUtil.isBlank(overall)) {
			msg = "请您给出综合评价";
		} else if (TextDateUtil.isBlank(service)) {
			msg = "请对我们的服务态度打分";
		} else if (TextDateUtil.isBlank(speed)) {
			msg = "请对我们的服务速度打分";
		} else if (TextDateUtil.isBlank(price)) {
			msg = "请对我们的服务价格打分";
		} else if (TextDateUtil.isBlank(comment)) {
			msg = "请填写你的评价内容";
		}
		return msg;
	}

	/**
	 * 提交评论
	 */
	
	public void submitEvaluation() {
		
		showLoadingDialog(R.string.submiting);
		
		Secret secret = Secret.getInstance(getApplicationContext());

		String uid = String.valueOf(AppContext.instance.getUser().getId());

		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// String.valueOf turns a missing shopId extra into the text "null".
		params.put("shopid", String.valueOf(shopId));
		params.put("orderid", orderId);
		params.put("overall", overall);
		params.put("service", service);
		params.put("speed", speed);
		params.put("price", price);
		params.put("comment", comment);
		params.put("type", type);
		params.put("source", "5");
		// vcode9 takes its values in its own order (uid, overall, shop, comment, attitude, speed,
		// price, type, source), which differs from the order the fields are put, and orderid is
		// not part of it.
		params.put(
				"vcode",
				secret.vcode9(uid, overall, String.valueOf(shopId), comment,
						service, speed, price, type, "5"));

		// The reply is handled by EvaluateSubmitCallback, which holds this activity.
		httpRequester.send(
				HttpMethod.POST,
				"http://www.carservice.example/sys/api/comment.php", params,
				new EvaluateSubmitCallback(EvaluateActivity.this));
	}

	/**
	 * 给评价 事件监听
	 */
	public void bindTouchListeners(LinearLayout container) {
		// Only direct children get a listener, each its own instance; views nested inside a child
		// get none.
		for (int i = 0; i < container.getChildCount(); i++) {
			container.getChildAt(i).setOnTouchListener(
					new EvaluateStarTouchListener(EvaluateActivity.this));
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
		// Only the string fields are restored, and a missing key leaves a field null. On submit,
		// validateForm overwrites these fields from the row tags anyway.
		type = savedInstanceState.getString("type");
		comment = savedInstanceState.getString("comment");
		overall= savedInstanceState.getString("overall");
		service = savedInstanceState.getString("service");
		speed = savedInstanceState.getString("speed");
		price = savedInstanceState.getString("price");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		// The comment saved here is the one last copied by validateForm, not necessarily the text
		// currently in the input.
		outState.putString("type", type);
		outState.putString("comment", comment);
		outState.putString("overall", overall);
		outState.putString("service", service);
		outState.putString("speed", speed);
		outState.putString("price", price);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		AppManager.getInstance().finishActivity(this);
		
		super.onBackPressed();
	}
}
