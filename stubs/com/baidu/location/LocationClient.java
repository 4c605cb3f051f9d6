// Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient (not served): start() reports
// the device location, as an emulator's location fix would, to the registered listeners on the main
// thread. The location is the setting -Dapp.location=lng,lat,citycode,address (the address may hold
// commas); without the setting there is no fix and nothing is reported.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	/**
	 * The context is ignored; the SDK's client uses it to reach its location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		String setting = System.getProperty("app.location");
		if (setting == null)
			return;
		String[] parts = setting.split(",", 4);
		final BDLocation location = new BDLocation(Double.parseDouble(parts[1].trim()),
				Double.parseDouble(parts[0].trim()), parts[2].trim(), parts[3].trim());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
					listener.onReceiveLocation(location);
			}
		});
	}
}
