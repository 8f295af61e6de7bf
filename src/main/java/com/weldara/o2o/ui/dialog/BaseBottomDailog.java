/*
 * An AlertDialog pinned to the bottom of the window whose content slides up on show and slides
 * down before closing. onCreate gives the dialog an empty LinearLayout container, and setInnerView
 * adds the real content to it, so the dialog must be created (by show or create) before
 * setInnerView. Every dismiss goes through dismissFromBottom: it plays the exit slide, then a
 * delayed runnable sets dismissEnable and calls dismiss again, and this second call reaches the
 * platform dismiss.
 */
package com.weldara.o2o.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class BaseBottomDailog extends AlertDialog {

    private Context mContext;
    private Animation mEnterAnimation;
    private Animation mExitAnimation;
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Sets both the length of the default slides and the delay before the real dismiss; replacing
     * the animations does not change that delay.
     */
    private long mDurationMillis = 300;
    private View mView;
    private ViewGroup.LayoutParams params;
    private View innerView;
    /**
     * Gate for dismiss: it is true only for the one call that should really close the window, and
     * dismiss resets it.
     */
    private boolean dismissEnable = false;

    public BaseBottomDailog(Context context) {
        super(context);
        init(context);
    }

    public BaseBottomDailog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public BaseBottomDailog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // TranslateAnimation values are in pixels: the view enters from 1000 px below its resting
        // place, and the exit slide runs the reverse path.
        this.mEnterAnimation = new TranslateAnimation(0.0F, 0.0F, 1000.0F, 0.0F);
        this.mExitAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, 1000.0F);
        this.mEnterAnimation.setDuration(this.mDurationMillis);
        this.mExitAnimation.setDuration(this.mDurationMillis);
        // Gravity.BOTTOM places the dialog window at the bottom edge of the screen.
        this.getWindow().setGravity(Gravity.BOTTOM);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mView = new LinearLayout(this.mContext);
        this.params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(this.mView, this.params);
    }

    public void dismissFromBottom() {
        if (innerView != null) {
            innerView.clearAnimation();
            // Any slide still running is cleared first, so the exit slide replaces it.
            innerView.setAnimation(this.mExitAnimation);
            this.mExitAnimation.start();

            if (this.mHandler == null) {
                this.mHandler = new Handler();
            }
            if (this.mRunnable == null) {
                this.mRunnable = new Runnable() {
                    public void run() {
                        dismissEnable = true;
                        BaseBottomDailog.this.dismiss();
                    }
                };
            }
            // The real dismiss waits the slide length (300 ms by default), so the view has slid
            // out before the window goes.
            this.mHandler.postDelayed(this.mRunnable, this.mDurationMillis);
        } else {
            // With no inner view there is nothing to animate, so the dialog closes at once.
            dismissEnable = true;
            dismiss();
        }
        // The posted runnable stays in the handler's queue, so clearing these fields does not
        // cancel it; the next call builds new ones.
        this.mRunnable = null;
        this.mHandler = null;
    }

    public void show() {
        // The enter slide replays on every show, not only the first.
        if (innerView != null) {
            innerView.clearAnimation();
            innerView.setAnimation(this.mEnterAnimation);
            this.mEnterAnimation.start();
        }
        super.show();
    }

    public void dismiss() {
        // Only the calls made from dismissFromBottom pass this check; the flag is cleared first so
        // the next dismiss animates again.
        if (dismissEnable) {
            dismissEnable = false;
            super.dismiss();
        } else {
            dismissFromBottom();
        }

    }

    public void setEnterAnimation(Animation anim) {
        if (anim != null) this.mEnterAnimation = anim;
    }

    public void setExitAnimation(Animation anim) {
        if (anim != null) this.mExitAnimation = anim;
    }

    public void setInnerView(View view) {
        if (view != null) {
            this.innerView = view;
            innerView.clearAnimation();
            innerView.setAnimation(this.mEnterAnimation);
            this.mEnterAnimation.start();

            // mView exists only after onCreate; before that the view is stored as innerView but
            // never added to the dialog.
            if (this.mView != null) {
                LinearLayout parent = (LinearLayout) this.mView;
                parent.addView(innerView);
            }
        }
    }

    /**
     * Same as the one-argument form, except the container lays the view out with the given params.
     */
    public void setInnerView(View view, ViewGroup.LayoutParams params) {
        if (view != null) {
            this.innerView = view;
            innerView.clearAnimation();
            innerView.setAnimation(this.mEnterAnimation);
            this.mEnterAnimation.start();

            if (this.mView != null) {
                LinearLayout parent = (LinearLayout) this.mView;
                parent.addView(innerView, params);
            }
        }
    }

}
