/*
 * Reads package facts through PackageManager: this app's version name, and whether a package is
 * installed. It also compares dotted version names numerically.
 */
package com.tallario.entertainment.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about installed packages.
 */
public class AppUtils {

	/**
	 * This app's versionName, "" if it can't be read (callers compare it with compareVersion).
	 */
	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// A missing versionName becomes "", so compareVersion still has text to split.
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Compares two dotted version names part by part as numbers ("1.10" is newer than "1.9"); a
	 * missing part counts as 0 and a part's text after its leading digits is ignored.
	 */
	public static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		// Runs to the longer list of parts; the shorter one is padded with 0 by versionPart, so
		// "2.0" and "2" compare equal.
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			long x = versionPart(pa, i);
			long y = versionPart(pb, i);
			if (x != y) {
				// Only the sign is returned. For "1.10" against "1.9", part 0 ties at 1, then 10 >
				// 9 gives 1.
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static long versionPart(String[] parts, int i) {
		if (i >= parts.length) {
			return 0;
		}
		// Drops the first non-digit and everything after it, so "3-beta" reads as 3 and "beta"
		// reads as "", which counts as 0.
		String digits = parts[i].trim().replaceAll("\\D.*", "");
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	/**
	 * Whether a package of that name is installed.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		// Null or empty names return false without asking the PackageManager.
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
