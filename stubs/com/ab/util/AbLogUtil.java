// Stand-in for andbase's AbLogUtil (com.ab.util): logging through android.util.Log.
package com.ab.util;

import android.util.Log;

public class AbLogUtil {

	public static void d(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	public static void e(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}
}
