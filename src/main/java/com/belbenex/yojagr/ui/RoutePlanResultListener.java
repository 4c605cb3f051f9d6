/*
 * Receives the driving route search result from the Baidu map SDK and draws it through the
 * activity's routeOverlay, showing a toast instead when the result is null or reports an error.
 */
package com.belbenex.yojagr.ui;

import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;

/**
 * 驾车路线检索结果：画出第一条路线并缩放到路线范围，没有路线则提示
 */
class RoutePlanResultListener implements OnGetRoutePlanResultListener {
	final MapActivity activity;

	RoutePlanResultListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(activity, "抱歉，未找到驾车路线", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the first returned route line is used, and setData comes before addToMap and
		// zoomToSpan so that both act on this route.
		activity.routeOverlay.setData(result.getRouteLines().get(0));
		activity.routeOverlay.addToMap();
		activity.routeOverlay.zoomToSpan();
	}
}
