// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.route.RoutePlanSearch (not served):
// there is no route service, so every driving search reports, on the main thread as the SDK does,
// a result with error RESULT_NOT_FOUND to the listener set at that time.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final OnGetRoutePlanResultListener target = listener;
		if (target == null)
			return false;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				DrivingRouteResult result = new DrivingRouteResult();
				result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				target.onGetDrivingRouteResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		mainHandler.removeCallbacksAndMessages(null);
	}
}
