/*
 * Builds a bottom dialog with three wheels (years, the month labels of the given date list, and
 * the days of the chosen month) and hands the chosen values to a listener. The constructor fills
 * the year and month lists, lays out the wheels and makes each month change rebuild the day wheel
 * through setWheelViewPosition. setDialogDataChanged can swap in a new list later. The month
 * wheel's position is used as an index into data both when filling the day wheel and in complete,
 * which reads all three wheels, reports the result and dismisses the dialog.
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
import com.weldara.o2o.domain.base.FullDateDomain;
import com.weldara.o2o.ui.widgets.wheelview.ListWheelAdapter;
import com.weldara.o2o.ui.widgets.wheelview.OnWheelChangedListener;
import com.weldara.o2o.ui.widgets.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 年月日选择dialog
 */
@SuppressWarnings("ResourceType")
public class ShipTimeThirdDialog {

    /**
     * Kept for the toast that setDialogDataChanged shows when there are no months.
     */
    private Context mContext;
    private BaseBottomDailog mDialog;

    /**
     * Filled once in the constructor with every year from the fixed start year through the current
     * year, oldest first.
     */
    private ArrayList<String> yearList = new ArrayList<String>();
    private ArrayList<String> monthList = new ArrayList<String>();
    private WheelView wheelView_first;
    private WheelView wheelView_second;
    private WheelView wheelView_third;
    private TextView tv_title;
    /**
     * Source of the month and day labels; month wheel positions index straight into this list.
     */
    private List<FullDateDomain> data;

    /**
     * If data is null or empty, a toast is shown and the dialog is built without being shown, so
     * setDialogDataChanged can fill it later.
     */
    public ShipTimeThirdDialog(Context context, List<FullDateDomain> data, OnSelectCompletedThirdListener listener, int first, int second) {
        this.mContext = context;
        // A null listener leaves completedListener unset, so complete then reports nothing.
        if (listener != null) {
            this.completedListener = listener;
        }

        if (data != null && data.size() > 0) {
            this.data = data;
            for (FullDateDomain domain : data) {
                monthList.add(domain.month);
            }
        }
        //初始化时间
        for (int i = 1930; i <= Calendar.getInstance().get(Calendar.YEAR); i++) {
            yearList.add(i + "");
        }
        if(monthList == null || monthList.size() == 0){
            Toast.makeText(context, "暂无时间", Toast.LENGTH_SHORT).show();
        }
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_select_third_time, null);
        mDialog = new BaseBottomDailog(context);
        // The dialog is shown (only created while there are no months) before its inner view is
        // set and the wheels are filled.
        if (monthList.size() > 0) {
            mDialog.show();
        } else {
            mDialog.create();
        }

        mDialog.setInnerView(dialogView);
        tv_title = (TextView) dialogView.findViewById(R.id.tv_title);

        wheelView_first = (WheelView) dialogView.findViewById(R.id.dialog_wheelView_first);
        wheelView_second = (WheelView) dialogView.findViewById(R.id.dialog_wheelView_second);
        wheelView_third = (WheelView) dialogView.findViewById(R.id.dialog_wheelView_third);
        // Each wheel's width is a share of the screen width: on a 1080 px screen the year wheel
        // gets 432 px and the other two get 324 px each.
        int w = context.getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams((int) (w * 0.4), LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams secondParams = new LinearLayout.LayoutParams((int) (w * 0.3), LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams thirdParams = new LinearLayout.LayoutParams((int) (w * 0.3), LinearLayout.LayoutParams.WRAP_CONTENT);
        wheelView_first.setLayoutParams(firstParams);
        wheelView_second.setLayoutParams(secondParams);
        wheelView_third.setLayoutParams(thirdParams);

        // 设置wheelview的适配器
        wheelView_first.setAdapter(new ListWheelAdapter<String>(yearList));
        // Starts on the last year, the current one.
        wheelView_first.setCurrentItem(yearList.size() - 1);

        wheelView_second.setAdapter(new ListWheelAdapter<String>(monthList));

        wheelView_second.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Scrolling to another month rebuilds the day list for it and asks for the first
                // day.
                setWheelViewPosition(newValue, 0);

            }
        });

        // Positioning reads data.get(first), so it is skipped when there are no months and data
        // was never set.
        if (monthList.size() > 0) {
            setWheelViewPosition(first, second);
        }
        Button btn_sure = (Button) dialogView.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        });
    }

    public void setDialogtitle(String str) {
        if (tv_title != null) {
            tv_title.setText(str);
        }

    }

    public void setDialogDataChanged(List<FullDateDomain> newData, int first, int second) {

        // The list is replaced only when it is a different, non-empty list; the same list or an
        // empty one keeps the current months. New labels come from getAllDateName(), and null
        // entries are skipped.
        if (newData != data && newData != null && newData.size() > 0) {
            monthList.clear();
            this.data = newData;
            for (FullDateDomain data : newData) {
                if (data != null) {
                    monthList.add(data.getAllDateName());
                }
            }
            wheelView_second.setAdapter(new ListWheelAdapter<>(monthList));
        }
        if(monthList == null || monthList.size() == 0){
            Toast.makeText(mContext, "暂无时间", Toast.LENGTH_SHORT).show();
            return;
        }
            // Only reached with at least one month, so the month and day wheels can be positioned.
            setWheelViewPosition(first, second);
    }


    /**
     * Selects a month and rebuilds the day wheel from that entry's non-null days. An out-of-range
     * month falls back to the first: with 3 months and first = 5, month 0 is used. A day index is
     * applied only if it exists: second = 4 with 2 days leaves the day wheel at its default item.
     */
    public void setWheelViewPosition(int first, int second) {
        if (monthList.size() <= first) {
            first = 0;
        }
        wheelView_second.setCurrentItem(first);

        List<String> dayStr = data.get(first).dayList;
        ArrayList<String> dayList = new ArrayList<String>();
        if (dayStr != null && dayStr.size() > 0) {
            for (String str : dayStr) {
                if (str != null) {
                    dayList.add(str);
                }
            }
        }
        wheelView_third.setAdapter(new ListWheelAdapter<String>(dayList));
        if (dayList.size() > second) {
            wheelView_third.setCurrentItem(second);
        }
    }

    public void show() {
        mDialog.show();
    }

    public void complete() {
        int yearIndex = wheelView_first.getCurrentItem();
        int monthIndex = wheelView_second.getCurrentItem();
        int dayIndex = wheelView_third.getCurrentItem();
        String year = yearList.get(yearIndex);
        // The month reported is the entry's month field, even when the wheel shows
        // getAllDateName() labels.
        String month = data.get(monthIndex).month;

         // Reads the day from the same non-null days the wheel shows; with none, nothing is
         // reported.
         List<String> days =  new ArrayList<String>();
        if (data.get(monthIndex).dayList != null) {
            days.addAll(data.get(monthIndex).dayList);
        }
        days.removeAll(Collections.singleton(null));
        String day = days.isEmpty() ? null : days.get(dayIndex);


        if (completedListener != null && day != null) {
            completedListener.selectComplete(year, month, day, yearIndex, monthIndex, dayIndex);
        }
        // The dialog closes whether or not a selection was reported.
        mDialog.dismiss();
    }

    /**
     * Package-private, and set only from the constructor.
     */
    OnSelectCompletedThirdListener completedListener;
}
