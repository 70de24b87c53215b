/*
 * Null-safe emptiness checks: null counts as empty, so isEmpty(null) is true.
 */
package com.tallario.entertainment.utils;

import java.util.Collection;

public class CollectionUtils {

	public static boolean isEmpty(Collection c) {
		return !isNotEmpty(c);
	}

	public static boolean isNotEmpty(Collection c) {
		return c!=null&&!c.isEmpty();
	}
}
