// Stand-in for Baidu map's view options (com.baidu.mapapi.map.BaiduMapOptions).
package com.baidu.mapapi.map;

public class BaiduMapOptions {

	MapStatus status;

	public BaiduMapOptions mapStatus(MapStatus status) {
		this.status = status;
		return this;
	}
}
