/*
 * Collects free-text feedback and posts it to the endpoint described by the ActionDomain passed in
 * the launching intent. The title's right-hand button trims and checks the text, then calls
 * feedback(), which shows a progress dialog and sends one content parameter through Http2Service2
 * tagged with HANDLER_HTTP_RESULT. The reply comes back in handleHttpResult, which closes the
 * dialogs, finishes the screen when api_status is 1 and shows the server's info message either
 * way; transport errors go to MyViewTool.checkCentreError.
 */
package com.weldara.o2o.ui.acitivty.profile.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends BaseFragmentActivity {
    @ViewInject(R.id.et_feedback) EditText et_feedback;
    @ViewInject(R.id.iv_right) TextView iv_right;

    private String address;
    private String content;
    ActionDomain actionDomain;
    HttpResultDomain resultDomain;

    public static final int HANDLER_HTTP_RESULT = 10;

    @Override
    protected boolean intentData() {
        // Without this extra feedback() has no request target, so the screen finishes itself and
        // returns false.
        actionDomain = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        if (actionDomain == null) {
            finish();
            return false;
        }
        return true;
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "意见反馈",null);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setText("提交");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_feedback);
    }

    @Override
    protected void initUI() {
        initTitle();
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes input of only spaces count as empty, so it is rejected before any
                // request is made.
                content = et_feedback.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showTost("请输入反馈内容...");
                    return;
                }
                feedback();
            }
        });
    }

    protected void feedback() {
        showDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        Http2Service2.doHttp(HttpResultDomain.class, actionDomain, params, this, HANDLER_HTTP_RESULT);
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Both progress indicators are closed first, whatever the outcome of the call.
        DismissDialog();
        setProgerssDismiss();
        if (errCode == HttpResultTool.HTTP_OK) {
            switch (what) {
                // This matches the what code passed to doHttp in feedback(), which tells this
                // reply apart from any other request.
                case HANDLER_HTTP_RESULT:
                    resultDomain = (HttpResultDomain) data;
                    if (resultDomain.api_status == 1) {
                        finish();
                    }
                    showTost(resultDomain.info);
                    break;
            }
        } else {
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }
}
