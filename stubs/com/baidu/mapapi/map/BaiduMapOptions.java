// Stand-in for Baidu map's view options (com.baidu.mapapi.map.BaiduMapOptions), for a map that draws nothing.
package com.baidu.mapapi.map;

public class BaiduMapOptions {

	/**
	 * Ignores the status, which the SDK uses as the map's starting camera.
	 */
	public BaiduMapOptions mapStatus(MapStatus status) {
		return this;
	}
}
