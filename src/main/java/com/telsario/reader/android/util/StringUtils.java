/*
 * Null-safe emptiness checks for any CharSequence; the second is simply the negation of the first.
 */
package com.telsario.reader.android.util;

public class StringUtils {

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence s) {
		return !isEmpty(s);
	}
}
