// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: only the members this app calls.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	public static boolean allowI = true;
	public static boolean allowE = true;
	private static final String TAG = "xUtils";

	public static void i(String content) {
		if (allowI) Log.i(TAG, content);
	}

	public static void e(String content) {
		if (allowE) Log.e(TAG, content);
	}
}
