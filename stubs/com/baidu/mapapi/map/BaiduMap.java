// Stand-in for Baidu map's map controller (com.baidu.mapapi.map.BaiduMap); it draws no map, so what the app sets on
// it (markers, centre and zoom, the "my location" display) goes nowhere.
package com.baidu.mapapi.map;

public class BaiduMap {

	BaiduMap() {
	}

	public void addOverlay(OverlayOptions options) {
	}

	public void setMapStatus(MapStatusUpdate update) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	/** The old SDK's spelling, as the app calls it. */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}
}
