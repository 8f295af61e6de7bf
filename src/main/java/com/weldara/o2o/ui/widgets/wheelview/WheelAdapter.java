/*
 * Supplies a wheel's item labels by index, its item count and a maximum length.
 */
package com.weldara.o2o.ui.widgets.wheelview;

public interface WheelAdapter {

	String getItem(int index);
	
	int getItemsCount();

	int getMaximumLength();
}
