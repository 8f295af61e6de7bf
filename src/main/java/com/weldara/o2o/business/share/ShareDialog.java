/*
 * Shows a share sheet pinned to the bottom of the screen and sends one ShareDomain to the target
 * the user taps. The constructor shows the dialog at once and tags each item view with a platform
 * name. One shared click listener reads that tag: copylink copies the URL to the clipboard, and
 * any other tag builds ShareSDK parameters and shares. The result goes to shareHandler once: what
 * 1 with the platform name on completion, 0 on error, -1 on cancel. The handler is then set to
 * null, so later callbacks send nothing.
 */
package com.weldara.o2o.business.share;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.weldara.o2o.R;
import com.weldara.o2o.domain.share.ShareDomain;

import java.util.HashMap;

/**
 * 分享
 * 
 * 
 */
public class ShareDialog {

	/**
	 * These values are used both as view tags and as the names passed to ShareSDK.getPlatform;
	 * NAME_COPY is handled locally and never reaches getPlatform.
	 */
	public static String NAME_QQ = "QQ";
	public static String NAME_SINAWEIBO = "SinaWeibo";
	public static String NAME_QZONE = "QZone";
	public static String NAME_WECHAT = "Wechat";
	public static String NAME_WECHATMOMENTS = "WechatMoments";
	public static String NAME_EMAIL = "Email";
	public static String NAME_SHORTMESSAGE = "ShortMessage";
	public static String NAME_COPY = "copylink";

	/**
	 * The listener reads mContext, share and shareHandler when a click happens, not when it is
	 * created, so the constructor has set them by the time it runs.
	 */
	private View.OnClickListener itemShareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog closes before anything else, so a null share or a missing tag closes it
			// without sharing.
			dismiss();
			final String tag = (String) v.getTag();
			if (!TextUtils.isEmpty(tag) && share != null) {
				if (tag.equals(NAME_COPY)) {// 复制到粘贴板
					ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setPrimaryClip(ClipData.newPlainText(null, share.url));
					Toast.makeText(mContext, "已经复制..", Toast.LENGTH_SHORT).show();
				} else {
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setTitle(share.title);
					sp.setTitleUrl(share.url);
					sp.setSite(mContext.getString(R.string.app_name));
					sp.setSiteUrl("http://share.example");
					sp.setUrl(share.url);

					// Type 4 is marked in the code as web-page sharing.
					sp.setShareType(4);// 网页分享
					String content = share.desc;
					// SMS and email get the URL appended to the description text; every other
					// platform gets picUrl as an image instead.
					if (tag.equals(NAME_SHORTMESSAGE)) {
						content += " " + share.url;
					} else if (tag.equals(NAME_EMAIL)) {
						content += " " + share.url;
					} else {
						sp.setImageUrl(share.picUrl);
					}
					sp.setText(content);

					Platform plat = ShareSDK.getPlatform(tag);
					// A listener is attached only if a handler exists at click time; without one
					// the share runs and its outcome is not reported.
					if (shareHandler != null)
						plat.setPlatformActionListener(new PlatformActionListener() {
							@Override
							public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
								if (shareHandler != null) {
									Message message = shareHandler.obtainMessage();
									message.obj = tag;
									message.what = 1;
									shareHandler.sendMessage(message);
									// Clearing the handler means each dialog reports at most one
									// outcome, even if the user shares again from the same
									// instance.
									shareHandler = null;
								}
							}

							@Override
							public void onError(Platform plat, int action, Throwable t) {
								t.printStackTrace();
								if (shareHandler != null) {
									shareHandler.sendEmptyMessage(0);
									shareHandler = null;
								}
							}

							@Override
							public void onCancel(Platform plat, int action) {
								if (shareHandler != null) {
									shareHandler.sendEmptyMessage(-1);
									shareHandler = null;
								}
							}
						});
					plat.share(sp);
				}
			}
		}
	};

	private AlertDialog dialog;
	private RelativeLayout cancelButton;

	private Context mContext;
	private Handler shareHandler;
	private ShareDomain share;

	/**
	 * The dialog is shown before the custom layout, gravity and width are applied to its window.
	 * The item views are then looked up from that window.
	 */
	public ShareDialog(ShareDomain share, Context context, Handler shareHandler) {
		this.share = share;
		this.shareHandler = shareHandler;
		this.mContext = context;

		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.share_dialog);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Cancel only closes the dialog; no message is sent to shareHandler.
		cancelButton = (RelativeLayout) window.findViewById(R.id.share_cancel);
		View ll_qq = window.findViewById(R.id.ll_qq);
		ll_qq.setTag(NAME_QQ);
		ll_qq.setOnClickListener(itemShareClickListener);
		View ll_sina = window.findViewById(R.id.ll_sina);
		ll_sina.setTag(NAME_SINAWEIBO);
		ll_sina.setOnClickListener(itemShareClickListener);
		View ll_weixin = window.findViewById(R.id.ll_weixin);
		ll_weixin.setTag(NAME_WECHAT);
		ll_weixin.setOnClickListener(itemShareClickListener);
		View ll_pengyouquan = window.findViewById(R.id.ll_pengyouquan);
		ll_pengyouquan.setTag(NAME_WECHATMOMENTS);
		ll_pengyouquan.setOnClickListener(itemShareClickListener);
		View ll_email = window.findViewById(R.id.ll_email);
		ll_email.setTag(NAME_EMAIL);
		ll_email.setOnClickListener(itemShareClickListener);
		View ll_msg = window.findViewById(R.id.ll_msg);
		ll_msg.setTag(NAME_SHORTMESSAGE);
		ll_msg.setOnClickListener(itemShareClickListener);
		View ll_copy = window.findViewById(R.id.ll_copy);
		ll_copy.setTag(NAME_COPY);
		ll_copy.setOnClickListener(itemShareClickListener);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Also called by the item listener before it acts on a tap.
	 */
	public void dismiss() {
		dialog.dismiss();
	}
}
