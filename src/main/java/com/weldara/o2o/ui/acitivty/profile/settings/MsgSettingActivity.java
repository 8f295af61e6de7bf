/*
 * Lets the user turn push notifications on or off, and stores the choice in shared preferences
 * under PathUtil.SP_MSG_PUSH with a default of true. On start the checkbox is set from the stored
 * value. Each later toggle saves the new value first. Turning it off unregisters from
 * XGPushManager; turning it on registers again with the device MAC as the account and starts
 * XGPushService.
 */
package com.weldara.o2o.ui.acitivty.profile.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.tool.NetworkTool;
import com.weldara.app.sdk.tool.SharedPreferencesTool;
import com.weldara.o2o.R;
import com.weldara.o2o.android.app.GoGoApp;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.PathUtil;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

/**
 *  消息通知Activity
 */
public class MsgSettingActivity extends BaseFragmentActivity {
   @ViewInject(R.id.cb_switch_mode) CheckBox cb_switch_mode;

    boolean msg_switch_mode = true;

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_msg_setting);
    }

    @Override
    protected void initUI() {
        initTitle();

        // The value is read and applied before the listener is attached, so setChecked below
        // restores the saved state without triggering a register or unregister call.
        msg_switch_mode = SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_MSG_PUSH, true);
        cb_switch_mode.setChecked(msg_switch_mode);

        cb_switch_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesTool.setEditor(ct,PathUtil.SP_MSG_PUSH,isChecked);
                if (!isChecked){
                    XGPushManager.unregisterPush(GoGoApp.getContext());
                }else {
                    // The MAC from NetworkTool is the account passed to registerPush; the callback
                    // only logs the result, so the stored value and checkbox stay on whatever the
                    // outcome.
                    final String mac = NetworkTool.getMac(ct);
                    XGPushManager.registerPush(GoGoApp.getContext(),mac, new XGIOperateCallback() {
                        @Override
                        public void onSuccess(Object o, int i) {
                            System.out.println("---XG--onSuccess----" + i);
                        }
                        @Override
                        public void onFail(Object o, int i, String s) {
                            System.out.println("---XG--onFail----" + s);
                        }
                    });
                    // The push service is started right after the register call, without waiting
                    // for its callback.
                    Intent service = new Intent(GoGoApp.getContext(), XGPushService.class);
                    ct.startService(service);
                }
            }
        });


    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "消息设置");
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected void setUI() {

    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {

    }

}
