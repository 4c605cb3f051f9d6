/*
 * Base class for the app's screens. onCreate registers each activity with AppManager and locks it
 * to portrait, and dispatchKeyEvent handles the back key itself. Dialogs use the managed
 * showDialog/onCreateDialog pair: each show helper first stores a message or content resource id
 * in a field, then requests a dialog id, and onCreateDialog reads that field while building the
 * dialog. initLoadingLayout adds a loading spinner and a tap-to-retry error view to a container,
 * and the load* methods switch between those views and an optional list view.
 */
package com.belbenex.yojagr.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.widget.LoadingDialog;
import com.belbenex.yojagr.widget.PromptDialog;
import com.belbenex.yojagr.widget.WaitingDialog;

public class BaseActivity extends Activity {

	public static final int DIALOG_ID_0 = 0;

	public static final int DIALOG_EXIT = 1;
	public static final int DIALOG_NETWORK_ERROR = 2;
	public static final int DIALOG_ID_3 = 3;
	public static final int DIALOG_LOGOUT = 4;
	public static final int DIALOG_LOADING = 5;
	public static final int DIALOG_ID_6 = 6;
	public static final int DIALOG_PROMPT = 7;
	public static final int DIALOG_ID_8_ALT = 8;
	public static final int DIALOG_ID_9 = 9;
	public static final int DIALOG_WAITING = 10;
	public static final int DIALOG_ID_11 = 11;
	public static final int DIALOG_COMMON = 12;
	public static final int DIALOG_SINGLE_BUTTON = 13;

	public static final int DIALOG_ID_8 = 8;

	ProgressDialog progressDialog;
	public FrameLayout loadingLayout;
	public RelativeLayout errorLayout;
	public ImageView errorImage;
	public TextView errorText;
	/**
	 * Set by subclasses around requests; the shop list, for one, checks it so requests do not
	 * overlap.
	 */
	public boolean isLoading;
	public boolean autoRefresh = true;
	public String sourceTag = "";
	/**
	 * Message resource for the loading and waiting dialogs; 0 until a show helper sets it.
	 */
	private int messageResId = 0;
	/**
	 * Body text resource for the prompt, common and single-button dialogs.
	 */
	private int contentResId = 0;
	/**
	 * Stored by showPromptDialog for the prompt's confirm handler, FinishIfFlaggedCallback, which
	 * is given this activity.
	 */
	boolean finishOnDismiss = true;

	/**
	 * One instance per activity; initLoadingLayout adds CENTER_IN_PARENT to it and uses it for the
	 * loading view.
	 */
	public RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers with AppManager, which the subclasses call to finish themselves.
		AppManager.getInstance().addActivity(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back events never reach super.dispatchKeyEvent, so the default back handling is skipped.
		// Only the first ACTION_DOWN (repeat count 0) finishes the activity; a held key or the
		// ACTION_UP does nothing more.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				AppManager.getInstance().finishActivity(this);
			}
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * The field must be set before showDialog, because onCreateDialog reads it while building the
	 * dialog.
	 */
	public void showWaitingDialog(int resId) {
		this.messageResId = resId;
		this.showDialog(DIALOG_WAITING);
	}

	public void showLoadingDialog(int resId) {
		this.messageResId = resId;
		this.showDialog(DIALOG_LOADING);
	}

	public void showLoginProgress() {
		messageResId = R.string.login_now_please_wait;
		this.showDialog(DIALOG_LOADING);
	}

	public void showCommonDialog(int resId) {
		this.contentResId = resId;
		this.showDialog(DIALOG_COMMON);
	}

	public void showLoginWaiting() {
		messageResId = R.string.login_now_please_wait;
		this.showDialog(DIALOG_LOADING);
	}

	public void showSingleButtonDialog(int resId) {
		this.contentResId = resId;
		this.showDialog(DIALOG_SINGLE_BUTTON);
	}

	/**
	 * The flag is stored before the dialog is requested so the confirm handler sees the value
	 * passed here.
	 */
	public void showPromptDialog(int resId, boolean finishOnDismiss) {
		this.finishOnDismiss = finishOnDismiss;
		this.contentResId = resId;
		this.showDialog(DIALOG_PROMPT);
	}

	public void showAlert(int message, int title,
			android.view.View.OnClickListener positiveListener) {
		Resources res = this.getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(res.getText(message));
		builder.setTitle(res.getText(title));
		builder.show();
	}

	/**
	 * Empty hook; subclasses can override it to receive progress as a byte count.
	 */
	public void onRequestProgress(long downloadBytes) {

	}

	/**
	 * The framework calls this the first time an id is shown and then reuses that dialog. The
	 * resource fields are therefore read only at creation, unless removeDialog has dropped the
	 * cached dialog. Ids with no case return null.
	 */
	@Override
	protected android.app.Dialog onCreateDialog(int id) {

		android.app.Dialog dialog = null;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {

		case DIALOG_NETWORK_ERROR:
			// Not cancelable, so back and outside taps are ignored and the confirm button is the
			// way out.
			builder.setMessage(R.string.network_error)
					.setCancelable(false)
					.setPositiveButton(R.string.confirm,
							new ActivityDialogCancelListener(this));
			dialog = builder.create();
			break;
		case DIALOG_LOADING:
			LoadingDialog loadingDialog = new LoadingDialog(this);
			dialog = loadingDialog;
			loadingDialog.setCancelable(false);
			// getString throws if messageResId is still 0, so a show helper must set it first.
			loadingDialog.setMessage(this.getString(this.messageResId));
			break;
		case DIALOG_WAITING:
			WaitingDialog waitingDialog = new WaitingDialog(this,
					R.style.add_dialog);
			dialog = waitingDialog;
			waitingDialog.setCancelable(false);
			waitingDialog.setMessage(this.getString(this.messageResId));
			break;
		case DIALOG_PROMPT:
			PromptDialog promptDialog = new PromptDialog(this);
			dialog = promptDialog;
			promptDialog.setTitle(R.string.friendship_prompt);
			promptDialog.setContentResId(this.contentResId);
			promptDialog.setPositiveButton(R.string.confirm,
					new FinishIfFlaggedCallback(this));
			break;
		case DIALOG_LOGOUT:
			builder.setTitle("");
			builder.setMessage(R.string.islogout)
					.setCancelable(false)
					.setPositiveButton(R.string.confirm,
							new LoginRedirectListener(this))
					.setNegativeButton(R.string.cencel,
							new ActivityDismissListener(this));
			dialog = builder.create();
			break;
		// Confirm and cancel share the same kind of listener, DialogCancelClickListener, bound to
		// this dialog.
		case DIALOG_COMMON:
			View commonDialogView = LayoutInflater.from(this)
					.inflate(R.layout.common_dialog, null);
			TextView confirmButton = (TextView) commonDialogView
					.findViewById(R.id.confirm_btn);
			TextView cancelButton = (TextView) commonDialogView
					.findViewById(R.id.cancel_btn);
			TextView content = (TextView) commonDialogView
					.findViewById(R.id.content);
			content.setText(contentResId);

			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(commonDialogView);
			dialog.setCancelable(true);
			confirmButton
					.setOnClickListener(new DialogCancelClickListener(this,
							dialog));
			cancelButton
					.setOnClickListener(new DialogCancelClickListener(this,
							dialog));
			break;
		// Uses the common dialog layout with the cancel button and divider hidden, leaving a
		// single confirm button.
		case DIALOG_SINGLE_BUTTON:
			View smallDialogView = LayoutInflater.from(this).inflate(R.layout.common_dialog,
					null);
			TextView confirmBtn = (TextView) smallDialogView
					.findViewById(R.id.confirm_btn);
			smallDialogView.findViewById(R.id.cancel_btn).setVisibility(
					View.GONE);
			smallDialogView.findViewById(R.id.cancel_btn).setVisibility(
					View.GONE);
			smallDialogView.findViewById(R.id.line).setVisibility(View.GONE);
			TextView content2 = (TextView) smallDialogView
					.findViewById(R.id.content);
			content2.setText(contentResId);
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(smallDialogView);
			dialog.setCancelable(true);
			confirmBtn
					.setOnClickListener(new DialogCancelClickListener(this,
							dialog));
			break;
		case DIALOG_EXIT:
			builder.setMessage(R.string.confirm_exit)
					.setCancelable(false)
					.setPositiveButton(R.string.confirm,
							new ExitAppClickListener(this))
					.setNegativeButton(R.string.cencel,
							new CancelDialogListener(this));
			dialog = builder.create();
			break;
		}

		return dialog;
	}

	public void showProgress(int resId) {

		Resources res = this.getResources();

		// Cancels any earlier progress dialog, so at most one dialog from this method is showing.
		if (progressDialog != null) {

			progressDialog.cancel();
		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(res.getText(resId));
		progressDialog.setIcon(android.R.drawable.ic_dialog_map);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * removeDialog also drops the cached instance, so the next showLoadingDialog or
	 * showWaitingDialog rebuilds the dialog with the current message.
	 */
	public void dismissDialogs() {
		removeDialog(DIALOG_LOADING);
		removeDialog(DIALOG_ID_9);
		removeDialog(DIALOG_WAITING);
	}

	/**
	 * Hides the loading and error views and shows the list view if one is given.
	 */
	public void loadFinish(View listView) {
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		errorImage.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		if (listView != null) {
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The error view is made clickable so a tap reaches the listener given to initLoadingLayout.
	 */
	public void loadError(View listView) {

		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		errorLayout.setClickable(true);
		errorImage.setVisibility(View.VISIBLE);
		errorImage.setBackgroundResource(R.drawable.error_hand);
		errorText.setVisibility(View.VISIBLE);
		errorText.setText(R.string.error_hand_hint);
		if (listView != null) {
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Same as loadError but with empty text under the image.
	 */
	public void loadNoData(View listView) {
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		errorLayout.setClickable(true);
		errorImage.setVisibility(View.VISIBLE);
		errorImage.setBackgroundResource(R.drawable.error_hand);
		errorText.setVisibility(View.VISIBLE);
		errorText.setText("");
		if (listView != null) {
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * The error layout is made non-clickable so taps during loading do not start another request.
	 */
	public void loadingData(View listView) {
		loadingLayout.setVisibility(View.VISIBLE);
		errorLayout.setClickable(false);
		errorImage.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		if (listView != null) {
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run before any load* method, since those use the views created here. Both views are
	 * appended to the container, so they are drawn above its existing children: the loading view
	 * centred, the error view filling it. The loading image must hold an AnimationDrawable, which
	 * is started here.
	 */
	public void initLoadingLayout(ViewGroup layout,
			View.OnClickListener onClickListener) {
		LayoutInflater inflater = LayoutInflater.from(this);
		loadingLayout = (FrameLayout) inflater.inflate(R.layout.loading_layout,
				null);
		ImageView loadingImage = (ImageView) loadingLayout
				.findViewById(R.id.loading_image);
		AnimationDrawable anim = (AnimationDrawable) loadingImage
				.getDrawable();
		anim.start();
		centerParams.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		layout.addView(loadingLayout, centerParams);
		// 手动刷新部分
		errorLayout = (RelativeLayout) inflater.inflate(
				R.layout.error_hand_layout, null);
		errorImage = (ImageView) errorLayout
				.findViewById(R.id.refresh_hand_btn);
		errorText = (TextView) errorLayout.findViewById(R.id.txt_loading);
		layout.addView(errorLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		errorLayout.setOnClickListener(onClickListener);
	}
}
