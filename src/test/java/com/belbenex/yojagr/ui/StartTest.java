/*
 * Robolectric tests of the app's start path: on first run the intro's enter button leads through
 * AppStart to MainActivity, where a tab that needs login opens LoginActivity, and later launches
 * skip the intro; one back press on the intro starts AppStart only once.
 */
package com.belbenex.yojagr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.belbenex.yojagr.AppDriver;
import com.belbenex.yojagr.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppDriver {

	/** 首次运行：引导页 → 启动页（检查更新）→ 主界面；点需要登录的标签先去登录 */
	@Test
	public void firstRunReachesMainAndTabsNeedLogin() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		introEnterButton(intro).performClick();

		AppStart start = follow(intro, AppStart.class);
		MainActivity main = follow(start, MainActivity.class);
		assertTrue(main.fragments[0].isVisible());

		click(main, R.id.main_tab_activity);
		follow(main, LoginActivity.class);
		// The login redirect leaves the main screen on its first fragment rather than switching to
		// the tapped tab.
		assertTrue(main.fragments[0].isVisible());

		// 再次启动时不再显示引导页
		IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
		assertEquals(AppStart.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/** 引导页上按一次返回键（按下、抬起）只进一次启动页 */
	@Test
	public void backOnIntroStartsTheAppOnce() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		intro.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		intro.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(AppStart.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		// Robolectric's getNextStartedActivity removes the intent it returns, so null here means
		// the key-up did not start a second AppStart.
		assertNull(shadowOf(intro).getNextStartedActivity());
	}
}
