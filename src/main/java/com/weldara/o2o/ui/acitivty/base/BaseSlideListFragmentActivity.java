/*
 * Pull-to-refresh base built on PullToRefreshSideslipListView, whose inner SideslipListView is
 * given R.id.delete through setHideViewId. Setup, empty-message handling and paging flags follow
 * the same steps as the plain list base, but without the ll_empty container or an initUI override.
 * As a result, initListView runs once, after the base onCreate. Pull down resets paging and calls
 * loadNewData; pull up calls loadMoreData. Subclasses report results through
 * onPullDownUpRefreshComplete, hasMoreData and loadMoreError.
 */
package com.weldara.o2o.ui.acitivty.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weldara.app.sdk.view.SideslipListView;
import com.weldara.app.sdk.view.pullrefresh.PullToRefreshBase;
import com.weldara.app.sdk.view.pullrefresh.PullToRefreshSideslipListView;
import com.weldara.o2o.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseSlideListFragmentActivity<T> extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener {
	protected PullToRefreshSideslipListView mPullRefreshListView;

	protected SideslipListView actualListView;

	/** 没有数据提醒的 */
	protected TextView emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after the base onCreate, so initUI is called before the list fields are set. The
		// layout must contain R.id.listView.
		initListView(R.id.empty, R.id.listView);
	}

	/*
	 * 显示结果message
	 * to show
	 */
	public void showEmptyMessage(String message) {
		// The text changes only for a non-empty message that differs from the current one. A null
		// or empty message keeps the old text but still shows the view.
		if (emptyView != null && !TextUtils.isEmpty(message) && !emptyView.getText().toString().equals(message)) {
			emptyView.setText(message);
		}
		if (emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
			emptyView.setVisibility(View.VISIBLE);
		}
		// Attached once; after that, AdapterView shows it by itself whenever the adapter is empty.
		if (actualListView != null && actualListView.getEmptyView() == null) {
			actualListView.setEmptyView(emptyView);
		}
	}

	/*
	 * 没有结果
	 */
	public void hideEmptyMessage() {
		if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化 UI
	 * 
	 * @param emptyViewId
	 *            空视图的id
	 * @param listViewId
	 *            list view listviewd
	 */
	private void initListView(int emptyViewId, int listViewId) {
		// An id of 0 skips that lookup. A missing empty view only turns off the empty-message
		// methods, but a missing list throws below.
		if (emptyViewId != 0) {
			emptyView = (TextView) findViewById(emptyViewId);
		}
		if (listViewId != 0) {
			mPullRefreshListView = (PullToRefreshSideslipListView) findViewById(listViewId);
		}

		if (mPullRefreshListView == null)
			throw new NullPointerException("mPullRefreshListView can not empty");
		// 应该使用底部自动加载功能
		mPullRefreshListView.setAutoLoadOnBottomEnabled(true);
		// The cast requires the wrapper's inner view to be a SideslipListView; anything else
		// throws ClassCastException.
		actualListView = (SideslipListView) mPullRefreshListView.getRefreshableView();
		actualListView.setHideViewId(R.id.delete);// 设置隐藏滑动
		// 设置刷新监听
		mPullRefreshListView.setOnRefreshListener(this);
		/** 去除边缘渐变 */
		actualListView.setFadingEdgeLength(0);
		/** 去除ListView的阴影 */
		actualListView.setCacheColorHint(0x000000);
		/** 设置ListView分割线 **/
		actualListView.setDivider(getResources().getDrawable(R.drawable.ic_tag_horizontal_line));
		// setDividerHeight takes pixels, so the line is 2 pixels thick on every screen density.
		actualListView.setDividerHeight(2);// 设置间距
	}

	/**
	 * 获取上次刷新的时间
	 * 
	 * @return 上次下拉刷新的时间
	 */
	protected String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return format.format(new Date());
	}

	/**
	 * 重置加载状态
	 */
	public void resetLoadState() {
		// Clears any earlier load-more error and marks more data as available, so a fresh load can
		// page again after the last page or a failure.
		loadMoreError(false);
		hasMoreData(true);
	}

	/**
	 * 加载更多错误
	 * 
	 * @param isTre
	 *            true 加载错误
	 */
	public void loadMoreError(boolean isTre) {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setLoadMoreError(isTre);
		}
	}

	/**
	 * 是否还有更多的数据
	 * 
	 * @param hasmore
	 *            true 还有更多的数据
	 */
	public void hasMoreData(boolean hasmore) {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setHasMoreData(hasmore);
		}
	}

	/**
	 * 刷新完成并设置是否还有更多数据
	 * 
	 * @param hasmore
	 *            hasMoreData
	 */
	protected void onPullDownUpRefreshComplete(boolean hasmore) {
		// Ends both pull states and stamps the label, then records whether another page exists.
		onPullDownUpRefreshComplete();
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setHasMoreData(hasmore);
		}
	}

	/**
	 * 
	 * 下拉刷新刷新是否完成SetLastUpdatedLabel方法记录上次刷新时间
	 */
	protected void onPullDownUpRefreshComplete() {
		if (mPullRefreshListView != null) {
			// Completes both directions no matter which pull started the load, so one call fits
			// after either loadNewData or loadMoreData.
			mPullRefreshListView.onPullDownRefreshComplete();// 下拉
			mPullRefreshListView.onPullUpRefreshComplete();// 上拉
			mPullRefreshListView.setLastUpdatedLabel(getTime());// 更新时间
		}
	}

	/**
	 * 关闭上拉刷新功能的
	 */
	protected void closePullUpRefresh() {
		if (mPullRefreshListView != null) {
			// Turns off both manual pull-up and the bottom auto-loading that initListView switched
			// on.
			mPullRefreshListView.setPullLoadEnabled(false);
			mPullRefreshListView.setAutoLoadOnBottomEnabled(false);
		}
	}

	/**
	 * 关闭下拉刷新
	 */
	protected void closePullDownRefresh() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setPullRefreshEnabled(false);
		}
	}

	@Override
	public void onPullDownToRefresh() {
		// The reset comes before loadNewData, so a refresh starts with paging enabled and no old
		// error.
		resetLoadState();
		loadNewData();
	}

	@Override
	public void onPullUpToRefresh() {
		loadMoreData();
	}

	/**
	 * 获取更多数据
	 ****/
	protected abstract void loadMoreData();

	/**
	 * 获取新数据
	 ****/
	protected abstract void loadNewData();
}
