/*
 * Downloads an APK with HttpResultTool.baseDownload, shows the progress in one notification, then
 * opens the saved file with an ACTION_VIEW intent for the APK MIME type. The service stores itself
 * in a static field between onCreate and onDestroy. downNewFile uses that instance as its context
 * when one exists and the application context otherwise. The download callback captures the
 * manager, the notify id and the title, and it updates the same notification until success cancels
 * it or failure replaces it with a dismissible one.
 */
package com.weldara.o2o.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.o2o.R;
import com.weldara.o2o.android.app.GoGoApp;

import java.io.File;

/**
 * 下载服务: downloads a new APK with a progress notification and then opens it for install.
 * Started at app start; downNewFile works through the running service, or the application context
 * before it has started.
 */
public class DownloadService extends Service {

	/**
	 * Every download notification uses this channel id on Android O and later.
	 */
	private static final String CHANNEL_ID = "download";

	private static DownloadService instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Starts do nothing here. START_NOT_STICKY means the system does not recreate the service
		// after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Cleared so that later downloads fall back to the application context instead of a
		// destroyed service.
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 下载文件
	 * 
	 * @param url 下载地址
	 * @param filePath 保存路径
	 * @param notifyId 通知id
	 * @param appName 通知标题
	 */
	public static void downNewFile(String url, final String filePath, final int notifyId, final String appName) {
		final Context context = instance != null ? instance : GoGoApp.getContext();
		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels are required from Android O. Creating one that already exists again is
			// allowed.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_LOW));
		}
		manager.notify(notifyId, buildNotification(context, appName, "正在下载 0%", 0, true));

		HttpResultTool.baseDownload(url, filePath, null, new RequestCallBack<File>() {
			private int lastPercent = 0;

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// For an unknown length (total 0 or less) the notification keeps its last value,
				// and no division by zero happens.
				if (total <= 0) {
					return;
				}
				// The multiplication comes before the division, so 512 of 2048 bytes gives 51200 /
				// 2048 = 25.
				int percent = (int) (current * 100 / total);
				// The notification is updated only when the whole percent changes, so it gets at
				// most about 100 updates.
				if (percent != lastPercent) {
					lastPercent = percent;
					manager.notify(notifyId, buildNotification(context, appName, "正在下载 " + percent + "%", percent, true));
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				manager.cancel(notifyId);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// This flag is needed because context is a service or application context, not an
				// activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
				context.startActivity(intent);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// With ongoing false there is no progress bar and auto-cancel is on, so the user
				// can dismiss the failure notice.
				manager.notify(notifyId, buildNotification(context, appName, "下载失败", 0, false));
			}
		});
	}

	private static Notification buildNotification(Context context, String title, String text, int percent, boolean ongoing) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(text).setOngoing(ongoing)
				.setAutoCancel(!ongoing);
		if (ongoing) {
			// The maximum is 100, so percent maps directly onto the bar.
			builder.setProgress(100, percent, false);
		}
		return builder.build();
	}

}
