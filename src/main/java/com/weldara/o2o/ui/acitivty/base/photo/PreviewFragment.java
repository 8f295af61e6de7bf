/*
 * Fragment that shows one photo by URL. The URL is stored in the fragment's arguments when it is
 * built and read back in initUI, after the layout has been inflated and iv_photo has been
 * injected.
 */
package com.weldara.o2o.ui.acitivty.base.photo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.o2o.R;
import com.weldara.o2o.ui.acitivty.base.fragment.BaseFragment;

@SuppressLint("ValidFragment")
public class PreviewFragment extends BaseFragment {
	String photoUrl=null;
	@ViewInject(R.id.iv_photo)
	ImageView iv_photo;
	/**
	 * Empty constructor needed so the system can re-create the fragment; the URL then comes from
	 * the restored arguments.
	 */
	public PreviewFragment() {
	}
	/** The url is kept in the arguments, which survive the fragment being rebuilt. */
	@SuppressLint("ValidFragment")
	public PreviewFragment(String url){
		super();
		Bundle args = new Bundle();
		args.putString("photoUrl", url);
		setArguments(args);
	}
	@Override
	protected void initUI() {
		// Assumes arguments are present, which holds when the fragment was built with the URL
		// constructor.
		photoUrl = getArguments().getString("photoUrl");
		finalBitmap.display(iv_photo, photoUrl);
	}
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		
	}
	@Override
	protected void loadInitData() {
		
	}
	@Override
	protected View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.activity_fragment_photo_preview_dialog,
				null);
		return viewRoot;
	}
	@Override
	protected void setUI() {
		
	}
	

}
