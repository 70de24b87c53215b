// Stand-in for Baidu map's coordinate converter (com.baidu.mapapi.utils.CoordinateConverter). The plain map draws
// nothing, so the GPS-to-Baidu offset is not applied: the point comes back as it went in.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

	public enum CoordType {
		COMMON
	}

	private LatLng source;

	public CoordinateConverter coord(LatLng source) {
		this.source = source;
		return this;
	}

	/**
	 * Ignores the type, which in the SDK picks the source coordinate system.
	 */
	public CoordinateConverter from(CoordType type) {
		return this;
	}

	public LatLng convert() {
		return source;
	}
}
