/*
 * Polls once a second for the class name of the top activity in the foreground task. It logs that
 * name only when it differs from the previous poll, so staying on one screen produces a single log
 * line.
 */
package com.weldara.o2o.android.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.weldara.app.sdk.business.log.LogHelper;

import java.util.List;

public class ObserveActivityService extends IntentService {
	String TAG = "OberveTask";

	public ObserveActivityService() {
		super("OberveTask");
		LogHelper.i(TAG, "Create ObserveActivityService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String tempTaskName = "";
		// The loop has no exit, so this handler holds its worker thread for as long as the process
		// runs. An interrupt during the sleep is printed and polling simply continues.
		while (true) {
			//使用ActivityManager
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

			final List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);

			final ActivityManager.RunningTaskInfo rti = runningTasks.get(0);

			final ComponentName component = rti.topActivity;

			String taskName = component.getClassName();

			if (!taskName.equals(tempTaskName)) {
				LogHelper.i(TAG, taskName);
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = taskName;
				tempTaskName = taskName;
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}

}
