/*
 * Hosts five fragments declared in the layout and switches the bottom bar's look through
 * setCurrentTab, which uses each tab's numeric tag as an index into both icon arrays. Every bottom
 * bar child gets its own MainTabClickListener. On create it reads an optional "ver" extra as
 * update info, schedules an update check three seconds later, and starts location tracking with a
 * PositionListener. The back key asks for DIALOG_EXIT_ID, and onCreateDialog builds the two update
 * dialogs from updateInfo. The current tab index is saved and restored across recreation.
 */
package com.belbenex.yojagr.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.rescue.model.Coupon;
import com.baidu.location.LocationClient;
import com.belbenex.yojagr.R;

/**
 * 主界面Activity
 * @description：主界面Activity
 */
public class MainActivity extends BaseFragmentActivity{
	public LinearLayout bottomBar; 
	
	/**
	 * Index order matches the tab tags and both icon arrays: home, activities, forum, order, mine.
	 */
	Fragment fragments[];

	public static final int TAB_HOME = 0;
	
    /**
     * Indexed by tab tag; the five entries must stay in the same order as the bottom bar's
     * children.
     */
    private int[] normalIcons = {R.drawable.main_menu_homepage_normal,  
    		R.drawable.main_menu_activities_normal, R.drawable.main_menu_forum_normal,R.drawable.main_menu_shop_normal,
    		R.drawable.main_menu_mine_normal};  

    private int[] activeIcons = {R.drawable.main_menu_homepage_active,  
    		R.drawable.main_menu_activities_active, R.drawable.main_menu_forum_active,R.drawable.main_menu_shop_active,
    		R.drawable.main_menu_mine_active};
    
    
    public LinearLayout homeTab,activityTab;
    
	public static final int DIALOG_EXIT_ID = 1; // 退出对话框
	public static final int DIALOG_CONFIRM_ID = 2; // 确认对话框
	public static final int DIALOG_UPDATE_ID = 3; // 提示是否下载更新
	public static final int DIALOG_VERSION_UPDATE_ID = 4; // 版本更新对话框

	String storagePath;
	
	ProgressDialog progressDialog;
	Handler handler;
	
	Coupon updateInfo;
	
	/**
	 * Set by setCurrentTab and restore, and saved under "currentSelectedNum".
	 */
	int currentTab = TAB_HOME;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();
		storagePath = Environment.getExternalStorageDirectory().getPath();
		Intent intent = getIntent();
		if(null!=intent){
			// Null when the "ver" extra is absent; DIALOG_UPDATE_ID reads updateInfo, so that
			// dialog needs this extra to have been given.
			updateInfo = (Coupon)intent.getSerializableExtra("ver");
		}

		/* 设置延迟执行 执行时间为3s */
		checkUpdateDelayed();

		// 启动定位：结果存到用户上并广播给首页
		LocationClient locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(new PositionListener(getApplicationContext()));
		locationClient.start();
	}
	
	/**
	 *	初始化View
	 */
	private void initViews(){
		bottomBar = (LinearLayout)findViewById(R.id.main_bottom);

		fragments = new Fragment[5];
		fragments[0] = getSupportFragmentManager().findFragmentById(R.id.fragment_home);
		fragments[1] = getSupportFragmentManager().findFragmentById(R.id.fragment_activities);
		fragments[2] = getSupportFragmentManager().findFragmentById(R.id.fragment_forum);
		fragments[3] = getSupportFragmentManager().findFragmentById(R.id.fragment_order);
		fragments[4] = getSupportFragmentManager().findFragmentById(R.id.fragment_mine);
		// Only the home fragment is visible at start.
		getSupportFragmentManager().beginTransaction().hide(fragments[1]).hide(fragments[2]).hide(fragments[3]).hide(fragments[4]).show(fragments[0]).commit();
		
		homeTab = (LinearLayout)findViewById(R.id.main_menu_homepage);
		activityTab = (LinearLayout)findViewById(R.id.main_tab_activity);
		for(int i=0;i<bottomBar.getChildCount();i++){
			// Each child gets its own listener, all bound to this activity.
			bottomBar.getChildAt(i).setOnClickListener(new MainTabClickListener(this));
		}
	}
	
	 /**
	  * 设置当前选中Tab
	  * 
	  * @param view
	  *            当前选中view
	  */
	public void setCurrentTab(View view) {
		
		LinearLayout tabLayout = (LinearLayout) view;
		// The tag must be a String holding 0 to 4, or parseInt throws; for example tag "3" selects
		// index 3 in both icon arrays.
		int tagNum = Integer.parseInt((String) tabLayout.getTag());
		currentTab = tagNum;
		
		ImageView img = (ImageView) tabLayout.getChildAt(0);
		TextView textView = (TextView) tabLayout.getChildAt(1);
		// Tag "1" marks an image as active. The loop resets only other tabs whose image carries
		// "1" to the normal icon and blue text, and tags the rest "0". Moving from tab 2 to tab 4
		// turns tab 2 back to normal.
		img.setTag("1");
		for (int i = 0; i < bottomBar.getChildCount(); i++) {
			if (i != tagNum) {
				LinearLayout othTab = (LinearLayout) bottomBar.getChildAt(i);
				ImageView imgView = (ImageView) othTab.getChildAt(0);
				TextView otherView = (TextView) othTab.getChildAt(1);
				if ("1".equals(imgView.getTag())) {
					imgView.setImageResource(normalIcons[i]);
					otherView.setTextColor(0xFF1783DC);
				} else {
					imgView.setTag("0");
				}
			}
		}

		// The new tab's active icon and orange text are set after the loop, so the loop's reset
		// can't overwrite them.
		img.setImageResource(activeIcons[tagNum]);
		textView.setTextColor(0xFFE95504);
		
	}
	
	/**
	 * 选择首页Tab
	 */
	public void selectHomeTab(){
		// Hides the home tab and shows the activity tab in its place, then marks home as current.
		homeTab.setVisibility(View.GONE);
		activityTab.setVisibility(View.VISIBLE);
		setCurrentTab(homeTab);
		// Hides all five and then shows index 0, so home is left visible whatever was showing
		// before.
		getSupportFragmentManager().beginTransaction().hide(fragments[0]).hide(fragments[1]).hide(fragments[2]).hide(fragments[3]).hide(fragments[4]).show(fragments[0]).commit();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0)) {
				// Only the first down press opens the dialog; all back events are consumed.
				showDialog(DIALOG_EXIT_ID); // 显示对话框
			}
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		switch (id) {
		case MainActivity.DIALOG_UPDATE_ID:
			int cancel = R.string.cencel;
			// A forceUpdate of 1 only changes the negative label to exit; both labels use
			// UpdateCancelListener.
			if(updateInfo.getForceUpdate()==1){
				cancel = R.string.exit;
			}
			builder.setTitle(""+updateInfo.getVersionName()+"")
					.setMessage(updateInfo.getDescription())
					.setCancelable(false)
					.setPositiveButton(R.string.update, new UpdateDialogListener(this))
					.setNegativeButton(cancel,
					new UpdateCancelListener(this));
			dialog = builder.create();
			break;

		case MainActivity.DIALOG_VERSION_UPDATE_ID:
			builder.setMessage(R.string.version_is_update)
			.setCancelable(false)
			.setPositiveButton(R.string.update, new UpdateDialogListener(this))
			.setNegativeButton(R.string.cencel, new ExitCancelListener(this));
			dialog = builder.create();
			break;

		default:
			// Other ids, including DIALOG_EXIT_ID, are left to the parent class.
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	/**
	 * 应用启动时使用Handler延迟3s执行
	 */
	private void checkUpdateDelayed() {
		// The Handler is created on the main thread in onCreate, so DelayedUpdateCheck runs there
		// 3000 ms later.
		new Handler().postDelayed(new DelayedUpdateCheck(this), 3000L);
	}
	
	/**
	 * 启动新线程 下载新版本
	 */
	final void startDownload() {
		// Each call starts a new thread.
		new MainUpdateDownloader(this).start();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Same key as onSaveInstanceState.
		currentTab = savedInstanceState.getInt("currentSelectedNum");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("currentSelectedNum", currentTab);
		super.onSaveInstanceState(outState);
	}
}
