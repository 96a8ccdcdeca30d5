// Replaces the outside framework com.android.pc (no registry serves it), written from its callers: string checks.
package com.android.pc.util;

public class Handler_String {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
