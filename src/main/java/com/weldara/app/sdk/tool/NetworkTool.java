package com.weldara.app.sdk.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Connectivity information.
 */
public class NetworkTool {

	/** The MAC address Android reports when it hides the real one. */
	private static final String HIDDEN_MAC = "02:00:00:00:00:00";

	/**
	 * @return the active network's ConnectivityManager type (TYPE_MOBILE, TYPE_WIFI, ...), or -1
	 *         when offline
	 */
	public static int NetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}

	public static boolean NetworkAvailable(Context context) {
		return NetworkType(context) >= 0;
	}

	/**
	 * The Wi-Fi MAC address; where the system hides it, the device's ANDROID_ID stands in, and
	 * without that an id made once and kept, so the value always identifies the device.
	 */
	public static String getMac(Context context) {
		String mac = null;
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			mac = info == null ? null : info.getMacAddress();
		} catch (Exception e) {
			mac = null;
		}
		if (TextUtils.isEmpty(mac) || HIDDEN_MAC.equals(mac)) {
			mac = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (TextUtils.isEmpty(mac)) {
			SharedPreferences sp = context.getSharedPreferences("sdk_device", Context.MODE_PRIVATE);
			mac = sp.getString("device_id", null);
			if (mac == null) {
				mac = UUID.randomUUID().toString();
				sp.edit().putString("device_id", mac).commit();
			}
		}
		return mac;
	}
}
