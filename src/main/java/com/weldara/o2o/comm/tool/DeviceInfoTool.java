/*
 * Collects app and device details into a DeviceInfoDomain and reads the app's own version code and
 * name. Both version getters share getPackageInfo, which turns a missing package into null. The
 * getters then map null to 0 or an empty string.
 */
package com.weldara.o2o.comm.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.weldara.app.sdk.tool.NetworkTool;
import com.weldara.o2o.R;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.domain.logo.DeviceInfoDomain;

/**
 * 设备信息工具类
 */
public class DeviceInfoTool {

	private DeviceInfoTool() {
	}

	/**
	 * 获取本机设备信息. The uuid is the same value the request headers send (NetworkTool.getMac).
	 */
	public static DeviceInfoDomain getDeviceInfo(Context context) {
		String carrier = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The carrier stays empty when there is no telephony service or no operator name.
		if (tm != null && tm.getNetworkOperatorName() != null) {
			carrier = tm.getNetworkOperatorName();
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The width and height come from the current display metrics, so they follow the current
		// orientation.
		return new DeviceInfoDomain(context.getString(R.string.app_name), getVersionName(context), Build.MODEL,
				RelUtil.OS_TYPE_ANDROID, Build.VERSION.RELEASE, carrier, NetworkTool.getMac(context), null,
				dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 版本号 versionCode, 0 when the package cannot be read.
	 */
	public static int getVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 版本名 versionName, "" when the package cannot be read.
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flag 0 asks for the basic package info only, which is enough for the version fields.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

}
