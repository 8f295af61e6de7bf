/*
 * Collects a receiver name, phone number and address to redeem the points-priced goods item that
 * arrives in the intent under EXTRA_GOODS. The item's name and points price are shown on screen.
 * Tapping submit trims the three fields, refuses to send if any is empty, and otherwise posts them
 * to the goods' exchange action under request code 100. When the reply has api_status 1, the
 * screen opens the user's points action and closes, and the server's info message is shown for
 * every successful HTTP reply.
 */
package com.weldara.o2o.ui.acitivty.find;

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
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.domain.find.Html5GoodsDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;

import java.util.HashMap;

/**
 * 积分商品兑换，提交收货信息
 */
public class SubmitJfGoodsActivity extends BaseFragmentActivity {

    /**
     * Intent key for the Html5GoodsDomain to redeem; without it, intentData finishes the screen
     * and returns false.
     */
    public static final String EXTRA_GOODS="EXTRA_GOODS";
    
    
    private ActionDomain actionDomain;
    private HashMap<String, String> params;
    private HttpResultDomain resultDomain;
    @ViewInject(R.id.tv_submit)
    View tv_submit;
    @ViewInject(R.id.et_mobile)
    EditText et_mobile;
    @ViewInject(R.id.et_name)
    EditText et_name;
    @ViewInject(R.id.et_address)
    EditText et_address;
    
    @ViewInject(R.id.tv_goods_name)
    TextView tv_goods_name;
    @ViewInject(R.id.tv_jifen_num)
    TextView tv_jifen_num;
    
    Html5GoodsDomain goodsDomain;
    protected String str_address;
    protected String str_moblie;
    protected String str_name;

    @Override
    protected boolean intentData() {
        goodsDomain = (Html5GoodsDomain) getIntent().getSerializableExtra(EXTRA_GOODS);
        if (goodsDomain == null) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_jfsc_submit_goods);
    }
    @Override
    protected void initUI() {
        initTitle();
        tv_goods_name.setText(goodsDomain.name);
        // The points price is turned into a string before it is displayed.
        tv_jifen_num.setText(goodsDomain.jf_price+"");
        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                str_name = et_name.getText().toString().trim();
                str_moblie = et_mobile.getText().toString().trim();
                str_address = et_address.getText().toString().trim(); 
                
                // The checks run on the trimmed text, so a field holding only spaces counts as
                // empty and nothing is sent.
                if (TextUtils.isEmpty(str_name) || TextUtils.isEmpty(str_moblie) || TextUtils.isEmpty(str_address)) {
                 showTost("请完善收货信息");
                 return;
                }
                
                // A new map is built on each tap and kept in the params field, because
                // loadInitData reads it from there rather than taking it as an argument.
                params = new HashMap<String, String>();
                params.put("name", str_name);
                params.put("address", str_address);
                params.put("mobile", str_moblie);
                loadInitData();
            }
        });
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "确认信息", null);
    }

    @Override
    protected void loadInitData() {
        showDialog();
        Http2Service2.doHttp(HttpResultDomain.class, goodsDomain.exchange_action, params, this, 100);
    }

    @Override
    protected void setUI() {

    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        setProgerssDismiss();
        DismissDialog();
        if (errCode == HttpResultTool.HTTP_OK) {
            switch (what) {
                case 100:
                    resultDomain = (HttpResultDomain) data;
                    // Only api_status 1 counts as redeemed: the user's actions list is searched
                    // for the points entry, that screen is opened, and this one finishes.
                    if (resultDomain.api_status == 1) {
                      actionDomain = RelUtil.getLinkDomian(commDBDAO.getUserDomain().actions, RelUtil.APP_U_JIFEN);
                      MyViewTool.goActivityByAction(this, actionDomain);
                      finish();
                    }
                    // Shown for any decoded reply, whether it succeeded or not, so a refusal
                    // reason from the server reaches the user.
                    showTost(resultDomain.info);
                    break;
            }
        } else {
            // On transport or server errors, the loading state for request 100 is cleared and
            // MyViewTool reports the error.
            if (100 == what) {
                setLoadProgerss(false);
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }
}
