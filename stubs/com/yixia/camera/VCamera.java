// Stand-in for Yixia VCamera SDK's VCamera (com.yixia.camera): holds the video cache folder.
// initialize/setVideoCachePath are for the app's set-up (GlobalApplication).
package com.yixia.camera;

import android.content.Context;

import java.io.File;

public class VCamera {

	private static String sVideoCachePath;

	/** Sets the default cache folder (app cache/VCamera/) unless one is set already. */
	public static void initialize(Context context) {
		if (sVideoCachePath == null) {
			File base = context.getExternalCacheDir();
			if (base == null) {
				base = context.getCacheDir();
			}
			setVideoCachePath(new File(base, "VCamera").getAbsolutePath());
		}
	}

	/** Folder for recorded/processed videos; a trailing '/' is added. */
	public static void setVideoCachePath(String path) {
		if (path != null && !path.endsWith("/")) {
			path = path + "/";
		}
		sVideoCachePath = path;
		if (path != null) {
			new File(path).mkdirs();
		}
	}

	/** The cache folder, ending with '/'; the system temp folder until one is set. */
	public static String getVideoCachePath() {
		if (sVideoCachePath == null) {
			setVideoCachePath(new File(System.getProperty("java.io.tmpdir"), "VCamera").getAbsolutePath());
		}
		return sVideoCachePath;
	}
}
