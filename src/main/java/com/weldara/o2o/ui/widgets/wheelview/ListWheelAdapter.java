/*
 * Adapts an ArrayList to WheelAdapter, showing each item through toString. Any index outside the
 * list gives null. The list is kept by reference, and the length is reported unchanged, which is
 * DEFAULT_LENGTH (-1) when not given.
 */
package com.weldara.o2o.ui.widgets.wheelview;

import java.util.ArrayList;

public class ListWheelAdapter<T> implements WheelAdapter {
    /** The default items length */
    public static final int DEFAULT_LENGTH = -1;

    // items
    private ArrayList<T> items;
    // length
    private int length;

    public ListWheelAdapter(ArrayList<T> items, int length) {

        this.items = items;
        this.length = length;
    }

    public ListWheelAdapter(ArrayList<T> items) {
        this(items, DEFAULT_LENGTH);
    }

    public String getItem(int index) {

        if (index >= 0 && index < items.size()) {
            return items.get(index).toString();
        }
        return null;
    }

    public int getItemsCount() {
        return items.size();
    }

    public int getMaximumLength() {
        return length;
    }

}
