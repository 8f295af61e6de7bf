// Stands in for Testin's TestinAgent (com.testin.agent): starts crash reporting with the project's CrashHandler.
package com.testin.agent;

import android.content.Context;

import com.testin.agent.crash.CrashHandler;

public class TestinAgent {

	/** Installs CrashHandler as the default uncaught-exception handler; it hands on to the one it replaces. */
	public static void init(Context context, String appKey, String channel) {
		Context app = context.getApplicationContext();
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(app != null ? app : context));
	}
}
