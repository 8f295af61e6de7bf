/*
 * Wraps a ListView for pull-to-refresh. The inner list reports every scroll change to the base
 * class. Pull-down and pull-up are allowed only at the list's top and bottom, and an empty adapter
 * means no content.
 */
package com.weldara.app.sdk.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				// The call comes after super so the base class reads the already updated scroll
				// position.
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
		// Without an adapter the count is 0, so this reports no content.
		return mRefreshableView.getCount() > 0;
	}
}
