/*
 * Turns calls on its public methods into events for an optional JavascriptInterfaceCallback, each
 * tagged with a JavascriptAction and one or more string values. With no callback set, those calls
 * do nothing beyond their side effects. Page navigation calls also set the static
 * MultiWebView.WebViewClickListener.isJs flag. The phone method opens the dialer through the
 * stored context, and the audio methods drive the single MediaPlayer that GoGoApp hands out, so a
 * stop here also stops audio started elsewhere.
 */
package com.weldara.o2o.comm.html;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.weldara.o2o.android.app.GoGoApp;
import com.weldara.o2o.ui.widgets.webview.MultiWebView;

import java.io.IOException;

public class JavascriptInterface {

	public static final String JavascriptMethodName = "MobileJavascriptInterface";

	/**
	 * Null after the no-argument constructor, in which case IntentCallInterface fails.
	 */
	public Context mContext;
	private JavascriptInterfaceCallback javascriptInterfaceCallback;

	/**
	 * Set only by the three-argument constructor; the two-argument one leaves it null.
	 */
	private JavascriptType type;
	MediaPlayer mMediaPlayer;

	public JavascriptInterfaceCallback getJavascriptInterfaceCallback() {
		return javascriptInterfaceCallback;
	}

	public void setJavascriptInterfaceCallback(
			JavascriptInterfaceCallback javascriptInterfaceCallback) {
		this.javascriptInterfaceCallback = javascriptInterfaceCallback;
	}

	public JavascriptInterface() {

	} 
	
	public JavascriptInterface(Context context) {
		// Starts with no callback and type everday, so events are dropped until
		// setJavascriptInterfaceCallback is called.
		this(context, null, JavascriptType.everday);
	}

	/**
	 * 构造Javascript页面交互的回调接口
	 * 
	 * @param context
	 *            上下文
	 * @param javascriptInterfaceCallback
	 *            javascript交互方法的的回调
	 */
	public JavascriptInterface(Context context,
			JavascriptInterfaceCallback javascriptInterfaceCallback,
			JavascriptType type) {
		this.mContext = context;
		this.javascriptInterfaceCallback = javascriptInterfaceCallback;
		this.type = type;
	}

	public JavascriptInterface(Context context,
			JavascriptInterfaceCallback javascriptInterfaceCallback) {
		this.mContext = context;
		this.javascriptInterfaceCallback = javascriptInterfaceCallback;
	}

	public void CallBackFunction(String id, String value) {
		// id must be non-null. A "gesture" id is ignored entirely, flag included; any other id
		// reports ActivityClose with value only, and the id itself is not forwarded.
		if (!id.equals("gesture")) {// 排除滑动手势返回的点击图片事件
			MultiWebView.WebViewClickListener.isJs = true;
			if (javascriptInterfaceCallback != null) {
				javascriptInterfaceCallback.onJavascriptExecute(
						JavascriptAction.ActivityClose, value);
			}
		}
	}

	public void IntentRedirectInterface(String value) {
		// The static flag is set even when no callback is registered.
		MultiWebView.WebViewClickListener.isJs = true;
		if (javascriptInterfaceCallback != null) {
			javascriptInterfaceCallback.onJavascriptExecute(
					JavascriptAction.ActivityClose, value);
		}
	}

	public void IntentCallInterface(String tel) {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		// Starting it from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is not added
		// here.
		Uri uri = Uri.parse("tel:" + tel);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		mContext.startActivity(intent);
	}

	public void IntentSignupActivityInterface(String blogid) {
		if (javascriptInterfaceCallback != null) {
			javascriptInterfaceCallback.onJavascriptExecute(
					JavascriptAction.ActivityHandler, blogid);
		}
	}

	public void IntentPlayVideoInterface(String url) {
	}

	public void IntentPlayAudioInterface(final String url) {
		final MediaPlayer mMediaPlayer = GoGoApp.getInstance().getMediaPlayer();
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			// A player stopped by getMediaPlayer takes no new source until it is reset.
			mMediaPlayer.reset();
			// If the source cannot be set or prepared, the exception is printed and no
			// AudioComplete is sent.
			mMediaPlayer.setDataSource(url);
			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// When playback ends, the player is stopped and AudioComplete is
							// reported with the url that was played. Each call replaces the
							// previous completion listener.
							mMediaPlayer.stop();
							if (javascriptInterfaceCallback != null) {
								javascriptInterfaceCallback.onJavascriptExecute(
										JavascriptAction.AudioComplete, url);
							}
						}
					});
			// prepare loads the source synchronously, blocking the calling thread until it is
			// ready.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void IntentStopAudioInterface(String value) {
		MediaPlayer mMediaPlayer = GoGoApp.getInstance().getMediaPlayer();
		try {
			// AudioComplete is sent only if something was playing, so an idle player reports
			// nothing. The exception branches below also report AudioComplete.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				if (javascriptInterfaceCallback != null) {
					javascriptInterfaceCallback.onJavascriptExecute(
							JavascriptAction.AudioComplete, value);
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			if (javascriptInterfaceCallback != null) {
				javascriptInterfaceCallback.onJavascriptExecute(
						JavascriptAction.AudioComplete, value);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			if (javascriptInterfaceCallback != null) {
				javascriptInterfaceCallback.onJavascriptExecute(
						JavascriptAction.AudioComplete, value);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			if (javascriptInterfaceCallback != null) {
				javascriptInterfaceCallback.onJavascriptExecute(
						JavascriptAction.AudioComplete, value);
			}
		}
	}

	public void IntentEveryDayLikeInterface(String blogid) {

		if (javascriptInterfaceCallback != null) {
			javascriptInterfaceCallback.onJavascriptExecute(
					JavascriptAction.EveryDayLike, blogid);
		}
	}

	public void IntentShareInterface(String title, String content, String url,
			String pic) {

		if (javascriptInterfaceCallback != null) {
			// Null or empty arguments become "", so the callback always gets four non-null values,
			// in the order title, content, url, pic.
			javascriptInterfaceCallback.onJavascriptExecute(
					JavascriptAction.ActivityShare,
					TextUtils.isEmpty(title) ? "" : title, 
					TextUtils.isEmpty(content) ? "" : content, 
					TextUtils.isEmpty(url) ? "" : url, 
					TextUtils.isEmpty(pic) ? "" : pic);
		}
	}

	public static enum JavascriptType {
		everday, activity, topic, test
	}

	public static enum JavascriptAction {
		AudioComplete, EveryDayLike, ActivityHandler, ActivityClose, ActivityShare
	}

	/**
	 * Every action passes one value except ActivityShare, which passes four.
	 */
	public interface JavascriptInterfaceCallback {
		public void onJavascriptExecute(JavascriptAction action,
				String... jsonValue);
	}
}
