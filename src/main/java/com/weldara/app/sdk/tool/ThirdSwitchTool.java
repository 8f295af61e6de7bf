package com.weldara.app.sdk.tool;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Which third-party sign-in channels the device can use, as a bit mask.
 */
public class ThirdSwitchTool {

	/** WeChat installed. */
	public static final int FLAG_WX = 1;

	private static final String WX_PACKAGE = "com.tencent.mm";

	public static int isAvilibleThird(Context context) {
		int flags = 0;
		try {
			context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
			flags |= FLAG_WX;
		} catch (PackageManager.NameNotFoundException e) {
			// not installed
		}
		return flags;
	}
}
