// Stand-in for Yixia VCamera SDK's DeviceUtils (com.yixia.camera.util): screen and SDK-level checks.
package com.yixia.camera.util;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {

	/** Screen width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** True on Android 4.1 (API 16) and later. */
	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
