/*
 * Shows one shop's details, lets the user rate it, mark it as a favorite and call it. onCreate
 * reads the shop id, type and trailer flag from the launching intent, sets up the views by type,
 * then posts a request for the shop info. Clicks are routed through the single onClick switch,
 * including the Submit and Cancel buttons of the rating popup. The popup's four star rows hold the
 * rating values in their view tags, and validateForm copies those tags and the comment text into
 * fields before submitComment sends them. Phone calls go through a bottom-anchored dialog, and
 * each call is reported to the server by recordCall.
 */
package com.belbenex.yojagr.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.rescue.model.UserProfile;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.Secret;
import http.HttpRequest;
import network.HttpClient;
import params.RequestParams;
import com.belbenex.yojagr.common.TextDateUtil;

import java.util.ArrayList;

public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {
	
	TextView nameText;
	ImageView shopImage;
	ImageView posImg;
	ImageView wifiImg;
	ImageView teaImg;
	ImageView restImg;
	ImageView intoIcon;
	TextView addressText;
	TextView shopIntroText;
	TextView extraText;
	TextView timeText;
	TextView evaluateNumText;
	TextView phoneNumberText;
	TextView evaluateStarText;
	LinearLayout serviceItemsLayout;
	LinearLayout extraLayout;
	LinearLayout evaluateStarLayout;
	LinearLayout trailerLayout;
	LinearLayout overallLayout;
	LinearLayout serviceLayout;
	LinearLayout speedLayout;
	LinearLayout priceLayout;
	LinearLayout writeEvaluateLayout;
	LinearLayout phoneLayout;
	Button addFavoriteBtn;
	Button orderBtn;
	RelativeLayout detailLayout;
	PopupWindow popupWindow;
	LayoutInflater inflater;
	HttpClient httpClient;
	int[] evaluateIcons = new int[]{R.drawable.evaluate1,R.drawable.evaluate2,R.drawable.evaluate3,R.drawable.evaluate4,R.drawable.evaluate5};
	int[] evaluateDisabledIcons = new int[]{R.drawable.evaluate1_disable,R.drawable.evaluate2_disable,R.drawable.evaluate3_disable,R.drawable.evaluate4_disable,R.drawable.evaluate5_disable};
	String isTrailer;
	long shopId;
	String shopPicUrl;
	String type;
	/**
	 * The comment and the four rating scores are only filled by validateForm. They also go into
	 * the saved instance state so they survive the activity being recreated.
	 */
	String comment = "";
	String overall = "0";
	String service = "0";
	String speed = "0";
	String price = "0";
	/**
	 * The shop's map coordinates, kept as strings and parsed with Double.valueOf when the address
	 * row opens the map.
	 */
	String endX;
	String endY;
	/**
	 * Sent unchanged as the "service" extra when the order button opens AddOrderActivity.
	 */
	ArrayList serviceList;
	EditText evaluateEdit;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflater = LayoutInflater.from(this);
		this.httpClient = new HttpClient();
		setContentView(R.layout.activity_shop_detail);
		Intent intent = getIntent();
		// A missing "id" extra leaves shopId at 0, and that value is then sent as the shop id.
		this.shopId = intent.getLongExtra("id", 0L);
		this.shopPicUrl = intent.getStringExtra("url");
		this.type = intent.getStringExtra("type");
		this.isTrailer = intent.getStringExtra("istrailer");
		this.serviceList = new ArrayList();
		this.initViews();
		// initViews must run first, because the loading layout and the text views that show the
		// response are bound there.
		this.loadShopInfo(this.shopId);
	}

	/**
	 * Binds the views and click targets, then adjusts the screen by type. Type "2" hides the phone
	 * row and the write-rating row, and shows the order button, opening times and free-service
	 * block. Type "4" switches the title to the rescue-shop title. It shows the find-trailer
	 * button only when the "istrailer" extra is exactly "0".
	 */
	private void initViews() {
		this.detailLayout = (RelativeLayout) findViewById(R.id.detail);
		// The loading and retry overlay is attached two levels above the detail layout, so it
		// covers the whole content area and not just the detail block.
		initLoadingLayout((RelativeLayout) this.detailLayout.getParent().getParent(), new ShopDetailRetryListener(this));
		TextView textView = (TextView) this.findViewById(R.id.header_title);
		textView.setText(R.string.shop_detail);
		this.findViewById(R.id.addFavorite).setOnClickListener(this);
		this.findViewById(R.id.evaluateLayout).setOnClickListener(this);
		this.phoneLayout = (LinearLayout) this.findViewById(R.id.phoneLayout);
		this.phoneLayout.setOnClickListener(this);
		this.writeEvaluateLayout = (LinearLayout) this
				.findViewById(R.id.writeEvaluateLayout);
		this.writeEvaluateLayout.setOnClickListener(this);
		this.addFavoriteBtn = (Button) this.findViewById(R.id.addFavorite);
		this.orderBtn = (Button) this.findViewById(R.id.orderBtn);
		this.posImg = (ImageView) this.findViewById(R.id.posImg);
		this.intoIcon = (ImageView) this.findViewById(R.id.into_icon);
		this.wifiImg = (ImageView) this.findViewById(R.id.wifiImg);
		this.teaImg = (ImageView) this.findViewById(R.id.teaImg);
		this.restImg = (ImageView) this.findViewById(R.id.restImg);
		this.phoneNumberText = (TextView) this.findViewById(R.id.phoneNumber);
		this.nameText = (TextView) this.findViewById(R.id.name);
		this.addressText = (TextView) this.findViewById(R.id.address);
		this.shopIntroText = (TextView) this.findViewById(R.id.shopIntro);
		this.timeText = (TextView) this.findViewById(R.id.time);
		this.evaluateNumText = (TextView) this.findViewById(R.id.evaluteNum);
		this.evaluateStarText = (TextView) this.findViewById(R.id.evaluateStarText);
		this.serviceItemsLayout = (LinearLayout) this.findViewById(R.id.serviceLaytout);
		this.evaluateStarLayout = (LinearLayout) this.findViewById(R.id.evaluateStar);
		this.shopImage = (ImageView) this.findViewById(R.id.image);
		this.trailerLayout = (LinearLayout) this.findViewById(R.id.trailerLayout);
		((LinearLayout) this.findViewById(R.id.addressLayout)).setOnClickListener(this);
		Button button = (Button) this.findViewById(R.id.findTrailerBtn);
		button.setOnClickListener(this);
		this.findViewById(R.id.return_btn).setOnClickListener(this);
		if ("2".equals(this.type)) {
			this.findViewById(R.id.phoneNumberLayout).setVisibility(View.GONE);
			this.orderBtn.setOnClickListener(this);
			this.timeText.setVisibility(View.VISIBLE);
			this.writeEvaluateLayout.setVisibility(View.GONE);
			this.intoIcon.setVisibility(View.VISIBLE);
			this.findViewById(R.id.free_linearLayout).setVisibility(
					View.VISIBLE);
		} else if ("4".equals(this.type)) {
			textView.setText(R.string.rescue_shop_detail);
			if ("0".equals(this.isTrailer)) {
				button.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * A single dispatcher for both screen buttons and popup buttons. It works because
	 * showEvaluatePopup registers this activity as the listener for the popup's Submit and Cancel
	 * buttons.
	 */
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.evaluateLayout:
			intent.putExtra("type", this.type);
			intent.putExtra("shopId", String.valueOf(this.shopId));
			intent.setClass(this, EvaluateListActivity.class);
			this.startActivity(intent);
			break;
		case R.id.findTrailerBtn:
			intent.putExtra("type", this.type);
			intent.putExtra("shopId", String.valueOf(this.shopId));
			intent.setClass(this, FindTrailerActivity.class);
			this.startActivity(intent);
			break;
		case R.id.addFavorite:
			this.addFavoriteReq(view);
			break;
		case R.id.phoneLayout:
			// The phone number is read from the row's tag, not from its text. An absent or empty
			// tag makes the tap do nothing.
			Object phoneNumberObj = view.getTag();
			if (phoneNumberObj != null && !"".equals(phoneNumberObj)) {
				String phoneNumber = phoneNumberObj.toString();
				this.showCallDialog(String.valueOf(this.shopId), phoneNumber);
			}
			break;
		case R.id.writeEvaluateLayout:
			this.showEvaluatePopup();
			break;
		case R.id.orderBtn:
			intent.putExtra("type", this.type);
			intent.putExtra("id", String.valueOf(this.shopId));
			intent.putExtra("service", this.serviceList);
			intent.setClass(this, AddOrderActivity.class);
			this.startActivity(intent);
			break;
		case R.id.addressLayout:
			UserProfile profile = AppContext.instance.getUser();
			// The user's stored longitude and latitude become the route start, and the shop's endX
			// and endY become the route end.
			intent.putExtra("start_x", Double.valueOf(profile.getLongitude()));
			intent.putExtra("start_y", Double.valueOf(profile.getLatitude()));
			intent.putExtra("end_x", Double.valueOf(this.endX));
			intent.putExtra("end_y", Double.valueOf(this.endY));
			intent.setClass(this, MapActivity.class);
			this.startActivity(intent);
			break;
		case R.id.return_btn:
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.submitBtn:
			// validateForm returns an empty string on success, and only then is the comment
			// posted. Any other result is shown as a long toast and the popup stays open.
			String errorInfo = this.validateForm();
			if (!"".equals(errorInfo)) {
				Toast.makeText(this, errorInfo, Toast.LENGTH_LONG).show();
			} else {
				this.submitComment();
			}
			break;
		case R.id.cancelBtn:
			this.popupWindow.dismiss();
			break;
		}

	}

	/**
	 * Copies the popup's current state into the comment and rating fields, then checks them in a
	 * fixed order: overall, service, speed, price, then comment. Only the first blank one is
	 * reported. These copied fields are what submitComment sends, so this method must run before
	 * it.
	 */
	public String validateForm() {
		String msg = "";
		comment = evaluateEdit.getText().toString();
		overall = overallLayout.getTag().toString();
		service = serviceLayout.getTag().toString();
		speed = speedLayout.getTag().toString();
		price = priceLayout.getTag().toString();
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
	 * Posts the shop id, user id, type and source "5", plus a check code that Secret computes from
	 * the same id, type and source. Any change to these values must also be made in the shopDetail
	 * call. The response is handled by ShopDetailLoadCallback.
	 */
	public void loadShopInfo(long shopId) {
		UserProfile profile = AppContext.instance.getUser();
		Secret secret = Secret.getInstance(this.getApplicationContext());
		RequestParams requestParams = new RequestParams();
		// isLoading is inherited state, set here before the request goes out.
		isLoading = true;
		requestParams.put("id", String.valueOf(shopId));
		requestParams.put("uid", String.valueOf(profile.getId()));
		requestParams.put("type", this.type);
		requestParams.put("source", "5");
		requestParams.put("vcode", secret.shopDetail(String.valueOf(shopId), this.type, "5"));
		this.httpClient.send(HttpRequest.HttpMethod.POST, "http://www.carservice.example/sys/api/shop_info.php", requestParams,
				new ShopDetailLoadCallback(this));
	}

	/**
	 * Toggles the favorite state using the button's tag. Tag "1" sends a delete request, and any
	 * other tag, including none, sends an add. The two check codes take their arguments in a
	 * different order. Both join the user id and shop id as strings, for example user 12 and shop
	 * 34 give "1234".
	 */
	public void addFavoriteReq(View button) {
		String userId = String.valueOf(AppContext.instance.getUser()
				.getId());
		Secret secret = Secret.getInstance(this.getApplicationContext());
		RequestParams params = new RequestParams();
		String path = "http://www.carservice.example/sys/api/store_add.php";
		params.put("uid", userId);
		params.put("type", this.type);
		params.put("id", String.valueOf(this.shopId));
		params.put("source", "5");
		// tag "1" means the shop is already a favorite
		String whatToDO = (String) button.getTag();
		if ("1".equals(whatToDO)) {
			path = "http://www.carservice.example/sys/api/store_delete.php";
			this.showLoadingDialog(R.string.cancel_favorite_now);
			params.put("vcode", secret.deleteFavorite("5", this.type, userId + this.shopId));
		} else {
			this.showLoadingDialog(R.string.add_favorite_now);
			params.put("vcode", secret.checkNum("5", userId + this.shopId, this.type));
		}
		this.httpClient.send(HttpRequest.HttpMethod.POST, path, params,
				new FavoriteCallback(this, whatToDO, button));
	}

	/**
	 * Sends the values that validateForm captured, with an empty order id, because this rating is
	 * not tied to an order.
	 */
	public void submitComment() {
		String whichtype = this.type;
		Secret secret = Secret.getInstance(this.getApplicationContext());
		this.showLoadingDialog(R.string.submiting);
		// the comment API uses its own type codes
		if ("4".equals(this.type)) {
			whichtype = "2";
		} else if ("2".equals(this.type)) {
			whichtype = "1";
		}
		String userId = String.valueOf(AppContext.instance.getUser()
				.getId());
		RequestParams requestParams = new RequestParams();
		requestParams.put("uid", userId);
		requestParams.put("shopid", String.valueOf(this.shopId));
		requestParams.put("orderid", "");
		requestParams.put("overall", this.overall);
		requestParams.put("service", this.service);
		requestParams.put("speed", this.speed);
		requestParams.put("price", this.price);
		requestParams.put("comment", this.comment);
		requestParams.put("type", whichtype);
		requestParams.put("source", "5");
		// The check code covers every field sent except the empty order id. Its argument order
		// must match what vcode9 expects.
		requestParams.put("vcode", secret.vcode9(userId, this.overall, String.valueOf(this.shopId), this.comment, this.service, this.speed, this.price, whichtype, "5"));
		this.httpClient.send(HttpRequest.HttpMethod.POST, "http://www.carservice.example/sys/api/comment.php", requestParams, new CommentSubmitCallback(this));
	}

	/**
	 * Builds a new popup each time it opens. The field references to the edit box and star rows
	 * are replaced, so validateForm always reads the popup that is currently open.
	 */
	private void showEvaluatePopup() {
		// Dismissing any earlier popup first means at most one rating popup is ever showing.
		if (this.popupWindow != null) {
			this.popupWindow.dismiss();
		}

		LinearLayout pupuWindowView = (LinearLayout) this.inflater.inflate(R.layout.popuwindow_write_evaluate, null);
		Button button = (Button) pupuWindowView.findViewById(R.id.submitBtn);
		Button button2 = (Button) pupuWindowView.findViewById(R.id.cancelBtn);
		evaluateEdit = (EditText) pupuWindowView.findViewById(R.id.evaluate_edit);
		button.setOnClickListener(this);
		button2.setOnClickListener(this);
		overallLayout = (LinearLayout) pupuWindowView.findViewById(R.id.overallLayout);
		serviceLayout = (LinearLayout) pupuWindowView.findViewById(R.id.serviceLayout);
		speedLayout = (LinearLayout) pupuWindowView.findViewById(R.id.speedLayout);
		priceLayout = (LinearLayout) pupuWindowView.findViewById(R.id.priceLayout);
		this.bindStarTouch(serviceLayout);
		this.bindStarTouch(overallLayout);
		this.bindStarTouch(speedLayout);
		this.bindStarTouch(priceLayout);
		this.popupWindow = new PopupWindow(pupuWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
		// Focus lets the edit box take typing. The background drawable together with
		// outside-touchable lets a tap outside the content close the popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.shape_bg_transparent));
		popupWindow.showAtLocation(detailLayout, Gravity.CENTER, 0, 0);
	}

	/**
	 * Fills star views left to right. For rate 3.5 in a row of five, stars 0 to 2 are active, star
	 * 3 is half (3 < 3.5 and 3 == (int) 3.5), and star 4 is normal. For a whole rate of 3.0, star
	 * 3 fails i < 3.0, so no half star appears.
	 */
	public void showStars(double rateValue, LinearLayout linearLayout) {
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			View child = linearLayout.getChildAt(i);
			if (child != null) {
				if (i < rateValue) {
					// the star holding the fractional part is drawn half filled
					if (i == (int) rateValue) {
						child.setBackgroundResource(R.drawable.evaluate_star_half);
					} else {
						child.setBackgroundResource(R.drawable.evaluate_star_active);
					}
				} else {
					child.setBackgroundResource(R.drawable.evaluate_star_normal);
				}
			}
		}
	}

	/**
	 * Each star gets its own RatingTouchListener instance, all sharing this activity.
	 */
	public void bindStarTouch(LinearLayout linearLayout) {
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			View child = linearLayout.getChildAt(i);
			child.setOnTouchListener(new RatingTouchListener(this));
		}
	}

	/**
	 * Reports a phone call made to the shop. The local type shadows the field: screen type "3" is
	 * sent as "2", "4" as "1", and any other type as "3".
	 */
	public void recordCall(String shopId, String phoneNumberToCall) {
		Secret secret = Secret.getInstance(this.getApplicationContext());
		RequestParams requestParams = new RequestParams();
		UserProfile profile = AppContext.instance.getUser();
		requestParams.put("uid", String.valueOf(profile.getId()));
		requestParams.put("mobile", phoneNumberToCall);
		requestParams.put("shopid", shopId);
		String type = "3";
		if (this.type.equals("3")) {
			type = "2";
		} else if (this.type.equals("4")) {
			type = "1";
		}
		requestParams.put("type", type);
		requestParams.put("source", "5");
		// The second argument joins the numeric user id and the shop id string, for example 12 and
		// "34" give "1234".
		requestParams.put("vcode", secret.vcode4("5", profile.getId() + shopId, phoneNumberToCall, type));
		this.httpClient.send(HttpRequest.HttpMethod.POST, "https://www.carservice.example/sys/api/callrecords.php", requestParams, new NoOpRequestCallback(this));
	}

	/**
	 * The fields are restored before super, so they are set before the base class restores its own
	 * state. The keys must match those written in onSaveInstanceState.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		this.isTrailer = savedInstanceState.getString("istrailer");
		this.shopPicUrl = savedInstanceState.getString("shopPic");
		this.type = savedInstanceState.getString("type");
		this.comment = savedInstanceState.getString("comment");
		this.overall = savedInstanceState.getString("overall");
		this.service = savedInstanceState.getString("service");
		this.speed = savedInstanceState.getString("speed");
		this.price = savedInstanceState.getString("price");
		this.shopId = savedInstanceState.getLong("shopId");
		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("istrailer", this.isTrailer);
		outState.putString("shopPic", this.shopPicUrl);
		outState.putString("type", this.type);
		outState.putString("comment", this.comment);
		outState.putString("overall", this.overall);
		outState.putString("service", this.service);
		outState.putString("speed", this.speed);
		outState.putString("price", this.price);
		outState.putLong("shopId", this.shopId);
		super.onSaveInstanceState(outState);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The activity is removed from AppManager's tracking, and then the default back handling also
	 * runs.
	 */
	public void onBackPressed() {
		AppManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}

	/**
	 * The number string may hold two numbers separated by a comma. The first part always fills the
	 * first row. The second row is shown only when the split gives exactly two parts, for example
	 * "111,222". A single number, or three or more parts, shows only the first.
	 */
	public void showCallDialog(final String shopId, String num) {
		String[] phoneNumberArray = num.split(",");
		LinearLayout call_dialog = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.call_dialog, null);
		TextView cancel_btn = (TextView) call_dialog
				.findViewById(R.id.cancel_btn);
		TextView phone_number = (TextView) call_dialog
				.findViewById(R.id.phoneNumber1);
		TextView phone_number2 = (TextView) call_dialog
				.findViewById(R.id.phoneNumber2);
		phone_number.setText(phoneNumberArray[0]);
		if (phoneNumberArray.length == 2) {
			phone_number2.setText(phoneNumberArray[1]);
			phone_number2.setVisibility(View.VISIBLE);
		}

		call_dialog.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// The window attributes pin the dialog to the bottom-left corner at full width, so it
		// reads as a bottom sheet. The keyboard starts hidden.
		final Dialog call_number_Dialog = new Dialog(this, R.style.dialog);
		call_number_Dialog.setContentView(call_dialog);
		call_number_Dialog.setCancelable(true);
		WindowManager.LayoutParams blp = call_number_Dialog.getWindow().getAttributes();
		blp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		blp.x = 0;
		blp.y = 0;
		blp.width = WindowManager.LayoutParams.MATCH_PARENT;
		this.getWindowManager().getDefaultDisplay().getWidth();
		call_number_Dialog.onWindowAttributesChanged(blp);
		call_number_Dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// 添加点击事件
		phone_number.setOnClickListener(new PhoneCallClickListener(this, call_number_Dialog, shopId));
		// 添加点击事件
		phone_number2.setOnClickListener(new PhoneDialClickListener(this, call_number_Dialog, shopId));

		// 添加点击事件
		cancel_btn.setOnClickListener(new CallDialogCancelListener(this, call_number_Dialog));
		// 显示当前dialog
		call_number_Dialog.show();
	}
}
