package com.weldara.o2o.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Each constructor shows this dialog at once with its message, so dismissing or cancelling it
 * ends the loading.
 */
public class LoadingDialog  extends ProgressDialog{
    private String message=null;

    public LoadingDialog(Context context) {
        super(context);
        this.message="加载中...";
        setMessage(message);
        setCancelable(false);
        show();




    }

    public LoadingDialog(Context context, String message,  boolean cancleable) {
        super(context);
        this.message=message;
        this.setCancelable(cancleable);
        setMessage(message);
        show();
    }

}
