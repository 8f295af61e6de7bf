/*
 * Catches uncaught exceptions and uploads them as crash reports before passing them on to the
 * handler that was installed earlier. uncaughtException calls submitCrash, which starts a
 * SubmitTask thread and polls reportDone until handleCrash sets it. handleCrash sends the new
 * report together with any report already held in ReportStore. If the device is offline, the
 * response is empty or rejected, or the upload throws, it saves the crash with CrashStore instead.
 */
package com.testin.agent.crash;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.testin.agent.base.Logger;
import com.testin.agent.data.CrashInfo;
import com.testin.agent.data.ReportStore;
import com.testin.agent.model.Report;
import com.testin.agent.util.CrashStore;
import com.testin.agent.util.DeviceUtils;
import com.testin.agent.util.NetworkUtils;
import com.testin.agent.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
  /**
   * Created on the first getInstance call; later calls ignore their context argument.
   */
  private static CrashHandler instance;
  /**
   * Written on the report thread and polled by the crashing thread, hence volatile; nothing here
   * resets it once it is true.
   */
  volatile boolean reportDone = false;
  /**
   * When true, submitException only logs.
   */
  boolean exceptionReported = false;
  Context context;
  private Thread.UncaughtExceptionHandler defaultHandler;

  private CrashHandler(Context context) {
    this.context = context;
    initDefaultHandler();
  }

  public static CrashHandler getInstance(Context context) {
    if (instance == null) {
      instance = new CrashHandler(context);
    }
    return instance;
  }

  private void initDefaultHandler() {
    // Keeps the previously installed handler so uncaughtException can chain to it after reporting.
    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
  }

  // Lets the report threads reach the private handler.
  static void reportCrash(CrashHandler handler, CrashInfo crashInfo) {
    handler.handleCrash(crashInfo);
  }

  private void handleCrash(CrashInfo crashInfo) {
    Report crashReport = new Report();
    ReportStore rs = new ReportStore(context);
    Report firstReport = rs.getReport();

    // reportDone must be set here because this return comes before the try, so the finally below
    // does not run.
    if (!NetworkUtils.isConnected(context)) {
      CrashStore.save(context, crashInfo);
      Logger.info("TesetinCrashHandler", "Current network is disconnected or disabled");
      reportDone = true;
      return;
    }

    // For any type other than 10 or 11 neither setter runs, but the report is still added and
    // sent.
    switch (Integer.valueOf(crashInfo.getType()).intValue()) {
      case 10:
        crashReport.setType("submit");
        crashReport.setContent(CrashStore.getSubmitData(crashInfo));
        break;
      case 11:
        crashReport.setType("exception");
        crashReport.setContent(CrashStore.getExceptionData(crashInfo));
    }

    JSONArray crashJsonArray = new JSONArray();
    crashJsonArray.put(crashReport.toJson());
    // The stored report is sent in the same upload, after the new one.
    if (firstReport != null) {
      crashJsonArray.put(firstReport.toJson());
    }

    try {
      StringUtils.recordTime(null);

      int version = DeviceUtils.getAppVersionCode(context);
      String url = NetworkUtils.buildUrl("/cpi/crash");

      String resStr = Uploader.post(url, crashJsonArray.toString(), "submore", version);
      // The finally block still sets reportDone on this early return.
      if (TextUtils.isEmpty(resStr)) {
        CrashStore.save(context, crashInfo);
        return;
      }

      JSONObject resultObject = new JSONObject(resStr);

      // An "en" of 0 counts as success and removes the stored report; any other value keeps the
      // crash locally and updates the stored report instead.
      switch (resultObject.getInt("en")) {
        case 0:
          if (firstReport != null)
            rs.deleteReport(-1);
          break;
        default:
          CrashStore.save(context, crashInfo);
          if (firstReport != null)
            rs.updateReport(-1);
          break;
      }
    }
    catch (Exception e) {
      CrashStore.save(context, crashInfo);
      logException(e);
    } finally {
      reportDone = true;
    }
  }

  /**
   * Any failure is only logged, so callers never see an exception from here.
   */
  public static void logException(Exception e) {
    try {
      JSONObject json = new JSONObject();
      json.put("et", StringUtils.getStackTrace(e));
      String content = json.toString();
      Uploader.post(NetworkUtils.buildUrl("/cpi/crash"), content, "sdkcatch", 30000);
    } catch (Exception ex) {
      Logger.error("TesetinCrashHandler", "Exception: " + ex.toString());
    }
  }

  public void submitCrash(int type, String exception, String message) {
    if (this.context != null) {
      StringUtils.recordTime(null);
      SubmitTask sts = new SubmitTask(this, type, exception, message);
      sts.start();
      // Blocks until the report thread has finished.
      while (!this.reportDone)
        try {
          Thread.sleep(1L);
        } catch (Exception e) {
          logException(e);
        }
    }
    else
    {
      logException(new Exception("mContext is null"));
    }
  }

  public void submitException(int type, String exception, String message) {
    if (this.context != null)
      if (this.exceptionReported) {
        Logger.error("TesetinCrashHandler", "Exception info is reported");
      } else {
        StringUtils.recordTime(null);
        ExceptionTask te = new ExceptionTask(this, type, exception, message);
        te.start();
      }
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex)
  {
    // A crash after a finished report kills the process directly without calling the default
    // handler.
    if (this.reportDone) {
      Logger.error("TesetinCrashHandler", "Crash info is reported");
      Process.killProcess(Process.myPid());
      return;
    }

    submitCrash(0, StringUtils.getStackTrace(ex), "");
    this.defaultHandler.uncaughtException(thread, ex);
  }
}
