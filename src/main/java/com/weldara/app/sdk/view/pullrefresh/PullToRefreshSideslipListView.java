/*
 * Keeps all ListView pull-to-refresh behaviour but builds a SideslipListView as the inner view.
 * getRefreshableView therefore returns that subclass.
 */
package com.weldara.app.sdk.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.weldara.app.sdk.view.SideslipListView;

/**
 * Pull-to-refresh around a SideslipListView; getRefreshableView() returns that SideslipListView.
 */
public class PullToRefreshSideslipListView extends PullToRefreshListView {

	public PullToRefreshSideslipListView(Context context) {
		super(context);
	}

	public PullToRefreshSideslipListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new SideslipListView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				// Without this call the base class would not see scrolling in the inner list.
				onRefreshableViewScrolled();
			}
		};
	}
}
