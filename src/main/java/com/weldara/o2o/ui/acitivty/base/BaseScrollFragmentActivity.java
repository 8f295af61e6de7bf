/*
 * Puts the base activity around a PullToRefreshScrollView with id R.id.scrollview. After the base
 * onCreate it finds that view, throws if it is missing, and registers itself as the refresh
 * listener. A pull down calls loadNewData and a pull up calls loadMoreData. There are no paging
 * flags here: the subclass closes each direction separately or both together, and only the
 * combined form also stamps the update time.
 */
package com.weldara.o2o.ui.acitivty.base;

import android.os.Bundle;
import android.widget.ScrollView;

import com.weldara.app.sdk.view.pullrefresh.PullToRefreshBase;
import com.weldara.app.sdk.view.pullrefresh.PullToRefreshScrollView;
import com.weldara.o2o.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseScrollFragmentActivity<T> extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener {
	public PullToRefreshScrollView mPullRefreshScrollView;

	protected ScrollView actualScrollView;
	
	/**初始
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base onCreate, including initUI, finishes first, so the scroll fields are still null
		// inside initUI.
		super.onCreate(savedInstanceState);
		initScrollView();
	}
	
	/**初始  view*/
	private void initScrollView() {
		mPullRefreshScrollView=(PullToRefreshScrollView) findViewById(R.id.scrollview);
		if (mPullRefreshScrollView == null)
			throw new NullPointerException("mPullRefreshScrollView can not empty");
		mPullRefreshScrollView.setAwaysPullUpDownEnable(true);
		actualScrollView = mPullRefreshScrollView.getRefreshableView();
		mPullRefreshScrollView.setOnRefreshListener(this);
	}

	/**
	 * 下拉刷新刷新是否完成SetLastUpdatedLabel方法记录上次刷新时间
	 */
	protected void onPullDownUpRefreshComplete() {
		// Only this combined form updates the last-updated label; the two single-direction methods
		// below leave it unchanged.
		if (mPullRefreshScrollView!=null) {
			mPullRefreshScrollView.onPullDownRefreshComplete();// 下拉
			mPullRefreshScrollView.onPullUpRefreshComplete();// 上拉
			mPullRefreshScrollView.setLastUpdatedLabel(getTime());// 更新时间
		}
	}

	/**
	 * 下拉刷新完成
	 */
	protected void onPullDownRefreshComplete() {
		if (mPullRefreshScrollView!=null) {
			mPullRefreshScrollView.onPullDownRefreshComplete();// 下拉
		}
	}

	/**
	 * 上拉加载完成
	 */
	protected void onPullUpLoadComplete() {
		if (mPullRefreshScrollView!=null) {
			mPullRefreshScrollView.onPullUpRefreshComplete();// 上拉
		}
	}

	/**关闭上拉刷新功能的*/
	protected void closePullUpRefresh() {
		if (mPullRefreshScrollView != null) {
			// Turns off both manual pull-up and bottom auto-loading.
			mPullRefreshScrollView.setPullLoadEnabled(false);
			mPullRefreshScrollView.setAutoLoadOnBottomEnabled(false);
		}
	}

	/**关闭下拉刷新*/
	protected void closePullDownRefresh() {
		if (mPullRefreshScrollView != null) {
			mPullRefreshScrollView.setPullRefreshEnabled(false);
		}
	}

	/**
	 * 获取上次刷新的时间
	 * @return 上次下拉刷新的时间
	 */
	protected String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}
	
	@Override
	public void onPullDownToRefresh() {
		// There is no paging state to reset here, so a pull down goes straight to loadNewData.
		loadNewData();
	}

	@Override
	public void onPullUpToRefresh() {
		loadMoreData();
	}

	/**获取更多数据*/
	protected abstract void loadMoreData();

	/**获取新数据*/
	protected abstract void loadNewData();
}
