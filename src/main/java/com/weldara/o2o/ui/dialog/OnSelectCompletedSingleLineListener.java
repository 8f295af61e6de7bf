/*
 * Receives a one-wheel choice: the chosen string and its index.
 */
package com.weldara.o2o.ui.dialog;

public interface OnSelectCompletedSingleLineListener {

    void selectComplete(String data, int firstIndex);

}
