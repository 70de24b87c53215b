// Stand-in for Yixia VCamera SDK's StringUtils (com.yixia.camera.util): empty checks.
package com.yixia.camera.util;

public class StringUtils {

	/** True for null or "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
