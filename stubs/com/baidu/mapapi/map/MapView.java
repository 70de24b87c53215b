// Stand-in for Baidu map's view (com.baidu.mapapi.map.MapView); the Baidu map SDK is not served and needs native
// libraries. A plain FrameLayout with one placeholder child (the app sets a touch listener on getChildAt(0)); it draws
// no map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		init();
	}

	private void init() {
		addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * These lifecycle calls do nothing, where the SDK's MapView resumes, pauses and frees its map
	 * rendering.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
