/*
 * Keeps a list of open activities so screens can be closed by instance, by class or all at once.
 * Every path ends in finishActivity(Activity), which removes the entry and finishes the activity
 * unless it is already finishing.
 */
package com.belbenex.yojagr.common;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Activity 栈：各界面创建时加入，由此关闭。
 */
public class AppManager {

	private static final AppManager instance = new AppManager();

	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	private AppManager() {
	}

	public static AppManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 关闭指定的 Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			// Skips finish when one is already under way, so repeated calls don't finish an
			// activity twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 关闭指定类的所有 Activity
	 */
	public void finishActivity(Class<?> cls) {
		// Iterates over a copy because finishActivity removes entries from the list; looping over
		// the list itself would throw ConcurrentModificationException. Only the exact class
		// matches, not its subclasses.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * 关闭所有 Activity
	 */
	public void finishAll() {
		// Passing null keeps nothing back, since no open activity equals it.
		finishAllExcept(null);
	}

	/**
	 * 关闭除指定 Activity 外的所有 Activity
	 */
	public void finishAllExcept(Activity keep) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity != keep) {
				finishActivity(activity);
			}
		}
	}
}
