/*
 * Drives the money screens under Robolectric against the local server: the mine tab, paying an
 * order, recharging, spending and points records, the about screen and web pages. Tests seed an
 * account on the server, log in, and reach a screen from the main screen or through orderToPay,
 * which adds a car and places a standard wash order. Each test then checks the screen's text and
 * the server's records: the balance, order status, prepay requests and records. Payment providers
 * never pay in these tests unless PayTask is given a result, so most checks are on what stays
 * unpaid. The helpers at the end add records, pick a time range and read started intents.
 */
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
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipFile;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.AppDriver;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.widget.ssqpick.WheelView;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest extends AppDriver {

	/**
	 * The phone used by most tests; a second account uses a different number.
	 */
	static final String PHONE = "13800138000";
	/**
	 * The login password of every account that account() seeds.
	 */
	static final String PASSWORD = "secret1";

	/** 我的：名称、头像、余额、积分来自服务器；每一行打开它的界面 */
	@Test
	public void mineTabShowsAccountAndOpensEachRow() {
		account(PHONE).balance = new BigDecimal("88");
		account(PHONE).score = 20;
		login(PHONE);
		MainActivity main = startMain().get();
		showTab(main, MINE);
		MineFragment mine = (MineFragment) main.fragments[MINE];
		// 积分只随用户信息的回复来（余额登录时就有了）
		waitFor(() -> mine.isVisible() && "20".equals(mine.integralText.getText().toString()));
		assertEquals(PHONE, mine.nameText.getText().toString());
		// A balance of 88 is shown as 88.00.
		assertEquals("88.00", mine.balanceText.getText().toString());
		// No avatar has been uploaded, so the default head drawable is shown.
		assertEquals(R.drawable.head_default_img, shadowOf(mine.avatarImage.getDrawable()).getCreatedFromResId());

		// Each opened call clicks one row and reads the intent it started from the host activity,
		// in row order.
		assertEquals(UserInfoActivity.class.getName(), opened(main, mine, R.id.userinfoLayout).getComponent().getClassName());
		assertEquals(RechargeActivity.class.getName(), opened(main, mine, R.id.rechargeLayout).getComponent().getClassName());
		// The order rows are told apart by their title string extra.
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
		a.payPassword = encodePassword("654321");
		login(PHONE);
		OrderInfoActivity info = orderToPay();
		assertEquals("100.00", ((TextView) info.findViewById(R.id.balanceTextView)).getText().toString());
		click(info, R.id.submitBtn);
		MemberPayActivity pay = follow(info, MemberPayActivity.class);
		type(pay, R.id.password, "654321");
		click(pay, R.id.pay_payBtn);
		PaySuccessActivity success = follow(pay, PaySuccessActivity.class);
		Server.Order order = server.orders.get(0);
		// 100 minus the member price of 25 leaves 75; stripTrailingZeros is needed because
		// BigDecimal.equals treats 75.00 and 75 as different.
		assertEquals(new BigDecimal("75"), a.balance.stripTrailingZeros());
		// Order status "5" is what a balance payment leaves.
		assertEquals("5", order.status);
		// Success closes both the pay screen and the order info screen under it.
		assertTrue(pay.isFinishing() && info.isFinishing());
		click(success, R.id.order_evaluate);
		EvaluateActivity evaluate = follow(success, EvaluateActivity.class);
		assertTrue(shown(evaluate.getWindow().getDecorView()).contains(order.number));
	}

	/** 其他支付：微信只下预支付单，替身答未付；现金 → 到店付款 */
	@Test
	public void payOtherWays() {
		login(PHONE);
		OrderInfoActivity info = orderToPay();
		Server.Order order = server.orders.get(0);
		// A touch-down at (0,0) on the other-payments button switches the order to PayActivity
		// instead of balance payment.
		info.findViewById(R.id.otherRadioBtn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		click(info, R.id.submitBtn);
		PayActivity pay = follow(info, PayActivity.class);

		click(pay, R.id.pay_payBtn); // 默认微信
		waitFor(() -> !server.prepays.isEmpty());
		assertEquals(order.number, server.prepays.get(0).order);
		// totalfee is in hundredths: a price of 25 becomes 2500.
		assertEquals(2500, server.prepays.get(0).totalfee);
		// Only a prepay request was made, so the order stays unpaid at status "0" and no screen
		// opens.
		assertEquals("0", order.status);
		assertNull(shadowOf(pay).getNextStartedActivity());

		click(pay, R.id.paytype_cash);
		click(pay, R.id.pay_payBtn);
		follow(pay, PaySuccessActivity.class);
		// Cash at the shop moves the order to status "2" and shows the success page.
		assertEquals("2", order.status);
	}

	/** 充值：快捷金额或其他金额，微信替身答未付，余额不变 */
	@Test
	public void rechargeStaysUnpaid() {
		account(PHONE).balance = new BigDecimal("30");
		login(PHONE);
		RechargeActivity recharge = openFromMine(startMain().get(), R.id.rechargeLayout, RechargeActivity.class);
		// The shown text puts phone, balance label and amount on consecutive lines.
		assertTrue(shown(recharge.getWindow().getDecorView()).contains(PHONE + "\n账户余额：￥\n30.00"));

		// The second quick amount is 100, sent as 10000 hundredths below.
		recharge.moneyLayout.getChildAt(1).performClick(); // 100
		click(recharge, R.id.recharge_submit); // 默认微信
		waitFor(() -> !server.prepays.isEmpty());
		// Recharge prepays carry type "2".
		assertEquals("2", server.prepays.get(0).type);
		assertEquals(10000, server.prepays.get(0).totalfee);

		type(recharge, R.id.otherMoney, "0.5");
		click(recharge, R.id.recharge_submit);
		waitFor(() -> server.prepays.size() == 2);
		// The typed amount 0.5 becomes 50 hundredths.
		assertEquals(50, server.prepays.get(1).totalfee);
		// Neither the server balance nor the shown balance changes while the prepays stay unpaid.
		assertEquals(new BigDecimal("30"), account(PHONE).balance);
		assertEquals("30.00", recharge.balanceView.getText().toString());
	}

	/** 余额不足：提示去充值，或改用其他支付 */
	@Test
	public void balanceBelowPriceOffersRecharge() {
		account(PHONE).balance = new BigDecimal("10");
		account(PHONE).payPassword = encodePassword("654321");
		login(PHONE);
		OrderInfoActivity info = orderToPay();
		click(info, R.id.submitBtn);
		// The balance of 10 is below the price of 25, so submitting shows the shortfall dialog
		// instead of opening a pay screen.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("余额不足！", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
		// The dialog stays usable after its first button, so both of its choices are tried in
		// turn.
		dialog.findViewById(R.id.rechange_btn).performClick();
		follow(info, RechargeActivity.class);
		dialog.findViewById(R.id.other_btn).performClick();
		PayActivity pay = follow(info, PayActivity.class);
		// The price is passed on with one decimal, as 25.0.
		assertEquals("￥25.0元", ((TextView) pay.findViewById(R.id.price)).getText().toString());
	}

	/** 还没有支付密码：先去设置（用登录密码验证），设置好接着进余额支付 */
	@Test
	public void noPayPasswordSetsOneThenPays() {
		account(PHONE).balance = new BigDecimal("100");
		login(PHONE);
		OrderInfoActivity info = orderToPay();
		click(info, R.id.submitBtn);
		// With no pay password on the server, submitting goes to the set-password screen first.
		ModifyPayPasswordActivity set = follow(info, ModifyPayPasswordActivity.class);
		assertEquals("设置支付密码", text(set, R.id.header_title));
		fillPasswordForm(set, PHONE, PASSWORD, "654321");
		// After setting the password, the flow continues to balance payment from the set screen.
		follow(set, MemberPayActivity.class);
		assertEquals(encodePassword("654321"), account(PHONE).payPassword);
	}

	/** 支付密码错：显示服务器的提示，订单未付、余额不变 */
	@Test
	public void wrongPayPasswordShowsServerMessage() {
		account(PHONE).balance = new BigDecimal("100");
		account(PHONE).payPassword = encodePassword("654321");
		login(PHONE);
		OrderInfoActivity info = orderToPay();
		click(info, R.id.submitBtn);
		MemberPayActivity pay = follow(info, MemberPayActivity.class);
		// A wrong pay password is checked by the server, whose message becomes the toast.
		type(pay, R.id.password, "111111");
		click(pay, R.id.pay_payBtn);
		waitForToast("支付密码错误");
		// The order stays at status "0", the balance at 100, and no screen opens.
		assertEquals("0", server.orders.get(0).status);
		assertEquals(new BigDecimal("100"), account(PHONE).balance);
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	/** 支付宝：替身照常答未付，订单仍未付；由测试设为已付时（9000）进入支付成功页，订单信息页关闭 */
	@Test
	public void alipayUnpaidUntilTheStandInAnswersPaid() {
		login(PHONE);
		OrderInfoActivity info = orderToPay();
		info.findViewById(R.id.otherRadioBtn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		click(info, R.id.submitBtn);
		PayActivity pay = follow(info, PayActivity.class);
		click(pay, R.id.paytype_alipay);
		// 点支付时签名用的私钥（libsecret 隐藏，为 ""）签不出，URLEncoder.encode(null) 抛出，走不到替身；
		// 这里从签名之后接着走：PayRunnable 调替身，结果交给界面的 PayResultHandler
		new PayRunnable(pay, pay.buildAlipayOrder(pay.name, pay.describe, pay.amount)).run();
		waitForToast("支付失败");
		assertEquals("0", server.orders.get(0).status);
		assertNull(shadowOf(pay).getNextStartedActivity());

		// The finally block clears this override so later tests get the default unpaid answer
		// again.
		PayTask.setPayResultForTest("resultStatus={9000};memo={};result={}");
		try {
			new PayRunnable(pay, pay.buildAlipayOrder(pay.name, pay.describe, pay.amount)).run();
			PaySuccessActivity success = follow(pay, PaySuccessActivity.class);
			// The success page carries the server's order number.
			assertEquals(server.orders.get(0).number, success.orderId);
			assertTrue(pay.isFinishing() && info.isFinishing());
		} finally {
			PayTask.setPayResultForTest(null);
		}
	}

	/** 消费记录：本人的记录（界面重建后照样加载），时间范围筛选，下一页；没有记录显示未找到 */
	@Test
	public void costRecordListsFiltersAndPages() {
		long now = System.currentTimeMillis();
		// Seeds two old records (200 and 100 days back), twelve hourly ones with R1 the newest,
		// and one belonging to another user. The first page shows R1 to R12, the next page adds
		// OLD1 and OLD2 for 14 rows, and the one-month range drops both old ones to leave 12.
		record(server.payRecords, PHONE, "OLD2", now - 200L * 24 * 3600_000);
		record(server.payRecords, PHONE, "OLD1", now - 100L * 24 * 3600_000);
		for (int i = 12; i >= 1; i--) record(server.payRecords, PHONE, "R" + i, now - i * 3600_000L);
		record(server.payRecords, "13900139000", "OTHER", now);
		login(PHONE);
		MainActivity main = startMain().get();
		showTab(main, MINE);
		click(main, R.id.costRecordLayout);
		// recreated hands back the record screen after it has been rebuilt, so loading must
		// survive the rebuild.
		CostRecordActivity cost = recreated(main, CostRecordActivity.class);
		waitFor(() -> rowTexts(cost.listView).size() == 12);
		List<String> rows = rowTexts(cost.listView);
		assertTrue(rows.get(0).contains("订单号：R1\n") && rows.get(0).contains("标准洗车\n") && rows.get(0).contains("会员卡支付\n")
				&& rows.get(0).contains("￥25.00\n"));

		// Clicking the list footer asks for the next page.
		cost.listView.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rowTexts(cost.listView).size() == 14); // 另一个用户的那条不在
		assertTrue(rowTexts(cost.listView).get(13).contains("订单号：OLD2\n"));

		pickRange(cost, 1); // 一个月
		waitFor(() -> rowTexts(cost.listView).size() == 12);
		assertEquals("一个月内", cost.currentMonth.getText().toString());
		assertFalse(String.join("", rowTexts(cost.listView)).contains("OLD"));

		// An account with no records must show the error layout with the not-found text.
		login("13900139001");
		CostRecordActivity none = openFromMine(startMain().get(), R.id.costRecordLayout, CostRecordActivity.class);
		waitFor(() -> none.errorLayout.getVisibility() == View.VISIBLE);
		assertNotFoundShown(none.errorText);
	}

	/** 积分记录：积分、本人的记录（界面重建后照样加载），时间范围筛选，下一页；没有记录显示未找到 */
	@Test
	public void integralRecordListsFiltersAndPages() {
		// Seeds 650 points, one record 100 days old and twelve hourly ones; paging adds the old
		// one (13 rows) and one month drops it (12).
		account(PHONE).score = 650;
		long now = System.currentTimeMillis();
		record(server.scoreRecords, PHONE, "OLD1", now - 100L * 24 * 3600_000);
		for (int i = 12; i >= 1; i--) record(server.scoreRecords, PHONE, "R" + i, now - i * 3600_000L);
		login(PHONE);
		MainActivity main = startMain().get();
		showTab(main, MINE);
		click(main, R.id.integralRecordLayout);
		IntegralRecordActivity points = recreated(main, IntegralRecordActivity.class);
		waitFor(() -> rowTexts(points.listView).size() == 12 && "650".equals(points.integralText.getText().toString()));
		List<String> rows = rowTexts(points.listView);
		// Each record's 50 points is shown as the gained-points line.
		assertTrue(rows.get(0).contains("获得50分\n") && rows.get(0).contains("会员卡支付\n"));

		points.listView.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rowTexts(points.listView).size() == 13);

		pickRange(points, 1);
		waitFor(() -> rowTexts(points.listView).size() == 12);
		assertEquals("一个月内积分记录", points.searchRangeText.getText().toString());

		login("13900139001");
		IntegralRecordActivity none = openFromMine(startMain().get(), R.id.integralRecordLayout, IntegralRecordActivity.class);
		waitFor(() -> none.errorLayout.getVisibility() == View.VISIBLE);
		assertNotFoundShown(none.errorText);
	}

	/** 关于：版本号；检查更新发现新版本 → 确认后下载安装包并显示进度；协议页；拨打客服电话 */
	@Test
	public void aboutShowsVersionUpdatesAgreementAndCall() throws Exception {
		login(PHONE);
		AboutActivity about = openFromMine(startMain().get(), R.id.aboutLayout, AboutActivity.class);
		// The app's own version, 1.0, is shown; the server offers 1.1.
		assertEquals("1.0", text(about, R.id.version_info));

		click(about, R.id.checkUpdateLayout);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本1.1，是否更新", shadowOf(offer).getTitle().toString());
		assertTrue(shadowOf(offer).getMessage().toString().contains("新增快修商户搜索"));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download runs in the background, so the install intent is polled for.
		Intent install = waitForStarted(about);
		// The progress dialog was shown during the download, is closed afterwards and ends with
		// progress at its maximum.
		assertTrue(ShadowDialog.getShownDialogs().contains(about.progressDialog));
		assertEquals("版本更新", shadowOf(about.progressDialog).getTitle().toString());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertFalse(about.progressDialog.isShowing());
		assertEquals(about.progressDialog.getMax(), about.progressDialog.getProgress());
		// The downloaded file is read as a zip whose version.txt holds the offered version, 1.1.
		try (ZipFile apk = new ZipFile(install.getData().getPath())) {
			assertEquals("1.1", new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8));
		}

		click(about, R.id.agreementLayout);
		follow(about, AgreementActivity.class);

		click(about, R.id.callserviceLayout);
		Dialog call = ShadowDialog.getLatestDialog();
		call.findViewById(R.id.phoneNumber1).performClick();
		// The first number in the call dialog starts a direct-call intent.
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
	}

	/** 关于：数据文件里的版本不比应用新时，提示已是最新版本 */
	@Test
	public void aboutSaysVersionIsCurrent() throws Exception {
		JSONObject data = readServerData();
		data.getJSONObject("version").put("version", "1");
		restartServerWith(data);
		login(PHONE);
		AboutActivity about = openFromMine(startMain().get(), R.id.aboutLayout, AboutActivity.class);
		click(about, R.id.checkUpdateLayout);
		waitForToast("当前已是最新版本");
	}

	/** 网页：活动、论坛标签，我的里的会员页，专线详情，各自加载地址（代码加 secret 时带上） */
	@Test
	public void webPagesLoadTheirUrls() {
		login(PHONE);
		// The secret query value is encodePassword of the user id and phone joined by "|".
		String secret = "secret=" + encodePassword(AppContext.instance.getUser().getId() + "|" + PHONE);
		MainActivity main = startMain().get();
		click(main, R.id.main_tab_activity);
		ActivitiesFragment news = (ActivitiesFragment) main.fragments[1];
		assertTrue(news.isVisible());
		assertEquals("https://www.carwash.example/m/news.php?" + secret, shadowOf(news.webView).getLastLoadedUrl());
		// Clicking the error layout reloads from a different host with the same secret.
		news.errorLayout.performClick();
		assertEquals("https://www.shop-app.example/m/news.php?" + secret, shadowOf(news.webView).getLastLoadedUrl());
		// The forum tab is index 2 and becomes visible only after polling.
		showTab(main, 2);
		ForumFragment forum = (ForumFragment) main.fragments[2];
		waitFor(forum::isVisible);
		assertEquals("https://www.carservice.example/m/discuz_index.php?" + secret, shadowOf(forum.webView).getLastLoadedUrl());

		WebViewActivity member = openFromMine(main, R.id.yueyouMettingLayout, WebViewActivity.class);
		assertEquals("悦友聚会", text(member, R.id.header_title));
		assertEquals("?" + secret, shadowOf(member.webView).getLastLoadedUrl()); // 地址（url）在代码里为 ""

		MyFavoriteFragmentActivity favorites = openFromMine(main, R.id.myfavoriteLayout, MyFavoriteFragmentActivity.class);
		// The first favourites fragment lists lines; the server supplies two.
		LineListFragment lines = (LineListFragment) favorites.fragments.get(0);
		waitFor(() -> lines.lines.size() == 2);
		// Clicking the item at position 1 opens a web page on the local server with id 1.
		lines.listView.performItemClick(null, 1, 0);
		WebViewActivity line = follow(favorites, WebViewActivity.class);
		assertEquals("http://127.0.0.1:" + server.getPort() + "/m/line.php?id=1", shadowOf(line.webView).getLastLoadedUrl());
	}

	// ---------------------------------------------------------------- 帮助

	private void record(List<Server.Record> records, String phone, String order, long at) {
		// Each record pays 25 and earns 50 points; uid comes from the seeded account, so an
		// unknown phone gets an account first.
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
		// The range dialog's wheel is set to the given item before confirming; item 1 is the
		// one-month range.
		click(activity, R.id.otherMonthLayout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.year_wheelview)).setCurrentItem(item);
		dialog.findViewById(R.id.confirm_btn).performClick();
	}

	private static Intent waitForStarted(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so the first non-null one is kept
		// in the array for the lambda to hand back.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** 账号（见 account）由 AppDriver.loginAs 登录 */
	private void login(String phone) {
		// Seeding first makes sure the account exists with PASSWORD before loginAs uses it.
		account(phone);
		loginAs(phone, PASSWORD);
	}

	/** 服务器上的账号（登录密码为 PASSWORD；余额、支付密码等由测试设） */
	private Server.Account account(String phone) {
		return seedAccount(phone, PASSWORD);
	}

	/** 有一辆车，登录后从首页下一张标准洗车（会员价 25）的单 → 订单信息 */
	private OrderInfoActivity orderToPay() {
		// A car must exist before an order can be placed; item 0 on the main screen is the
		// standard wash.
		seedCar(PHONE, "京A12345");
		return placeOrder(startMain().get(), 0);
	}

	private static Intent opened(Activity host, MineFragment mine, int row) {
		// The row is found in the fragment's view, but the started intent is read from the host
		// activity.
		mine.getView().findViewById(row).performClick();
		return shadowOf(host).getNextStartedActivity();
	}
}
