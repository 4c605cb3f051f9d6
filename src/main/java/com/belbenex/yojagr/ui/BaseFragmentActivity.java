/*
 * Base FragmentActivity that registers each instance with AppManager, locks it to portrait, sends
 * the back key to AppManager and can build an exit-confirmation dialog. Subclasses call
 * addStateViews once to inflate a loading overlay and a tappable error layout into their
 * container. They then switch among the loading, error, no-data and finished states with the load*
 * methods, passing the content view those methods should hide or show. The load* methods use the
 * overlay fields, so calling them before addStateViews throws a NullPointerException.
 */
package com.belbenex.yojagr.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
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

public class BaseFragmentActivity extends FragmentActivity {
	public Vibrator vibrator;
	public boolean isLoading;
	public static final int STATE_IDLE = 0;
	public static final int DIALOG_EXIT = 1;
	public FrameLayout loadingView;
	public RelativeLayout errorLayout;
	public ImageView errorImage;
	public TextView errorText;
	/**
	 * Used by addStateViews for the loading overlay, which adds the CENTER_IN_PARENT rule; like
	 * any RelativeLayout.LayoutParams, the rule only takes effect when the container is a
	 * RelativeLayout.
	 */
	public RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers with AppManager before super.onCreate; the same AppManager later finishes the
		// activity from dispatchKeyEvent.
		AppManager.getInstance().addActivity(this);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every BACK event is consumed here, so the framework's own back handling never sees the
		// key. Only the first ACTION_DOWN (repeat count 0) finishes the activity; repeats and the
		// ACTION_UP are swallowed with no effect.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				AppManager.getInstance().finishActivity(this);
				return true;
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than DIALOG_EXIT falls through and returns null, which tells the framework
		// there is no dialog for that id.
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case DIALOG_EXIT:
			builder.setTitle("友情提示");
			// The dialog is not cancelable, so it closes only through one of the two buttons,
			// whose listeners receive this activity.
			builder.setMessage(R.string.confirm_exit)
					.setCancelable(false)
					.setPositiveButton(R.string.confirm,
							new ExitConfirmListener(this))
					.setNegativeButton(R.string.cencel,
							new ExitCancelListener(this));
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	/**
	 * 加载结束所有view不可见，回调方法执行控制可见
	 */
	public void loadFinish(View view) {
		// Hides the overlay and error views, then reveals the caller's content view; a null view
		// leaves the content as it was.
		loadingView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		errorImage.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 手动刷新
	 */
	public void loadError(View view) {
		loadingView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		// Made clickable so that a tap reaches the retry listener given to addStateViews.
		errorLayout.setClickable(true);
		errorImage.setVisibility(View.VISIBLE);
		errorImage.setBackgroundResource(R.drawable.error_hand);
		errorText.setVisibility(View.VISIBLE);
		errorText.setText(R.string.error_hand_hint);

		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 无数据
	 */
	public void loadNoData(View view) {
		loadingView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		errorLayout.setClickable(true);
		errorImage.setVisibility(View.VISIBLE);
		errorImage.setBackgroundResource(R.drawable.error_hand);
		errorText.setVisibility(View.VISIBLE);
		errorText.setText("未找到数据，点击刷新");

		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载中
	 */
	public void loadingData(View view) {
		loadingView.setVisibility(View.VISIBLE);
		// Retry taps are turned off while a load is in progress.
		errorLayout.setClickable(false);
		errorImage.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 需传入主父容器和刷新监听
	 */
	public void addStateViews(ViewGroup parentContainer,
			View.OnClickListener errorLayoutListener) {
		// Both layouts are inflated with a null root, so the layout params passed to addView below
		// are the ones that apply.
		LayoutInflater inflater = LayoutInflater.from(this);
		loadingView = (FrameLayout) inflater.inflate(
				R.layout.loading_layout, null);
		ImageView loadImgView = (ImageView) loadingView
				.findViewById(R.id.loading_image);
		// The cast requires loading_image's drawable to be an AnimationDrawable; it is started
		// once, here.
		AnimationDrawable animationDrawable = (AnimationDrawable) loadImgView
				.getDrawable();
		animationDrawable.start();
		centerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		parentContainer.addView(loadingView, centerParams);

		errorLayout = (RelativeLayout) inflater.inflate(
				R.layout.error_hand_layout, null);
		errorImage = (ImageView) errorLayout
				.findViewById(R.id.refresh_hand_btn);
		errorText = (TextView) errorLayout.findViewById(R.id.txt_loading);
		// The error layout is added after the loading view, so it fills the container and is drawn
		// above it.
		parentContainer.addView(errorLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		errorLayout.setOnClickListener(errorLayoutListener);
	}

}
