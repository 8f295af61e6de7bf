/*
 * Runs the startup screen: it fetches the start configuration, replaces the cached action list
 * with it, then fires optional token and update requests and moves on once every one of them has
 * answered. All responses arrive through handleHttpResult, keyed by request code, and each
 * finished branch calls checkIsFirst, which uses the shared http_count to wait for the last one.
 * If no token exists at the end, or the start call fails with nothing cached, the error panel is
 * shown and a tap on it restarts from loadInitData. Otherwise it opens the guide pages on first
 * launch or the main tabs, then finishes.
 */
package com.weldara.o2o.ui.acitivty.logo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.business.log.LogHelper;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.tool.GsonUtil;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.app.sdk.tool.NetworkTool;
import com.weldara.app.sdk.tool.SharedPreferencesTool;
import com.weldara.o2o.R;
import com.weldara.o2o.android.app.GoGoApp;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.DeviceInfoTool;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.PathUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.dao.CommDBDAO;
import com.weldara.o2o.domain.http.service.HttpResultLogoUpdateDomain;
import com.weldara.o2o.domain.http.service.HttpResultStartDomain;
import com.weldara.o2o.domain.http.service.login.HttpResultLoginDomain;
import com.weldara.o2o.domain.logo.AccountDomain;
import com.weldara.o2o.domain.logo.UserDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;
import com.weldara.o2o.ui.acitivty.tabhost.MainTabActivity;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.testin.agent.TestinAgent;

public class LogoActivity extends BaseFragmentActivity {

    /**
     * Request codes handed to Http2Service2 and returned as the what argument of handleHttpResult;
     * the start request uses the literal 100 instead of a constant.
     */
    public static final int HANDLER_HTTP_GET_UPDATE_RESULT = 11;
    public static final int HANDLER_DELAYED_TO_MAIN = 14;
    public static final int HANDLER_HTTP_GET_TOKEN_RESULT = 17;

    AccountDomain accountDomain = null;
    HttpResultStartDomain httpResultStartDomain;
    HttpResultLoginDomain resultLoginDomain = null;
    HttpResultLogoUpdateDomain resultUpdateDomain = null;

    @ViewInject(R.id.rl_logo)
    View rl_logo;
    @ViewInject(R.id.rl_network_error)
    View rl_network_error;

    /**
     * Number of completions checkIsFirst must still see before leaving the screen: setUI sets it
     * to one per request it fires plus one for its own call.
     */
    int http_count = 0;

    /**
     * Handles a failed or empty start response and also a rejected token; when cached actions
     * exist it counts as one completion in checkIsFirst.
     */
    private void startApiError() {
        // without cached actions the app cannot continue, so offer a retry
        if (commDBDAO.getActionDomains().size() == 0) {
            aginInit();
        } else {
            checkIsFirst();
        }
    }

    boolean enable_close_app = false;

    /**
     * 重新初始化
     */
    private void aginInit() {
        // Swaps the logo for the error panel and lets the back key close the app; the click
        // listener undoes both and issues the start request again.
        enable_close_app = true;
        rl_network_error.setVisibility(View.VISIBLE);
        rl_logo.setVisibility(View.GONE);

        rl_network_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_network_error.setVisibility(View.GONE);
                rl_logo.setVisibility(View.VISIBLE);
                enable_close_app = false;
                loadInitData();
            }
        });
    }

    /**
     * 注册信鸽
     */
    protected void registerXGPush() {
        // Push defaults to enabled when the preference was never written; when it is off the
        // device is unregistered and no service is started, and when on the MAC address is passed
        // as the account.
        boolean isPush = SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_MSG_PUSH, true);
        if (!isPush) {
            XGPushManager.unregisterPush(GoGoApp.getContext());
        } else {
            String mac = NetworkTool.getMac(ct);
            XGPushManager.registerPush(GoGoApp.getContext(), mac, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object arg0, int arg1) {
                    System.out.println("---XG--onSuccess----" + arg1);
                }

                @Override
                public void onFail(Object arg0, int arg1, String arg2) {
                    System.out.println("---XG--onFail----" + arg2);
                }
            });
            Intent service = new Intent(GoGoApp.getContext(), XGPushService.class);
            ct.startService(service);
        }

    }

    /**
     * 是否启用测试
     */
    protected void registerTest() {

        // Testin starts only in debug builds and only after the test preference, which defaults to
        // false, has been switched on.
        if (LogHelper.isDebug) {
            boolean isTest = SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_IS_TEST, false);
            if (isTest) {
                LogHelper.i("registerTest init!");
                TestinAgent.init(ct, "YOUR_TESTIN_APP_KEY", "test-daigou");
            }
        }
    }

    protected void setAccount() {
        commDBDAO.setAccount(accountDomain);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    protected void insertUpdatetData() {

        CommUtil.UPDATE_ACTION_APP = resultUpdateDomain.data.android_update_info;

    }

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logo);
    }

    @Override
    protected void initUI() {
        CommUtil.IS_REFRESH_PROFILE_BY_LOGIN = false;
        UserDomain userDomain = CommDBDAO.getInstance(ct).getUserDomain();
        if (userDomain != null) {
            CommUtil.IS_LOGIN = true;
        } else {
            CommUtil.IS_LOGIN = false;
        }

        /**
         * 初始化 定位
         */
        locationProvider.onRequestLocation();

        // 开启信鸽
        registerXGPush();
        registerTest();
        accountDomain = commDBDAO.getAccount();
        loadInitData();

    }

    @Override
    protected void setUI() {

        // Reset the counter, since an earlier failed start may have left it negative through
        // checkIsFirst.
        http_count = 0;
        // 删除 local data
        commDBDAO.delActionDomain();
        // 插入 数据
        commDBDAO.setActionDomainList(httpResultStartDomain.data.actions);
        // 获取设备信息
        getDeviceInfo();

        // 登录
        if (TextUtils.isEmpty(accountDomain.token)) {
            // A token is requested only when the stored account has none and the server listed a
            // token action; device info is gathered first because it is the upload payload.
            ActionDomain actionDomain = commDBDAO.getActionDomainByRel(RelUtil.SYS_GET_TOKEN);
            if (actionDomain != null) {
                http_count = http_count + 1;
                Http2Service2.uploadDeviceInfoToken(actionDomain, CommUtil.DEVICEINFODOMAIN, this, HANDLER_HTTP_GET_TOKEN_RESULT);
            }
        }

        // 获取更新
        ActionDomain tempActionDomain = commDBDAO.getActionDomainByRel(RelUtil.APP_UPDATE);
        if (tempActionDomain != null) {
            http_count = http_count + 1;
            Http2Service2.doHttp(HttpResultLogoUpdateDomain.class, tempActionDomain, null, this, HANDLER_HTTP_GET_UPDATE_RESULT);
        }

        // This extra count is consumed by the direct checkIsFirst call below. Example: with token
        // and update actions both present the count reaches 3, this call drops it to 2, and the
        // screen moves on only after both responses have decremented it to 0.
        http_count = http_count + 1;
        checkIsFirst();
    }

    private void getDeviceInfo() {
        CommUtil.DEVICEINFODOMAIN = DeviceInfoTool.getDeviceInfo(this);
        LogHelper.i(GsonUtil.toJson(CommUtil.DEVICEINFODOMAIN));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While loading, super is not called and false is returned, so the base Activity never
        // handles the key and back does not close the screen.
        if (enable_close_app) {
            return super.onKeyDown(keyCode, event);
        } else {
            return false;
        }

    }

    @Override
    protected void loadInitData() {
        ActionDomain actionDomain = new ActionDomain("api.main", "");
        Http2Service2.doHttp(HttpResultStartDomain.class, actionDomain, null, this, 100);
    }

    protected void checkIsFirst() {

        // Each finished request, and setUI itself, calls here once; it returns while others
        // remain, so only the last caller proceeds. Zero or below means nothing is pending, as
        // after a failed start with cached actions, where 0 becomes -1.
        http_count = http_count - 1;
        if (http_count > 0) {
            return;
        }

        if (TextUtils.isEmpty(CommUtil.TOKEN)) {
            aginInit();
            return;
        }

        // The guide flag defaults to true and is cleared right after the guide opens, so the guide
        // pages appear only on the first successful startup.
        boolean guide_first_start = SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_GUIDE_FIRST_START, true);
        if (guide_first_start) {
            IntentTool.startActivity(ct, LogoSwitchActivity.class);
            SharedPreferencesTool.setEditor(ct, PathUtil.SP_GUIDE_FIRST_START, false);
            finish();
        } else {
            IntentTool.startActivity(ct, MainTabActivity.class);
            finish();
        }
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {

        if (errCode == HttpResultTool.HTTP_OK) {
            // 成功
            switch (what) {
                case HANDLER_HTTP_GET_UPDATE_RESULT:// 更新信息

                    // A non-success api_status or null data leaves the update info untouched, but
                    // the response still counts as a completion.
                    resultUpdateDomain = (HttpResultLogoUpdateDomain) data;

                    if (resultUpdateDomain.api_status == 1) {
                        if (resultUpdateDomain.data != null) {
                            insertUpdatetData();
                        }
                    }
                    checkIsFirst();
                    break;
                case 100:// 启动
                    httpResultStartDomain = (HttpResultStartDomain) data;

                    if (httpResultStartDomain.api_status == 1) {
                        if (httpResultStartDomain.data != null) {
                            setUI();
                        } else {
                            startApiError();
                        }
                    } else {
                        startApiError();
                    }
                    break;
                case HANDLER_HTTP_GET_TOKEN_RESULT:// 更新这token 的结果

                    resultLoginDomain = (HttpResultLoginDomain) data;
                    if (resultLoginDomain.api_status == 1) {
                        // The new token goes onto the account, into CommUtil.TOKEN for
                        // checkIsFirst, and is persisted through setAccount before the completion
                        // is counted.
                        accountDomain.token = resultLoginDomain.data.token;
                        CommUtil.TOKEN = accountDomain.token;
                        setAccount();
                        checkIsFirst();
                    } else {
                        startApiError();
                    }
                    break;
            }
        } else {
            // A transport error on the start request goes to the retry logic; errors on the token
            // or update requests are reported and still counted, so they do not stall startup.
            if (100 == what) {
                startApiError();
            } else {
                MyViewTool.checkCentreError(ct, errCode, data);
                checkIsFirst();
            }
        }
    }
}
