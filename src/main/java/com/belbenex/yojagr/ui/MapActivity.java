/*
 * Shows a driving route between two points on a Baidu map. The coordinates arrive as intent
 * extras, with x used as longitude and y as latitude. Every onResume registers a new
 * RoutePlanResultListener and starts a fresh driving search, whose result goes to that listener.
 * The map view follows the activity's resume, pause and destroy, and the search object is
 * destroyed with the activity.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;

/**
 * 商家位置驾车路线地图
 */
public class MapActivity extends BaseActivity implements View.OnClickListener {
	
	public MapView mapView = null; 
	private BaiduMap baiduMap;
	
	/**
	 * Each coordinate defaults to 0.0 when its extra is missing.
	 */
	private double startX;
	private double startY;
	double endX;
	double endY;
	
	RoutePlanSearch routeSearch;
	DrivingRouteOverlay routeOverlay;
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		SDKInitializer.initialize(getApplicationContext());
		initViews();
	}
	
	private void initViews(){
		((TextView) findViewById(R.id.header_title)).setText(R.string.shop_position);
		findViewById(R.id.return_btn).setOnClickListener(this);
		LinearLayout menu = (LinearLayout)findViewById(R.id.refresh_btn);
		menu.setVisibility(View.VISIBLE);
		TextView menuText = ((TextView)menu.getChildAt(0));
		menuText.setText("");
		// The menu label is cleared, and taps on it go to RouteClickListener.
		menuText.setOnClickListener(new RouteClickListener(this));
		
		Intent intent = getIntent();
		startX = intent.getDoubleExtra("start_x", 0.0);
		startY = intent.getDoubleExtra("start_y", 0.0);
		endX  = intent.getDoubleExtra("end_x", 0.0);
		endY  = intent.getDoubleExtra("end_y", 0.0);
		
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		routeSearch = RoutePlanSearch.newInstance();
		// The overlay is bound to this map and created once per activity.
		routeOverlay = new DrivingRouteOverlay(baiduMap);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The search object is released before the map view.
		routeSearch.destroy();
		mapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		
		// A new listener is set on every resume and replaces the previous one.
		RoutePlanResultListener routePlanResultListener = new RoutePlanResultListener(this);
		
		// 设置规划路线检索监听者
		routeSearch.setOnGetRoutePlanResultListener(routePlanResultListener);
		
		// LatLng takes latitude first, so the y values go first: start_y is latitude and start_x
		// is longitude.
		LatLng startLatLng = new LatLng(startY, startX);
		LatLng endLatLng = new LatLng(endY, endX);
		
		PlanNode startNode = PlanNode.withLocation(startLatLng);
		PlanNode endNode = PlanNode.withLocation(endLatLng);
		// Runs on every resume, so returning to this screen repeats the search.
		routeSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回Button
		case R.id.return_btn:
			AppManager.getInstance().finishActivity(this);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Removes this activity through AppManager before the default back handling.
		AppManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}

}
