/*
 * Wraps a ScrollView for pull-to-refresh and moves any children declared inside this layout into
 * that ScrollView once inflation ends. Pull-down is allowed at scroll offset 0 or above. Pull-up
 * needs the bottom of the first child in view and, unless setAwaysPullUpDownEnable(true) was
 * called, content taller than the viewport.
 */
package com.weldara.app.sdk.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView. Children declared inside it in a layout are moved into the
 * ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	/** Header, ScrollView and footer come first; layout children follow them. */
	private static final int OWN_CHILDREN = 3;

	/**
	 * Set only by setAwaysPullUpDownEnable and false by default, so short content blocks pull-up.
	 */
	private boolean awaysPullUpDown;

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				onRefreshableViewScrolled();
			}
		};
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Indexes 0 to 2 are the class's own views. With 5 children, for example, two came from
		// the layout.
		if (getChildCount() > OWN_CHILDREN) {
			LinearLayout content = new LinearLayout(getContext());
			content.setOrientation(VERTICAL);
			// The loop always takes index OWN_CHILDREN because each removal shifts the next
			// declared child into that slot, which keeps their order.
			while (getChildCount() > OWN_CHILDREN) {
				View child = getChildAt(OWN_CHILDREN);
				removeViewAt(OWN_CHILDREN);
				content.addView(child);
			}
			// A ScrollView accepts only one direct child, so all moved views share one vertical
			// LinearLayout.
			mRefreshableView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/** With true, pulling up works even when the content is too short to scroll. */
	public void setAwaysPullUpDownEnable(boolean enable) {
		awaysPullUpDown = enable;
	}

	private boolean canScroll() {
		View child = mRefreshableView.getChildAt(0);
		// Null means there is nothing to scroll.
		return child != null && child.getHeight() > mRefreshableView.getHeight();
	}

	@Override
	protected boolean isReadyForPullDown() {
		return mRefreshableView.getScrollY() <= 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		View child = mRefreshableView.getChildAt(0);
		int bottom = child == null ? 0 : child.getHeight();
		// Example: a scrollY of 400 plus a height of 600 reaches a 1000-pixel child, so the bottom
		// is shown. A 500-pixel child also passes the first test, but canScroll fails unless
		// awaysPullUpDown is set.
		return mRefreshableView.getScrollY() + mRefreshableView.getHeight() >= bottom && (awaysPullUpDown || canScroll());
	}
}
