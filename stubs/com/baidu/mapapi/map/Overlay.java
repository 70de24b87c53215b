// Stand-in for Baidu map's overlay (com.baidu.mapapi.map.Overlay): what addOverlay added.
package com.baidu.mapapi.map;

public class Overlay {

	final OverlayOptions options;

	Overlay(OverlayOptions options) {
		this.options = options;
	}
}
