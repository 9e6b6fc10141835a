/*
 * Stand-in for the Base64 helper of the UTDID SDK (com.ta.utdid2, not served by any registry):
 * hands on to android.util.Base64 (same flags, e.g. 2 = NO_WRAP).
 */
package com.ta.utdid2.android.utils;

public class Base64 {

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}
}
