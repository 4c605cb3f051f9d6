// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView (not served): a plain, empty View
// (inflatable from a layout) holding a BaiduMap; its lifecycle calls have no map engine to drive.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();

	/**
	 * Only the layout constructor; the SDK also has MapView(Context).
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
