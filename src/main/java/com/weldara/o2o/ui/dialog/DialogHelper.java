/*
 * Builds the app's AlertDialogs and a bottom picker, wiring the buttons once the dialog is shown.
 * The public forms call createDialog with fixed button texts and then show the dialog.
 * createDialog's onShow listener hands each button to setButton, which replaces its click handler
 * with one that dismisses (or not) and then calls the caller's listener. getEditProfileDialog
 * wires its buttons the same way but checks its text first. getPhotoDialog uses createBottomButton
 * for the same dismiss-then-call order.
 */
package com.weldara.o2o.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * 通用对话框. Button listeners are View.OnClickListeners and get the clicked button; a null
 * listener only closes the dialog. Every form shows its dialog except
 * getDialogWithBtnDialog(Context, String, String, OnClickListener, boolean), which the caller shows.
 */
public class DialogHelper {

	/**
	 * Holds only static helpers; the private constructor blocks instances.
	 */
	private DialogHelper() {
	}

	/**
	 * 确定/取消 dialog, shown.
	 */
	public static Dialog getDialogWithBtnDialog(Context context, String title, String msg, View.OnClickListener cancelListener,
			View.OnClickListener sureListener) {
		// Cancelable by default.
		return getDialogWithBtnDialog(context, title, msg, cancelListener, sureListener, true);
	}

	/**
	 * 确定/取消 dialog, shown; cancelable lets back and outside taps close it.
	 */
	public static Dialog getDialogWithBtnDialog(Context context, String title, String msg, View.OnClickListener cancelListener,
			View.OnClickListener sureListener, boolean cancelable) {
		AlertDialog dialog = createDialog(context, title, msg, "确定", sureListener, "取消", cancelListener, cancelable, true);
		dialog.show();
		return dialog;
	}

	/**
	 * Message dialog with a 确定 button (and 取消 when cancelListener is set); not shown, the caller
	 * calls show().
	 */
	public static Dialog getDialogWithBtnDialog(Context context, String title, String msg, View.OnClickListener cancelListener,
			boolean cancelable) {
		// 取消 is added only with a cancelListener; without one the dialog has just 确定, whose null
		// listener only closes it.
		return createDialog(context, title, msg, "确定", null, cancelListener == null ? null : "取消", cancelListener, cancelable, true);
	}

	/**
	 * 升级提示, shown. A forced update has no 以后再说 button, cannot be cancelled and stays open after
	 * 立即更新.
	 */
	public static Dialog getDialogUploadApkDialog(Context context, String title, String info, View.OnClickListener cancelListener,
			final View.OnClickListener sureListener, boolean isForce) {
		AlertDialog dialog;
		if (isForce) {
			// Not cancelable and with sureDismiss false: back, outside taps and 立即更新 all leave it
			// open, so closing it is left to the caller.
			dialog = createDialog(context, title, info, "立即更新", sureListener, null, null, false, false);
		} else {
			dialog = createDialog(context, title, info, "立即更新", sureListener, "以后再说", cancelListener, true, true);
		}
		dialog.show();
		return dialog;
	}

	/**
	 * 会员卡支付确认, shown.
	 */
	public static Dialog getDialogWithVipPayDialog(Context context, View.OnClickListener sureListener) {
		// With no cancel listener, 取消 only closes the dialog, and only sureListener goes further.
		return getDialogWithBtnDialog(context, "会员卡支付", "确定使用会员卡支付吗?", null, sureListener);
	}

	/**
	 * 编辑资料, shown. 确定 with empty text toasts emptyHint and stays open; otherwise the trimmed text
	 * is set as the button's tag before sureListener runs.
	 */
	public static Dialog getEditProfileDialog(final Context context, String current, String title, final String emptyHint,
			final View.OnClickListener sureListener, View.OnClickListener cancelListener) {
		final EditText editText = new EditText(context);
		editText.setSingleLine(true);
		if (current != null) {
			editText.setText(current);
			editText.setSelection(editText.getText().length());
		}
		// Buttons get null listeners here and the real ones are set in onShow, because the
		// builder's own handler would close the dialog even on empty text.
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(editText)
				.setPositiveButton("确定", null).setNegativeButton("取消", null).create();
		final View.OnClickListener cancel = cancelListener;
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				setButton(dialog, AlertDialog.BUTTON_NEGATIVE, cancel, true);
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Trimmed first, so text made only of spaces counts as empty.
						String text = editText.getText().toString().trim();
						if (TextUtils.isEmpty(text)) {
							Toast.makeText(context, emptyHint, Toast.LENGTH_SHORT).show();
							return;
						}
						dialog.dismiss();
						// The tag carries the text to sureListener, which reads it with
						// v.getTag(); the dialog is already dismissed when the listener runs.
						v.setTag(text);
						if (sureListener != null) {
							sureListener.onClick(v);
						}
					}
				});
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * 选择图片: 从相册选择 / 拍照 / 取消 from the bottom, shown.
	 */
	public static Dialog getPhotoDialog(Context context, View.OnClickListener galleryListener, View.OnClickListener cameraListener) {
		// The bottom dialog is shown before its content is set; its three buttons stack vertically
		// at full width.
		final BaseBottomDailog dialog = new BaseBottomDailog(context);
		dialog.show();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(createBottomButton(context, dialog, "从相册选择", galleryListener));
		layout.addView(createBottomButton(context, dialog, "拍照", cameraListener));
		layout.addView(createBottomButton(context, dialog, "取消", null));
		dialog.setInnerView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return dialog;
	}

	private static Button createBottomButton(Context context, final Dialog dialog, String text, final View.OnClickListener listener) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the listener runs, so a listener that opens another dialog or
				// screen does so with this one gone.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return button;
	}

	/**
	 * Builds an AlertDialog whose buttons call the View.OnClickListeners; 取消 always closes it,
	 * the sure button only with sureDismiss. A null button text leaves that button out.
	 */
	private static AlertDialog createDialog(Context context, String title, String msg, String sureText,
			final View.OnClickListener sureListener, String cancelText, final View.OnClickListener cancelListener, boolean cancelable,
			final boolean sureDismiss) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg).setCancelable(cancelable);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setPositiveButton(sureText, null);
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, null);
		}
		final AlertDialog dialog = builder.create();
		// Outside taps follow the same flag as back, so a non-cancelable dialog ignores both.
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				// The buttons exist only once the dialog is shown, which is why the wiring waits
				// for onShow.
				setButton(dialog, AlertDialog.BUTTON_POSITIVE, sureListener, sureDismiss);
				setButton(dialog, AlertDialog.BUTTON_NEGATIVE, cancelListener, true);
			}
		});
		return dialog;
	}

	private static void setButton(final AlertDialog dialog, int which, final View.OnClickListener listener, final boolean dismiss) {
		Button button = dialog.getButton(which);
		if (button == null) {
			return;
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When dismiss is false, a click leaves the dialog open, as the forced update
				// needs.
				if (dismiss) {
					dialog.dismiss();
				}
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

}
