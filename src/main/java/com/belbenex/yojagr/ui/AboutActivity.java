/*
 * Shows the about screen with the installed version name, a link to the agreement page, a call
 * dialog and an update check. checkUpdate posts the version code and a Secret-built vcode to the
 * update endpoint, with AboutVersionCallback as the receiver of the reply. Dialogs 3 and 4 from
 * onCreateDialog offer the update through UpdateConfirmListener. startDownload hands the download
 * to UpdateDownloader. updateInfo is the Coupon whose version name, description and force flag
 * dialog 3 reads.
 */
package com.belbenex.yojagr.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.Secret;
import http.HttpRequest;
import app.rescue.model.Coupon;
import network.HttpClient;
import params.RequestParams;

/**
 * app信息关于页面
 * 
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	public static final int STATE_IDLE = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_SUCCESS = 2;
	public static final int STATE_FAILED = 3;
	public static final int STATE_CANCELLED = 4;
	TextView versionText;
	Coupon updateInfo;
	HttpClient httpClient;
	Handler handler;
	String storagePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The external storage root path is stored in storagePath before the base class's onCreate
		// runs.
		storagePath = Environment.getExternalStorageDirectory().getPath();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// updateInfo starts as an empty Coupon, so the update dialogs never see a null even before
		// any check has finished.
		updateInfo = new Coupon();
		httpClient = new HttpClient();
		initViews();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		((TextView) findViewById(R.id.header_title)).setText(R.string.about);
		versionText=(TextView) findViewById(R.id.version_info);
		try {
			// The version name is read under a hard-coded package name. If that lookup fails, the
			// exception is printed and the label keeps its layout text.
			versionText.setText(String.valueOf(getPackageManager().getPackageInfo("com.belbenex.yojagr", 0).versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		findViewById(R.id.return_btn).setOnClickListener(this);
		findViewById(R.id.checkUpdateLayout).setOnClickListener(this);
		findViewById(R.id.agreementLayout).setOnClickListener(this);
		findViewById(R.id.statement).setOnClickListener(this);
		findViewById(R.id.callserviceLayout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.return_btn:
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.checkUpdateLayout:
			checkUpdate();
			break;
		case R.id.agreementLayout:
			i.setClass(this, AgreementActivity.class);
			startActivity(i);
			break;
		case R.id.callserviceLayout:
			// The argument may hold two numbers separated by a comma, and showCallDialog splits
			// it.
			showCallDialog("4001234567");
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Dialog dialog = null;
		switch (id) {
		// Android builds a dialog for an id only once and reuses it on later showDialog calls. The
		// title, message and button text therefore reflect updateInfo as it was when this dialog
		// was first shown.
		case 3:
			// A force-update flag of 1 turns the negative button into exit, and any other value
			// keeps cancel. AboutDialogClickListener handles both cases, and setCancelable(false)
			// blocks dismissing the dialog with back.
			int res = updateInfo.getForceUpdate() == 1 ? R.string.exit
					: R.string.cencel;
			builder.setTitle("发现新版本" + updateInfo.getVersionName() + "，是否更新")
					.setMessage(updateInfo.getDescription())
					.setCancelable(false)
					.setPositiveButton(R.string.update,
							new UpdateConfirmListener(this))
					.setNegativeButton(res, new AboutDialogClickListener(this));
			dialog = builder.create();
			break;
		case 4:
			// Dialog 4 shows a fixed message whose cancel button goes to AboutCancelListener
			// instead of the listener used in dialog 3.
			builder.setMessage(R.string.version_is_update)
					.setCancelable(false)
					.setPositiveButton(R.string.update,
							new UpdateConfirmListener(this))
					.setNegativeButton(R.string.cencel,
							new AboutCancelListener(this));
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * 检查版本更新
	 */
	public void checkUpdate() {
		// The loading dialog goes up before the request is built and sent.
		showLoadingDialog(R.string.check_app_update_now);
		String versionCode = "";
		try {
			// If the package lookup fails, versionCode stays an empty string and is still sent and
			// fed into the vcode.
			versionCode = String.valueOf(getPackageManager().getPackageInfo("com.belbenex.yojagr", 0).versionCode);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		Secret secret = Secret.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("type", "1");
		params.put("platform", "1");
		params.put("version", versionCode);
		params.put("source", "5");
		// vcode is computed from the same four values, in the same order, as the type, platform,
		// version and source params. Changing any param value means changing the vcode4 arguments
		// to match.
		params.put("vcode", secret.vcode4("1", "1", versionCode, "5"));
		httpClient.send(HttpRequest.HttpMethod.POST,
				"https://www.carwash.example/sys/api/updateapp.php", params,
				new AboutVersionCallback(this));
	}

	/**
	 * 下载软件
	 */
	final void startDownload() {
		new UpdateDownloader(this).start();

	}
	/**
	 * 拨打电话
	 * @param phones
	 */
	public void showCallDialog(String phones) {
		// Splitting on commas puts the first entry in phoneNumber1. phoneNumber2 is filled and
		// shown only when there are exactly two entries, so a third entry or more is ignored. An
		// empty string still yields one empty entry.
		final String[] phoneNumbers = phones.split(",");
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.call_dialog, null);
		TextView cancel = (TextView) view.findViewById(R.id.cancel_btn);
		TextView phoneView1 = (TextView) view.findViewById(R.id.phoneNumber1);
		TextView phoneView2 = (TextView) view.findViewById(R.id.phoneNumber2);

		phoneView1.setText(phoneNumbers[0]);
		if (phoneNumbers.length == 2) {
			phoneView2.setText(phoneNumbers[1]);
			phoneView2.setVisibility(View.VISIBLE);
		}

		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// 新建dialog
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		// 获取window属性
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// 设置window属性，对话框出现在屏幕的底部并铺满屏幕
		lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
		lp.x = 0;
		lp.y = 0;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindowManager().getDefaultDisplay().getWidth();
		// The attributes object was edited in place, so it has to be pushed back through
		// onWindowAttributesChanged for the gravity, offsets and full width to take effect.
		dialog.onWindowAttributesChanged(lp);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Both number views and the cancel view get listeners that are handed this activity and
		// the dialog. phoneNumber2 gets its listener even while it stays hidden.
		phoneView1.setOnClickListener(new DialPhoneListener(this, dialog));
		phoneView2.setOnClickListener(new DialPhoneAltListener(this, dialog));
		cancel.setOnClickListener(new CancelCallListener(this, dialog));
		dialog.show();
	}

	/**
	 * BACK键退出当前页面
	 */
	@Override
	public void onBackPressed() {
		// Back is routed through AppManager first and then through the default back handling.
		AppManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}
}
