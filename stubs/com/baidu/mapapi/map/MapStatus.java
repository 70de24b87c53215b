// Stand-in for Baidu map's camera state (com.baidu.mapapi.map.MapStatus), built for a map that draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

	MapStatus() {
	}

	public static class Builder {

		/**
		 * Ignores the target, so build() gives a status with no centre, unlike the SDK's builder.
		 */
		public Builder target(LatLng target) {
			return this;
		}

		public MapStatus build() {
			return new MapStatus();
		}
	}
}
