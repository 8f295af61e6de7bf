/*
 * Posts and cancels system notifications through the application-wide NotificationManager.
 * Notifications are keyed by an int id, so a later cancel or show with the same id affects the
 * same notification.
 */
package com.weldara.o2o.comm.tool;

import android.app.Notification;
import android.app.NotificationManager;

import com.weldara.o2o.android.app.GoGoApp;

public class NotificationTool {

	/**
	 * Static-only helper; the class is never instantiated.
	 */
	private NotificationTool() {

	}

	public static void show(Notification notification, int id) {

		NotificationManager notificationManager = (NotificationManager) GoGoApp
				.getInstance().getSystemService(
						android.content.Context.NOTIFICATION_SERVICE);

		notificationManager.notify(id, notification);
	}

	public static void cancel(int id) {
		NotificationManager notificationManager = (NotificationManager) GoGoApp
				.getInstance().getSystemService(
						android.content.Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(id);
	}
}
