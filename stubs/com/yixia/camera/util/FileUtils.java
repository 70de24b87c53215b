// Stand-in for Yixia VCamera SDK's FileUtils (com.yixia.camera.util): deleting files and folders.
package com.yixia.camera.util;

import java.io.File;

public class FileUtils {

	/** Deletes a folder with everything in it. */
	public static boolean deleteDir(File dir) {
		if (dir == null || !dir.exists()) {
			return false;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					deleteDir(child);
				} else {
					child.delete();
				}
			}
		}
		return dir.delete();
	}

	/** Deletes one file. */
	public static boolean deleteFile(File f) {
		return f != null && f.exists() && f.delete();
	}
}
