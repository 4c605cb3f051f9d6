/*
 * Walks the app's real start path under Robolectric and prints what each screen shows. The intro
 * screen is built and its enter button clicked, and follow then picks up the AppStart and
 * MainActivity that each step launches. After the main screen is printed, the main looper is run
 * four seconds forward so that a dialog posted during startup can appear and be printed as well.
 */
package com.belbenex.yojagr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.belbenex.yojagr.ui.AppStart;
import com.belbenex.yojagr.ui.IntroActivity;
import com.belbenex.yojagr.ui.MainActivity;

/**
 * 启动应用（README 的启动命令，不在默认测试里）：像 Android 那样从启动器 IntroActivity 开始，
 * 连着后台替身，打印每个界面显示的内容。
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher extends AppDriver {

	@Test
	public void start() {
		System.out.println("后台替身：127.0.0.1:" + server.getPort());
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		print("引导页", intro);
		View enter = introEnterButton(intro);
		System.out.println("点击：" + ((TextView) enter).getText());
		enter.performClick();
		AppStart start = follow(intro, AppStart.class);
		print("启动页", start);
		MainActivity main = follow(start, MainActivity.class);
		print("主界面", main);
		// Delayed main-thread work runs only when the looper is idled; four seconds is more than
		// the three that AccountJobsTest allows for the startup update offer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog is null when no dialog was ever created, and a dismissed one is skipped.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== 对话框 ==\n" + shown(dialog.getWindow().getDecorView()));
		}
	}

	/**
	 * Prints the screen's label, its class name and the visible text of its whole window.
	 */
	private static void print(String name, Activity activity) {
		System.out.println("== " + name + "（" + activity.getClass().getSimpleName() + "）==\n"
				+ shown(activity.getWindow().getDecorView()));
	}
}
