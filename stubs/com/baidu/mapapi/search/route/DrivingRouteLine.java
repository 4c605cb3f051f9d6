// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.route.DrivingRouteLine (not served): one
// driving route of a DrivingRouteResult; the stand-in search finds none.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine {
}
