// Stand-in for Hyphenate EaseUI's com.hyphenate.util.EasyUtils: whether this app's process is in the foreground.
package com.hyphenate.util;

import android.app.ActivityManager;
import android.content.Context;

public class EasyUtils {

	public static boolean isAppRunningForeground(Context context) {
		// This reads its own process importance, while Hyphenate's version checks the top task's
		// package.
		ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(state);
		return state.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}
}
