package com.weldara.app.sdk.business.log;

import android.util.Log;

import com.weldara.o2o.BuildConfig;

/**
 * Log wrapper that writes only in debug builds. isDebug also switches the app's debug-only
 * features.
 */
public class LogHelper {

	public static boolean isDebug = BuildConfig.DEBUG;

	private static final String TAG = "o2o";

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg), tr);
		}
	}
}
