/*
 * Receives a call when a wheel starts scrolling and another when scrolling finishes.
 */
package com.weldara.o2o.ui.widgets.wheelview;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
