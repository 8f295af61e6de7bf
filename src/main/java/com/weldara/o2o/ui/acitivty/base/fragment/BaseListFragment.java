/*
 * Base for fragments that show a paged pull-to-refresh list. initUI binds the list and empty views
 * from viewRoot, so the view must be inflated before initUI runs. The fragment is the list's
 * refresh listener: pull-down resets the error and has-more flags and then calls loadNewData,
 * while pull-up calls loadMoreData. Subclasses report a finished load through setAdapter or
 * onPullDownUpRefreshComplete, which closes both refresh states and stamps the time label.
 */
package com.weldara.o2o.ui.acitivty.base.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldara.app.sdk.view.pullrefresh.PullToRefreshBase;
import com.weldara.app.sdk.view.pullrefresh.PullToRefreshListView;
import com.weldara.o2o.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fragment twin of BaseListFragmentActivity: a pull-to-refresh ListView from id listView, with an
 * optional empty TextView and ll_empty container, looked up in the fragment's view.
 */
public abstract class BaseListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {
	/**
	 * Null until initUI runs. Every helper checks it, so calling one earlier does nothing.
	 */
	protected PullToRefreshListView mPullRefreshListView;
	/**
	 * The inner ListView of mPullRefreshListView, set in initListView.
	 */
	protected ListView actualListView;
	/**
	 * Optional container with id ll_empty. It stays null when the layout lacks it.
	 */
	private LinearLayout ll_empty;
	/** 没有数据提醒的 */
	protected TextView emptyView;

	/**
	 * Subclasses that do not override this get fragment_base_list, which holds listView, empty,
	 * ll_empty, fl_parent and the progress views.
	 */
	@Override
	protected View initView(LayoutInflater inflater) {
		// Inflated without a parent, so the root layout params of fragment_base_list are not
		// applied here.
		viewRoot = inflater.inflate(R.layout.fragment_base_list, null);
		return viewRoot;
	}

	/*
	 * 显示结果message to show
	 */
	public void showEmptyMessage(String message) {
		// The text is replaced only by a non-empty message that differs from it. An empty message
		// keeps the current text but still shows the view.
		if (emptyView != null && !TextUtils.isEmpty(message) && !emptyView.getText().toString().equals(message)) {
			emptyView.setText(message);
		}
		if (emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
			emptyView.setVisibility(View.VISIBLE);
		}
		if (ll_empty != null) {
			ll_empty.setVisibility(View.VISIBLE);
		}
		// The empty view is attached once. After that, the list itself shows or hides it by item
		// count.
		if (actualListView != null && actualListView.getEmptyView() == null) {
			actualListView.setEmptyView(emptyView);
		}
	}

	/**
	 * 初始化 UI
	 * 
	 * @param emptyViewId
	 *            空视图的id
	 * @param listViewId
	 *            list view listview
	 */
	private void initListView(int emptyViewId, int listViewId) {
		// An id of 0 skips the lookup and keeps any value already in the field.
		if (emptyViewId != 0) {
			emptyView = (TextView) viewRoot.findViewById(emptyViewId);
		}
		if (listViewId != 0) {
			mPullRefreshListView = (PullToRefreshListView) viewRoot.findViewById(listViewId);
		}

		// Fails at once when no list was found, because every later step dereferences it.
		if (mPullRefreshListView == null)
			throw new NullPointerException("mPullRefreshListView can not empty");
		ll_empty = (LinearLayout) viewRoot.findViewById(R.id.ll_empty);// 可以自定义空页面的提醒样式
		// 应该使用底部自动加载功能
		mPullRefreshListView.setAutoLoadOnBottomEnabled(true);
		// Auto-load at the bottom was enabled just above, so reaching the end triggers
		// onPullUpToRefresh.
		actualListView = mPullRefreshListView.getRefreshableView();
		// 设置刷新监听
		mPullRefreshListView.setOnRefreshListener(this);
		/** 去除边缘渐变 */
		actualListView.setFadingEdgeLength(0);
		/** 去除ListView的阴影 */
		actualListView.setCacheColorHint(0x000000);
		/** 设置ListView分割线**/
		actualListView.setDivider(getResources().getDrawable(R.drawable.ic_tag_horizontal_line));
		// The height is in pixels, and the line drawable fills that space.
		actualListView.setDividerHeight(2);
	}

	/**
	 * 获取上次刷新的时间
	 * 
	 * @return 上次下拉刷新的时间
	 */
	protected String getTime() {
		// Formats the current time as month-day hour:minute. Because it is called when a refresh
		// completes, the label shows when the last update ended.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return format.format(new Date());
	}

	/** 重置加载状态 */
	public void resetLoadState() {
		// Clears the error first, then allows more loading again, so a fresh list can page from
		// the start.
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
	 * 数据加载完成
	 * 
	 * @param hasMore
	 *            更多数据是否
	 */
	protected void setAdapter(boolean hasMore) {
		// This only closes the refresh states and sets the has-more flag. No adapter is touched
		// here.
		onPullDownUpRefreshComplete(hasMore);
	}

	/**
	 * 是否还有更多的数据
	 * 
	 * @param hasmore true 还有更多的数据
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
		// Both refresh states are closed first. Then the flag decides whether pull-up loading
		// stays possible.
		onPullDownUpRefreshComplete();
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setHasMoreData(hasmore);
		}
	}

	/**
	 * 下拉刷新刷新是否完成SetLastUpdatedLabel方法记录上次刷新时间
	 */
	protected void onPullDownUpRefreshComplete() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onPullDownRefreshComplete();// 下拉
			mPullRefreshListView.onPullUpRefreshComplete();// 上拉
			// The time label is updated on every completion, successful or not.
			mPullRefreshListView.setLastUpdatedLabel(getTime());// 更新时间
		}
	}

	/** 关闭上拉刷新功能的 */
	protected void closePullUpRefresh() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setPullLoadEnabled(false);
			// Auto-load is switched off as well, because initListView enabled it and it would
			// otherwise still load more at the bottom.
			mPullRefreshListView.setAutoLoadOnBottomEnabled(false);
		}
	}

	/** 关闭下拉刷新 */
	protected void closePullDownRefresh() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setPullRefreshEnabled(false);
		}
	}

	@Override
	public void onPullDownToRefresh() {
		// Clears any previous load error and restores has-more before new data is requested.
		resetLoadState();
		loadNewData();
	}

	@Override
	public void onPullUpToRefresh() {
		// The flags are left as they are, so an error or end state stays until new data arrives.
		loadMoreData();
	}

	/** 获取更多数据 **/
	protected abstract void loadMoreData();

	/** 获取新数据 **/
	protected abstract void loadNewData();

	@Override
	protected void initUI() {
		// Uses the ids from fragment_base_list. A subclass with its own layout needs the ids
		// listView and empty.
		initListView(R.id.empty, R.id.listView);
	}

}
