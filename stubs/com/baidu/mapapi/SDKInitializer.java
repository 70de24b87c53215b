// Stand-in for Baidu map SDK set-up (com.baidu.mapapi.SDKInitializer); the Baidu map SDK is not served (and needs
// native libraries). Nothing to set up for the plain map stand-in.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
