/*
 * Builds a wash-service order. The services from the "service" extra are listed as radio rows with
 * the first preselected. The user picks a car in CarManagerActivity and a date from a popup, and
 * submitOrder posts everything to the order endpoint. currentService, carId and the tags on
 * plateNumberView and serviceTimeView hold what those steps choose, and submitOrder reads them.
 * Validation only checks that the two tags are set. Since initViews tags serviceTimeView with
 * today's date, the time check fails only if that tag is cleared.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.FilterAdapter;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.DateUtils;
import com.belbenex.yojagr.common.HashUtils;
import com.belbenex.yojagr.common.Secret;
import http.HttpRequest;
import app.rescue.model.Category;
import app.rescue.model.ShopDetail;
import app.rescue.model.UserProfile;
import network.HttpClient;
import params.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AddOrderActivity extends BaseActivity implements View.OnClickListener{

	String shopId;
	String type;
	LinearLayout serviceListLayout;
	LayoutInflater inflater;
	ArrayList serviceList;
	ArrayList optionList;
	ShopDetail currentService;
	HttpClient httpClient;
	/**
	 * The car id from CarManagerActivity stays 0 until a car is picked. It is also stored as
	 * plateNumberView's tag, which is what validation checks.
	 */
	long carId;
	LinearLayout contentLayout;
	PopupWindow popupWindow;
	TextView priceView;
	TextView plateNumberView;
	TextView totalView;
	TextView memberView;
	TextView serviceTimeView;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpClient = new HttpClient();
		optionList = new ArrayList();
		
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		shopId = intent.getStringExtra("id");
		// serviceList must be present, because refreshServiceList walks it without a null check.
		serviceList = (ArrayList) intent.getSerializableExtra("service");
		inflater = LayoutInflater.from(this);
		setContentView(R.layout.activity_add_order);
		initViews();
	}

	private void initViews() {
		((TextView)findViewById(R.id.header_title)).setText(R.string.order_info);
		findViewById(R.id.return_btn).setOnClickListener(this);
		findViewById(R.id.submitBtn).setOnClickListener(this);
		findViewById(R.id.carLayout).setOnClickListener(this);
		View view = findViewById(R.id.content);
		// contentLayout is the grandparent of the content view and serves as the anchor for the
		// date popup.
		contentLayout = (LinearLayout) view.getParent().getParent();
		serviceListLayout = (LinearLayout) findViewById(R.id.serviceListLayout);
		plateNumberView=(TextView) findViewById(R.id.plateNumberTextView);
		serviceTimeView=(TextView) findViewById(R.id.servicetime);
		// Today's date is both shown and stored as the tag. submitOrder sends the tag, not the
		// label text, as the order time.
		String defaultDate=DateUtils.format(new Date(), "yyyy-MM-dd");
		serviceTimeView.setText(defaultDate);
		((LinearLayout)serviceTimeView.getParent()).setOnClickListener(this);
		serviceTimeView.setTag(serviceTimeView.getText().toString());
		memberView=(TextView) findViewById(R.id.member);
		totalView=(TextView) findViewById(R.id.total);
		refreshServiceList();
	}
	
	public void refreshServiceList() {
		int index = 0;
		// Each service gets its own row tagged with its ShopDetail, so ChooseOrderItemListener can
		// read the choice from the clicked view. Only the first row starts checked.
		for (ShopDetail service : (ArrayList<ShopDetail>)serviceList) {
			LinearLayout linearLayout = (LinearLayout) inflater.inflate(
					R.layout.layout_item_add_order, null);
			TextView price1=(TextView) linearLayout.findViewById(R.id.price1);
			price1.setText("￥"+service.getVipPrice());
			TextView price2=(TextView) linearLayout.findViewById(R.id.price2);
			price2.setText("￥"+service.getPrice());
			RadioButton rb=(RadioButton) linearLayout.findViewById(R.id.radioBtn);
			rb.setText(service.getName());
			linearLayout.setTag(service);
			linearLayout.setOnClickListener(new ChooseOrderItemListener(this));
			serviceListLayout.addView(linearLayout);
			if (index == 0) {
				rb.setChecked(true);
			} else {
				rb.setChecked(false);
			}
			index = index + 1;
		}
		// With an empty list no row is preselected and currentService stays null.
		if (serviceList.size() > 0) {
			currentService = (ShopDetail) serviceList.get(0);
			// memberView shows the VIP price and totalView the regular price. The member value is
			// the one submitOrder sends as the order price.
			memberView.setText(currentService.getVipPrice());
			totalView.setText(currentService.getPrice());
		}
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.return_btn:
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.carLayout:
			// The current carId is passed along, and request code 2 is the one onActivityResult
			// matches.
			i.putExtra("carId", carId);
			i.putExtra("title", R.string.choose_car);//选择车辆时激活单选模式
			i.setClass(this, CarManagerActivity.class);
			this.startActivityForResult(i, 2);
			break;
		case R.id.servicetimeLayout:
			showServiceTimePopup(contentLayout);
			break;
		case R.id.submitBtn:
			String error = this.getValidationError();
			// An empty string from getValidationError means every check passed. Otherwise the
			// message is shown as a long toast and nothing is sent.
			if ("".equals(error)) {
				submitOrder();
			} else {
				Toast.makeText(this, error,
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}

	}

	public String getValidationError() {
		// Checks run in order, so when neither tag is set only the plate message is returned.
		if (this.plateNumberView.getTag()==null) {
			return "请选择车牌号";
		} else if (this.serviceTimeView.getTag()==null) {
			return "请选择服务时间";
		} else {
			return "";
		}
	}

	public void submitOrder() {
		showLoadingDialog(R.string.submiting_order);
		UserProfile user = AppContext.instance.getUser();
		String userId = String.valueOf(user.getId());
		String mobile = user.getPhone();
		String price = memberView.getText().toString();
		String payType = type;
		String addrId = "0";
		String carIdText = String.valueOf(carId);
		// The time value is the popup's or the default yyyy-MM-dd string kept in the tag.
		String time = serviceTimeView.getTag().toString();
		String service = currentService.getId();
		String subType = "1";
		String creatorBaiduX = user.getLongitude();
		String creatorBaiduY = user.getLatitude();
		String creatorCityCode =user.getCityCode();
		String shop = this.shopId;
		String discount = "0";
		String source="5";
		RequestParams params = new RequestParams();
		params.put("userid", userId);
		params.put("mobile", mobile);
		params.put("price", price);
		params.put("type", payType);
		params.put("addrid", addrId);
		params.put("carid", carIdText);
		params.put("time", time);
		params.put("service", service);
		params.put("subtype", subType);
		params.put("baidux", creatorBaiduX);
		params.put("baiduy", creatorBaiduY);
		params.put("citycode", creatorCityCode);
		params.put("shop", shop);
		params.put("discount",discount);
		params.put("source",source);
		Secret secret = Secret.getInstance(this.getApplicationContext());
		// The three pieces are concatenated in exactly this order and then hashed: vcode4(userid,
		// mobile, price, type), then vcode5(carid, time, service, addrid, source), then
		// vcode5(subtype, baidux, baiduy, citycode, shop). This order differs from the param
		// order, so any added or changed field must be kept in step in both places.
		String vcode = secret.vcode4(userId, mobile, price, payType)
				+ secret.vcode5(carIdText, time, service, addrId,source)
				+ secret.vcode5(subType, creatorBaiduX, creatorBaiduY,
						creatorCityCode, shop);
		vcode = HashUtils.hash(vcode);
		params.put("vcode", vcode);
		httpClient.send(HttpRequest.HttpMethod.POST,
				"https://www.carwash.example/sys/api/user_order_washcar.php",
				params, new CreateOrderCallback(this));
	}
	
	private void showServiceTimePopup(View parent) {
		ArrayList<Category> options=new ArrayList<Category>();
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(new Date());
		// Offers the next six days, starting tomorrow. Each pass adds a day before formatting, so
		// today is never listed. Opened on day D, the options are D+1 through D+6.
		for(int i=0;i<6;i++){
			Category category=new Category();
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			category.setName(DateUtils.format(calendar.getTime(), "yyyy-MM-dd"));
			options.add(category);
		}
		LayoutInflater inflater=LayoutInflater.from(this);
		FilterAdapter adapter = new FilterAdapter(this,options);
        LinearLayout content=(LinearLayout) inflater.inflate(R.layout.filter_popupwindow, null);
        content.setGravity(Gravity.CENTER);
		// The ListView must be the first child of the popup layout, or this cast fails.
		ListView contentListView = (ListView) content.getChildAt(0);
		contentListView.setAdapter(adapter);
		// 为popupwindow中listview增加点击事件
		contentListView.setOnItemClickListener(new ServiceTimeItemClickListener(this,options,adapter));

		// 让popup弹起后，返回键能够起作用
		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		popupWindow.setOnDismissListener(new OrderPopupDismissListener(this));
		// 要为popWindow设置一个背景才有效果
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_bg_transparent));

		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 for request 2 is taken. data is read without a null check, so that
		// pair must arrive with an intent. A missing id falls back to 0, which still counts as
		// chosen because the tag is set.
		if(resultCode==2&&requestCode==2){
			String plateNumber=data.getStringExtra("plateNumber");
			plateNumberView.setText(plateNumber);
			plateNumberView.setTextColor(Color.BLACK);
			this.carId=data.getLongExtra("id", 0l);
			plateNumberView.setTag(carId);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate has already built the rows from the intent, so the rows are not
		// rebuilt and only the fields change. Errors while reading the lists are ignored, which
		// leaves the values onCreate set.
		this.shopId=savedInstanceState.getString("shopId");
		this.type=savedInstanceState.getString("type");
		this.carId=savedInstanceState.getLong("carId");
		this.currentService=(ShopDetail) savedInstanceState.getSerializable("currentService");
		try {
			this.serviceList=(ArrayList) savedInstanceState.getSerializable("serviceList");
			this.optionList=(ArrayList) savedInstanceState.getSerializable("optionList");
		} catch (Exception e) {
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("shopId", this.shopId);
		outState.putString("type", this.type);
		outState.putLong("carId", this.carId);
		// The lists and currentService go in as Serializable, so their contents must be
		// serializable for saving to succeed.
		outState.putSerializable("serviceList", this.serviceList);
		outState.putSerializable("optionList", optionList);
		outState.putSerializable("currentService", currentService);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onBackPressed() {
		// Back is routed through AppManager first and then through the default back handling.
		AppManager.getInstance().finishActivity(this);
		super.onBackPressed();
		
	}

}
