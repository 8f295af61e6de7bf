/*
 * Base for pages shown in a plain ViewPager that are not fragments. The constructor prepares an
 * inflater and an image loader. A subclass must assign rootView itself, because getRootView only
 * returns that field and the adapter adds it to the pager.
 */
package com.weldara.o2o.ui.acitivty.base.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;
import com.weldara.app.sdk.tool.BitmapHelp;
import com.weldara.o2o.R;
import com.weldara.o2o.android.app.GoGoApp;
import com.weldara.o2o.comm.uitl.PathUtil;

/**
 * ViewPager 页面需要继承的父类
 * 
 */
public abstract class BasePage {
	protected LayoutInflater inflater;
	protected View rootView;
	protected Context ct;
	protected BitmapUtils finalBitmap;

	public BasePage(Context ct) {
		super();
		this.ct = ct;
		inflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The loader is built from the application context, not the page's context, unlike the
		// constructor's inflater.
		finalBitmap = BitmapHelp.getBitmapUtils(
				GoGoApp.getContext(), PathUtil.XUTILS_CACHE,
				R.drawable.iv_defalut_image);
	}

	public View getRootView() {
		return rootView;
	}

	public abstract View initView();

	/**
	 * 这个方法一定要调用
	 */
	public abstract void intentData();
}
