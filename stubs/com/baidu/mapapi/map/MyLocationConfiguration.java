// Stand-in for Baidu map's "my location" display settings (com.baidu.mapapi.map.MyLocationConfiguration), for a map
// that draws nothing.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	/**
	 * Ignores all its arguments, which the SDK keeps to draw the my-location layer.
	 */
	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}
}
