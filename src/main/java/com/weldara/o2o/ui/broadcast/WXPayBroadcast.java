/*
 * Listens for the payment-result broadcast and finishes the host activity once a result arrives. A
 * result_code of 0 counts as success; any other code, or a missing extra (read as -1), counts as
 * failure. On success it picks the SUCCESS_PAY action from the list set through
 * setPayResultActions and hands it to MyViewTool.orderSubmitToActivity.
 */
package com.weldara.o2o.ui.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.RelUtil;

import java.util.List;

public class WXPayBroadcast extends BroadcastReceiver {

    private Activity ct;

    /**
     * Stays null until setPayResultActions is called.
     */
    private List<ActionDomain> actions;

    public WXPayBroadcast(Activity ct) {
        this.ct = ct;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (RelUtil.BROADCAST_ACTION_WXPAY.equals(action)) {
            int result_code = intent.getIntExtra("result_code", -1);
            if (result_code == 0) {
                paySuccess();
            } else {
                payFail();
            }
            ct.finish();
        }
    }

    public void setPayResultActions(List<ActionDomain> actions) {
        this.actions = actions;
    }

    private void paySuccess() {

        ActionDomain tempDomain = RelUtil.getLinkDomian(actions, RelUtil.SUCCESS_PAY);
        MyViewTool.orderSubmitToActivity(ct, tempDomain);
    }

    private void payFail() {

    }
}
