// Stand-in for Baidu map's marker image (com.baidu.mapapi.map.BitmapDescriptor): the drawable id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
