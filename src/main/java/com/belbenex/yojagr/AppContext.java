/*
 * An eagerly created singleton that holds one UserProfile for the whole process.
 */
package com.belbenex.yojagr;

import app.rescue.model.UserProfile;

/**
 * 应用全局状态：持有当前用户。
 * 登录/注册时由界面填入用户，应用重启后由 AppConfig.init 从首选项读回；
 * 定位结果写入用户的经度、纬度、城市编码和位置文字。
 */
public class AppContext {

	public static final AppContext instance = new AppContext();

	/**
	 * Final, so the same object is updated in place and never replaced.
	 */
	private final UserProfile user = new UserProfile();

	private AppContext() {
	}

	public UserProfile getUser() {
		return user;
	}
}
