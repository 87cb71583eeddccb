/*
 * Null-or-empty checks for strings; a string of spaces counts as non-empty, and the two methods
 * always return opposite results.
 */
package com.sohu.cyan.android.sdk.helper;

public class StringUtils2 {
	public static boolean isNotEmpty(String query) {
		return query != null && !"".equals(query);
	}
	public static boolean isEmpty(String query) {
		return query == null || "".equals(query);
	}
}
