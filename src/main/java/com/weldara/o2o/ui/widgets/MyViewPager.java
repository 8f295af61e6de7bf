/*
 * Turns off touch paging on a ViewPager until setSlideable(true) is called. While it is off, the
 * pager neither intercepts nor handles touch events.
 */
package com.weldara.o2o.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
    private boolean slideable = false;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideable(boolean slideable) {//是否捕获事件，具体传递到ViewPager是看 return super.onInterceptTouchEvent(ev);
        this.slideable = slideable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = false;
        // Any exception from the pager's own intercept check is swallowed and reported as no
        // interception.
        try {
            if (slideable) {
                isIntercept = super.onInterceptTouchEvent(ev);
            }
        } catch (Exception e) {
        }
        return isIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slideable) {
            // Returning false declines the gesture so it is not consumed here.
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }
}
