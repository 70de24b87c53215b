// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent; not served): no statistics are sent from this host.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
