package com.weldara.o2o.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Each constructor immediately shows a separate ProgressDialog, kept in progressDialog. This
 * instance itself is not shown by them.
 */
public class LoadingDialog  extends ProgressDialog{
    private String message=null;
    ProgressDialog progressDialog; // 等待进度

    public LoadingDialog(Context context) {
        super(context);
        this.message="加载中...";
        progressDialog = ProgressDialog.show(context, null,message);




    }

    public LoadingDialog(Context context, String message,  boolean cancleable) {
        super(context);
        this.message=message;
        this.setCancelable(cancleable);
        progressDialog = ProgressDialog.show(context, null,message,false);
    }

}
