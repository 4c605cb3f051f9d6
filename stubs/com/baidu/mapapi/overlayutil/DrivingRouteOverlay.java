// Stand-in for com.baidu.mapapi.overlayutil.DrivingRouteOverlay (source from Baidu's map demo that
// apps copy in; the map SDK is not served): the overlay that draws a driving route on a BaiduMap.
// The stand-in map has no engine to draw on, so it only keeps the route it is given.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay {

	final BaiduMap map;
	DrivingRouteLine route;

	public DrivingRouteOverlay(BaiduMap map) {
		this.map = map;
	}

	public void setData(DrivingRouteLine route) {
		this.route = route;
	}

	public void addToMap() {
	}

	/**
	 * Does nothing; the demo's zooms the map to the route.
	 */
	public void zoomToSpan() {
	}
}
