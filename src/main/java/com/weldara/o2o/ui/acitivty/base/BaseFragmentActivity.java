/*
 * Shared base for the app's fragment activities. onCreate registers the activity with
 * GoGoActivityManager and fills the common fields from the application and its singletons. It then
 * calls the subclass hooks in a fixed order: initView, view injection, intentData, and initUI only
 * if intentData returns true. Two separate progress indicators are offered: an inline load panel
 * (setLoadProgerss / setProgerssDismiss), whose retry tap calls loadInitData, and a modal
 * LoadingDialog (showDialog / DismissDialog). Page statistics are reported in onResume and
 * onPause, and onDestroy removes the activity from the manager's stack.
 */
package com.weldara.o2o.ui.acitivty.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.IDataCallBack;
import com.weldara.app.sdk.tool.BitmapHelp;
import com.weldara.app.sdk.view.LoadingDialog;
import com.weldara.app.sdk.view.MyToast;
import com.weldara.o2o.R;
import com.weldara.o2o.android.app.GoGoActivityManager;
import com.weldara.o2o.android.app.GoGoApp;
import com.weldara.o2o.business.baidulocation.LocationProvider;
import com.weldara.o2o.comm.uitl.PathUtil;
import com.weldara.o2o.dao.CommDBDAO;

public abstract class BaseFragmentActivity extends FragmentActivity implements IDataCallBack {
	/**
	 * Read from the runtime class, so each subclass gets its own full class name here.
	 */
	protected String TAG = getClass().getName();

	/** xUitls 图片 加载*/
	protected BitmapUtils finalBitmap;

	/**上下文*/
	public Context ct;

	/**自定义UI 使用的参数*/
	public LayoutInflater inflater ;

	/**通用数据DB特定的*/
	public CommDBDAO commDBDAO;

	/**进度对话框*/
	protected LoadingDialog mProgressDialog;

	/**获取数据的handler*/
	protected Handler baseHandler;

	/**app application*/
	protected GoGoApp goGoApp;

	/**地理位置获取的由application获得*/
	protected LocationProvider locationProvider;

	/**
	 * Bound by ViewUtils.inject in onCreate, after initView. They are null before that, and stay
	 * null when the layout lacks these ids.
	 */
	@ViewInject(R.id.progressBar_View)
	protected View progressBar_View;//加载进度
	@ViewInject(R.id.tv_message)
	protected TextView tv_message;//加载信息
	@ViewInject(R.id.iv_progress)
	protected ImageView iv_progress;//加载进度

	/**
	 * Returns whether the launch data is usable; when it returns false, onCreate skips initUI.
	 */
	protected abstract boolean intentData();

	protected abstract void initView(Bundle savedInstanceState);

	protected abstract void setUI();

	protected abstract void initUI();

	/**
	 * Loads the screen's first data. The load panel's retry tap also calls it, after switching the
	 * panel back to loading.
	 */
	protected abstract void loadInitData();

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		GoGoActivityManager.getActivityManager().removeActivityStack(this);
		super.onDestroy();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoGoActivityManager.getActivityManager().addActivity(this);
		ct = this;
		commDBDAO = CommDBDAO.getInstance(ct);
		inflater = LayoutInflater.from(ct);
		baseHandler = new Handler();
		finalBitmap = BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE,R.drawable.iv_defalut_image);
		goGoApp = GoGoApp.getInstance();
		locationProvider = goGoApp.getLocationProvider();
		GoGoApp.getInstance().setActivity(this);

		// Order matters. The layout must exist before inject looks up the annotated ids, and
		// initUI runs last so it can use the injected views.
		initView(savedInstanceState);
		ViewUtils.inject(this);
		if(intentData()){
			initUI();
		}
	}
	
	/**
	 * 显示进度动画
	 * @param show true 显示加载中 false 显示加载失败
	 */
	protected void setLoadProgerss(boolean show) {
		// Passes a fixed retry prompt as the message. When show is false, the panel shows that
		// prompt instead of the default failure text, and a tap retries.
		setLoadProgerss(show, "轻触重新加载", true);
	}

	/**
	 * 显示进度动画  可以设置message （如果为null或者长度都是0才会显示默认 message 加载失败） 
	 * @param load true 显示加载中 false 显示加载失败
	 * @param message 错误信息
	 */
	protected void setLoadProgerss(boolean load, String message) {
		setLoadProgerss(load, message, true);
	}

	/**
	 * 显示进度动画 可以设置message （如果为null或者长度都是0才会显示默认 message 加载失败)
	 * @param load true 显示加载中 false 显示加载失败
	 * @param message 错误信息
	 * @param click 点击后是否重新加载 true 重新加载 false 不重新加载
	 */
	protected void setLoadProgerss(boolean load, String message,
			final boolean click) {
		// Falls back to findViewById when injection left the field null; the animation is started
		// either way. The layout must contain all three ids, or the calls below throw.
		if (progressBar_View == null) {
			progressBar_View = findViewById(R.id.progressBar_View);
			iv_progress = (ImageView) findViewById(R.id.iv_progress);
			tv_message = (TextView) findViewById(R.id.tv_message);
		}
		if (iv_progress != null) {
			// The image's drawable must be an AnimationDrawable, or this cast throws
			// ClassCastException.
			AnimationDrawable animationDrawable = (AnimationDrawable) iv_progress
					.getDrawable();
			animationDrawable.start();
		}
		progressBar_View.setVisibility(View.VISIBLE);
		iv_progress.setVisibility(View.VISIBLE);
		// While loading, the click listener is cleared so taps on the panel do nothing.
		if (load) {
			tv_message.setText("加载中...");
			progressBar_View.setOnClickListener(null);
		} else {
			// On failure the animated image is hidden, and a null or empty message falls back to
			// the default failure text.
			iv_progress.setVisibility(View.GONE);
			tv_message.setText(message == null || message.length() == 0 ? "加载失败"
					: message);
			// With click true, a tap switches the panel back to loading and then calls
			// loadInitData. With click false, the listener is still set but the tap does nothing.
			progressBar_View.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (click) {
						setLoadProgerss(true);
						loadInitData();
					}
				}
			});
		}
	}

	/**
	 * dismiss 进度动画
	 * 
	 */
	protected void setProgerssDismiss() {
		// Only hides the panel, and does nothing if the panel was never looked up.
		if (progressBar_View != null) {
			progressBar_View.setVisibility(View.GONE);
		}
	}

	/* 显示Dialog数据获取的
	 * 
	 * @message 描述
	 */
	protected void showDialog(String message) {
		// One LoadingDialog is created lazily and reused by every later showDialog call.
		if (mProgressDialog == null) {
			mProgressDialog = new LoadingDialog(ct);
		}
		// If the dialog is already showing, the new message is ignored.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(message);
			mProgressDialog.show();
		}
	}

	/**显示dialog 
	 * boolean 是否可以取消
	 * **/
	protected void showDialog(boolean cancelable) {
		if (mProgressDialog == null) {
			mProgressDialog = new LoadingDialog(ct);
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.setMessage("请稍候...");
			mProgressDialog.show();
		}
		// Applied even when the dialog was already open, so this also changes whether an open
		// dialog can be cancelled.
		mProgressDialog.setCancelable(cancelable);
	}

	protected void showDialog() {
		showDialog("请稍候...");
	}

	/**
	 * dismiss 
	 */
	protected void DismissDialog() {
		// Does nothing when no dialog was created or it is already hidden, so repeated calls have
		// no effect.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/* 显示Toast
	 * 
	 * @message 描述
	 */
	public void showTost(String message) {
		// Null or empty messages produce no toast.
		if (!TextUtils.isEmpty(message)) {
			MyToast.showTost(ct, message);
		}
	}
}
