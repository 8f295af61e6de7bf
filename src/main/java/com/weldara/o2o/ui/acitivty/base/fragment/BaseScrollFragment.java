/*
 * Extends the base fragment with a pull-to-refresh scroll layout. Pulling down calls loadNewData
 * and pulling up calls loadMoreData. Subclasses report completion through the complete methods,
 * which end the refresh animations and, in one case, stamp the update time.
 */
package com.weldara.o2o.ui.acitivty.base.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldara.app.sdk.view.pullrefresh.PullToRefreshBase;
import com.weldara.app.sdk.view.pullrefresh.PullToRefreshScrollView;
import com.weldara.o2o.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 基础了UI
 * 
 */

public abstract class BaseScrollFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener {
	protected  String TAG=BaseScrollFragment.class.getName();

	public PullToRefreshScrollView mPullRefreshScrollView;
	protected ScrollView actualScrollView;

	


	protected abstract void loadMoreData();

	protected abstract void loadNewData();

	@Override
	protected View initView(LayoutInflater inflater) {
		// Inflated with no parent, so layout params on the root element are not applied against a
		// container.
		viewRoot = inflater.inflate(R.layout.activity_base_scroll_fragment, null);
		return viewRoot;
	}


	/**
	 * Ends both the pull-down and pull-up animations, then shows the current time as the
	 * last-updated label.
	 */
	protected void onPullDownUpRefreshComplete() {
		if (mPullRefreshScrollView != null) {
			mPullRefreshScrollView.onPullDownRefreshComplete();
			mPullRefreshScrollView.onPullUpRefreshComplete();
			// 设置最近更新时间
			mPullRefreshScrollView.setLastUpdatedLabel(getTime());
		}
	}

	protected void onPullDownRefreshComplete() {
		if (mPullRefreshScrollView != null) {
			mPullRefreshScrollView.onPullDownRefreshComplete();
		}
	}

	protected void onPullUpLoadComplete() {
		if (mPullRefreshScrollView != null) {
			mPullRefreshScrollView.onPullUpRefreshComplete();
		}
	}

	/**
	 * Disables both manual pull-up and automatic loading at the bottom; pull-down stays active.
	 */
	protected void closePullUpRefresh() {
		if (mPullRefreshScrollView != null) {
			mPullRefreshScrollView.setPullLoadEnabled(false);
			mPullRefreshScrollView.setAutoLoadOnBottomEnabled(false);
		}
	}

	protected void closePullDownRefresh() {
		if (mPullRefreshScrollView != null) {
			mPullRefreshScrollView.setPullRefreshEnabled(false);
		}
	}

	protected String getTime() {
		// The pattern gives month-day and 24-hour time with no year or seconds.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	@Override
	public void onPullDownToRefresh() {
		loadNewData();
	}

	@Override
	public void onPullUpToRefresh() {
		loadMoreData();
	}


	@Override
	protected void initUI() {
		// The overlay views are looked up directly here, replacing whatever injection bound. The
		// spinner starts at once, so the overlay starts out in its loading state.
		progressBar_View=viewRoot.findViewById(R.id.progressBar_View);
		iv_progress = (ImageView) viewRoot.findViewById(R.id.iv_progress);
		AnimationDrawable animationDrawable = (AnimationDrawable) iv_progress.getDrawable();
		animationDrawable.start();
		tv_message = (TextView) viewRoot.findViewById(R.id.tv_message);
		// Assumes the inflated layout has a view with id scrollview; initUI runs only after
		// initView has set viewRoot.
		mPullRefreshScrollView = (PullToRefreshScrollView)viewRoot.findViewById(R.id.scrollview);
		// 当不能滚动时,也能上拉
		mPullRefreshScrollView.setAwaysPullUpDownEnable(true);

		// 实际的滚动视图
		actualScrollView = mPullRefreshScrollView.getRefreshableView();
		// 设置刷新监听器
		mPullRefreshScrollView.setOnRefreshListener(this);
	}
	
}
