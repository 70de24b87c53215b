// Stand-in for Yixia VCamera SDK's VCamera (com.yixia.camera): names the video cache folder, VCamera/ in the temp
// folder (on Android, the app's cache folder).
package com.yixia.camera;

import java.io.File;

public class VCamera {

	/** The cache folder for recorded/processed videos, ending with '/'; made if missing. */
	public static String getVideoCachePath() {
		File dir = new File(System.getProperty("java.io.tmpdir"), "VCamera");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
