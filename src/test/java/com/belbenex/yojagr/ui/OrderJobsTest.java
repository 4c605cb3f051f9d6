package com.belbenex.yojagr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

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

	private static final String PHONE = "13812345678";
	private static final String PASSWORD = "abc12345";

	/** 车辆：个人信息 → 车辆管理（还没有车）→ 添加车辆（品牌、型号、车牌）→ 回到列表就有这辆车 */
	@Test
	public void carAddedFromProfileShowsInCarList() {
		UserInfoActivity profile = profile(loggedInMain().get());
		click(profile, R.id.manager_char);
		ActivityController<CarManagerActivity> cars = open(profile, CarManagerActivity.class);
		waitFor(() -> cars.get().newCarButton.isShown());
		assertEquals(0, cars.get().carsLayout.getChildCount());

		click(cars.get(), R.id.newCarBtn);
		CreateCarActivity create = follow(cars.get(), CreateCarActivity.class);
		waitFor(() -> create.addButton.isShown());
		click(create, R.id.brand);
		pick(create.popupWindow, "丰田");
		assertEquals("卡罗拉", create.typeView.getText().toString());
		click(create, R.id.type);
		pick(create.popupWindow, "凯美瑞");
		type(create, R.id.carNumber, "京A12345");
		click(create, R.id.addBtn);
		waitFor(() -> "车辆信息添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("凯美瑞", server.account(PHONE).cars.get(0).type);

		click(create, R.id.return_btn);
		back(create, cars);
		waitFor(() -> shown(cars.get().carsLayout).contains("丰田 凯美瑞 京A12345"));
	}

	/** 地址：个人信息 → 地址管理 → 新建地址（省、市、区三个滚轮和街道）→ 回到列表就有这个地址 */
	@Test
	public void addressAddedFromProfileShowsInAddressList() {
		UserInfoActivity profile = profile(loggedInMain().get());
		click(profile, R.id.addressLayout);
		ActivityController<AddressManagerActivity> addresses = open(profile, AddressManagerActivity.class);
		waitFor(() -> addresses.get().newAddressButton.isShown());
		assertEquals(0, addresses.get().addressListLayout.getChildCount());

		click(addresses.get(), R.id.newAddressBtn);
		CreateAddressActivity create = follow(addresses.get(), CreateAddressActivity.class);
		waitFor(() -> create.saveButton.isShown());
		click(create, R.id.ssqLayout);
		turn(create.yearWheel, "广东省");
		turn(create.monthWheel, "深圳市");
		turn(create.dayWheel, "福田区");
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		assertEquals("广东省深圳市福田区", create.addressText.getText().toString());
		type(create, R.id.detailAddressEditText, "福华路1号");
		click(create, R.id.save_btn);
		waitFor(create::isFinishing);
		assertEquals("福田区", server.account(PHONE).addresses.get(0).district);

		back(create, addresses);
		waitFor(() -> shown(addresses.get().addressListLayout).contains("广东省深圳市福田区福华路1号"));
	}

	/** 上门服务地址：列出已存地址和当前位置，可输入新地址；点哪一行就把哪个地址带回去 */
	@Test
	public void doorServiceAddressReturnsTheChosenAddress() {
		System.setProperty("app.location", "116.48,39.91,131,北京市朝阳区建国路88号");
		try {
			login();
			Server.Address saved = new Server.Address();
			saved.id = 77;
			saved.address = "望京街10号";
			server.account(PHONE).addresses.add(saved);

			DoorServiceAddressActivity door = doorServiceAddress();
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
			waitFor(() -> typing.addressLayout.getChildCount() == 3);
			assertEquals("建国路99号", server.account(PHONE).addresses.get(1).address);
			typing.addressLayout.getChildAt(2).performClick();
			assertEquals("建国路99号", shadowOf(typing).getResultIntent().getStringExtra("addr"));
		} finally {
			System.clearProperty("app.location");
		}
	}

	/** 下单：商户详情 → 下单（选服务、选车、选时间）→ 订单信息页显示这张订单；在那里取消，服务器上的订单就取消了 */
	@Test
	public void orderPlacedFromShopDetailThenCancelled() {
		login();
		car("京B54321");
		Intent intent = new Intent().putExtra("id", 1L).putExtra("type", "2").putExtra("url", "");
		ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
		waitFor(() -> shop.serviceList.size() == 3);
		click(shop, R.id.orderBtn);
		ActivityController<AddOrderActivity> add = open(shop, AddOrderActivity.class);
		AddOrderActivity order = add.get();

		order.serviceListLayout.getChildAt(1).performClick();
		assertEquals("99.00", order.memberView.getText().toString());
		click(order, R.id.carLayout);
		ActivityController<CarManagerActivity> cars = open(order, CarManagerActivity.class);
		waitFor(() -> cars.get().carsLayout.getChildCount() > 0);
		cars.get().carsLayout.getChildAt(0).performClick();
		back(cars.get(), add);
		assertEquals("京B54321", order.plateNumberView.getText().toString());
		click(order, R.id.servicetimeLayout);
		String day = pick(order.popupWindow, 1);
		assertEquals(day, order.serviceTimeView.getText().toString());

		click(order, R.id.submitBtn);
		OrderInfoActivity info = follow(order, OrderInfoActivity.class);
		assertEquals("打蜡", info.serviceNameText.getText().toString());
		assertEquals("99.0", info.priceText.getText().toString());
		Server.Order made = server.orders.get(0);
		assertEquals("打蜡", made.serviceName);
		assertEquals(day, made.time);
		assertEquals("0", made.status);

		click(info, R.id.cancelOrderBtn);
		waitFor(info::isFinishing);
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals("4", made.status);
	}

	/** 订单：订单标签的未完成、待评价、已完成三页各列出该状态的订单；点开是订单详情，“以后再说”关掉它；“我的”里的已完成订单同样列出 */
	@Test
	public void ordersListedByStatusOpenTheirDetail() {
		ActivityController<MainActivity> main = loggedInMain();
		car("京C11111");
		Server.Order unpaid = order("0", 101), paid = order("5", 102), evaluated = order("6", 103);

		OrderFragment tab = orderTab(main.get());
		AllOrderListFragment unfinished = (AllOrderListFragment) tab.fragments.get(0);
		waitFor(() -> shown(unfinished.listView).contains(unpaid.number));
		assertFalse(shown(unfinished.listView).contains(paid.number));

		tab.toolBar.getChildAt(1).performClick();
		OrderListFragment2 toEvaluate = (OrderListFragment2) tab.fragments.get(1);
		waitFor(() -> shown(toEvaluate.listView).contains(paid.number));
		assertTrue(shown(toEvaluate.listView).contains("去评价"));
		assertFalse(shown(toEvaluate.listView).contains(evaluated.number));

		tab.toolBar.getChildAt(2).performClick();
		OrderListFragment finished = (OrderListFragment) tab.fragments.get(2);
		waitFor(() -> shown(finished.listView).contains(evaluated.number));
		assertTrue(shown(finished.listView).contains("已评价"));

		toEvaluate.listView.performItemClick(null, 1, 0);
		OrderDetailActivity detail = follow(main.get(), OrderDetailActivity.class);
		waitFor(() -> paid.number.equals(detail.orderNum.getText().toString()));
		String text = shown(detail.content);
		assertTrue(text, text.contains("朝阳洁车坊") && text.contains("京C11111") && text.contains("打蜡"));
		click(detail, R.id.refuseBtn);
		assertTrue(detail.isFinishing());
		assertEquals("5", paid.status);

		main.get().findViewById(R.id.main_bottom).findViewWithTag("4").performClick();
		click(main.get(), R.id.finishLayout);
		MineOrderFragmentActivity mine = follow(main.get(), MineOrderFragmentActivity.class);
		waitFor(() -> shown(mine.findViewById(R.id.framelayout)).contains(evaluated.number));
	}

	/** 评价：待评价订单的详情 → 去评价（打星、写评价）→ 保存；订单变为已评价，商户的评价列表里有它 */
	@Test
	public void orderEvaluatedFromItsDetail() {
		ActivityController<MainActivity> main = loggedInMain();
		car("京D22222");
		Server.Order paid = order("5", 102);
		OrderFragment tab = orderTab(main.get());
		tab.toolBar.getChildAt(1).performClick();
		OrderListFragment2 toEvaluate = (OrderListFragment2) tab.fragments.get(1);
		waitFor(() -> shown(toEvaluate.listView).contains(paid.number));
		toEvaluate.listView.performItemClick(null, 1, 0);
		OrderDetailActivity detail = follow(main.get(), OrderDetailActivity.class);
		waitFor(() -> paid.number.equals(detail.orderNum.getText().toString()));

		click(detail, R.id.evaluateBtn);
		EvaluateActivity evaluate = follow(detail, EvaluateActivity.class);
		assertEquals("打蜡", evaluate.serviceListView.getText().toString());
		star(evaluate.overallLayout, 5);
		star(evaluate.serviceLayout, 4);
		star(evaluate.speedLayout, 4);
		star(evaluate.priceLayout, 3);
		type(evaluate, R.id.evaluateEdit, "打蜡很仔细");
		click(evaluate, R.id.submitBtn);
		waitFor(evaluate::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		assertEquals("6", paid.status);

		main.pause().resume();
		tab.toolBar.getChildAt(2).performClick();
		OrderListFragment finished = (OrderListFragment) tab.fragments.get(2);
		waitFor(() -> shown(finished.listView).contains(paid.number));
		assertTrue(shown(finished.listView).contains("已评价"));
		Intent comments = new Intent().putExtra("shopId", "1").putExtra("type", "2");
		EvaluateListActivity list = Robolectric.buildActivity(EvaluateListActivity.class, comments).setup().get();
		waitFor(() -> shown(list.listView).contains("打蜡很仔细"));
	}

	/** 取消了的订单离开未完成列表 */
	@Test
	public void cancelledOrderLeavesUnfinishedList() {
		ActivityController<MainActivity> main = loggedInMain();
		car("京E33333");
		Server.Order unpaid = order("0", 101);
		AllOrderListFragment unfinished = (AllOrderListFragment) orderTab(main.get()).fragments.get(0);
		waitFor(() -> shown(unfinished.listView).contains(unpaid.number));

		unfinished.listView.performItemClick(null, 1, 0);
		OrderInfoActivity info = follow(main.get(), OrderInfoActivity.class);
		click(info, R.id.cancelOrderBtn);
		waitFor(info::isFinishing);
		main.pause().resume();
		waitFor(() -> !unfinished.listView.isShown() && unfinished.errorLayout.isShown());
		assertEquals("4", unpaid.status);
	}

	/** 车辆列表和品牌列表加载失败时显示重试，点重试就加载出来 */
	@Test
	public void failedCarAndBrandListsOfferRetry() throws Exception {
		login();
		car("京F44444");
		HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		broken.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		broken.start();
		System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
		CarManagerActivity cars = Robolectric.buildActivity(CarManagerActivity.class).setup().get();
		CreateCarActivity create = Robolectric.buildActivity(CreateCarActivity.class).setup().get();
		waitFor(() -> cars.errorLayout.isShown() && create.errorLayout.isShown());
		broken.stop(0);

		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		cars.errorLayout.performClick();
		waitFor(() -> shown(cars.carsLayout).contains("京F44444"));
		create.errorLayout.performClick();
		waitFor(() -> create.addButton.isShown());
	}

	/** 少填一项的表单不发出去：车辆、地址、下单、评价 */
	@Test
	public void formsWithAFieldMissingSendNothing() {
		login();
		Server.Account account = server.account(PHONE);
		int dialogsBefore = ShadowDialog.getShownDialogs().size();

		CreateCarActivity car = Robolectric.buildActivity(CreateCarActivity.class).setup().get();
		waitFor(() -> car.addButton.isShown());
		click(car, R.id.addBtn);
		assertEquals("请选择品牌", ShadowToast.getTextOfLatestToast());
		click(car, R.id.brand);
		pick(car.popupWindow, "大众");
		click(car, R.id.addBtn);
		assertEquals("车牌号不能为空", ShadowToast.getTextOfLatestToast());

		CreateAddressActivity address = Robolectric.buildActivity(CreateAddressActivity.class).setup().get();
		waitFor(() -> address.saveButton.isShown());
		type(address, R.id.detailAddressEditText, "建国路1号");
		click(address, R.id.save_btn);
		assertEquals("请选择省、市、区", ShadowToast.getTextOfLatestToast());
		type(address, R.id.detailAddressEditText, "");
		click(address, R.id.ssqLayout);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		click(address, R.id.save_btn);
		assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());

		ShopDetail wash = new ShopDetail();
		wash.setDescription("标准洗车");
		wash.setPhoto("30");
		wash.setTags("25");
		wash.setShopId("101");
		Intent services = new Intent().putExtra("type", "2").putExtra("id", "1")
				.putExtra("service", new ArrayList<ShopDetail>(Arrays.asList(wash)));
		AddOrderActivity order = Robolectric.buildActivity(AddOrderActivity.class, services).setup().get();
		click(order, R.id.submitBtn);
		assertEquals("请选择车牌号", ShadowToast.getTextOfLatestToast());

		Intent evaluated = new Intent().putExtra("shopId", "1").putExtra("orderId", "1").putExtra("name", "打蜡");
		EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, evaluated).setup().get();
		star(evaluate.overallLayout, 5);
		type(evaluate, R.id.evaluateEdit, "好");
		click(evaluate, R.id.submitBtn);
		assertEquals("请对我们的服务态度打分", ShadowToast.getTextOfLatestToast());

		// 提交前都会先显示“正在提交”，一个也没显示过
		for (Dialog dialog : ShadowDialog.getShownDialogs().subList(dialogsBefore, ShadowDialog.getShownDialogs().size())) {
			assertFalse(dialog instanceof LoadingDialog);
		}
		assertTrue(account.cars.isEmpty() && account.addresses.isEmpty() && server.orders.isEmpty());
		assertEquals(2, server.shop(1).comments.size());
	}

	// ---------------------------------------------------------------- 走界面的几步

	/** 登录（注册后应用自己打开的主界面不算这个测试的下一步） */
	private void login() {
		loginAs(PHONE, PASSWORD);
	}

	/** 登录后打开主界面 */
	private ActivityController<MainActivity> loggedInMain() {
		login();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** “我的” → 个人信息 */
	private static UserInfoActivity profile(MainActivity main) {
		main.findViewById(R.id.main_bottom).findViewWithTag("4").performClick();
		click(main, R.id.userinfoLayout);
		return follow(main, UserInfoActivity.class);
	}

	/** 订单标签 */
	private static OrderFragment orderTab(MainActivity main) {
		main.findViewById(R.id.main_bottom).findViewWithTag("3").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (OrderFragment) main.fragments[3];
	}

	private DoorServiceAddressActivity doorServiceAddress() {
		DoorServiceAddressActivity door = Robolectric.buildActivity(DoorServiceAddressActivity.class).setup().get();
		waitFor(() -> shown(door.addressLayout).contains("望京街10号") && shown(door.addressLayout).contains("建国路88号"));
		return door;
	}

	/** 像 follow 那样打开下一个界面，留下它的控制器（回到它时要用） */
	private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup();
	}

	/** top 已关闭，回到 below：带回 top 设的结果（若是为结果打开的），below 回到前台 */
	private static void back(Activity top, ActivityController<?> below) {
		assertTrue(top.isFinishing());
		if (shadowOf(top).getResultIntent() != null) {
			shadowOf(below.get()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
		}
		below.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 在弹出的列表里点名字是 name 的一项 */
	private static void pick(PopupWindow popup, String name) {
		ListView list = (ListView) ((LinearLayout) popup.getContentView()).getChildAt(0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (shown(row).trim().equals(name)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		fail("列表里没有 " + name);
	}

	/** 点弹出列表的第 index 项，返回它的文字 */
	private static String pick(PopupWindow popup, int index) {
		ListView list = (ListView) ((LinearLayout) popup.getContentView()).getChildAt(0);
		View row = list.getAdapter().getView(index, null, list);
		list.performItemClick(row, index, index);
		return shown(row).trim();
	}

	/** 把滚轮转到显示 name 的一项 */
	private static void turn(WheelView wheel, String name) {
		WheelAdapter items = ReflectionHelpers.getField(wheel, "adapter");
		for (int i = 0; i < items.getItemsCount(); i++) {
			if (items.getItem(i).equals(name)) {
				wheel.setCurrentItem(i);
				return;
			}
		}
		fail("滚轮上没有 " + name);
	}

	/** 点一排星中的第 n 颗 */
	private static void star(LinearLayout stars, int n) {
		long now = SystemClock.uptimeMillis();
		stars.getChildAt(n - 1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	// ---------------------------------------------------------------- 后台里已有的车和订单

	private Server.Car car(String number) {
		Server.Car car = new Server.Car();
		car.id = 500 + server.account(PHONE).cars.size();
		car.brand = "大众";
		car.type = "朗逸";
		car.number = number;
		server.account(PHONE).cars.add(car);
		return car;
	}

	/** 在 1 号商户下的一张订单（serviceId 为它的服务 101 标准洗车、102 打蜡、103 小保养） */
	private Server.Order order(String status, long serviceId) {
		Server.Account account = server.account(PHONE);
		Server.Order o = new Server.Order();
		o.id = 900 + server.orders.size();
		o.number = "20250601120000" + o.id;
		o.uid = account.uid;
		o.shopId = 1;
		o.shopName = "朝阳洁车坊";
		o.serviceId = serviceId;
		o.serviceName = serviceId == 101 ? "标准洗车" : serviceId == 102 ? "打蜡" : "小保养";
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
