/*
 * Restores and saves the logged-in user through the default SharedPreferences, passing every value
 * through AesCipher with the app's package name as the key. Reading is lazy: getInstance and
 * isActivated call init, which fills the shared UserProfile in AppContext only while its id is
 * still 0. saveUser writes in the other direction. read turns a missing or undecodable entry into
 * an empty string, so init can treat it as absent.
 */
package com.belbenex.yojagr;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.rescue.model.UserProfile;

import com.belbenex.yojagr.common.AesCipher;
import com.belbenex.yojagr.common.TextDateUtil;

/**
 * 应用配置：登录信息存于默认首选项，各值以包名为密钥经 AesCipher 加密。
 */
public class AppConfig {

	private static final AppConfig instance = new AppConfig();

	public static SharedPreferences getDefaultPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Runs init first, so the singleton is returned only after the stored user has had a chance to
	 * be restored.
	 */
	public static AppConfig getInstance(Context context) {
		init(context);
		return instance;
	}

	/**
	 * 当前用户尚未登录时，从首选项读回上次保存的登录信息
	 */
	public static void init(Context context) {
		UserProfile user = AppContext.instance.getUser();
		// A non-zero id means the user is already loaded or signed in during this process, so
		// preferences are not read again.
		if (user.getId() != 0) {
			return;
		}
		SharedPreferences preferences = getDefaultPreferences(context);
		String uid = read(context, preferences, "uid");
		// A missing uid, or one that fails to decrypt, leaves the user at id 0, which counts as
		// not logged in.
		if (TextDateUtil.isBlank(uid)) {
			return;
		}
		// Long.parseLong throws a NumberFormatException on a non-numeric value, and nothing here
		// catches it.
		user.setId(Long.parseLong(uid));
		user.setPhone(read(context, preferences, "account"));
		user.setBalance(read(context, preferences, "balance"));
		user.setPassword(read(context, preferences, "password"));
		String isSet = read(context, preferences, "isset");
		// A blank flag becomes 0, and "1" becomes 1.
		user.setPayPasswordSet(TextDateUtil.isBlank(isSet) ? 0 : Integer.parseInt(isSet));
		user.setLoginState("1");
	}

	/**
	 * 是否已登录
	 */
	public static boolean isActivated(Context context) {
		init(context);
		return AppContext.instance.getUser().getId() != 0;
	}

	/**
	 * 保存用户信息到首选项
	 */
	public static void saveUser(UserProfile user, Context context) {
		String key = context.getPackageName();
		try {
			SharedPreferences.Editor editor = getDefaultPreferences(context).edit();
			editor.putString("uid", AesCipher.encrypt(key, String.valueOf(user.getId())));
			editor.putString("name", AesCipher.encrypt(key, user.getPhone()));
			editor.putString("balance", AesCipher.encrypt(key, user.getBalance()));
			editor.putString("account", AesCipher.encrypt(key, user.getPhone()));
			editor.putString("isset", AesCipher.encrypt(key, String.valueOf(user.getPayPasswordSet())));
			// commit writes synchronously. Because it is the last step in the try, a failure while
			// encrypting any field skips the whole save.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 各部分依次连接
	 */
	public static String joinParts(String p0, String p1, String p2, String p3, String p4, String p5,
			String p6, String p7) {
		// Plain concatenation in argument order; a null part appears as the text "null".
		return p0 + p1 + p2 + p3 + p4 + p5 + p6 + p7;
	}

	/**
	 * Returns "" for a missing or blank entry and for any decryption failure, so callers can't
	 * tell these cases apart.
	 */
	private static String read(Context context, SharedPreferences preferences, String name) {
		String value = preferences.getString(name, "");
		if (TextDateUtil.isBlank(value)) {
			return "";
		}
		try {
			return AesCipher.decrypt(context.getPackageName(), value);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
