/*
 * Thin wrappers around Log.i and Log.d that print only when the private isOpen flag is true. The
 * flag is false and nothing here changes it, so every call is silent.
 */
package com.telvefen.app.common.util;

import android.util.Log;

public class MyLog {
	public static final String TEST="test";
	public static final String TAG_I_URL = "url";
	public static final String TAG_I_JSON = "json";
	public static final String TAG_D = "debug";
	public static final String TEST_GETINFO = "testinfo";
	private static boolean isOpen = false;

	public static void i(String tag, String data) {
		if (isOpen) {
			Log.i(tag, data);
		}
	}
	
	public static void d(String tag, String data) {
		if (isOpen) {
			Log.d(tag, data);
		}
	}
}
