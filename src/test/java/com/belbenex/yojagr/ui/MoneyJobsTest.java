package com.belbenex.yojagr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.AppDriver;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.Secret;
import com.belbenex.yojagr.widget.ssqpick.WheelView;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest extends AppDriver {

	static final String PHONE = "13800138000";
	static final String PASSWORD = "secret1";

	/** 我的：名称、头像、余额、积分来自服务器；每一行打开它的界面 */
	@Test
	public void mineTabShowsAccountAndOpensEachRow() {
		account(PHONE).balance = new BigDecimal("88");
		account(PHONE).score = 20;
		login(PHONE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.main_bottom)).getChildAt(4).performClick();
		MineFragment mine = (MineFragment) main.fragments[4];
		waitFor(() -> mine.isVisible() && "88.00".equals(mine.balanceText.getText().toString()));
		assertEquals(PHONE, mine.nameText.getText().toString());
		assertEquals("20", mine.integralText.getText().toString());
		assertEquals(R.drawable.head_default_img, shadowOf(mine.avatarImage.getDrawable()).getCreatedFromResId());

		assertEquals(UserInfoActivity.class.getName(), opened(main, mine, R.id.userinfoLayout).getComponent().getClassName());
		assertEquals(RechargeActivity.class.getName(), opened(main, mine, R.id.rechargeLayout).getComponent().getClassName());
		assertEquals(R.string.unfinish_order, opened(main, mine, R.id.unfinishOrderLayout).getIntExtra("title", 0));
		assertEquals(R.string.unevalutae_order, opened(main, mine, R.id.waitEvaluateLayout).getIntExtra("title", 0));
		Intent finished = opened(main, mine, R.id.finishLayout);
		assertEquals(MineOrderFragmentActivity.class.getName(), finished.getComponent().getClassName());
		assertEquals(R.string.finish_order, finished.getIntExtra("title", 0));
		assertEquals(MyFavoriteFragmentActivity.class.getName(), opened(main, mine, R.id.myfavoriteLayout).getComponent().getClassName());
		assertEquals(CostRecordActivity.class.getName(), opened(main, mine, R.id.costRecordLayout).getComponent().getClassName());
		assertEquals(IntegralRecordActivity.class.getName(), opened(main, mine, R.id.integralRecordLayout).getComponent().getClassName());
		assertEquals(AboutActivity.class.getName(), opened(main, mine, R.id.aboutLayout).getComponent().getClassName());
		assertEquals(WebViewActivity.class.getName(), opened(main, mine, R.id.yueyouMettingLayout).getComponent().getClassName());
	}

	/** 余额支付：支付密码对 → 余额减少、订单已付、支付成功页，再去评价 */
	@Test
	public void payFromBalanceThenEvaluate() {
		Server.Account a = account(PHONE);
		a.balance = new BigDecimal("100");
		a.payPassword = encode("654321");
		login(PHONE);
		OrderInfoActivity info = placeOrder();
		assertEquals("100.00", ((TextView) info.findViewById(R.id.balanceTextView)).getText().toString());
		click(info, R.id.submitBtn);
		MemberPayActivity pay = follow(info, MemberPayActivity.class);
		type(pay, R.id.password, "654321");
		click(pay, R.id.pay_payBtn);
		PaySuccessActivity success = follow(pay, PaySuccessActivity.class);
		Server.Order order = server.orders.get(0);
		assertEquals(new BigDecimal("75"), a.balance.stripTrailingZeros());
		assertEquals("5", order.status);
		assertTrue(pay.isFinishing() && info.isFinishing());
		click(success, R.id.order_evaluate);
		EvaluateActivity evaluate = follow(success, EvaluateActivity.class);
		assertTrue(shown(evaluate.getWindow().getDecorView()).contains(order.number));
	}

	/** 其他支付：微信只下预支付单，替身答未付；支付宝替身答未付；现金 → 到店付款 */
	@Test
	public void payOtherWays() {
		login(PHONE);
		OrderInfoActivity info = placeOrder();
		Server.Order order = server.orders.get(0);
		info.findViewById(R.id.otherRadioBtn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		click(info, R.id.submitBtn);
		PayActivity pay = follow(info, PayActivity.class);

		click(pay, R.id.pay_payBtn); // 默认微信
		waitFor(() -> !server.prepays.isEmpty());
		assertEquals(order.number, server.prepays.get(0).order);
		assertEquals(2500, server.prepays.get(0).totalfee);
		assertEquals("0", order.status);
		assertNull(shadowOf(pay).getNextStartedActivity());

		// 支付宝：点支付时签名用的私钥（libsecret 隐藏，为 ""）签不出，URLEncoder.encode(null) 抛出，
		// 走不到替身；这里从签名之后接着走：PayRunnable 调替身，结果交给界面的 PayResultHandler
		click(pay, R.id.paytype_alipay);
		new PayRunnable(pay, pay.buildAlipayOrder(pay.name, pay.describe, pay.amount)).run();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", order.status);
		assertNull(shadowOf(pay).getNextStartedActivity());

		click(pay, R.id.paytype_cash);
		click(pay, R.id.pay_payBtn);
		follow(pay, PaySuccessActivity.class);
		assertEquals("2", order.status);
	}

	/** 充值：快捷金额或其他金额，微信、支付宝替身都答未付，余额不变 */
	@Test
	public void rechargeStaysUnpaid() {
		account(PHONE).balance = new BigDecimal("30");
		login(PHONE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MineFragment mine = (MineFragment) main.fragments[4];
		waitFor(() -> "30.00".equals(mine.balanceText.getText().toString()));
		mine.getView().findViewById(R.id.rechargeLayout).performClick();
		RechargeActivity recharge = follow(main, RechargeActivity.class);
		assertTrue(shown(recharge.getWindow().getDecorView()).contains(PHONE + "\n账户余额：￥\n30.00"));

		recharge.moneyLayout.getChildAt(1).performClick(); // 100
		click(recharge, R.id.recharge_submit); // 默认微信
		waitFor(() -> !server.prepays.isEmpty());
		assertEquals("2", server.prepays.get(0).type);
		assertEquals(10000, server.prepays.get(0).totalfee);

		type(recharge, R.id.otherMoney, "0.5");
		click(recharge, R.id.recharge_submit);
		waitFor(() -> server.prepays.size() == 2);
		assertEquals(50, server.prepays.get(1).totalfee);

		// 支付宝：商户订单号的日期格式（隐藏为 ""）和私钥（""）使点充值在调替身之前就抛出；
		// 这里从下单信息之后接着走：AlipayPayRunnable 调替身，结果交给界面的 RechargeResultHandler
		click(recharge, R.id.paytype_alipay);
		new AlipayPayRunnable(recharge, "total_fee=\"0.5\"").run();
		waitFor(() -> "支付宝充值失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(new BigDecimal("30"), account(PHONE).balance);
		assertEquals("30.00", recharge.balanceView.getText().toString());
	}

	/** 余额不足：提示去充值（暂存订单），或改用其他支付 */
	@Test
	public void balanceBelowPriceOffersRecharge() {
		account(PHONE).balance = new BigDecimal("10");
		account(PHONE).payPassword = encode("654321");
		login(PHONE);
		OrderInfoActivity info = placeOrder();
		click(info, R.id.submitBtn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("余额不足！", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
		dialog.findViewById(R.id.rechange_btn).performClick();
		RechargeActivity recharge = follow(info, RechargeActivity.class);
		assertTrue(recharge.isPayInto);
		assertEquals(server.orders.get(0).number, AppContext.instance.getUser().getShopDetail().getShopId());
		dialog.findViewById(R.id.other_btn).performClick();
		PayActivity pay = follow(info, PayActivity.class);
		assertEquals("￥25.0元", ((TextView) pay.findViewById(R.id.price)).getText().toString());
	}

	/** 还没有支付密码：先去设置（用登录密码验证），设置好接着用余额付这笔订单 */
	@Test
	public void noPayPasswordSetsOneThenPays() {
		account(PHONE).balance = new BigDecimal("100");
		login(PHONE);
		OrderInfoActivity info = placeOrder();
		click(info, R.id.submitBtn);
		ModifyPayPasswordActivity set = follow(info, ModifyPayPasswordActivity.class);
		assertEquals("设置支付密码", ((TextView) set.findViewById(R.id.header_title)).getText().toString());
		click(set, R.id.getCheckNumBtn);
		waitFor(() -> server.smsCode(PHONE) != null);
		type(set, R.id.sourcePwdEdit, PASSWORD);
		type(set, R.id.newPwdEdit, "654321");
		type(set, R.id.reNewPwdEdit, "654321");
		type(set, R.id.checkNumEdit, server.smsCode(PHONE));
		click(set, R.id.modifyPwdBtn);
		MemberPayActivity pay = follow(set, MemberPayActivity.class);
		assertEquals(encode("654321"), account(PHONE).payPassword);
		type(pay, R.id.password, "654321");
		click(pay, R.id.pay_payBtn);
		follow(pay, PaySuccessActivity.class);
		assertEquals("5", server.orders.get(0).status);
		assertEquals(new BigDecimal("75"), account(PHONE).balance.stripTrailingZeros());
	}

	/** 支付密码错：显示服务器的提示，订单未付、余额不变 */
	@Test
	public void wrongPayPasswordShowsServerMessage() {
		account(PHONE).balance = new BigDecimal("100");
		account(PHONE).payPassword = encode("654321");
		login(PHONE);
		OrderInfoActivity info = placeOrder();
		click(info, R.id.submitBtn);
		MemberPayActivity pay = follow(info, MemberPayActivity.class);
		type(pay, R.id.password, "111111");
		click(pay, R.id.pay_payBtn);
		waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", server.orders.get(0).status);
		assertEquals(new BigDecimal("100"), account(PHONE).balance);
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	/** 会员支付页本身：没有支付密码的用户被送去设置 */
	@Test
	public void memberPaySendsUserWithoutPayPasswordToSetOne() {
		login(PHONE);
		MemberPayActivity pay = Robolectric.buildActivity(MemberPayActivity.class,
				new Intent().putExtra("orderId", "1").putExtra("price", "25.0")).setup().get();
		assertEquals(ModifyPayPasswordActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}

	/** 支付宝替身由测试设为已付时（9000）：进入支付成功页，订单信息页关闭 */
	@Test
	public void alipayPaidGoesToPaySuccess() {
		login(PHONE);
		OrderInfoActivity info = placeOrder();
		info.findViewById(R.id.otherRadioBtn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		click(info, R.id.submitBtn);
		PayActivity pay = follow(info, PayActivity.class);
		click(pay, R.id.paytype_alipay);
		PayTask.setPayResultForTest("resultStatus={9000};memo={};result={}");
		try {
			new PayRunnable(pay, pay.buildAlipayOrder(pay.name, pay.describe, pay.amount)).run();
			PaySuccessActivity success = follow(pay, PaySuccessActivity.class);
			assertEquals(server.orders.get(0).number, success.orderId);
			assertTrue(pay.isFinishing() && info.isFinishing());
		} finally {
			PayTask.setPayResultForTest(null);
		}
	}

	/** 消费记录：本人的记录，时间范围筛选，下一页；没有记录显示未找到 */
	@Test
	public void costRecordListsFiltersAndPages() {
		long now = System.currentTimeMillis();
		record(server.payRecords, PHONE, "OLD2", now - 200L * 24 * 3600_000);
		record(server.payRecords, PHONE, "OLD1", now - 100L * 24 * 3600_000);
		for (int i = 12; i >= 1; i--) record(server.payRecords, PHONE, "R" + i, now - i * 3600_000L);
		record(server.payRecords, "13900139000", "OTHER", now);
		login(PHONE);
		CostRecordActivity cost = openFromMine(R.id.costRecordLayout, CostRecordActivity.class);
		waitFor(() -> cost.listView.getVisibility() == View.VISIBLE);
		List<String> rows = rows(cost.listView);
		assertEquals(12, rows.size());
		assertTrue(rows.get(0).contains("订单号：R1\n") && rows.get(0).contains("标准洗车\n") && rows.get(0).contains("会员卡支付\n")
				&& rows.get(0).contains("￥25.00\n"));

		cost.listView.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(cost.listView).size() == 14); // 另一个用户的那条不在
		assertTrue(rows(cost.listView).get(13).contains("订单号：OLD2\n"));

		pickRange(cost, 1); // 一个月
		waitFor(() -> cost.listView.getVisibility() == View.VISIBLE);
		assertEquals("一个月内", cost.currentMonth.getText().toString());
		assertEquals(12, rows(cost.listView).size());
		assertFalse(String.join("", rows(cost.listView)).contains("OLD"));

		login("13900139001");
		CostRecordActivity none = openFromMine(R.id.costRecordLayout, CostRecordActivity.class);
		waitFor(() -> none.errorLayout.getVisibility() == View.VISIBLE);
		assertEquals("没有找到相关数据", none.errorText.getText().toString());
	}

	/** 积分记录：积分、本人的记录，时间范围筛选，下一页；没有记录显示未找到 */
	@Test
	public void integralRecordListsFiltersAndPages() {
		account(PHONE).score = 650;
		long now = System.currentTimeMillis();
		record(server.scoreRecords, PHONE, "OLD1", now - 100L * 24 * 3600_000);
		for (int i = 12; i >= 1; i--) record(server.scoreRecords, PHONE, "R" + i, now - i * 3600_000L);
		login(PHONE);
		IntegralRecordActivity points = openFromMine(R.id.integralRecordLayout, IntegralRecordActivity.class);
		waitFor(() -> "650".equals(points.integralText.getText().toString()) && points.listView.getVisibility() == View.VISIBLE);
		List<String> rows = rows(points.listView);
		assertEquals(12, rows.size());
		assertTrue(rows.get(0).contains("获得50分\n") && rows.get(0).contains("会员卡支付\n"));

		points.listView.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(points.listView).size() == 13);

		pickRange(points, 1);
		waitFor(() -> points.listView.getVisibility() == View.VISIBLE);
		assertEquals("一个月内积分记录", points.searchRangeText.getText().toString());
		assertEquals(12, rows(points.listView).size());

		login("13900139001");
		IntegralRecordActivity none = openFromMine(R.id.integralRecordLayout, IntegralRecordActivity.class);
		waitFor(() -> none.errorLayout.getVisibility() == View.VISIBLE);
		assertEquals("没有找到相关数据", none.errorText.getText().toString());
	}

	/** 关于：版本号；检查更新发现新版本 → 确认后下载安装包并显示进度；协议页；拨打客服电话 */
	@Test
	public void aboutShowsVersionUpdatesAgreementAndCall() throws Exception {
		login(PHONE);
		AboutActivity about = openFromMine(R.id.aboutLayout, AboutActivity.class);
		assertEquals("1.0", ((TextView) about.findViewById(R.id.version_info)).getText().toString());

		click(about, R.id.checkUpdateLayout);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本1.1，是否更新", shadowOf(offer).getTitle().toString());
		assertTrue(shadowOf(offer).getMessage().toString().contains("新增快修商户搜索"));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = waitForStarted(about);
		assertTrue(ShadowDialog.getShownDialogs().contains(about.progressDialog));
		assertEquals("版本更新", shadowOf(about.progressDialog).getTitle().toString());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertFalse(about.progressDialog.isShowing());
		assertEquals(about.progressDialog.getMax(), about.progressDialog.getProgress());
		try (ZipFile apk = new ZipFile(install.getData().getPath())) {
			assertEquals("1.1", new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8));
		}

		click(about, R.id.agreementLayout);
		follow(about, AgreementActivity.class);

		click(about, R.id.callserviceLayout);
		Dialog call = ShadowDialog.getLatestDialog();
		call.findViewById(R.id.phoneNumber1).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
	}

	/** 关于：数据文件里的版本不比应用新时，提示已是最新版本 */
	@Test
	public void aboutSaysVersionIsCurrent() throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
		data.getJSONObject("version").put("version", "1");
		File file = File.createTempFile("data", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		server.stop();
		server = Server.start(0, file.getPath());
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		login(PHONE);
		AboutActivity about = openFromMine(R.id.aboutLayout, AboutActivity.class);
		click(about, R.id.checkUpdateLayout);
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 网页：活动、论坛标签，我的里的会员页，专线详情，各自加载地址（代码加 secret 时带上） */
	@Test
	public void webPagesLoadTheirUrls() {
		login(PHONE);
		String secret = "secret=" + encode(AppContext.instance.getUser().getId() + "|" + PHONE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.main_tab_activity);
		ActivitiesFragment news = (ActivitiesFragment) main.fragments[1];
		assertTrue(news.isVisible());
		assertEquals("https://www.carwash.example/m/news.php?" + secret, shadowOf(news.webView).getLastLoadedUrl());
		((ViewGroup) main.findViewById(R.id.main_bottom)).getChildAt(2).performClick();
		ForumFragment forum = (ForumFragment) main.fragments[2];
		waitFor(forum::isVisible);
		assertEquals("http://www.carservice.example/m/discuz_index.php?" + secret, shadowOf(forum.webView).getLastLoadedUrl());

		MineFragment mine = (MineFragment) main.fragments[4];
		mine.getView().findViewById(R.id.yueyouMettingLayout).performClick();
		WebViewActivity member = follow(main, WebViewActivity.class);
		assertEquals("悦友聚会", ((TextView) member.findViewById(R.id.header_title)).getText().toString());
		assertEquals("?" + secret, shadowOf(member.webView).getLastLoadedUrl()); // 地址（url）在代码里为 ""

		mine.getView().findViewById(R.id.myfavoriteLayout).performClick();
		MyFavoriteFragmentActivity favorites = follow(main, MyFavoriteFragmentActivity.class);
		LineListFragment lines = (LineListFragment) favorites.fragments.get(0);
		waitFor(() -> lines.lines.size() == 2);
		lines.listView.performItemClick(null, 1, 0);
		WebViewActivity line = follow(favorites, WebViewActivity.class);
		assertEquals("http://127.0.0.1:" + server.getPort() + "/m/line.php?id=1", shadowOf(line.webView).getLastLoadedUrl());
	}

	// ---------------------------------------------------------------- 帮助

	private <T extends Activity> T openFromMine(int row, Class<T> type) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((MineFragment) main.fragments[4]).getView().findViewById(row).performClick();
		return follow(main, type);
	}

	private void record(List<Server.Record> records, String phone, String order, long at) {
		Server.Record r = new Server.Record();
		r.uid = account(phone).uid;
		r.at = at;
		r.way = "标准洗车";
		r.paytype = "会员卡支付";
		r.order = order;
		r.pay = new BigDecimal("25");
		r.score = 50;
		records.add(r);
	}

	/** 在时间范围转轮上选第 item 项并确定 */
	private static void pickRange(Activity activity, int item) {
		click(activity, R.id.otherMonthLayout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.year_wheelview)).setCurrentItem(item);
		dialog.findViewById(R.id.confirm_btn).performClick();
	}

	/** 列表每一行显示的文字 */
	private static List<String> rows(ListView list) {
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) rows.add(shown(adapter.getView(i, null, list)));
		return rows;
	}

	private static Intent waitForStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	private static String encode(String password) {
		return Secret.getInstance(RuntimeEnvironment.getApplication()).encodePassword(password);
	}

	/** 账号（见 account）由 AppDriver.loginAs 登录 */
	private void login(String phone) {
		account(phone);
		loginAs(phone, PASSWORD);
	}

	/** 账号先放到服务器上（登录密码、余额、支付密码等由测试设），再由 loginAs 登录 */
	private Server.Account account(String phone) {
		Server.Account a = server.account(phone);
		if (a == null) {
			a = new Server.Account();
			a.uid = 500 + server.accounts.size();
			a.phone = phone;
			a.password = encode(PASSWORD);
			server.accounts.add(a);
		}
		return a;
	}

	/** 下单：从商户详情（到店服务）点预约，选车，提交 → 订单信息 */
	private OrderInfoActivity placeOrder() {
		Server.Car car = new Server.Car();
		car.id = 900;
		car.brand = "大众";
		car.type = "朗逸";
		car.number = "京A12345";
		account(PHONE).cars.add(car);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("id", 1L).putExtra("type", "2");
		ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
		waitFor(() -> !shop.serviceList.isEmpty());
		click(shop, R.id.orderBtn);
		AddOrderActivity add = follow(shop, AddOrderActivity.class);
		click(add, R.id.carLayout);
		Intent choose = shadowOf(add).getNextStartedActivity();
		CarManagerActivity cars = Robolectric.buildActivity(CarManagerActivity.class, choose).setup().get();
		waitFor(() -> cars.carsLayout.getChildCount() > 0);
		cars.carsLayout.getChildAt(0).performClick();
		shadowOf(add).receiveResult(choose, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
		click(add, R.id.submitBtn);
		return follow(add, OrderInfoActivity.class);
	}

	private static Intent opened(Activity host, MineFragment mine, int row) {
		mine.getView().findViewById(row).performClick();
		return shadowOf(host).getNextStartedActivity();
	}
}
