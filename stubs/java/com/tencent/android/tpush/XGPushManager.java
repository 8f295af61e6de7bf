// Stands in for XG push's XGPushManager (com.tencent.android.tpush): no push server can be reached, so
// registering succeeds at once with a token made from the account. The callback runs on the main
// thread, and the register/unregister result is broadcast to the app's XGPushBaseReceiver as the
// real SDK delivers it (XGPushBaseReceiver.ACTION_FEEDBACK).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {

	public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
		final String token = "xg-" + Integer.toHexString(String.valueOf(account).hashCode());
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(token, 0));
		}
		context.sendBroadcast(feedback(context, XGPushBaseReceiver.TYPE_REGISTER)
				.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token));
	}

	public static void unregisterPush(Context context) {
		context.sendBroadcast(feedback(context, XGPushBaseReceiver.TYPE_UNREGISTER));
	}

	private static Intent feedback(Context context, String type) {
		return new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_TYPE, type)
				.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
	}
}
