/*
 * Receives the push library's callbacks and mostly turns each result into a debug log line. An
 * error code of 0 counts as success, and any other code is appended to a failure message. The
 * notification click callback is the only one that changes app state: it parses the message's
 * custom content into an ActionDomain and stores it in the static CommUtil.XGACTIONDOMAIN, where
 * other code can read it later. Pass-through text messages are parsed as JSON only so that a "key"
 * field can be logged.
 */
package com.weldara.o2o.business.xgpush;

import android.content.Context;
import android.util.Log;

import com.weldara.app.sdk.business.log.LogHelper;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.tool.GsonUtil;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
    /**
     * Tag shared by the log lines of every callback except the click handler, which logs under
     * "System.out".
     */
    public static final String LogTag = "TPushReceiver";

    // 通知展示
    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
    }

    // 反注册
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        // A null context ends the callback before anything is logged.
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        LogHelper.d(LogTag, text);
    }

    // 设置标签
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            // The tag name is shown inside double quotes, and a null name prints as null through
            // string concatenation.
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        LogHelper.d(LogTag, text);
    }

    // 删除标签
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        LogHelper.d(LogTag, text);
    }

    // 通知点击回调 actionType=2为该消息被清除，actionType=0为该消息被打开
    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // An action type other than 0 or 2 leaves text empty, but the custom content below is
        // still processed.
        if (message.getActionType() == 0L) {
            // 通知在通知栏被点击
            text = "通知被打开 :" + message;
        } else if (message.getActionType() == 2L) {
            // 通知被清除
            text = "通知被清除 :" + message;
        }
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // Only non-empty custom content is parsed, so a click without a payload leaves the stored
        // ActionDomain as it was.
        if (customContent != null && customContent.length() != 0) {
            ActionDomain actionDomain = GsonUtil.toDomain(customContent, ActionDomain.class);
            LogHelper.i("System.out", customContent);
            LogHelper.i("System.out", String.valueOf(actionDomain));
            // A null parse result does not clear the shared field, so a value from an earlier
            // click survives and each later non-null result overwrites it.
            if (actionDomain!=null){
                CommUtil.XGACTIONDOMAIN=actionDomain;
            }
        }
    }

    // 注册
    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // The token is read only on success; a failure logs the result object with its error code.
        if (errorCode == 0) {
            text = message + "注册成功";
            // 在这里拿token
            String token = message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        LogHelper.d(LogTag, text);
    }

    // 消息透传
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // Custom content is expected to be a JSON object; a JSONException is printed and the
        // "收到消息" line is still logged after it.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // isNull is true both for a missing "key" and for a JSON null, so getString runs
                // only when a real value is present.
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LogTag, "get custom value:" + value);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogHelper.d(LogTag, text);

    }
}
