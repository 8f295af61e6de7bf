/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it logs the
 * throwable, appends it to the day's log file through a LogStoreHelper, removes older log files
 * and then kills the process. init(Context) must run once before any crash, because it creates the
 * LogStoreHelper that uncaughtException uses and stores the context that uploadLog reads.
 */
package com.weldara.o2o.business.exception;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.weldara.app.sdk.business.log.LogHelper;
import com.weldara.app.sdk.tool.SharedPreferencesTool;
import com.weldara.o2o.android.service.DownloadService;
import com.weldara.o2o.comm.uitl.PathUtil;

import java.io.File;
import java.util.List;

/**
 * 程序异常控制
 */
public class AppExcepiton implements Thread.UncaughtExceptionHandler {
    /**
     * Set only by init; read by uploadLog for shared-preference access.
     */
    private Context mContext;
    private static AppExcepiton appException = null;
    private LogStoreHelper logStoreHelper;

    private AppExcepiton() {
    }

    /**
     * Creates the shared instance on first call and returns that same object afterwards.
     */
    public static AppExcepiton getInstance() {
        if (appException == null)
            appException = new AppExcepiton();
        return appException;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogHelper.e("gogotown - AndroidRuntime", "FATAL EXCEPTION: "
                + Thread.currentThread().getName(), ex);
        // Called for its side effect: when external storage is mounted it creates the log
        // directory, so saveFile can open a file there.
        logStoreHelper.getSavePath();
        logStoreHelper.saveFile(ex);
        //清除多余的日志文件
        List<File> needDelFiles = logStoreHelper.getNeedDelLogFile();
        logStoreHelper.delFiles(needDelFiles);
        // Every log step above must come first, because the process ends here.
        Process.killProcess(Process.myPid());
        System.exit(10);
    }

    /**
     * 上传日志信息
     */
    private void uploadLog() {
        long lasttime = SharedPreferencesTool.getSharedPreferences(mContext, PathUtil.SP_UPLOAD_LOG_TIME, 0L);
        long nowtime = System.currentTimeMillis();
        if (nowtime - lasttime > 2 * 24 * 60 * 60) {
            Intent intent = new Intent();
            intent.setClass(mContext, DownloadService.class);
        }
    }

    public void init(Context ctx) {
        this.mContext = ctx;
        logStoreHelper = new LogStoreHelper();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
}
