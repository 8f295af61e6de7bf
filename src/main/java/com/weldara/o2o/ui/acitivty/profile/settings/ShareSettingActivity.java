/*
 * Shows whether a Sina Weibo account is bound for sharing and lets the user bind or unbind it
 * through ShareSDK. initView initializes ShareSDK before initUI reads the stored user id, and a
 * non-empty id counts as bound. sina_bind_state keeps that flag between taps. When bound, a tap
 * asks for confirmation and then removes the account. When unbound, a tap shows a progress dialog
 * and starts authorization with this activity as the PlatformActionListener; its onComplete,
 * onCancel or onError callback closes the dialog and reports the result.
 */
package com.weldara.o2o.ui.acitivty.profile.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.tool.ViewTool;
import com.weldara.o2o.R;
import com.weldara.o2o.business.share.ShareTool;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;
import com.weldara.o2o.ui.dialog.DialogHelper;

import java.util.HashMap;

/**
 *  分享设置界面
 */
public class ShareSettingActivity extends BaseFragmentActivity implements PlatformActionListener {
    @ViewInject(R.id.ll_sina) View ll_sina;
    @ViewInject(R.id.ll_qq) View ll_qq;
    @ViewInject(R.id.ll_weixin) View ll_weixin;

    @ViewInject(R.id.tv_sina_bind) TextView tv_sina_bind;
    @ViewInject(R.id.tv_weixin_bind) TextView tv_weixin_bind;
    @ViewInject(R.id.tv_qq_bind) TextView tv_qq_bind;

    /**
     * Cached Sina binding flag. It decides which branch a tap on ll_sina takes, and it is updated
     * after unbinding or after authorization completes.
     */
    protected boolean sina_bind_state;

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_share_setting);
        // ShareSDK is initialized here, before initUI creates SinaWeibo platforms and reads their
        // stored data.
        ShareSDK.initSDK(ct);
    }

    @Override
    protected void initUI() {
        initTitle();
        Platform platform = new SinaWeibo(ct);
        String userID = platform.getDb().getUserId();
        sina_bind_state = !TextUtils.isEmpty(userID);
        setBindState(tv_sina_bind,sina_bind_state);

        initOnclick();
    }

    private void initOnclick() {
        ll_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Platform plat = new SinaWeibo(ct);
                if (sina_bind_state){
                    dialogShow(plat,"新浪微博");
                }else {
                    showDialog();
                    // Authorization is asynchronous, so the progress dialog stays up until one of
                    // the three listener callbacks closes it.
                    ShareTool.authorize(plat,ShareSettingActivity.this);
                }
            }
        });

        ll_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    private void dialogShow(final Platform plat, String name){
        DialogHelper.getDialogWithBtnDialog(ct,"提示","确定取消绑定"+name+"吗?",null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account is removed only when the platform is valid and holds a user id, but
                // once the user confirms, the local flag and Sina label are cleared in every case.
                if(plat.isValid()) {
                    String userId = plat.getDb().getUserId();
                    if(!TextUtils.isEmpty(userId)) {
                        plat.removeAccount();
                    }
                }
                sina_bind_state = false;
                setBindState(tv_sina_bind, false);
            }
        });
    }

    private void setBindState(TextView tv,boolean state){
        // The label is enabled only while bound, and its text follows the same flag.
        tv.setEnabled(state);
        if (state){
            tv.setText("已绑定");
        }else {
            tv.setText("未绑定");
        }
    }

    private void initTitle() {
        ViewTool.setTitileInfo(this,"分享设置",null,R.id.tv_title_info,R.id.iv_left);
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

    @Override
    public void onCancel(Platform platform, int action) {
        DismissDialog();
        showTost("第三方授权取消");
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> map) {
        DismissDialog();
        String platformName = platform.getName();
        // As in initUI, a non-empty user id means bound.
        String userId = platform.getDb().getUserId();
        boolean isBind;
        if(TextUtils.isEmpty(userId)){
            isBind = false;
        }else {
            isBind = true;
        }
        // The platform name decides which label is updated. Only the Sina branch also sets
        // sina_bind_state, and a name matching none of the three changes nothing.
        if(platformName.equals(ShareTool.NAME_SINAWEIBO)){
            sina_bind_state = isBind;
            setBindState(tv_sina_bind, isBind);
        }else if(platformName.equals(ShareTool.NAME_QZONE)){
            setBindState(tv_qq_bind, isBind);
        }else if(platformName.equals(ShareTool.NAME_WECHAT)){
            setBindState(tv_weixin_bind,isBind);
        }


    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        DismissDialog();
        showTost("授权失败");
    }
}
