// Stands in for ShareSDK's ShareSDK (cn.sharesdk.framework): the third-party sign-in and share service.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
