/*
 * Hands the shop position to whatever map app the device has by sending a geo: view intent, and
 * shows a toast when no app can handle it.
 */
package com.belbenex.yojagr.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

/**
 * 交给手机上的地图应用导航到商户位置（endY纬度，endX经度）
 */
class RouteClickListener implements View.OnClickListener {
	final MapActivity activity;

	RouteClickListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String position = activity.endY + "," + activity.endX;
		// For endY 39.9 and endX 116.4 the URI is geo:39.9,116.4?q=39.9,116.4, which is latitude
		// first, then longitude.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + position + "?q=" + position));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "未找到可用的地图应用", Toast.LENGTH_SHORT).show();
		}
	}
}
