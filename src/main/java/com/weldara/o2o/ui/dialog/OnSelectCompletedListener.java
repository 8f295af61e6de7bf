/*
 * Receives two chosen strings and their wheel indexes, such as ShipTimeDialog's date and time.
 */
package com.weldara.o2o.ui.dialog;

public interface OnSelectCompletedListener {

    void selectComplete(String first, String second, int firstIndex,int secondIndex);

}
