/*
 * Robolectric test of saving a login. It saves the shared AppContext user through AppConfig, wipes
 * the in-memory fields, and checks that isActivated restores them from preferences and reports
 * logged in. It then blanks the stored uid and checks the same call reports not logged in.
 */
package com.belbenex.yojagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.rescue.model.UserProfile;

import com.belbenex.yojagr.common.AesCipher;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

	/** 登录信息加密存入首选项后，重启（内存用户清空）能读回，密码能解密 */
	@Test
	public void savedUserIsReadBackAfterRestart() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// This is the process-wide user object, so other tests in the same process see whatever
		// state this one leaves behind.
		UserProfile user = AppContext.instance.getUser();
		user.setId(42L);
		user.setPhone("13800000000");
		user.setBalance("88.50");
		user.setPayPasswordSet(1);
		AppConfig.saveUser(user, context);
		// 登录界面存密码的方式
		AppConfig.getDefaultPreferences(context).edit()
				.putString("password", AesCipher.encrypt(context.getPackageName(), "pw123456")).commit();

		// Clearing the same in-memory object stands in for a restart. The assertions after
		// isActivated show it refilled these fields from preferences.
		user.setId(0L);
		user.setPhone(null);
		user.setBalance(null);
		user.setPayPasswordSet(0);
		assertTrue(AppConfig.isActivated(context));
		assertEquals(42L, user.getId());
		assertEquals("13800000000", user.getPhone());
		assertEquals("88.50", user.getBalance());
		assertEquals(1, user.getPayPasswordSet());
		SharedPreferences preferences = AppConfig.getDefaultPreferences(context);
		// The stored value is readable only with the same key used when it was written, here the
		// package name.
		assertEquals("pw123456", AesCipher.decrypt(context.getPackageName(), preferences.getString("password", "")));

		// 退出登录把 uid 清为 ""：之后不再算登录
		preferences.edit().putString("uid", "").commit();
		// The id is cleared again so the result depends on the stored uid rather than the value
		// the first isActivated call restored.
		user.setId(0L);
		assertFalse(AppConfig.isActivated(context));
	}
}
