/*
 * Adds a pull-to-refresh grid to the base activity. After the base onCreate, it looks up the
 * PullToRefreshGridView and the empty-message view, turns on bottom auto-loading and registers
 * itself as the refresh listener. A pull down resets the paging state and calls loadNewData, and a
 * pull up calls loadMoreData. The subclass then reports the result through
 * onPullDownUpRefreshComplete, hasMoreData or loadMoreError, each of which skips its work when the
 * grid field is null.
 */
package com.weldara.o2o.ui.acitivty.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.weldara.app.sdk.view.pullrefresh.PullToRefreshBase;
import com.weldara.app.sdk.view.pullrefresh.PullToRefreshGridView;
import com.weldara.o2o.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseGridFragmentActivity<T> extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener {
	/**下拉刷新控件*/
	protected PullToRefreshGridView mPullRefreshGridView;

	/**实际填充数据的GridView*/
	protected GridView actualGridView;

	/**没有数据提醒的*/
	protected TextView emptyView;

	/**初始
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs after the whole base setup, including initUI, so the grid fields are still null
		// inside initUI. The layout must contain R.id.gridView.
		super.onCreate(savedInstanceState);
		initListView(R.id.empty, R.id.gridView);
	}

	/* 显示结果message to show
	 */
	public void showEmptyMessage(String message) {
		// The text changes only for a non-empty message that differs from the current one. A null
		// or empty message keeps the old text but still shows the view.
		if (emptyView != null&&!TextUtils.isEmpty(message)
				&&!emptyView.getText().toString().equals(message)) {
			emptyView.setText(message);
		}
		if(emptyView != null&&emptyView.getVisibility()!=View.VISIBLE){
			emptyView.setVisibility(View.VISIBLE);
		}
		// Attached to the grid only once; after that, AdapterView shows it by itself whenever the
		// adapter is empty.
		if (actualGridView != null && actualGridView.getEmptyView() == null) {
			actualGridView.setEmptyView(emptyView);
		}
	}

	/* 没有结果
	 */
	public void hideEmptyMessage() {
		if(emptyView != null&&emptyView.getVisibility()==View.VISIBLE){
			emptyView.setVisibility(View.GONE);
		}
	}

	/**初始化 UI
	 * @param emptyViewId 空视图的id
	 * @param listViewId list view listviewd
	 */
	private void initListView(int emptyViewId, int listViewId) {
		// An id of 0 skips that lookup. A missing empty view only turns off the empty-message
		// methods, but a missing grid throws below.
		if (emptyViewId != 0) {
			emptyView = (TextView) findViewById(emptyViewId);
		}
		if (listViewId != 0) {
			mPullRefreshGridView = (PullToRefreshGridView) findViewById(listViewId);
		}

		if (mPullRefreshGridView == null)
			throw new NullPointerException("mPullRefreshListView can not empty");
		//应该使用底部自动加载功能
		mPullRefreshGridView.setAutoLoadOnBottomEnabled(true);
		actualGridView = mPullRefreshGridView.getRefreshableView();
		//设置刷新监听
		mPullRefreshGridView.setOnRefreshListener(this);
		/** 去除边缘渐变 */
		actualGridView.setFadingEdgeLength(0);
		/** 去除ListView的阴影 */
		actualGridView.setCacheColorHint(0x000000);
	}

	/**
	 * 获取上次刷新的时间
	 * @return 上次下拉刷新的时间
	 */
	protected String getTime() {
		// Formats the current clock, not a stored time, as month-day plus 24-hour hour:minute.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	/**重置加载状态*/
	public void resetLoadState() {
		// Clears any earlier load-more error and marks more data as available, so a fresh load can
		// page again after the last page or a failure.
		loadMoreError(false);
		hasMoreData(true);
	}

	/**加载更多错误
	 * @param isTre true 加载错误
	 */
	public void loadMoreError(boolean isTre) {
		if (mPullRefreshGridView != null) {
			mPullRefreshGridView.setLoadMoreError(isTre);
		}
	}

	/**
	 * 是否还有更多的数据
	 * 
	 * @param hasmore true 还有更多的数据
	 */
	public void hasMoreData(boolean hasmore) {
		if (mPullRefreshGridView != null) {
			mPullRefreshGridView.setHasMoreData(hasmore);
		}
	}

	/**
	 * 
	 * 刷新完成并设置是否还有更多数据
	 * @param hasmore
	 * hasMoreData
	 */
	protected void onPullDownUpRefreshComplete(boolean hasmore) {
		// Ends both pull states and stamps the label, then records whether another page exists.
		onPullDownUpRefreshComplete();
		if (mPullRefreshGridView != null) {
			mPullRefreshGridView.setHasMoreData(hasmore);
		}
	}

	/**
	 * 
	 * 下拉刷新刷新是否完成SetLastUpdatedLabel方法记录上次刷新时间
	 */
	protected void onPullDownUpRefreshComplete() {
		if (mPullRefreshGridView != null) {
			// Completes both directions no matter which pull started the load, so one call fits
			// after either loadNewData or loadMoreData.
			mPullRefreshGridView.onPullDownRefreshComplete();// 下拉
			mPullRefreshGridView.onPullUpRefreshComplete();// 上拉
			mPullRefreshGridView.setLastUpdatedLabel(getTime());// 更新时间
		}
	}

	/**关闭上拉刷新功能的*/
	protected void closePullUpRefresh() {
		if (mPullRefreshGridView != null) {
			// Turns off both manual pull-up and the bottom auto-loading that initListView switched
			// on.
			mPullRefreshGridView.setPullLoadEnabled(false);
			mPullRefreshGridView.setAutoLoadOnBottomEnabled(false);
		}
	}

	/**关闭下拉刷新*/
	protected void closePullDownRefresh() {
		if (mPullRefreshGridView != null) {
			mPullRefreshGridView.setPullRefreshEnabled(false);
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

	/**获取更多数据    **/
	protected abstract void loadMoreData();

	/**获取新数据****/
	protected abstract void loadNewData();
}
