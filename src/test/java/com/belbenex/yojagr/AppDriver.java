package com.belbenex.yojagr;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.Server;

import com.belbenex.yojagr.ui.LoginActivity;
import com.belbenex.yojagr.ui.RegisterActivity;

/**
 * 测试用的驱动：启动后台替身并用代理设置把应用指向它，像用户那样一步步走界面。
 */
public abstract class AppDriver {

	protected Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// 每个测试从未登录开始（AppContext 是进程内的单例）
		AppContext.instance.getUser().setId(0);
		AppContext.instance.getUser().setNickname("0");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * 以这个账号登录：服务器上还没有这个账号时先走注册界面注册（验证码从短信替身读），
	 * 再从登录界面输入账号密码登录；登录界面关闭后回到应用，已是登录状态
	 */
	protected void loginAs(String phone, String password) {
		if (server.account(phone) == null) {
			RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
			type(register, R.id.phoneNumberEdit, phone);
			click(register, R.id.getCheckNumBtn);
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

	/** 让主线程处理消息，直到条件成立（后台请求的回调投递到主线程） */
	public static void waitFor(BooleanSupplier condition) {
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
		fail("等待超时");
	}

	/** 等 from 启动下一个界面，再像系统那样把它建起来 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (!type.getName().equals(next[0].getComponent().getClassName())) {
			fail("打开的是 " + next[0].getComponent().getClassName() + "，不是 " + type.getName());
		}
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** 界面上看得见的文字，一行一段 */
	public static String shown(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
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
