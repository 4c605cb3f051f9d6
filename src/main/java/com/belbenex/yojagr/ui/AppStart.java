/*
 * Full-screen splash screen. It fades the start layout in from 30% opacity and passes animation
 * events to SplashAnimationListener, which receives this activity. goToMain opens MainActivity and
 * finishes the splash through AppManager. checkUpdate posts type, platform, the installed
 * versionCode and source, with a vcode computed from those four values, and StartupCallback
 * handles the reply. Neither method is called from inside this class.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.Secret;
import network.HttpClient;
import params.RequestParams;
import http.HttpRequest;

public class AppStart extends BaseActivity {
	HttpClient httpRequester;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before setContentView so the layout is first drawn without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		httpRequester = new HttpClient();
		
		View view = View.inflate(this, R.layout.start, null);
		setContentView(view);

		AlphaAnimation fadeIn = new AlphaAnimation(0.3f, 1.0f);
		fadeIn.setDuration(1);
		view.startAnimation(fadeIn);
		fadeIn.setAnimationListener(new SplashAnimationListener(this));
	}

	final void goToMain() {
		startActivity(new Intent(AppStart.this, MainActivity.class));
		AppManager.getInstance().finishActivity(this);
	}

	/**
	 * 检查更新
	 */
	public void checkUpdate() {

		// Stays empty if the package lookup fails; the request is still sent, with an empty
		// version and a vcode computed from it.
		String appVersion = "";
		try {
			// Looks up this app's own package by its fixed name; an int versionCode such as 12 is
			// sent as "12".
			appVersion = String.valueOf(getPackageManager().getPackageInfo(
					"com.belbenex.yojagr", 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Secret secret = Secret.getInstance(getApplicationContext());

		RequestParams params = new RequestParams();
		params.put("type", "1");
		params.put("platform", "1");
		params.put("version", appVersion);
		params.put("source", "5");

		params.put(
				"vcode",
				secret.vcode4("1", "1", appVersion,
						"5"));

		httpRequester.send(HttpRequest.HttpMethod.POST,
				"https://www.carshop.example/appsys/api/updateapp.php",
				params, new StartupCallback(this));
	}
}
