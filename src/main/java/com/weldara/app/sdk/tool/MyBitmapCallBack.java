package com.weldara.app.sdk.tool;

/**
 * Image-load callback with the drawable to show when loading fails; the profile only constructs it.
 */
public class MyBitmapCallBack {

	public MyBitmapCallBack(int failedImageRes) {
	}
}
