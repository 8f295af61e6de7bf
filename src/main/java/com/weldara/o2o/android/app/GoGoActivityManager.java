/*
 * Lazily created process-wide singleton that keeps added activities on a stack so all of them can
 * be finished in one call. Callers add and remove activities themselves.
 */
package com.weldara.o2o.android.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理
 */
public class GoGoActivityManager {

	private static GoGoActivityManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private GoGoActivityManager() {
	}

	public static synchronized GoGoActivityManager getActivityManager() {
		if (instance == null) {
			instance = new GoGoActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivityStack(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * Finishes every activity in the stack and empties it.
	 */
	public void finishAllActivity() {
		// The loop runs over a copy, so changes to the stack while it runs cannot break the
		// iteration. Null and already finishing entries are skipped.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

}
