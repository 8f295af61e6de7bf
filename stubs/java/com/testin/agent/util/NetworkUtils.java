// Stands in for Testin's NetworkUtils (com.testin.agent.util).
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The crash server's address; Uploader never reaches it. */
	public static String buildUrl(String path) {
		return "https://crash.testin.invalid" + path;
	}
}
