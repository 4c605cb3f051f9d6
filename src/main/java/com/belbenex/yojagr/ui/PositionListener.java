/*
 * Receives Baidu location fixes and copies the longitude and latitude, as strings, onto the shared
 * current UserProfile, along with the city code and address text. It then broadcasts the whole
 * BDLocation under the "data" extra with a fixed action name, using the context given at
 * construction.
 */
package com.belbenex.yojagr.ui;

import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.belbenex.yojagr.AppContext;

import app.rescue.model.UserProfile;

/**
 * 定位结果：存到当前用户上（经度、纬度、城市编码、位置文字，
 * 各列表和地图从这里读），并广播给首页显示
 */
class PositionListener implements BDLocationListener {
	final Context context;

	PositionListener(Context context) {
		this.context = context;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		UserProfile user = AppContext.instance.getUser();
		user.setLongitude(String.valueOf(location.getLongitude()));
		user.setLatitude(String.valueOf(location.getLatitude()));
		user.setCityCode(location.getCityCode());
		user.setAddress(location.getAddrStr());
		Intent intent = new Intent("com.belbenex.yojagr.position");
		intent.putExtra("data", location);
		context.sendBroadcast(intent);
	}
}
