/*
 * Drives the account screens under Robolectric against the local server and checks both what the
 * screens show and what the server stores. Tests start from AppStart through startApp or from a
 * directly built screen. They move between activities with follow, type and click, and wait for
 * asynchronous replies by polling toasts or conditions. Server state is prepared with seedAccount
 * or loginAs before a screen opens, then read back through server.account to confirm stored
 * passwords, phone and profile fields. The helpers at the end build the app, make plain-colour
 * pictures and wait for an avatar to refresh.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.math.BigDecimal;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.belbenex.yojagr.AppConfig;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.AppDriver;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;

import server.Server;

/** 账户的各项工作：注册、登录、退出、找回密码、改密码和支付密码、换绑手机、个人信息和头像、启动时的更新提示 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppDriver {

	/**
	 * The phone every test seeds or logs in with unless it moves the account to another number.
	 */
	static final String PHONE = "13800138000";

	/** 注册：我的 → 登录 → 注册；手机号 → 取验证码 → 验证码、两次密码 → 注册后立即登录，回到主界面 */
	@Test
	public void registerLogsInAndReturnsToApp() {
		MainActivity first = startApp().get();
		showTab(first, MINE);
		LoginActivity login = follow(first, LoginActivity.class);
		click(login, R.id.registerBtn);
		RegisterActivity register = follow(login, RegisterActivity.class);
		type(register, R.id.phoneNumberEdit, PHONE);
		click(register, R.id.getCheckNumBtn);
		// The code is read from the server only after the toast shows the send request was
		// answered.
		waitForToast(CODE_SENT);
		type(register, R.id.checkNumEdit, server.smsCode(PHONE));
		type(register, R.id.pwdEdit, "secret1");
		type(register, R.id.repwdEdit, "secret1");
		click(register, R.id.registerBtn);

		MainActivity main = follow(register, MainActivity.class);
		// Registering returns straight to a new main screen and also closes the login screen it
		// was reached from.
		assertTrue(login.isFinishing());
		// The server keeps the encoded form of the password, so the check compares against
		// encodePassword of what was typed.
		assertEquals(encodePassword("secret1"), server.account(PHONE).password);
		showTab(main, MINE);
		// The mine tab stays visible only when logged in; the logout test shows it redirecting to
		// login otherwise.
		assertTrue(main.fragments[MINE].isVisible());
		assertEquals(PHONE, text(main, R.id.name));
	}

	/** 登录：我的 → 登录；对的密码 → 登录，回到主界面，我的页面显示账号、余额、积分 */
	@Test
	public void loginShowsAccountOnMineTab() {
		Server.Account account = seedAccount(PHONE, "secret1");
		account.balance = new BigDecimal("88.5");
		account.score = 120;
		ActivityController<MainActivity> app = startApp();
		MainActivity main = app.get();
		showTab(main, MINE);
		LoginActivity login = follow(main, LoginActivity.class);
		type(login, R.id.loginNameEdit, PHONE);
		type(login, R.id.loginpwdEdit, "secret1");
		click(login, R.id.btn_login);
		// Login replies asynchronously, so the test polls until the screen closes itself, then
		// returns to the existing main controller.
		waitFor(login::isFinishing);
		back(login, app);

		showTab(main, MINE);
		assertTrue(main.fragments[MINE].isVisible());
		// The points value is polled; once it shows 120, the name and balance are asserted without
		// waiting.
		waitFor(() -> "120".equals(text(main, R.id.integral)));
		assertEquals(PHONE, text(main, R.id.name));
		// A balance of 88.5 is shown with two decimals, as 88.50.
		assertEquals("88.50", text(main, R.id.balance));
	}

	/** 退出登录：个人信息 → 退出登录 → 登录界面；返回主界面后需要登录的标签又转到登录界面 */
	@Test
	public void logoutSendsTabsToLoginAgain() {
		loginAs(PHONE, "secret1");
		ActivityController<MainActivity> app = startApp();
		UserInfoActivity info = openProfile(app.get());
		click(info, R.id.logoutBtn);
		LoginActivity login = follow(info, LoginActivity.class);
		// Logout also finishes the main screen, so leaving login later has to start a fresh
		// MainActivity.
		assertTrue(app.get().isFinishing());
		assertTrue(info.isFinishing());
		// isActivated false means the local logged-in flag was cleared along with the server
		// session.
		assertFalse(AppConfig.isActivated(login));

		// A back key on the login screen is what leads to the new main screen followed below.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		MainActivity main = follow(login, MainActivity.class);
		showTab(main, MINE);
		// With no login, selecting the mine tab opens login again instead of showing the tab.
		follow(main, LoginActivity.class);
		assertFalse(main.fragments[MINE].isVisible());
	}

	/** 找回密码：登录 → 忘记密码；验证码 → 新密码；之后新密码能登录，旧密码不能 */
	@Test
	public void foundPasswordReplacesTheOldOne() {
		seedAccount(PHONE, "secret1");
		// Login is built alone, so after the reset the same instance is reused to try both
		// passwords.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.forgetpwd);
		FindPwdActivity find = follow(login, FindPwdActivity.class);
		type(find, R.id.phoneNumberEdit, PHONE);
		click(find, R.id.getCheckNumBtn);
		waitForToast(CODE_SENT);
		type(find, R.id.checkNumEdit, server.smsCode(PHONE));
		type(find, R.id.pwdEdit, "secret2");
		type(find, R.id.repwdEdit, "secret2");
		click(find, R.id.submitBtn);
		waitForToast("密码重置成功");
		assertTrue(find.isFinishing());

		type(login, R.id.loginNameEdit, PHONE);
		type(login, R.id.loginpwdEdit, "secret1");
		click(login, R.id.btn_login);
		// The server rejects the old password, and its message is shown as the toast.
		waitForToast("密码错误");
		assertFalse(AppConfig.isActivated(login));
		type(login, R.id.loginpwdEdit, "secret2");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		assertTrue(AppConfig.isActivated(login));
	}

	/** 修改登录密码：个人信息 → 修改登录密码；下次用新密码登录 */
	@Test
	public void changedPasswordIsUsedAtNextLogin() {
		loginAs(PHONE, "secret1");
		UserInfoActivity info = openProfile(startApp().get());
		click(info, R.id.modifyPwdLayout);
		// The arguments are phone, current password and new password, in that order.
		fillPasswordForm(follow(info, ModifyPasswordActivity.class), PHONE, "secret1", "secret2");
		waitForToast("密码修改成功");
		// The server must hold the new encoded password before loginAs below is tried with it.
		assertEquals(encodePassword("secret2"), server.account(PHONE).password);
		loginAs(PHONE, "secret2");
	}

	/** 支付密码：先用登录密码设置，再用设置的支付密码修改 */
	@Test
	public void payPasswordIsSetThenChanged() {
		loginAs(PHONE, "secret1");
		UserInfoActivity info = openProfile(startApp().get());
		click(info, R.id.modifyPayPwdLayout);
		ModifyPayPasswordActivity set = follow(info, ModifyPayPasswordActivity.class);
		// The title depends on whether the server already has a pay password: none yet, so it
		// reads as setting one.
		assertEquals("设置支付密码", text(set, R.id.header_title));
		// Setting a pay password is verified with the login password; the later change is verified
		// with the pay password.
		fillPasswordForm(set, PHONE, "secret1", "pay123");
		waitForToast("支付密码设置成功");
		assertEquals(encodePassword("pay123"), server.account(PHONE).payPassword);

		click(info, R.id.modifyPayPwdLayout);
		ModifyPayPasswordActivity change = follow(info, ModifyPayPasswordActivity.class);
		assertEquals("修改支付密码", text(change, R.id.header_title));
		fillPasswordForm(change, PHONE, "pay123", "pay456");
		waitForToast("支付密码修改成功");
		assertEquals(encodePassword("pay456"), server.account(PHONE).payPassword);
	}

	/** 换绑手机：个人信息 → 手机号；验证码发到原手机，绑定新号后用新号登录 */
	@Test
	public void boundPhoneIsUsedAtNextLogin() {
		loginAs(PHONE, "secret1");
		UserInfoActivity info = openProfile(startApp().get());
		assertEquals(PHONE, text(info, R.id.mobile));
		click(info, R.id.phoneNumLayout);
		BindingPhoneActivity bind = follow(info, BindingPhoneActivity.class);
		// The code is requested before the new number is typed, so it goes to the bound phone and
		// is read from PHONE below.
		click(bind, R.id.getCheckNumBtn);
		waitForToast(CODE_SENT);
		type(bind, R.id.newPhoneEdit, "13900139000");
		type(bind, R.id.checkNumEdit, server.smsCode(PHONE));
		click(bind, R.id.bingBtn);
		waitForToast("手机绑定成功");
		// The account moved to the new number, so nothing remains under the old one.
		assertNull(server.account(PHONE));
		loginAs("13900139000", "secret1");
		// The app's cached user picked up the new phone from the login reply.
		assertEquals("13900139000", AppContext.instance.getUser().getPhone());
	}

	/** 个人信息：改姓名和性别存到服务器，重启应用后再看仍是改后的 */
	@Test
	public void editedNameAndSexAreShownAfterRestart() {
		loginAs(PHONE, "secret1");
		UserInfoActivity info = openProfile(startApp().get());
		assertEquals(PHONE, text(info, R.id.mobile));
		click(info, R.id.nameLayout);
		// Clicking the name row leaves its edit dialog as the latest dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.nameEdit)).setText("张三");
		dialog.findViewById(R.id.save_btn).performClick();
		waitForToast("用户信息修改成功");
		click(info, R.id.sexLayout);
		// The sex dialog replaces the name dialog as latest; its radio child at index 1 is saved
		// on the server as "2" and shown as the female label, as the asserts below check.
		dialog = ShadowDialog.getLatestDialog();
		((RadioGroup) dialog.findViewById(R.id.sexRadioGroup)).getChildAt(1).performClick();
		dialog.findViewById(R.id.save_btn).performClick();
		waitForToast("用户信息修改成功");
		// Saving closes the dialog once the server confirms.
		assertFalse(dialog.isShowing());
		assertEquals("张三", text(info, R.id.name));
		assertEquals("女", text(info, R.id.sex));
		assertEquals("张三", server.account(PHONE).name);
		assertEquals("2", server.account(PHONE).sex);

		// Every activity is finished and the process restarted, so the values below can only come
		// from the server or stored data.
		AppManager.getInstance().finishAll();
		restartProcess();
		UserInfoActivity again = openProfile(startApp().get());
		assertEquals("张三", text(again, R.id.name));
		assertEquals("女", text(again, R.id.sex));
		assertEquals(PHONE, text(again, R.id.mobile));
	}

	/** 头像：从相册选、或拍照再裁剪，上传后个人信息和我的页面都显示新头像 */
	@Test
	public void avatarFromAlbumOrCameraIsUploadedAndShown() {
		loginAs(PHONE, "secret1");
		ActivityController<MainActivity> app = startApp();
		UserInfoActivity info = openProfile(app.get());
		click(info, R.id.userImgLayout);
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_album_btn).performClick();
		Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, album.getAction());
		// The album answer carries its picture in the "data" extra: an 80×80 red bitmap.
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("data", picture(Color.RED)));
		waitForToast("头像上传成功 ");
		waitForPicture(info.avatarView, Color.RED);

		click(info, R.id.userImgLayout);
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_picture_btn).performClick();
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// 相机开着时个人信息界面被回收，回来时重建
		UserInfoActivity rebuilt = rebuilt(info);
		// The camera answer has no data; the rebuilt screen must still handle it by starting the
		// crop request checked next.
		shadowOf(rebuilt).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(rebuilt).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(rebuilt).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture(Color.BLUE)));
		waitForToast("头像上传成功 ");
		waitForPicture(rebuilt.avatarView, Color.BLUE);

		// Leaving the profile returns to the original main controller, whose mine tab must also
		// show the new avatar.
		click(rebuilt, R.id.return_btn);
		back(rebuilt, app);
		waitForPicture(((MineFragment) app.get().fragments[MINE]).avatarImage, Color.BLUE);
	}

	/** 更新提示：数据文件里的版本比应用新，启动后主界面提示下载 */
	@Test
	public void newerVersionIsOfferedAtStart() {
		startApp();
		// The update offer appears only after the looper idles; the data file's version 1.1 is
		// newer than the app's 1.0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("1.1", shadowOf(dialog).getTitle().toString());
		assertEquals("1. 新增快修商户搜索\n2. 修复已知问题", shadowOf(dialog).getMessage().toString());
		assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
	}

	// ---------------------------------------------------------------- 各项工作依靠的规则

	/** 已注册的手机号取不到验证码，错的验证码注册不了，都显示服务器的话 */
	@Test
	public void registerIsRefusedForTakenPhoneOrWrongCode() {
		seedAccount(PHONE, "secret1");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.phoneNumberEdit, PHONE);
		click(register, R.id.getCheckNumBtn);
		waitForToast("该手机号已注册");

		type(register, R.id.phoneNumberEdit, "13900139000");
		click(register, R.id.getCheckNumBtn);
		waitForToast(CODE_SENT);
		// Picks a code that surely differs from the one sent: 111111 if the real one is 000000,
		// otherwise 000000.
		type(register, R.id.checkNumEdit, "000000".equals(server.smsCode("13900139000")) ? "111111" : "000000");
		type(register, R.id.pwdEdit, "secret1");
		type(register, R.id.repwdEdit, "secret1");
		click(register, R.id.registerBtn);
		waitForToast("验证码错误");
		// A refused code creates no account and leaves the screen open and logged out.
		assertNull(server.account("13900139000"));
		assertFalse(register.isFinishing());
		assertFalse(AppConfig.isActivated(register));
	}

	/** 账号或密码空着时不发登录请求 */
	@Test
	public void loginWithAnEmptyFieldSendsNothing() {
		seedAccount(PHONE, "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The first click has an empty name, the second an empty password.
		type(login, R.id.loginpwdEdit, "secret1");
		click(login, R.id.btn_login);
		type(login, R.id.loginNameEdit, PHONE);
		type(login, R.id.loginpwdEdit, "");
		click(login, R.id.btn_login);
		// No dialog ever appears and exactly two toasts were shown, one per refused click.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(AppConfig.isActivated(login));
	}

	/** 数据文件里的版本不比应用新时不提示更新 */
	@Test
	public void noOfferWhenTheAppIsCurrent() throws Exception {
		// The server's data is read, its version lowered to "1", and the server restarted with it
		// before the app starts.
		JSONObject data = readServerData();
		data.getJSONObject("version").put("version", "1");
		restartServerWith(data);

		startApp();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	// ---------------------------------------------------------------- 工具

	/** 从启动页（检查更新）进入主界面 */
	static ActivityController<MainActivity> startApp() {
		// AppStart opens MainActivity; the controller is returned so tests can later go back into
		// that same main screen.
		return open(Robolectric.buildActivity(AppStart.class).setup().get(), MainActivity.class);
	}

	/** 相册或裁剪界面交回的图片 */
	static Bitmap picture(int color) {
		// ARGB_8888 keeps the exact colour, so a pixel read later can be compared with ==.
		Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/** 头像是上传的那张（过一秒刷新） */
	static void waitForPicture(ImageView view, int color) {
		// The avatar is refreshed about a second after upload, so the looper is advanced before
		// polling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> {
			Drawable drawable = view.getDrawable();
			if (!(drawable instanceof BitmapDrawable)) {
				return false;
			}
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			// The 80-pixel picture must arrive as a 320-pixel-wide bitmap whose centre pixel
			// (160,160) has the uploaded colour.
			return bitmap.getWidth() == 320 && bitmap.getPixel(160, 160) == color;
		});
	}
}
