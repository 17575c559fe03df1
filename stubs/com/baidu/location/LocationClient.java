// Stand-in for Baidu's com.baidu.location.LocationClient. No location service: each start() reports
// once, on the main thread, to every registered listener: a network fix (type 161) in the city
// given by System properties "stub.location.city" and "stub.location.citycode" when both are set,
// otherwise a failure (type 167, no city). Nothing is reported after stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		final BDLocation location = new BDLocation();
		String city = System.getProperty("stub.location.city");
		String cityCode = System.getProperty("stub.location.citycode");
		if (city != null && cityCode != null) {
			location.locType = BDLocation.TypeNetWorkLocation;
			location.city = city;
			location.cityCode = cityCode;
		} else {
			location.locType = BDLocation.TypeServerError;
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				if (!started) {
					return;
				}
				l.onReceiveLocation(location);
			}
		});
	}

	public void stop() {
		started = false;
	}
}
