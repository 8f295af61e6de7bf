/*
 * Base fragment that supplies its subclasses with a context, an image loader with a default image,
 * a database DAO and an inflater, all set in onCreate. Android then drives a fixed order:
 * onCreateView asks the subclass for its root view through initView and binds the @ViewInject
 * fields against it, then onActivityCreated calls initUI. It also offers a shared loading dialog
 * and an in-layout progress overlay. When loading fails, the overlay shows a retry prompt, and
 * tapping it calls loadInitData again.
 */
package com.weldara.o2o.ui.acitivty.base.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.IDataCallBack;
import com.weldara.app.sdk.tool.BitmapHelp;
import com.weldara.app.sdk.view.LoadingDialog;
import com.weldara.app.sdk.view.MyToast;
import com.weldara.o2o.R;
import com.weldara.o2o.comm.uitl.PathUtil;
import com.weldara.o2o.dao.CommDBDAO;

import java.io.Serializable;

/**
 * 基础了UI
 * 
 */

public abstract class BaseFragment extends Fragment implements IDataCallBack {
	protected  String TAG=BaseFragment.class.getName();

	protected Context ct;
	protected LoadingDialog mProgressDialog;
	protected BitmapUtils finalBitmap;
	protected  Handler baseHandler = new Handler();
	protected LayoutInflater inflater;
	protected CommDBDAO commDBDAO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity is read before super.onCreate; every helper below is built from it, so none
		// of them exist until this method runs.
		ct = getActivity();
		finalBitmap = BitmapHelp.getBitmapUtils(
				ct.getApplicationContext(), PathUtil.XUTILS_CACHE,
				R.drawable.iv_defalut_image);
		commDBDAO=CommDBDAO.getInstance(ct);
		this.inflater = LayoutInflater.from(ct);
		super.onCreate(savedInstanceState);

	}

	/**
	 * Each call builds a new Bundle and replaces the arguments, so only the last key survives; a
	 * value that is neither a String nor Serializable leaves the arguments empty.
	 */
	public void addParams(String key,Object value){
		Bundle bundle=new Bundle();
		if(value instanceof String){
			bundle.putString(key, (String)value);
		}else if(value instanceof Serializable){
			bundle.putSerializable(key, (Serializable)value);
		}
		setArguments(bundle);
	}

	protected abstract View initView(LayoutInflater inflater);

	protected abstract void setUI();

	protected abstract void loadInitData();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Subclasses usually assign viewRoot inside initView as well; injection must come after it
		// so the annotated fields below resolve against this root.
		viewRoot = initView(inflater);
		ViewUtils.inject(this, viewRoot);
		return viewRoot;
	}

	@ViewInject(R.id.progressBar_View)
	protected View progressBar_View;
	@ViewInject(R.id.iv_progress)
	protected ImageView iv_progress;
	@ViewInject(R.id.tv_message)
	protected TextView tv_message;
	protected View viewRoot;

	protected abstract void initUI();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so initUI can rely on viewRoot and the injected views being
		// present.
		initUI();
	}

	/**
	 * 显示自定义的进度条对话框
	 * 
	 * @param content
	 */
	protected void showDialog(String content) {
		// The dialog is created once on first use and reused afterwards.
		if (mProgressDialog == null) {
			mProgressDialog = new LoadingDialog(getActivity());
		}

		// While the dialog is already showing, a new message is ignored rather than replacing the
		// current text.
		if (!mProgressDialog.isShowing()) {

			mProgressDialog.setMessage(content);
			mProgressDialog.show();
		}
	}

	protected void showDialog() {
		showDialog("请稍候...");
	}

	protected void dismissDialog() {

		// The null check lets this be called before any showDialog, for example from an error
		// path.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 当fragment显示时，每次显示到前台所进行的操作
	 */
	public void onFragmentVisible(boolean isUpdate) {
		
	}

	protected void showTost(String content) {
		// Null or empty messages produce no toast.
		if(!TextUtils.isEmpty(content)){
			MyToast.showTost(ct, content);
		}
		
	}

	/**
	 * Makes the overlay visible: true shows the running spinner with a loading text, false hides
	 * the spinner and turns the overlay into a tap-to-reload button.
	 */
	protected void setLoadProgerss(boolean load) {
		// Runs only when injection did not bind the overlay; it looks the views up by id and
		// starts the spinner animation, which assumes the image's drawable is an
		// AnimationDrawable.
		if (progressBar_View == null && viewRoot!=null) {
			progressBar_View = viewRoot.findViewById(R.id.progressBar_View);
			iv_progress = (ImageView) viewRoot.findViewById(R.id.iv_progress);
			AnimationDrawable animationDrawable = (AnimationDrawable) iv_progress.getDrawable();
			animationDrawable.start();
			tv_message = (TextView) viewRoot.findViewById(R.id.tv_message);
		}
		if (progressBar_View != null) {
			progressBar_View.setVisibility(View.VISIBLE);
			iv_progress.setVisibility(View.VISIBLE);
			
			if (load) {
				AnimationDrawable animationDrawable = (AnimationDrawable) iv_progress.getDrawable();
				animationDrawable.start();
				tv_message.setText("加载中...");
				// Clearing the listener stops taps during a load from starting a second load.
				progressBar_View.setOnClickListener(null);
			} else {
				iv_progress.setVisibility(View.GONE);
				tv_message.setText("轻触重新加载");
				progressBar_View.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadInitData();
					}
				});
			}
		}
	}

	protected void setProgerssDismiss() {
		// Hides the overlay only when it is currently visible.
		if (progressBar_View != null && progressBar_View.getVisibility() == View.VISIBLE) {
			progressBar_View.setVisibility(View.GONE);
		}
	}
}
