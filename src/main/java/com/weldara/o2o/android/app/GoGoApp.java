/*
 * Holds process-wide state for the app. onCreate publishes the Application instance and its
 * context through static getters, so getInstance and getContext return null until it has run. At
 * start-up it marks the user as logged in when a stored user record exists, starts DownloadService
 * and installs the AppExcepiton handler. In debug builds it also starts the activity watcher and
 * reapplies the last saved host choice. It also hands out one shared MediaPlayer and keeps a
 * settable current Activity.
 */
package com.weldara.o2o.android.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.weldara.app.sdk.business.log.LogHelper;
import com.weldara.app.sdk.tool.SharedPreferencesTool;
import com.weldara.o2o.android.service.DownloadService;
import com.weldara.o2o.android.service.ObserveActivityService;
import com.weldara.o2o.business.baidulocation.LocationProvider;
import com.weldara.o2o.business.exception.AppExcepiton;
import com.weldara.o2o.business.html.HttpServicePath;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.IpSwitchUtil;
import com.weldara.o2o.comm.uitl.PathUtil;
import com.weldara.o2o.dao.CommDBDAO;
import com.weldara.o2o.domain.logo.UserDomain;

/**
 * Application
 */
public class GoGoApp extends Application {

	private static GoGoApp instance;

	private static Context mContext;

	private MediaPlayer mMediaPlayer;

	private LocationProvider mProvider;
	private Activity activity = null;

	public static GoGoApp getInstance() {
		return instance;
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * A playing player is stopped and returned as the same object. Otherwise any old player is
	 * released and a new one is built, so this method never returns a player it has released.
	 */
	public MediaPlayer getMediaPlayer() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		} else {
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
			}
			mMediaPlayer = new MediaPlayer();
		}
		return mMediaPlayer;
	}

	public boolean isOnline() {
		return CommUtil.IS_LOGIN;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mContext = getApplicationContext();
		mProvider = LocationProvider.getInstance();

		// 判断用户是否登录
		UserDomain userDomain = CommDBDAO.getInstance(mContext).getUserDomain();
		// Login state comes only from whether the local database holds a user record. When there
		// is no record, IS_LOGIN keeps whatever value it already had.
		if (userDomain != null) {
			CommUtil.IS_LOGIN = true;
		}

		// 启动服务
		Intent it = new Intent(mContext, DownloadService.class);
		startService(it);

		// 注册异常捕获类
		AppExcepiton appException = AppExcepiton.getInstance();
		appException.init(getApplicationContext());

		if (LogHelper.isDebug) {
			Intent mIntent = new Intent(mContext, ObserveActivityService.class);
			mContext.startService(mIntent);

			// 判断上次切换端口
			String last_host = SharedPreferencesTool.getSharedPreferences(mContext, PathUtil.SP_SWITCH_IP, HttpServicePath.MAIN);
			// Only a saved host that differs from HttpServicePath.MAIN is applied. When nothing
			// was saved, the MAIN default is read back and no switch happens.
			if (!HttpServicePath.MAIN.equals(last_host)) {
				IpSwitchUtil.SwitchIp(last_host);
			}
		}
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public LocationProvider getLocationProvider() {
		return mProvider;
	}

}
