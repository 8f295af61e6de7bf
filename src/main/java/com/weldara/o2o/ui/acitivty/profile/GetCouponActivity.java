/*
 * Redeems a coupon code typed by the user through the ActionDomain passed in the intent. The
 * button is enabled only while the field has text. A click trims the text, stores it under "code"
 * in params and calls loadInitData, which posts with request id 100. A status-1 reply clears the
 * field, and the reply's info is toasted in every OK case.
 */
package com.weldara.o2o.ui.acitivty.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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

public class GetCouponActivity extends BaseFragmentActivity {

    @ViewInject(R.id.et_get_number)
    EditText et_get_number;
    @ViewInject(R.id.btn_get)
    Button btn_get;
    @ViewInject(R.id.tv_content)
    TextView tv_content;

    private ActionDomain actionDomain;
    private HttpResultDomain resultDomain;
    /**
     * The map is reused across submits, so each click overwrites the same "code" entry.
     */
    Map<String, String> params = null;

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        DismissDialog();
        if (errCode == HttpResultTool.HTTP_OK) {
            switch (what) {
                case 100:
                    resultDomain = (HttpResultDomain) data;
                    if (resultDomain.api_status == 1) {// 成功了
                        // Clearing the text fires the watcher, which disables the button again
                        // until a new code is typed.
                        et_get_number.setText("");
                    }
                    showTost(resultDomain.info);
                    break;
            }
        } else {
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_get_coupon);
    }

    @Override
    protected boolean intentData() {
        actionDomain = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        // The map is created before the null check, so it exists whenever the activity continues.
        params = new HashMap<String, String>();
        if (actionDomain == null) {
            // 返回报错
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void initUI() {
        initTitle();
        et_get_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input enables the button, but the click ignores it because the
                // trimmed code is empty.
                if (s.length() > 0) {
                    btn_get.setEnabled(true);
                } else {
                    btn_get.setEnabled(false);
                }
            }
        });
        btn_get.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String code = et_get_number.getText().toString().trim();
                if(!TextUtils.isEmpty(code)){
                    params.put("code", code);
                    loadInitData();
                }
            }
        });

    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "兑换优惠码",null);
    }

    @Override
    protected void loadInitData() {
        showDialog();
        // The same id 100 is used for every submit, so each reply goes to the redemption branch in
        // handleHttpResult.
        Http2Service2.doHttp(HttpResultDomain.class, actionDomain, params, this, 100);
    }

}
