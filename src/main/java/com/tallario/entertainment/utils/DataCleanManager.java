/*
 * Sizes and empties the app's internal and external cache folders. Both methods handle the
 * external folder being unavailable, so either can run on any device.
 */
package com.tallario.entertainment.utils;

import android.content.Context;

import java.io.File;

/**
 * The "clear local cache" of the settings screen: the app's internal and external cache
 * folders (image and request caches live there). Login data and preferences are kept.
 */
public class DataCleanManager {

	/**
	 * Size of both cache folders, formatted by FileSizeUtils (e.g. "1.50MB", "0B").
	 */
	public static String getTotalCacheSize(Context context) {
		long size = FileSizeUtils.getFilesSize(context.getCacheDir());
		// getExternalCacheDir can return null when external storage is not mounted; its size is
		// then left out.
		File external = context.getExternalCacheDir();
		if (external != null) {
			size += FileSizeUtils.getFilesSize(external);
		}
		return FileSizeUtils.FormatFileSize(size);
	}

	/**
	 * Deletes everything inside both cache folders (the folders themselves stay).
	 */
	public static void cleanApplicationData(Context context) {
		deleteContents(context.getCacheDir());
		// deleteContents accepts null, so a missing external cache is skipped here too.
		deleteContents(context.getExternalCacheDir());
	}

	private static void deleteContents(File dir) {
		if (dir == null) {
			return;
		}
		File[] list = dir.listFiles();
		// listFiles gives null for something that is not a readable directory, and nothing is
		// deleted then.
		if (list == null) {
			return;
		}
		for (File f : list) {
			if (f.isDirectory()) {
				// Children are emptied first because File.delete fails on a directory that still
				// has entries.
				deleteContents(f);
			}
			// Delete failures are ignored, and the loop goes on with the next entry.
			f.delete();
		}
	}
}
