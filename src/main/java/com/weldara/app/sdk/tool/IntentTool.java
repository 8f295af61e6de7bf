package com.weldara.app.sdk.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weldara.app.sdk.domain.ActionDomain;

/**
 * Activity-start helpers. An action rides in the Serializable extra "ACTIONDOMAIN" that every
 * screen reads.
 */
public class IntentTool {

	private static final String EXTRA_ACTIONDOMAIN = "ACTIONDOMAIN";

	public static void startActivity(Context context, Class<?> cls) {
		startActivity(context, new Intent(context, cls));
	}

	public static void startActivity(Context context, Class<?> cls, ActionDomain action) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(EXTRA_ACTIONDOMAIN, action);
		startActivity(context, intent);
	}

	/** Outside an Activity a new task is needed to start one. */
	public static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	/** Starts cls on top of a cleared stack, as when the guide hands over to the main screen. */
	public static void startActivityByFlag(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(context, intent);
	}
}
