/*
 * Used by the user field getters and the request encoder.
 */
package com.belsario.core.util;

public class StringUtil {
	/// null 转为 ""
	public static String toSafeString(String value) {
		return value == null ? "" : value;
	}
}
