/*
 * Turns byte counts into short size labels and measures sizes on disk. The File overload of
 * getFilesSize walks a directory tree by calling itself on subfolders and getFileSize on files,
 * and returns 0 for anything missing.
 */
package com.tallario.entertainment.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeUtils {
	/**
	 * 转换文件大小
	 * 
	 * @param fileSize
	 */
	public static String FormatFileSize(long fileSize) {
		String fileSizeString = "";
		// "#.00" always prints two decimals; e.g. 1536 bytes takes the KB branch, 1536 / 1024 =
		// 1.5, giving "1.50KB".
		DecimalFormat df = new DecimalFormat("#.00");
		if (fileSize == 0) {
			fileSizeString = "0B";
		} else {
			if (fileSize < 1024) {
				fileSizeString = df.format((double) fileSize) + "B";
			} else if (fileSize < 1048576) {
				fileSizeString = df.format((double) fileSize / 1024) + "KB";
			} else if (fileSize < 1073741824) {
				fileSizeString = df.format((double) fileSize / 1048576) + "MB";
			} else {
				fileSizeString = df.format((double) fileSize / 1073741824)
						+ "GB";
			}
		}
		return fileSizeString;
	}

	/**
	 * 获取文件大小
	 */
	public static long getFileSize(File srcFile) {
		return srcFile.exists() ? srcFile.length() : 0;
	}

	public static long getFilesSize(File srcFile) {
		long size = 0;
		if (srcFile.isFile()) {
			size = getFileSize(srcFile);
		} else {
			// listFiles returns null when the path is not a readable directory, so the null check
			// leaves the size at 0.
			File[] list = srcFile.listFiles();
			if (list != null) {
				for (File f : list) {
					if (f.isDirectory()) {
						size += getFilesSize(f);
					} else {
						size += getFileSize(f);
					}
				}
			}
		}
		return size;
	}

	/**
	 * 获取文件大小
	 * 
	 * @param filepath
	 */
	public static long getFilesSize(String filepath) {
		File srcFile = new File(filepath);
		if (!srcFile.exists()) {
			return 0;
		} else {
			return getFileSize(srcFile);
		}
	}
}
