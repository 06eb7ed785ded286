/*
 * Small null-tolerant string checks used by the contact search.
 */
package com.jallarex.android.pumpkin.util;

public final class StringUtil {

	public static String toStringOrDefault(Object value,String defaultValue){
		if (value==null)
			return defaultValue;
		// The literal text null is treated the same as a null value.
		if (value.toString().equals("null"))
			return defaultValue;
		return value.toString().trim();
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	
	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
