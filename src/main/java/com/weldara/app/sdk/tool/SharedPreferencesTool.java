package com.weldara.app.sdk.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed get/set of values in the one app-wide preferences file.
 */
public class SharedPreferencesTool {

	private static final String SP_NAME = "weldara_o2o_sp";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static String getSharedPreferences(Context context, String key, String def) {
		return getSp(context).getString(key, def);
	}

	public static boolean getSharedPreferences(Context context, String key, boolean def) {
		return getSp(context).getBoolean(key, def);
	}

	public static long getSharedPreferences(Context context, String key, long def) {
		return getSp(context).getLong(key, def);
	}

	public static void setEditor(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static void setEditor(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	/** Wipes every value in the file. */
	public static void clearEditor(Context context) {
		getSp(context).edit().clear().commit();
	}
}
