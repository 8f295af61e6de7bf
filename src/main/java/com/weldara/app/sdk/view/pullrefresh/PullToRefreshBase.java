package com.weldara.app.sdk.view.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical wrapper around a scrollable view T with a header and a footer line. Pulling down at
 * the top past a threshold calls OnRefreshListener.onPullDownToRefresh; pulling up at the bottom,
 * or reaching the bottom with auto-load on, calls onPullUpToRefresh. The owner ends each with
 * onPullDownRefreshComplete / onPullUpRefreshComplete. The footer tells "loading", "no more data"
 * and "load failed, tap to retry".
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onPullDownToRefresh();

		void onPullUpToRefresh();
	}

	private static final int DRAG_NONE = 0, DRAG_DOWN = 1, DRAG_UP = 2;

	protected final T mRefreshableView;
	private final TextView headerView;
	private final TextView footerView;
	private final int touchSlop;
	private final int pullThreshold;

	private OnRefreshListener listener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = true;
	private boolean autoLoadOnBottom;
	private boolean refreshing;
	private boolean loading;
	private boolean hasMoreData = true;
	private boolean loadMoreError;
	private String lastUpdatedLabel;

	private float downY;
	private int drag = DRAG_NONE;
	private int pullOffset;

	private final Runnable autoLoadCheck = new Runnable() {
		@Override
		public void run() {
			if (autoLoadOnBottom && hasMoreData && !loadMoreError && !loading && !refreshing && isReadyForPullUp()) {
				startLoading();
			} else {
				updateFooter();
			}
		}
	};

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullThreshold = (int) (50 * context.getResources().getDisplayMetrics().density);

		headerView = createLine(context);
		footerView = createLine(context);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadMoreError && !loading && !refreshing) {
					startLoading();
				}
			}
		});
		mRefreshableView = createRefreshableView(context);
		addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private static TextView createLine(Context context) {
		TextView line = new TextView(context);
		line.setGravity(Gravity.CENTER);
		line.setTextColor(Color.GRAY);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		line.setPadding(pad, pad, pad, pad);
		line.setVisibility(GONE);
		return line;
	}

	/** Creates the wrapped view; called from the constructor, so it must not use subclass fields. */
	protected abstract T createRefreshableView(Context context);

	/** True when the wrapped view shows its top. */
	protected abstract boolean isReadyForPullDown();

	/** True when the wrapped view shows its bottom and has something to load more of. */
	protected abstract boolean isReadyForPullUp();

	/** True when the wrapped view shows any content (the "no more data" line needs some). */
	protected boolean hasContent() {
		return true;
	}

	/** Subclasses call this when the wrapped view scrolls or lays out its content. */
	protected void onRefreshableViewScrolled() {
		removeCallbacks(autoLoadCheck);
		post(autoLoadCheck);
	}

	static boolean isListAtTop(AbsListView list) {
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	static boolean isListAtBottom(AbsListView list) {
		int count = list.getCount();
		if (count == 0 || list.getChildCount() == 0 || list.getLastVisiblePosition() < count - 1) {
			return false;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	public void setAutoLoadOnBottomEnabled(boolean enabled) {
		autoLoadOnBottom = enabled;
	}

	/** No more data also ends a load in progress: the footer then tells "no more data". */
	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
		if (!hasMoreData) {
			loading = false;
		}
		updateFooter();
	}

	public void setLoadMoreError(boolean error) {
		loadMoreError = error;
		updateFooter();
	}

	public void setLastUpdatedLabel(String label) {
		lastUpdatedLabel = label;
	}

	public void onPullDownRefreshComplete() {
		refreshing = false;
		headerView.setVisibility(GONE);
		updateFooter();
	}

	public void onPullUpRefreshComplete() {
		loading = false;
		updateFooter();
	}

	private void startRefreshing() {
		refreshing = true;
		setHeaderHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeaderText("正在刷新...");
		if (listener != null) {
			listener.onPullDownToRefresh();
		}
	}

	private void startLoading() {
		loading = true;
		loadMoreError = false;
		updateFooter();
		if (listener != null) {
			listener.onPullUpToRefresh();
		}
	}

	private void setHeaderText(String text) {
		if (!TextUtils.isEmpty(lastUpdatedLabel)) {
			text += "\n最后更新：" + lastUpdatedLabel;
		}
		headerView.setText(text);
		headerView.setVisibility(VISIBLE);
	}

	private void setHeaderHeight(int height) {
		headerView.getLayoutParams().height = height;
		headerView.requestLayout();
	}

	private void updateFooter() {
		String text = null;
		if (loading) {
			text = "正在加载...";
		} else if (drag == DRAG_UP) {
			text = pullOffset >= pullThreshold ? "松开加载更多" : "上拉加载更多";
		} else if (loadMoreError) {
			text = "加载失败，点击重试";
		} else if (!hasMoreData && hasContent()) {
			text = "没有更多数据了";
		}
		footerView.setVisibility(text == null ? GONE : VISIBLE);
		if (text != null) {
			footerView.setText(text);
		}
	}

	private boolean canPullDown() {
		return pullRefreshEnabled && !refreshing && isReadyForPullDown();
	}

	private boolean canPullUp() {
		return pullLoadEnabled && hasMoreData && !refreshing && !loading && isReadyForPullUp();
	}

	/** Starts a drag when a vertical move beyond the touch slop goes over the top or bottom edge. */
	private boolean startDrag(MotionEvent ev) {
		float dy = ev.getY() - downY;
		if (dy > touchSlop && canPullDown()) {
			drag = DRAG_DOWN;
		} else if (dy < -touchSlop && canPullUp()) {
			drag = DRAG_UP;
		}
		return drag != DRAG_NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			drag = DRAG_NONE;
			pullOffset = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			return startDrag(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			drag = DRAG_NONE;
			pullOffset = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (drag == DRAG_NONE && !startDrag(ev)) {
				return true;
			}
			pullOffset = (int) Math.abs(ev.getY() - downY) / 2;
			if (drag == DRAG_DOWN) {
				setHeaderHeight(pullOffset);
				setHeaderText(pullOffset >= pullThreshold ? "松开刷新" : "下拉刷新");
			} else {
				updateFooter();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP && pullOffset >= pullThreshold;
			int was = drag;
			drag = DRAG_NONE;
			pullOffset = 0;
			if (was == DRAG_DOWN) {
				if (release) {
					startRefreshing();
				} else {
					headerView.setVisibility(GONE);
				}
			} else if (was == DRAG_UP && release) {
				startLoading();
			} else {
				updateFooter();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
