/*
 * Builds a bottom dialog with two linked wheels. The first wheel lists the dates of a DateDomain
 * list, and the second lists the time strings of the date selected in the first. Turning the first
 * wheel rebuilds the second with that date's times. The confirm button calls complete, which
 * reports the chosen date, time and both indexes to the listener and then slides the dialog
 * closed. The dialog is built once in the constructor and can be refilled through
 * setDialogDataChanged and shown again with show.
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
import com.weldara.o2o.domain.order.DateDomain;
import com.weldara.o2o.domain.order.TimeDomain;
import com.weldara.o2o.ui.widgets.wheelview.ListWheelAdapter;
import com.weldara.o2o.ui.widgets.wheelview.OnWheelChangedListener;
import com.weldara.o2o.ui.widgets.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以一二级联动的时间选择Dialog
 */
public class ShipTimeDialog {

    private Context mContext;
    private WheelView wheelView_first;
    private WheelView wheelView_second;
    /**
     * Holds the non-null dates of data; setDialogDataChanged clears and refills this same list
     * object.
     */
    private ArrayList<String> firstList = new ArrayList<String>();
    private List<DateDomain> data;
    private BaseBottomDailog mDialog;
    OnSelectCompletedListener completedListener;
    private TextView tv_title;


    public ShipTimeDialog(Context ctx, List<DateDomain> list, OnSelectCompletedListener completedListener, int first, int second) {
        this.mContext = ctx;
        // A null listener leaves completedListener null, and complete then closes the dialog
        // without reporting.
        if (completedListener != null) {
            this.completedListener = completedListener;
        }
        if (list != null && list.size() > 0) {
            this.data = list;
            for (DateDomain day : list) {
                if (day != null) {
                    firstList.add(day.date);
                }
            }
        }

        // With no dates the constructor shows a toast and builds the dialog without showing it, so
        // setDialogDataChanged can fill it later; show() and complete() must wait for that.
        if (firstList == null || firstList.size() == 0) {
            Toast.makeText(ctx, "暂无配送时间", Toast.LENGTH_SHORT).show();
        }
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_select_distribution_time, null);
        mDialog = new BaseBottomDailog(ctx);
        // show() (create() while there are no dates) comes before setInnerView so
        // BaseBottomDailog's onCreate has built the container the view is added to.
        if (firstList.size() > 0) {
            mDialog.show();
        } else {
            mDialog.create();
        }
        mDialog.setInnerView(view);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        wheelView_first = (WheelView) view.findViewById(R.id.dialog_wheelView_first);
        wheelView_second = (WheelView) view.findViewById(R.id.dialog_wheelView_second);
        int width = ctx.getResources().getDisplayMetrics().widthPixels;
        // Splits the screen width 60/40 between the wheels: 1080 px gives 648 px and 432 px.
        LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams((int) (width * 0.6), LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams secondParams = new LinearLayout.LayoutParams((int) (width * 0.4), LinearLayout.LayoutParams.WRAP_CONTENT);
        wheelView_first.setLayoutParams(firstParams);
        wheelView_second.setLayoutParams(secondParams);

        wheelView_first.setAdapter(new ListWheelAdapter<String>(firstList));
        wheelView_first.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A new date resets the time wheel to its first entry, since the old index may not
                // exist in the new date's times.
                setWheelViewPosition(newValue, 0);
            }
        });
        // With no dates, data is still null and positioning would have nothing to index.
        if (firstList.size() > 0) {
            setWheelViewPosition(first, second);
        }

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

    public void setDialogDataChanged(List<DateDomain> list, int first, int second) {
        // Reloads only for a different, non-empty list. Passing the same list object just
        // repositions the wheels, and a null or empty list keeps the previous dates.
        if (list != data && list != null && list.size() > 0) {
            firstList.clear();
            this.data = list;
            for (DateDomain day : list) {
                if (day != null) {
                    firstList.add(day.date);
                }
            }
            wheelView_first.setAdapter(new ListWheelAdapter<String>(firstList));
        }
        // The toast and early return happen only when no dates are held at all, old or new.
        if (firstList == null || firstList.size() == 0) {
            Toast.makeText(mContext, "暂无配送时间", Toast.LENGTH_SHORT).show();
            return;
        }
        setWheelViewPosition(first, second);

    }

    /**
     * An index at or past the number of dates falls back to 0: with 3 dates, first 5 selects date
     * 0. second is applied only when the chosen date has more than second times.
     */
    public void setWheelViewPosition(int first, int second) {
        if (firstList.size() <= first) {
            first = 0;
        }
        wheelView_first.setCurrentItem(first);
        List<TimeDomain> times = data.get(first).time;
        ArrayList<String> secondList = new ArrayList<String>();
        if (times != null && times.size() > 0) {

            for (TimeDomain time : times) {
                if (time != null) {
                    secondList.add(time.times);
                }
            }
        }
        // A fresh adapter replaces the previous date's times even when the new list is empty.
        wheelView_second.setAdapter(new ListWheelAdapter<String>(secondList));
        if (secondList.size() > second) {
            wheelView_second.setCurrentItem(second);
        }
    }

    /**
     * Replays the enter slide on the dialog the constructor already built.
     */
    public void show() {
        mDialog.show();
    }

    /**
     * The time list is rebuilt from data rather than read back from the wheel adapter.
     */
    public void complete() {
        int first = wheelView_first.getCurrentItem();
        int second = wheelView_second.getCurrentItem();
        String date = data.get(first).date;
        List<TimeDomain> times = data.get(first).time;
        ArrayList<String> secondList = new ArrayList<String>();
        if (times != null && times.size() > 0) {
            for (TimeDomain time : times) {
                if (time != null) {
                    secondList.add(time.times);
                }
            }
            String time = secondList.get(second);
            // The listener runs only when the chosen date has times; the dialog closes either way.
            if (completedListener != null) {
                completedListener.selectComplete(date, time, first, second);
            }
        }

        // Goes through BaseBottomDailog.dismiss, so the sheet slides down before the window
        // closes.
        mDialog.dismiss();

    }


}
