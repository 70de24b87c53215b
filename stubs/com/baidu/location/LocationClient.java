// Stand-in for Baidu location's client (com.baidu.location.LocationClient); the Baidu location SDK is not served and
// needs native libraries. start() delivers one fix on the main thread, read from the system properties
// baidu.location.latitude, baidu.location.longitude and baidu.location.city; without them it delivers "no fix"
// (coordinates Double.MIN_VALUE, city null), as the real SDK does when it cannot locate.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	public static final String LATITUDE_PROPERTY = "baidu.location.latitude";
	public static final String LONGITUDE_PROPERTY = "baidu.location.longitude";
	public static final String CITY_PROPERTY = "baidu.location.city";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentFix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		handler.removeCallbacks(deliver);
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	private static BDLocation currentFix() {
		String lat = System.getProperty(LATITUDE_PROPERTY);
		String lng = System.getProperty(LONGITUDE_PROPERTY);
		try {
			if (lat != null && lng != null) {
				return new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng), System.getProperty(CITY_PROPERTY));
			}
		} catch (NumberFormatException e) {
			// a malformed setting is no fix
		}
		return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, null);
	}
}
