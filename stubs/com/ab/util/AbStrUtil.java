// Stand-in for andbase's AbStrUtil (com.ab.util): string helpers the app calls.
package com.ab.util;

public class AbStrUtil {

	/** True for null or a blank string. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
