// Stands in for Baidu map SDK's SDKInitializer (com.baidu.mapapi): nothing to start; the stand-in never
// sends these broadcasts.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR = "com.baidu.mapapi.permission.check.error";
	public static final String SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR = "com.baidu.mapapi.network.error";

	public static void initialize(Context context) {
	}
}
