/*
 * Base class for UI tests. Before each test, a fresh local Server is started and reached through
 * the http proxy system properties, and the in-memory user is reset. After each test, every
 * activity is finished and the server stopped. Helpers put accounts and cars straight into the
 * server's lists, then drive screens the way a user would by typing, clicking and building each
 * started intent with Robolectric. Every wait goes through waitFor, which runs the main looper
 * until a condition holds or 15 seconds pass. The navigation helpers build on each other:
 * placeOrder uses detailFromArriveShop, which uses arriveShop, showTab and follow.
 */
package com.belbenex.yojagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.rescue.model.UserProfile;
import server.Server;

import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.Secret;
import com.belbenex.yojagr.ui.AddOrderActivity;
import com.belbenex.yojagr.ui.ArriveShopServiceActivity;
import com.belbenex.yojagr.ui.CarManagerActivity;
import com.belbenex.yojagr.ui.IntroActivity;
import com.belbenex.yojagr.ui.LoadingStateFragment;
import com.belbenex.yojagr.ui.LoginActivity;
import com.belbenex.yojagr.ui.MainActivity;
import com.belbenex.yojagr.ui.OrderInfoActivity;
import com.belbenex.yojagr.ui.RegisterActivity;
import com.belbenex.yojagr.ui.ShopDetailActivity;
import com.belbenex.yojagr.ui.UserInfoActivity;

/**
 * 测试用的驱动：启动后台替身并用代理设置把应用指向它，像用户那样一步步走界面。
 */
public abstract class AppDriver {

	/** 主界面底部的标签：首页、订单、我的 */
	public static final int HOME = 0, ORDERS = 3, MINE = 4;
	/** 取验证码后的提示 */
	public static final String CODE_SENT = "验证码已发送到您的手机上，请查收";

	/**
	 * restartServerWith replaces this field, so helpers must read it each time instead of keeping
	 * their own copy.
	 */
	protected Server server;

	@Before
	public void startServer() throws Exception {
		// Started with 0; the port actually in use is read back through getPort for the proxy
		// setting.
		server = Server.start(0);
		// With these properties, the app's plain HTTP connections go through the local server
		// rather than directly to the host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// 每个测试从未登录、未定位开始（AppContext 是进程内的单例）
		restartProcess();
	}

	@After
	public void stopServer() {
		// 上一个测试的界面和设备位置不留给下一个
		AppManager.getInstance().finishAll();
		// Set by startMain; clearing it keeps the next test from starting with this one's
		// location.
		System.clearProperty("app.location");
		server.stop();
	}

	/** 应用重启：进程里的用户信息（账号、余额、定位等，应用设的每一项）清空，首选项还在 */
	protected static void restartProcess() {
		// Every instance field of a new UserProfile is copied onto the shared object. Code that
		// already holds a reference to it therefore sees the defaults, without the object being
		// replaced.
		UserProfile user = AppContext.instance.getUser(), fresh = new UserProfile();
		try {
			for (Field field : UserProfile.class.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					field.set(user, field.get(fresh));
				}
			}
		} catch (IllegalAccessException e) {
			// Reflection failures become test failures instead of being ignored.
			throw new AssertionError(e);
		}
	}

	// ---------------------------------------------------------------- 后台替身上已有的数据

	/** 服务器上的账号：还没有时像此前注册过一样放上去（密码按应用的编码存） */
	protected Server.Account seedAccount(String phone, String password) {
		Server.Account account = server.account(phone);
		// An existing account is returned unchanged, even if the password given here differs from
		// the stored one.
		if (account == null) {
			account = new Server.Account();
			// Ids count up from 500 by list size. For example, on an empty list the first seeded
			// account gets 500 and the second 501.
			account.uid = 500 + server.accounts.size();
			account.phone = phone;
			account.password = encodePassword(password);
			server.accounts.add(account);
		}
		return account;
	}

	/** 这个账号名下的一辆车（大众朗逸） */
	protected Server.Car seedCar(String phone, String number) {
		Server.Car car = new Server.Car();
		// The car id follows the same scheme per account. The phone must already have an account
		// on the server, or server.account returns null here.
		car.id = 500 + server.account(phone).cars.size();
		car.brand = "大众";
		car.type = "朗逸";
		car.number = number;
		server.account(phone).cars.add(car);
		return car;
	}

	/** 后台替身的数据文件 stubs/server/data.json 的内容 */
	protected static JSONObject readServerData() throws Exception {
		// The path is relative to the working directory the tests run in.
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
	}

	/** 用改过的数据另起一个后台替身，应用改连它 */
	protected void restartServerWith(JSONObject data) throws Exception {
		// The temp file is removed when the JVM exits. Only the proxy port changes afterwards,
		// because the host is still the local machine.
		Path file = Files.createTempFile("data", ".json");
		file.toFile().deleteOnExit();
		Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
		server.stop();
		server = Server.start(0, file.toString());
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	/** 应用对密码（及 secret 参数）的编码 */
	protected static String encodePassword(String password) {
		return Secret.getInstance(RuntimeEnvironment.getApplication()).encodePassword(password);
	}

	/**
	 * 以这个账号登录：服务器上还没有这个账号时先走注册界面注册（验证码从短信替身读），
	 * 再从登录界面输入账号密码登录；登录界面关闭后回到应用，已是登录状态
	 */
	protected void loginAs(String phone, String password) {
		// Registration runs only when the server has no such account, so a later loginAs for the
		// same phone goes straight to the login screen.
		if (server.account(phone) == null) {
			RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
			type(register, R.id.phoneNumberEdit, phone);
			click(register, R.id.getCheckNumBtn);
			// The code is taken from the server once the app's code request has reached it, not
			// from any screen.
			waitFor(() -> server.smsCode(phone) != null);
			type(register, R.id.checkNumEdit, server.smsCode(phone));
			type(register, R.id.pwdEdit, password);
			type(register, R.id.repwdEdit, password);
			click(register, R.id.registerBtn);
			waitFor(register::isFinishing);
		}
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.loginNameEdit, phone);
		type(login, R.id.loginpwdEdit, password);
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		// 注册后应用自己打开的主界面不算测试接下来要走的界面
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	// ---------------------------------------------------------------- 用户走的几段路

	/** 引导页翻到最后一页，返回那一页上显示的“进入”按钮 */
	public static View introEnterButton(IntroActivity intro) {
		ViewPager pager = (ViewPager) intro.findViewById(R.id.rPager);
		// Jumps to the last page. The pager keeps neighbouring pages as children too, so the page
		// showing a visible enter button is the one picked.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.help_enter);
			if (button.getVisibility() == View.VISIBLE) {
				return button;
			}
		}
		throw new AssertionError("引导页上没有显示进入按钮");
	}

	/** 打开主界面（设备定位在北京东城，城市编码 131），等定位结果到达 */
	protected static ActivityController<MainActivity> startMain() {
		// The value holds longitude, latitude, city code 131 and an address, and it is set before
		// the activity is built. stopServer clears it again.
		System.setProperty("app.location", "116.404,39.915,131,北京市东城区东长安街");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Main screen setup counts as finished only when the user's city code has been filled in.
		waitFor(() -> AppContext.instance.getUser().getCityCode() != null);
		return main;
	}

	/** 点底部的这个标签 */
	public static void showTab(MainActivity main, int tab) {
		// The tab constants are child indexes in bottomBar, which is why ORDERS and MINE are 3 and
		// 4.
		main.bottomBar.getChildAt(tab).performClick();
		// Idling runs whatever the click posted, such as the fragment switch, before the caller
		// continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 我的 → 点这一行，打开它的界面 */
	public static <T extends Activity> T openFromMine(MainActivity main, int row, Class<T> type) {
		showTab(main, MINE);
		click(main, row);
		return follow(main, type);
	}

	/** 像 follow，只是第一页还没到就重建界面（如转屏）：其间后台替身不答（它的 handle 同步在自身上） */
	public <T extends Activity> T recreated(Activity from, Class<T> type) {
		// follow only waits for the started intent, which needs no server reply, so it can finish
		// while the lock is held. The lock is released on return.
		synchronized (server) {
			return rebuilt(follow(from, type));
		}
	}

	/** 界面被系统回收后重建（如转屏）：用同一 Intent 和它存下的状态新建 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T rebuilt(T activity) {
		Bundle state = new Bundle();
		// The state is saved the way the system would before reclaiming the activity. The old
		// instance itself is left alone.
		new Instrumentation().callActivityOnSaveInstanceState(activity, state);
		// setup(state) passes the saved bundle through the new instance's creation, so it restores
		// from that state rather than starting clean.
		return Robolectric.buildActivity((Class<T>) activity.getClass(), activity.getIntent()).setup(state).get();
	}

	/** 我的 → 个人信息（我的页面先取到用户信息） */
	public static UserInfoActivity openProfile(MainActivity main) {
		showTab(main, MINE);
		LoadingStateFragment mine = (LoadingStateFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_mine);
		// The profile row is clicked only after the mine page has its data, so the new screen
		// opens with the user information present.
		waitFor(() -> mine.loadingLayout.getVisibility() == View.GONE);
		click(main, R.id.userinfoLayout);
		return follow(main, UserInfoActivity.class);
	}

	/** 首页 → 到店服务，等第一页商户到达 */
	public static ArriveShopServiceActivity arriveShop(MainActivity main) {
		showTab(main, HOME);
		click(main, R.id.home_visitingService);
		ArriveShopServiceActivity shops = follow(main, ArriveShopServiceActivity.class);
		ListView list = (ListView) shops.findViewById(R.id.arriveShop_listview);
		// isShown also requires every parent to be visible, so a list hidden behind a loading view
		// does not count, even if it already has rows.
		waitFor(() -> list.isShown() && !rowNames(list).isEmpty());
		return shops;
	}

	/** 首页 → 到店服务 → 这家商户，等详情到达 */
	public static ShopDetailActivity detailFromArriveShop(MainActivity main, String name) {
		ArriveShopServiceActivity shops = arriveShop(main);
		clickRow((ListView) shops.findViewById(R.id.arriveShop_listview), name);
		ShopDetailActivity detail = follow(shops, ShopDetailActivity.class);
		// A matching name shows that the detail request has answered and filled the screen.
		waitFor(() -> name.equals(text(detail, R.id.name)));
		return detail;
	}

	/**
	 * 下单：首页 → 到店服务 → 朝阳洁车坊 → 下单；选第 service 项服务、车辆管理里的第一辆车、可选的第一天（明天），
	 * 提交 → 订单信息
	 */
	public static OrderInfoActivity placeOrder(MainActivity main, int service) {
		ShopDetailActivity detail = detailFromArriveShop(main, "朝阳洁车坊");
		click(detail, R.id.orderBtn);
		// The controller is kept so the form can be paused and resumed in back when the car screen
		// closes.
		ActivityController<AddOrderActivity> form = open(detail, AddOrderActivity.class);
		AddOrderActivity order = form.get();
		((ViewGroup) order.findViewById(R.id.serviceListLayout)).getChildAt(service).performClick();
		click(order, R.id.carLayout);
		CarManagerActivity cars = follow(order, CarManagerActivity.class);
		ViewGroup carRows = (ViewGroup) cars.findViewById(R.id.carsLinearLayout);
		waitFor(() -> carRows.getChildCount() > 0);
		// Clicking a car row is expected to finish the car screen with a result. back asserts the
		// finish and hands the result to the form.
		carRows.getChildAt(0).performClick();
		back(cars, form);
		click(order, R.id.servicetimeLayout);
		// The first choice in the time popup must appear as the form's service time, which
		// confirms the pick reached the form.
		assertEquals(pickFromPopup(0), text(order, R.id.servicetime));
		click(order, R.id.submitBtn);
		return follow(order, OrderInfoActivity.class);
	}

	/** 改密码、设支付密码的表单：取验证码，填原密码、两次新密码和验证码，提交，等表单关闭 */
	protected void fillPasswordForm(Activity form, String phone, String oldPassword, String newPassword) {
		click(form, R.id.getCheckNumBtn);
		// Waiting for the toast makes sure the server has issued the code before the form reads
		// it.
		waitForToast(CODE_SENT);
		type(form, R.id.sourcePwdEdit, oldPassword);
		type(form, R.id.newPwdEdit, newPassword);
		type(form, R.id.reNewPwdEdit, newPassword);
		type(form, R.id.checkNumEdit, server.smsCode(phone));
		click(form, R.id.modifyPwdBtn);
		waitFor(form::isFinishing);
	}

	// ---------------------------------------------------------------- 一步一步

	/** 让主线程处理消息，直到条件成立（后台请求的回调投递到主线程） */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is 15 seconds of wall-clock time. Sleeping 20 ms between checks lets the
		// server and other background threads move forward.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Reached only after every check before the deadline has failed.
		fail("等待超时");
	}

	/** 等 from 启动下一个界面，再像系统那样把它建起来 */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		return open(from, type).get();
	}

	/** 像 follow 那样打开下一个界面，留下它的控制器（之后回到它时用 back） */
	public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		Intent[] next = new Intent[1];
		// A one-element array lets the lambda store the intent. getNextStartedActivity removes the
		// intent from the queue, so it is kept the moment it is seen.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		// A start of a different screen fails the test immediately rather than building the wrong
		// class.
		if (!type.getName().equals(next[0].getComponent().getClassName())) {
			fail("打开的是 " + next[0].getComponent().getClassName() + "，不是 " + type.getName());
		}
		return Robolectric.buildActivity(type, next[0]).setup();
	}

	/** top 已关闭，回到盖在它下面的 below：below 像被盖住过那样停下再回到前台，途中收到 top 设的结果 */
	public static void back(Activity top, ActivityController<?> below) {
		assertTrue(top.isFinishing());
		// The steps mirror what the system does: the screen below is paused and stopped, then
		// restarted, gets any result, and only then resumes.
		below.pause().stop().restart();
		// A result is delivered only when top set something other than the default of cancelled
		// with no data.
		if (shadowOf(top).getResultCode() != Activity.RESULT_CANCELED || shadowOf(top).getResultIntent() != null) {
			// Top's own intent identifies which earlier start-for-result call this result belongs
			// to.
			shadowOf(below.get()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
		}
		below.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// A missing view fails here with a clear assertion instead of a NullPointerException on
		// the click.
		assertNotNull(view);
		view.performClick();
		// Idling runs whatever the click posted before the caller checks the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 等到这句提示出现（然后清掉，下一次等的是新的提示） */
	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// The reset keeps a later wait for the same text from matching this old toast.
		ShadowToast.reset();
	}

	/** 在最近弹出的列表里点文字是 name 的一项 */
	public static void pickFromPopup(String name) {
		ListView list = latestPopupList();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each call with a null convertView builds a fresh row, so the clicked view is not the
			// one the list itself shows.
			View row = list.getAdapter().getView(i, null, list);
			if (shown(row).trim().equals(name)) {
				// Passing the position as the id too assumes the listener uses only the position
				// or the row.
				list.performItemClick(row, i, i);
				return;
			}
		}
		fail("弹出的列表里没有 " + name);
	}

	/** 点最近弹出的列表的第 index 项，返回它的文字 */
	public static String pickFromPopup(int index) {
		ListView list = latestPopupList();
		View row = list.getAdapter().getView(index, null, list);
		list.performItemClick(row, index, index);
		return shown(row).trim();
	}

	private static ListView latestPopupList() {
		// The content of the latest popup must be a ViewGroup whose first child is the list.
		return (ListView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
	}

	/** 点一排星中的第 n 颗 */
	public static void tapStar(ViewGroup stars, int n) {
		long now = SystemClock.uptimeMillis();
		// Only a DOWN at (1,1) is sent and no UP follows, so this works only for widgets that act
		// on DOWN.
		stars.getChildAt(n - 1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/** 列表各行显示的名称，一行一个 */
	public static String rowNames(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name);
			// Rows without a name view, such as list headers or footers, are skipped.
			if (name != null) {
				out.append(name.getText()).append('\n');
			}
		}
		return out.toString();
	}

	/** 列表每一行数据显示的文字（不含列表头尾） */
	public static List<String> rowTexts(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The header and footer wrapper is removed so only the data rows are counted and rendered.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(shown(adapter.getView(i, null, list)));
		}
		return rows;
	}

	/** 列表里显示这个名称的一行（行的位置记在它的 tag 上） */
	public static View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView text = (TextView) row.findViewById(R.id.name);
			if (text != null && name.contentEquals(text.getText())) {
				// The position is stored on the returned row under the name id, so clickRow can
				// read it back without searching again.
				row.setTag(R.id.name, i);
				return row;
			}
		}
		throw new AssertionError("列表里没有 " + name);
	}

	/** 点列表里显示这个名称的一行 */
	public static void clickRow(ListView list, String name) {
		View row = row(list, name);
		int position = (Integer) row.getTag(R.id.name);
		// The id comes from the adapter, as a real item click would report it.
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	/** 列表为空：“没有找到相关数据”这行字本身用户看得见 */
	public static void assertNotFoundShown(TextView hint) {
		// isShown fails if the hint or any parent is hidden, even when the text is correct.
		assertTrue("提示文字没有显示", hint.isShown());
		assertEquals("没有找到相关数据", hint.getText().toString());
	}

	/** 界面上看得见的文字，一行一段 */
	public static String shown(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Invisible and gone views are skipped along with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Empty text adds no line, so blank labels leave no gaps in the output.
			if (text != null && text.length() > 0) {
				out.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
