/*
 * Static helpers around ShareSDK: a status-bar notification that removes itself after a delay, a
 * check for a stored Sina Weibo login, and a re-authorization that drops any stored account before
 * requesting user info. Also holds binding flags and platform names that match those in
 * ShareDialog.
 */
package com.weldara.o2o.business.share;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.weldara.o2o.R;

public class ShareTool {

    /**
     * Each constant is a distinct bit (1, 8, 64, 512), so they can be combined: QQ plus Sina gives
     * 1 | 64 = 65.
     */
    public static int BINDING_QQ = 1; // QQ
    public static int BINDING_WEIXIN = 1 << 3; // 微信
    public static int BINDING_SINA = 1 << 6; // 新浪微博
    public static int BINDING_MOBILE = 1 << 9; // 手机

    public static String NAME_QQ = "QQ";
    public static String NAME_SINAWEIBO = "SinaWeibo";
    public static String NAME_QZONE = "QZone";
    public static String NAME_WECHAT = "Wechat";
    public static String NAME_WECHATMOMENTS = "WechatMoments";
    public static String NAME_EMAIL = "Email";
    public static String NAME_SHORTMESSAGE = "ShortMessage";
    public static String NAME_COPY = "copylink";

    /**
     * 显示通知, 到时由mHandler取消
     *
     * @param cancelTime
     * @param text
     * @param mHandler
     * @param mContext
     */
    public static void showNotification(final long cancelTime, String text, Handler mHandler, Context mContext) {
        try {
            Context app = mContext.getApplicationContext();
            final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id is cancelled first, so at most one such notification shows and a new call
            // replaces the old one.
            final int notifyId = 165191050;
            nm.cancel(notifyId);

            long when = System.currentTimeMillis();
            Notification notification = new Notification(R.drawable.ic_launcher, text, when);
            Intent intent = new Intent();
            // The PendingIntent wraps an empty Intent.
            PendingIntent pi = PendingIntent.getActivity(app, 0, intent, 0);
            notification.setLatestEventInfo(app, mContext.getString(R.string.app_name), text, pi);
            // The notification is removed when tapped, even before the timer fires.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(notifyId, notification);

            // After cancelTime milliseconds the notification is cancelled on mHandler's thread. A
            // timer from an earlier call also cancels a newer notification, because they share the
            // id.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (nm != null)
                        nm.cancel(notifyId);
                }
            }, cancelTime);

        } catch (Exception e) {
            // Any failure is printed and not thrown, so callers cannot tell whether the
            // notification appeared.
            e.printStackTrace();
        }
    }

    /**
     * 是否绑定了新浪
     *
     * @param mContext
     * @return
     */
    public static boolean isBindedSina(Context mContext) {
        // Returns true only when the platform is valid and holds a non-empty user id.
        ShareSDK.initSDK(mContext);
        Platform plat = new SinaWeibo(mContext);
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId))
                return true;
        }
        return false;
    }

    /**
     * 授权
     *
     * @param plat
     * @param listener
     */
    public static void authorize(Platform plat, PlatformActionListener listener) {
        // A null platform is ignored and the listener is never called.
        if (plat != null) {
            if (plat.isValid()) {
                String userId = plat.getDb().getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    // Any stored account is removed first, so the showUser call below starts
                    // without the saved login.
                    plat.removeAccount();
                }
            }
            final String name = plat.getName();
            // Both branches turn SSO off, so every platform gets the same setting.
            if (NAME_SINAWEIBO.equals(name)) {
                plat.SSOSetting(false);
            } else {
                plat.SSOSetting(false);
            }
            // The listener must be set before showUser so that it receives that call's result.
            plat.setPlatformActionListener(listener);
            plat.showUser(null);
        }
    }
}
