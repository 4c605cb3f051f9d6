// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.route.DrivingRouteResult (not served):
// the answer to a driving route search; the stand-in search has no routes to give.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {

	private final List<DrivingRouteLine> routeLines = new ArrayList<DrivingRouteLine>();

	public List<DrivingRouteLine> getRouteLines() {
		return routeLines;
	}
}
