package com.weldara.app.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toast; an empty message shows nothing.
 */
public class MyToast {

	public static void showTost(Context context, String msg) {
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
