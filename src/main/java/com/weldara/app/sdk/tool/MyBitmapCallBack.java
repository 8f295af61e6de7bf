package com.weldara.app.sdk.tool;

import android.widget.ImageView;

/**
 * Image-load callback that puts a fallback drawable into the view when loading fails.
 */
public class MyBitmapCallBack {

	private final int failedImageRes;

	public MyBitmapCallBack(int failedImageRes) {
		this.failedImageRes = failedImageRes;
	}

	public void onLoadFailed(ImageView container) {
		container.setImageResource(failedImageRes);
	}
}
