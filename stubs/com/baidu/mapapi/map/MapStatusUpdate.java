// Stand-in for Baidu map's camera change (com.baidu.mapapi.map.MapStatusUpdate), for a map that draws nothing.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	MapStatusUpdate() {
	}
}
