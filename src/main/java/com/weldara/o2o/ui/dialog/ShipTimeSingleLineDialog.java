/*
 * Shows a bottom dialog with one full-width wheel over a list of strings. When the confirm button
 * is pressed, it reports the chosen string and its index to an
 * OnSelectCompletedSingleLineListener. The given list is used directly rather than copied.
 * setDialogDataChanged can swap the list and reposition the wheel on the same dialog.
 */
package com.weldara.o2o.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldara.o2o.R;
import com.weldara.o2o.ui.widgets.wheelview.ListWheelAdapter;
import com.weldara.o2o.ui.widgets.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单列
 */
public class ShipTimeSingleLineDialog {

    private Context mContext;
    private WheelView dialog_wheelView;
    private ArrayList<String> firstList = new ArrayList<String>();
    private BaseBottomDailog mDialog;
    OnSelectCompletedSingleLineListener completedListener;
    private TextView tv_title;


    public ShipTimeSingleLineDialog(Context ctx, List<String> list, OnSelectCompletedSingleLineListener completedListener, int first) {
        this.mContext = ctx;
        if (completedListener != null) {
            this.completedListener = completedListener;
        }
        // The cast keeps the caller's list object; a List of any class other than ArrayList throws
        // ClassCastException here.
        firstList = (ArrayList<String>) list;

        // This early return leaves mDialog and dialog_wheelView null, so show, complete and
        // setDialogDataChanged must not be called on such an instance.
        if (firstList == null || firstList.size() == 0) {
            Toast.makeText(ctx, "暂无配送时间", Toast.LENGTH_SHORT).show();
            return;
        }
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_select_single_line_bottom, null);
        mDialog = new BaseBottomDailog(ctx);
        // Shown before setInnerView so that BaseBottomDailog.onCreate has built the container that
        // receives the view.
        mDialog.show();
        mDialog.setInnerView(view);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        dialog_wheelView = (WheelView) view.findViewById(R.id.dialog_wheelView);
        int width = ctx.getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);

        dialog_wheelView.setLayoutParams(firstParams);

        dialog_wheelView.setAdapter(new ListWheelAdapter<String>(firstList));

        setWheelViewPosition(first);

        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                complete();
            }
        });


    }

    public void setDialogtitle(String text) {
        if (tv_title != null) {
            tv_title.setText(text);
        }
    }

    public void setWheelViewPosition(int first) {
        // An index above the list size falls back to 0: with 3 items, first 5 selects item 0.
        if (firstList.size() < first) {
            first = 0;
        }
        dialog_wheelView.setCurrentItem(first);

    }

    public void setDialogDataChanged(List<String> list, int first) {
        // Only a different, non-empty list replaces the adapter; otherwise the current list stays
        // and only the position changes.
        if (list != firstList && list != null && list.size() > 0) {
            firstList = (ArrayList<String>) list;
            dialog_wheelView.setAdapter(new ListWheelAdapter<String>(firstList));
        }
        if (firstList == null || firstList.size() == 0) {
            Toast.makeText(mContext, "暂无时间", Toast.LENGTH_SHORT).show();
            return;
        }
        setWheelViewPosition(first);

    }

    public void show() {
        mDialog.show();
    }

    /**
     * Reads the wheel's current index and reports that item; the dialog then slides down through
     * BaseBottomDailog.dismiss.
     */
    public void complete() {
        int first = dialog_wheelView.getCurrentItem();
        String data = firstList.get(first);
        if (completedListener != null) {
            completedListener.selectComplete(data, first);
        }
        mDialog.dismiss();
    }

}
