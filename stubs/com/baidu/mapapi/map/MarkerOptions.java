// Stand-in for Baidu map's marker description (com.baidu.mapapi.map.MarkerOptions), for a map that draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	/**
	 * Every setter ignores its argument, so these options carry no position, icon, z-order or drag
	 * setting, unlike the SDK's MarkerOptions.
	 */
	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}
}
