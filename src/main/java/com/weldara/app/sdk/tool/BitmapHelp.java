package com.weldara.app.sdk.tool;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * Builds the image loader the screens share.
 */
public class BitmapHelp {

	/**
	 * @param diskCachePath
	 *            folder for downloaded images
	 * @param defaultImageRes
	 *            drawable shown while loading and when loading fails (0 for none)
	 */
	public static BitmapUtils getBitmapUtils(Context context, String diskCachePath, int defaultImageRes) {
		BitmapUtils bitmapUtils = new BitmapUtils(context, diskCachePath);
		if (defaultImageRes != 0) {
			bitmapUtils.configDefaultLoadingImage(defaultImageRes);
			bitmapUtils.configDefaultLoadFailedImage(defaultImageRes);
		}
		return bitmapUtils;
	}
}
