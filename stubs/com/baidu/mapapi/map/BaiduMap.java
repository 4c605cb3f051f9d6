// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMap (not served): the map a MapView
// shows; this stand-in draws none.
package com.baidu.mapapi.map;

public class BaiduMap {

	BaiduMap() {
	}
}
