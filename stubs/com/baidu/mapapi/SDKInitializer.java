// Stand-in for Baidu map SDK set-up (com.baidu.mapapi.SDKInitializer); the Baidu map SDK is not served (and needs
// native libraries). Nothing to set up for the plain map stand-in.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	// Broadcast actions the SDK sends on a key check or network failure; the stand-in never sends them.
	public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR = "permission check error";
	public static final String SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR = "network error";

	public static void initialize(Context context) {
	}
}
