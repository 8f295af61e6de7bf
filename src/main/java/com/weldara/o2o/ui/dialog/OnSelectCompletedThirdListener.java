/*
 * Receives a three-level choice: three strings and their three indexes.
 */
package com.weldara.o2o.ui.dialog;

public interface OnSelectCompletedThirdListener {

    void selectComplete(String first, String second, String third, int firstIndex, int secondIndex, int thirdIndex);

}
