/*
 * Drives the app's car, address, ordering, order-list and evaluation screens under Robolectric
 * against the test server from AppDriver. Each test logs in, walks the screens as a user would,
 * and then checks two things: what the views show and what the server's account, order and shop
 * records hold afterwards. State the screens must find, such as cars and orders, is written into
 * the server first with seedCar or order(). Screens load asynchronously, so tests wait on visible
 * state with waitFor before asserting. Helpers at the bottom bundle repeated routes (order tab,
 * detail of an order to evaluate, door-service screen) and the refused-form check.
 */
package com.belbenex.yojagr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDate;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.belbenex.yojagr.AppDriver;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.widget.LoadingDialog;
import com.belbenex.yojagr.widget.ssqpick.WheelView;

import app.rescue.model.ShopDetail;
import server.Server;
import wheel.WheelAdapter;

/** 车辆、地址、下单、订单列表、评价 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends AppDriver {

	/**
	 * One account for every test: the same phone logs in and keys server.account(PHONE), so seeded
	 * data and server-side assertions refer to the user on screen.
	 */
	private static final String PHONE = "13812345678";
	private static final String PASSWORD = "abc12345";

	/** 车辆：个人信息 → 车辆管理（还没有车）→ 添加车辆（品牌、型号、车牌）→ 回到列表就有这辆车 */
	@Test
	public void carAddedFromProfileShowsInCarList() {
		UserInfoActivity profile = openProfile(loggedInMain().get());
		click(profile, R.id.manager_char);
		ActivityController<CarManagerActivity> cars = open(profile, CarManagerActivity.class);
		waitFor(() -> cars.get().newCarButton.isShown());
		// The list must start empty, so the row checked at the end can only come from the car
		// added in this test.
		assertEquals(0, cars.get().carsLayout.getChildCount());

		click(cars.get(), R.id.newCarBtn);
		CreateCarActivity create = follow(cars.get(), CreateCarActivity.class);
		waitFor(() -> create.addButton.isShown());
		click(create, R.id.brand);
		pickFromPopup("丰田");
		// Picking a brand fills the model field with a default before any model is chosen; the
		// test checks that default and then replaces it.
		assertEquals("卡罗拉", create.typeView.getText().toString());
		click(create, R.id.type);
		pickFromPopup("凯美瑞");
		type(create, R.id.carNumber, "京A12345");
		click(create, R.id.addBtn);
		waitForToast("车辆信息添加成功");
		// Checks the server record directly, so a failure here points at the submit rather than at
		// the list screen.
		assertEquals("凯美瑞", server.account(PHONE).cars.get(0).type);

		click(create, R.id.return_btn);
		// Returning to the manager makes it show the list again, and the row text joins brand,
		// model and plate with single spaces.
		back(create, cars);
		waitFor(() -> shown(cars.get().carsLayout).contains("丰田 凯美瑞 京A12345"));
	}

	/** 地址：个人信息 → 地址管理 → 新建地址（省、市、区三个滚轮和街道）→ 回到列表就有这个地址 */
	@Test
	public void addressAddedFromProfileShowsInAddressList() {
		UserInfoActivity profile = openProfile(loggedInMain().get());
		click(profile, R.id.addressLayout);
		ActivityController<AddressManagerActivity> addresses = open(profile, AddressManagerActivity.class);
		waitFor(() -> addresses.get().newAddressButton.isShown());
		assertEquals(0, addresses.get().addressListLayout.getChildCount());

		click(addresses.get(), R.id.newAddressBtn);
		CreateAddressActivity create = follow(addresses.get(), CreateAddressActivity.class);
		waitFor(() -> create.saveButton.isShown());
		click(create, R.id.ssqLayout);
		turn(create.provinceWheel, "广东省");
		turn(create.cityWheel, "深圳市");
		turn(create.districtWheel, "福田区");
		// The confirm button of the wheel dialog writes the three choices into addressText, joined
		// with no separator, as the next assertion shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		assertEquals("广东省深圳市福田区", create.addressText.getText().toString());
		type(create, R.id.detailAddressEditText, "福华路1号");
		click(create, R.id.save_btn);
		// The create screen finishing is what signals that the save request came back.
		waitFor(create::isFinishing);
		assertEquals("福田区", server.account(PHONE).addresses.get(0).district);

		back(create, addresses);
		waitFor(() -> shown(addresses.get().addressListLayout).contains("广东省深圳市福田区福华路1号"));
	}

	/**
	 * 上门服务地址：列出已存地址和当前位置，可输入新地址；点哪一行就把哪个地址带回去。
	 * 应用里没有哪个界面打开它，所以这里直接把它建起来。
	 */
	@Test
	public void doorServiceAddressReturnsTheChosenAddress() {
		// Sets the device location the screen lists as its current-position row; the last
		// comma-separated field is the address text asserted further down.
		System.setProperty("app.location", "116.48,39.91,131,北京市朝阳区建国路88号");
		loginAs(PHONE, PASSWORD);
		Server.Address saved = new Server.Address();
		saved.id = 77;
		saved.address = "望京街10号";
		// Added straight to the server account with a known id, so the id carried back in the
		// result intent can be checked.
		server.account(PHONE).addresses.add(saved);

		// A fresh activity is built for each choice because each row click ends with a result
		// intent.
		DoorServiceAddressActivity door = doorServiceAddress();
		// Child 1 is the saved-address row; clicking the layout itself, further down, returns the
		// current location instead.
		door.addressLayout.getChildAt(1).performClick();
		assertEquals("望京街10号", shadowOf(door).getResultIntent().getStringExtra("addr"));
		assertEquals(77, shadowOf(door).getResultIntent().getLongExtra("id", 0));

		door = doorServiceAddress();
		door.addressLayout.performClick();
		assertEquals("北京市朝阳区建国路88号", shadowOf(door).getResultIntent().getStringExtra("addr"));

		DoorServiceAddressActivity typing = doorServiceAddress();
		click(typing, R.id.newAddressBtn);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.address_adrEdit)).setText("建国路99号");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The new address appears as a third row at index 2, and on the server it sits at index 1,
		// after the seeded one.
		waitFor(() -> typing.addressLayout.getChildCount() == 3);
		assertEquals("建国路99号", server.account(PHONE).addresses.get(1).address);
		typing.addressLayout.getChildAt(2).performClick();
		assertEquals("建国路99号", shadowOf(typing).getResultIntent().getStringExtra("addr"));
	}

	/**
	 * 下单：首页 → 到店服务 → 商户详情 → 下单（选服务、选车、选时间）→ 订单信息页显示这张订单；
	 * 回到订单标签，未完成里有它；点开在订单信息页取消，服务器上的订单就取消了，未完成列表刷新后没有它
	 */
	@Test
	public void orderPlacedFromShopDetailThenCancelled() {
		ActivityController<MainActivity> main = loggedInMain();
		Server.Car car = seedCar(PHONE, "京B54321");
		OrderInfoActivity info = placeOrder(main.get(), 1);
		assertEquals("打蜡", info.serviceNameText.getText().toString());
		assertEquals("99.0", info.priceText.getText().toString());
		ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("温馨提示", alert.getTitle().toString());
		assertEquals("订单提交成功", alert.getMessage().toString());
		// No orders were seeded, so the first server order is the one just placed.
		Server.Order made = server.orders.get(0);
		assertEquals("打蜡", made.serviceName);
		assertEquals(car.id, made.carId);
		// 选的是可选的第一天：下单的次日
		assertEquals(LocalDate.parse(made.addtime.substring(0, 10)).plusDays(1).toString(), made.time);
		// Statuses used across these tests: "0" and "2" show under unfinished, "5" under
		// to-evaluate, "6" under finished, and cancelling sets "4".
		assertEquals("0", made.status);

		click(info, R.id.return_btn);
		back(info, main);
		UnfinishedOrderListFragment unfinished = (UnfinishedOrderListFragment) orderTab(main.get()).fragments.get(0);
		waitFor(() -> shown(unfinished.listView).contains(made.number));
		// Position 1 because position 0 of this list is its pull-down header row, so this opens
		// the first order.
		unfinished.listView.performItemClick(null, 1, 0);
		OrderInfoActivity again = follow(main.get(), OrderInfoActivity.class);
		click(again, R.id.cancelOrderBtn);
		waitFor(again::isFinishing);
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
		// The server mutates the same Order object, so the cancel shows up on the reference kept
		// earlier.
		assertEquals("4", made.status);
		back(again, main);
		// With its only order cancelled, the refreshed list is empty, so the fragment hides the
		// list and shows its error layout with the not-found hint.
		waitFor(() -> !unfinished.listView.isShown() && unfinished.errorLayout.isShown());
		assertNotFoundShown(unfinished.hintText);
	}

	/** 订单：订单标签的未完成、待评价、已完成三页各列出该状态的订单；点开是订单详情，“以后再说”关掉它；“我的”里的已完成订单同样列出 */
	@Test
	public void ordersListedByStatusOpenTheirDetail() {
		ActivityController<MainActivity> main = loggedInMain();
		seedCar(PHONE, "京C11111");
		// Services 101 and 102 of shop 1 give the names 标准洗车 and 打蜡; 103 gives 小保养; each status
		// decides the tab the order appears in.
		Server.Order unpaid = order("0", 101), paid = order("5", 102), evaluated = order("6", 103), atShop = order("2", 101);

		OrderFragment tab = orderTab(main.get());
		UnfinishedOrderListFragment unfinished = (UnfinishedOrderListFragment) tab.fragments.get(0);
		waitFor(() -> shown(unfinished.listView).contains(unpaid.number) && shown(unfinished.listView).contains(atShop.number));
		assertFalse(shown(unfinished.listView).contains(paid.number));
		// 滚动时行被复用：待付款那行拿来显示到店付款的订单，不再是“去支付”
		int unpaidRow = "0".equals(((ShopDetail) unfinished.adapter.getItem(0)).getStatusId()) ? 0 : 1;
		// Builds the unpaid row first, then hands it to getView as the convertView for the other
		// position. For example, with unpaidRow 0, row 0 is inflated fresh and then reused to draw
		// row 1, so stale "去支付" text would survive if the adapter did not reset it.
		View row = unfinished.adapter.getView(1 - unpaidRow, unfinished.adapter.getView(unpaidRow, null, unfinished.listView), unfinished.listView);
		assertTrue(shown(row).contains("到店付款") && !shown(row).contains("去支付"));

		// Toolbar child i selects fragments.get(i): 0 unfinished, 1 to-evaluate, 2 finished.
		tab.toolBar.getChildAt(1).performClick();
		UnevaluatedOrderListFragment toEvaluate = (UnevaluatedOrderListFragment) tab.fragments.get(1);
		waitFor(() -> shown(toEvaluate.listView).contains(paid.number));
		assertTrue(shown(toEvaluate.listView).contains("去评价"));
		assertFalse(shown(toEvaluate.listView).contains(evaluated.number));

		tab.toolBar.getChildAt(2).performClick();
		FinishedOrderListFragment finished = (FinishedOrderListFragment) tab.fragments.get(2);
		waitFor(() -> shown(finished.listView).contains(evaluated.number));
		assertTrue(shown(finished.listView).contains("已评价"));
		assertTrue(shown(finished.listView).contains("小保养"));

		toEvaluate.listView.performItemClick(null, 1, 0);
		OrderDetailActivity detail = follow(main.get(), OrderDetailActivity.class);
		waitFor(() -> paid.number.equals(detail.orderNum.getText().toString()));
		String text = shown(detail.content);
		assertTrue(text, text.contains("朝阳洁车坊") && text.contains("京C11111") && text.contains("打蜡"));
		// The refuse button only closes the detail; the status check shows no request changed the
		// order.
		click(detail, R.id.refuseBtn);
		assertTrue(detail.isFinishing());
		assertEquals("5", paid.status);

		// The finished-orders page under “我的” reads the same server orders as the tab, so the
		// evaluated order must appear there too.
		MineOrderFragmentActivity mine = openFromMine(main.get(), R.id.finishLayout, MineOrderFragmentActivity.class);
		waitFor(() -> shown(mine.findViewById(R.id.framelayout)).contains(evaluated.number));
	}

	/** 评价：待评价订单的详情 → 去评价（打星、写评价）→ 保存；订单变为已评价，商户有了这条评价 */
	@Test
	public void orderEvaluatedFromItsDetail() {
		ActivityController<MainActivity> main = loggedInMain();
		seedCar(PHONE, "京D22222");
		Server.Order paid = order("5", 102);
		OrderDetailActivity detail = detailToEvaluate(main.get(), paid);

		click(detail, R.id.evaluateBtn);
		EvaluateActivity evaluate = follow(detail, EvaluateActivity.class);
		assertEquals("打蜡", evaluate.serviceListView.getText().toString());
		// tapStar sets the number of stars in one rating row; the submit below needs every row
		// rated, as the refused-form test shows.
		tapStar(evaluate.overallLayout, 5);
		tapStar(evaluate.serviceLayout, 4);
		tapStar(evaluate.speedLayout, 4);
		tapStar(evaluate.priceLayout, 3);
		type(evaluate, R.id.evaluateEdit, "打蜡很仔细");
		click(evaluate, R.id.submitBtn);
		waitFor(evaluate::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// Submitting the evaluation also finishes the detail screen under it, so the user lands
		// back on the main screen.
		assertTrue(detail.isFinishing());
		assertEquals("6", paid.status);
		// Shop 1 starts with two comments, so the new one is the last entry of its list.
		Server.Comment comment = server.shop(1).comments.get(server.shop(1).comments.size() - 1);
		assertEquals("打蜡很仔细", comment.text);
		assertEquals(5, comment.overall);

		back(detail, main);
		OrderFragment tab = orderTab(main.get());
		tab.toolBar.getChildAt(2).performClick();
		FinishedOrderListFragment finished = (FinishedOrderListFragment) tab.fragments.get(2);
		waitFor(() -> shown(finished.listView).contains(paid.number));
		assertTrue(shown(finished.listView).contains("已评价"));
	}

	/** 车辆列表加载失败时显示重试，点重试就加载出来 */
	@Test
	public void failedCarListOffersRetry() throws Exception {
		UserInfoActivity profile = openProfile(loggedInMain().get());
		seedCar(PHONE, "京F44444");
		// Port 0 lets the system choose a free port on the loopback address.
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		failing.createContext("/", exchange -> {
			// A length of -1 sends the 500 status with no body.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		failing.start();
		try {
			// The app's HTTP requests follow http.proxyPort, so pointing it at the failing server
			// makes the car list load fail.
			System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
			click(profile, R.id.manager_char);
			CarManagerActivity cars = follow(profile, CarManagerActivity.class);
			waitFor(() -> cars.errorLayout.isShown());

			// Restored before the retry so the second load reaches the test server; the finally
			// block stops the failing server even if a wait times out.
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
			cars.errorLayout.performClick();
			waitFor(() -> shown(cars.carsLayout).contains("京F44444"));
		} finally {
			failing.stop(0);
		}
	}

	/** 少填一项的表单不发出去：下单、评价、车辆、地址（各从用户走到它的路打开） */
	@Test
	public void formsWithAFieldMissingSendNothing() {
		ActivityController<MainActivity> main = loggedInMain();
		Server.Account account = server.account(PHONE);
		// The car and the paid order are needed to reach the order and evaluate forms; they also
		// set the baseline counts checked at the end.
		seedCar(PHONE, "京G55555");
		Server.Order paid = order("5", 102);

		ShopDetailActivity shop = detailFromArriveShop(main.get(), "朝阳洁车坊");
		click(shop, R.id.orderBtn);
		AddOrderActivity order = follow(shop, AddOrderActivity.class);
		// The seeded car exists but none is chosen on the form, so submitting is refused.
		assertRefused(order, R.id.submitBtn, "请选择车牌号");

		OrderDetailActivity detail = detailToEvaluate(main.get(), paid);
		click(detail, R.id.evaluateBtn);
		EvaluateActivity evaluate = follow(detail, EvaluateActivity.class);
		tapStar(evaluate.overallLayout, 5);
		type(evaluate, R.id.evaluateEdit, "好");
		// Only the overall rating is given, so the service-attitude rating is what is missing.
		assertRefused(evaluate, R.id.submitBtn, "请对我们的服务态度打分");

		UserInfoActivity profile = openProfile(main.get());
		click(profile, R.id.manager_char);
		CarManagerActivity cars = follow(profile, CarManagerActivity.class);
		waitFor(() -> cars.newCarButton.isShown());
		click(cars, R.id.newCarBtn);
		CreateCarActivity car = follow(cars, CreateCarActivity.class);
		waitFor(() -> car.addButton.isShown());
		assertRefused(car, R.id.addBtn, "请选择品牌");
		click(car, R.id.brand);
		pickFromPopup("大众");
		assertRefused(car, R.id.addBtn, "车牌号不能为空");

		click(profile, R.id.addressLayout);
		AddressManagerActivity addresses = follow(profile, AddressManagerActivity.class);
		waitFor(() -> addresses.newAddressButton.isShown());
		click(addresses, R.id.newAddressBtn);
		CreateAddressActivity address = follow(addresses, CreateAddressActivity.class);
		waitFor(() -> address.saveButton.isShown());
		type(address, R.id.detailAddressEditText, "建国路1号");
		// Detail text without a region is refused; the detail is then cleared and the wheel dialog
		// confirmed with its defaults, so only the detail is missing.
		assertRefused(address, R.id.save_btn, "请选择省、市、区");
		type(address, R.id.detailAddressEditText, "");
		click(address, R.id.ssqLayout);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		assertRefused(address, R.id.save_btn, "请填写详细地址");

		// None of the refused forms changed the server: one seeded car, no addresses, only the
		// seeded order at its old status, and shop 1 still at its two comments.
		assertEquals(1, account.cars.size());
		assertTrue(account.addresses.isEmpty());
		assertEquals(1, server.orders.size());
		assertEquals("5", paid.status);
		assertEquals(2, server.shop(1).comments.size());
	}

	// ---------------------------------------------------------------- 走界面的几步

	/** 登录后打开主界面 */
	private ActivityController<MainActivity> loggedInMain() {
		// Logging in before the main screen starts lets it open in the logged-in state.
		loginAs(PHONE, PASSWORD);
		return startMain();
	}

	/** 订单标签 */
	private static OrderFragment orderTab(MainActivity main) {
		showTab(main, ORDERS);
		// ORDERS indexes both showTab and the main screen's fragments array, so the returned
		// fragment is the page just shown.
		return (OrderFragment) main.fragments[ORDERS];
	}

	/** 订单 → 待评价 → 这张订单的详情 */
	private static OrderDetailActivity detailToEvaluate(MainActivity main, Server.Order paid) {
		OrderFragment tab = orderTab(main);
		tab.toolBar.getChildAt(1).performClick();
		UnevaluatedOrderListFragment toEvaluate = (UnevaluatedOrderListFragment) tab.fragments.get(1);
		waitFor(() -> shown(toEvaluate.listView).contains(paid.number));
		// Position 1 skips the list header; the caller must have seeded exactly the order to
		// evaluate, since the first data row is opened.
		toEvaluate.listView.performItemClick(null, 1, 0);
		OrderDetailActivity detail = follow(main, OrderDetailActivity.class);
		waitFor(() -> paid.number.equals(detail.orderNum.getText().toString()));
		return detail;
	}

	/**
	 * The app has no route to this screen, so it is built directly; the wait needs both the seeded
	 * 望京街10号 address and the location set by the test.
	 */
	private DoorServiceAddressActivity doorServiceAddress() {
		DoorServiceAddressActivity door = Robolectric.buildActivity(DoorServiceAddressActivity.class).setup().get();
		waitFor(() -> shown(door.addressLayout).contains("望京街10号") && shown(door.addressLayout).contains("建国路88号"));
		return door;
	}

	/** 点提交：显示这句提示，也没显示“正在提交”（请求没有发出） */
	private static void assertRefused(Activity form, int submit, String message) {
		// Counts dialogs shown before the click, so only those the click opened are checked; a
		// LoadingDialog among them would mean a request went out.
		int dialogsBefore = ShadowDialog.getShownDialogs().size();
		click(form, submit);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		for (Dialog dialog : ShadowDialog.getShownDialogs().subList(dialogsBefore, ShadowDialog.getShownDialogs().size())) {
			assertFalse(dialog instanceof LoadingDialog);
		}
	}

	/** 把滚轮转到显示 name 的一项 */
	private static void turn(WheelView wheel, String name) {
		// The wheel's items are read from its private field named adapter and compared with
		// equals; the test fails if no item matches.
		WheelAdapter items = ReflectionHelpers.getField(wheel, "adapter");
		for (int i = 0; i < items.getItemsCount(); i++) {
			if (items.getItem(i).equals(name)) {
				wheel.setCurrentItem(i);
				return;
			}
		}
		fail("滚轮上没有 " + name);
	}

	// ---------------------------------------------------------------- 后台里已有的订单

	/** 在 1 号商户下的一张订单（serviceId 为它的服务 101 标准洗车、102 打蜡、103 小保养） */
	private Server.Order order(String status, long serviceId) {
		Server.Account account = server.account(PHONE);
		Server.Order o = new Server.Order();
		// The id is 900 plus the current order count, so successive calls give 900, 901 and so on;
		// the order number is a fixed digit prefix followed by that id.
		o.id = 900 + server.orders.size();
		o.number = "20250601120000" + o.id;
		o.uid = account.uid;
		o.shopId = 1;
		o.shopName = "朝阳洁车坊";
		o.serviceId = serviceId;
		// 101 maps to 标准洗车, 102 to 打蜡, and any other id to 小保养.
		o.serviceName = serviceId == 101 ? "标准洗车" : serviceId == 102 ? "打蜡" : "小保养";
		// Uses the account's first car, so seedCar must run first; with no car, get(0) throws
		// IndexOutOfBoundsException.
		o.carId = account.cars.get(0).id;
		o.type = "2";
		o.time = "2025-06-02";
		o.mobile = PHONE;
		o.status = status;
		o.price = new BigDecimal("120");
		o.vipprice = new BigDecimal("99");
		o.addtime = "2025-06-01 12:00:00";
		server.orders.add(o);
		return o;
	}
}
