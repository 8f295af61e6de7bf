/*
 * Wraps a GridView for pull-to-refresh. The inner grid reports every scroll change to the base
 * class. Pull-down is allowed only when the grid is at its top and pull-up only at its bottom, and
 * content exists only while the adapter has at least one item.
 */
package com.weldara.app.sdk.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Pull-to-refresh around a GridView.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context) {
		return new GridView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				onRefreshableViewScrolled();
			}
		};
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isListAtTop(mRefreshableView);
	}

	@Override
	protected boolean isReadyForPullUp() {
		return isListAtBottom(mRefreshableView);
	}

	@Override
	protected boolean hasContent() {
		// getCount reflects the adapter, so with no adapter set it is 0 and hasContent is false.
		return mRefreshableView.getCount() > 0;
	}
}
