/*
 * This activity lets the user pick a car brand and model from drop-down pickers, type a plate
 * number, and then post the new car to the server. Every resume asks the server for the brand
 * list, and the reply goes to a callback object that holds this activity. The brand and model text
 * views also store the user's picks: validateForm checks their tags, and submitCar reads them as
 * Category objects. The brand and model lists are saved to and restored from the state bundle.
 * Until typeList has a value, tapping the model field only shows a prompt to choose a brand first.
 */
package com.belbenex.yojagr.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.FilterAdapter;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.Secret;
import com.belbenex.yojagr.common.TextDateUtil;
import network.HttpClient;
import app.rescue.model.Category;
import params.RequestParams;
import http.HttpRequest.HttpMethod;

import java.util.ArrayList;

public class CreateCarActivity extends BaseActivity implements View.OnClickListener {
	// 布局文件
	RelativeLayout container;
	// 布局文件 填充 对象
	LayoutInflater inflater;
	// 汽车相关布局文件
	LinearLayout inputLayout;
	// 汽车相关输入框
	EditText carNumberInput;
	// 提交按钮
	Button addButton;
	// 支持的品牌列表
	ArrayList brandList;
	// 支持的型号列表
	ArrayList typeList;

	// *********型号POP用*********//
	TextView brandView;
	/**
	 * The tags of these two views hold the chosen options; a null tag means nothing has been
	 * picked yet.
	 */
	TextView typeView;
	/**
	 * Holds the picker that is showing now. Each showPopup call replaces it with a new window, and
	 * onTouchEvent dismisses it and sets it back to null.
	 */
	PopupWindow popupWindow;
	// *********型号POP用*********//

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// getSerializable returns null for a key that is missing, so typeList can come back null,
		// and the model field then shows its prompt again.
		typeList = (ArrayList) savedInstanceState.getSerializable("typeList");
		brandList = (ArrayList) savedInstanceState.getSerializable("brandList");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The bundle only accepts these lists if their elements are Serializable too.
		outState.putSerializable("typeList", typeList);
		outState.putSerializable("brandList", brandList);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Both requests on this screen go through this one client.
	 */
	HttpClient httpRequester;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// brandList starts empty rather than null, so tapping the brand field before the reply
		// arrives opens an empty list. typeList stays null here.
		brandList = new ArrayList();

		httpRequester = new HttpClient();

		setContentView(R.layout.activity_create_car);

		initViews();

		inflater = LayoutInflater.from(this);

	}

	/**
	 * 初始化VIeW
	 */
	private void initViews() {

		// 设置标题
		((TextView) findViewById(R.id.header_title)).setText(R.string.create_car);
		// 返回按钮
		findViewById(R.id.return_btn).setOnClickListener(this);

		// 提交按钮
		addButton = (Button) findViewById(R.id.addBtn);
		addButton.setOnClickListener(this);

		inputLayout = (LinearLayout) findViewById(R.id.inputLayout);

		brandView = (TextView) findViewById(R.id.brand);
		brandView.setOnClickListener(this);
		typeView = (TextView) findViewById(R.id.type);
		typeView.setOnClickListener(this);

		carNumberInput = (EditText) findViewById(R.id.carNumber);

		/**
		 * 初始化loading页面
		 */
		container = (RelativeLayout) findViewById(R.id.container);
		initLoadingLayout(container, new CreateCarRefreshListener(
				CreateCarActivity.this));
	}

	@Override
	protected void onResume() {
		// This also runs on the first resume after onCreate, so the brand list is requested again
		// every time the screen comes back to the front.
		loadBrandList();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.return_btn:// 返回键不处理直接结束
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.brand:
			// The tapped view is passed on so the pop-up can anchor under it and the item listener
			// knows which field to fill.
			showPopup((TextView) v, brandList);
			break;
		case R.id.type:
			// A null list means no model options are available yet, so no picker is opened.
			if (typeList == null) {
				Toast.makeText(CreateCarActivity.this, "请先选择品牌", Toast.LENGTH_LONG)
						.show();
			} else {
				showPopup((TextView) v, typeList);
			}
			break;
		case R.id.addBtn:
			// An empty string means the form is valid; any other value is the message to show.
			String msg = validateForm();
			if (!"".equals(msg)) {
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			} else {
				submitCar();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in a fixed order and only the first problem is reported. For example, with a
	 * brand chosen, no model and an empty plate, it returns only the model message.
	 */
	public String validateForm() {
		String msg = "";

		if (brandView.getTag() == null) {
			msg = "请选择品牌";
		} else if (typeView.getTag() == null) {
			msg = "请选择型号";
		} else if (TextDateUtil.isBlank(carNumberInput.getText().toString()
				.trim())) {
			// The plate is checked after trimming, so input made only of spaces counts as blank.
			msg = "车牌号不能为空";
		}
		return msg;
	}

	/**
	 * 加载品牌列表
	 */
	public void loadBrandList() {

		Secret secret = Secret.getInstance(getApplicationContext());

		String uid = String.valueOf(AppContext.instance.getUser().getId());

		RequestParams params = new RequestParams();
		params.put("source", "5");
		// The vcode is computed from the same source value that is sent, so the two must change
		// together.
		params.put("vcode", secret.vcode1("5"));

		// The reply arrives asynchronously in CreateCarBrandCallback.
		httpRequester.send(
				HttpMethod.POST,
				"http://www.carservice.example/sys/api/car_brandlist.php",
				params, new CreateCarBrandCallback(CreateCarActivity.this));
	}

	/**
	 * 提交车辆信息
	 */
	public void submitCar() {

		// The loading dialog is shown before the request goes out; nothing in this method hides it
		// again.
		showLoadingDialog(R.string.submiting);

		Secret secret = Secret.getInstance(getApplicationContext());

		String uid = String.valueOf(AppContext.instance.getUser().getId());
		// onClick calls this only after validateForm returned empty, so both tags are set when the
		// casts run.
		String brand_id = String.valueOf(((Category) brandView.getTag())
				.getId());
		String type_id = String.valueOf(((Category) typeView.getTag()).getId());

		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("brand", brand_id);
		params.put("type", type_id);
		// Validation looked at the trimmed text, but the raw text is what gets sent and signed.
		params.put("number", carNumberInput.getText().toString());
		params.put("remark", "无");
		params.put("source", "5");
		// vcode6 receives uid, brand, type, plate, remark and source in the same order the fields
		// are put, so it must match the values actually sent.
		params.put(
				"vcode",
				secret.vcode6(uid, brand_id, type_id, carNumberInput.getText()
						.toString(), "无", "5"));

		httpRequester.send(
				HttpMethod.POST,
				"http://www.carservice.example/sys/api/user_addcar.php", params,
				new CreateCarSubmitCallback(CreateCarActivity.this));
	}

	/**
	 * 弹出选择列表
	 */
	private void showPopup(TextView textView, ArrayList options) {

		final LayoutInflater inflater = LayoutInflater.from(this);

		// The adapter and the item click listener share the same options list, so a clicked
		// position points straight at an entry of that list.
		FilterAdapter adapter = new FilterAdapter(this, options);

		LinearLayout viewLayout = (LinearLayout) inflater.inflate(
				R.layout.filter_popupwindow, null);// 获得框架对象

		// 获得其中的ListView，并且赋值
		ListView listView = (ListView) viewLayout.getChildAt(0);

		// The code expects the first child of the pop-up layout to be the ListView.
		listView.setAdapter(adapter);
		// 处理列表项点击事件
		listView.setOnItemClickListener(new CarPickerItemClickListener(this,
				options, adapter, textView));

		// 窗口宽高填满
		popupWindow = new PopupWindow(viewLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// 设定dismiss事件
		popupWindow.setOnDismissListener(new CreateCarPopupDismissListener(
				CreateCarActivity.this));
		// 可以获得组件的焦点
		popupWindow.setFocusable(true);
		// 点击外部消失
		popupWindow.setOutsideTouchable(true);
		// 关键是这里，来设置popWindow的背景的
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_bg_transparent));
		// 显示在控件下方
		popupWindow.showAsDropDown(textView, 0, 0);

	}

	/**
	 * 当Popup显示时,消除PopUp
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Both checks guard the dismiss, so touches after the picker has closed do nothing; the
		// event always reaches the superclass.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		return super.onTouchEvent(event);

	}

	@Override
	public void onBackPressed() {
		AppManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}
}
