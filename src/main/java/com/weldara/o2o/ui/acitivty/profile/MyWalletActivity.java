/*
 * Shows the user's wallet: three counters with links, two shortcut buttons and a list of coupon
 * cards, all built from one server response. The ActionDomain passed in the intent is the request
 * endpoint; intentData finishes the activity when it is absent, and loadInitData sends one request
 * tagged 100. handleHttpResult receives the reply, and setUI runs only when api_status is 1,
 * copying the coupon list and the action list out of it. Each counter and button finds its target
 * by looking up a rel in that action list, and a tap hands the found action to
 * MyViewTool.goActivityByAction.
 */
package com.weldara.o2o.ui.acitivty.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.domain.http.service.profile.HttpResultMyWalletDomain;
import com.weldara.o2o.domain.profile.CouponDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;

import java.util.List;

/**
 * Title:我的钱包
 *
 * Description:  com.weldara.o2o.ui.acitivty.profile.MyWalletActivity
 */
public class MyWalletActivity extends BaseFragmentActivity {
    public static final String EXTRA_USER_INFO = "extra_user_info";

    @ViewInject(R.id.ll_vip)
    View ll_vip;
    @ViewInject(R.id.tv_vip_number)
    TextView tv_vip_number;


    @ViewInject(R.id.ll_jifen)
    View ll_jifen;
    @ViewInject(R.id.tv_jifen_number)
    TextView tv_jifen_number;

    @ViewInject(R.id.ll_coupon)
    View ll_coupon;
    @ViewInject(R.id.tv_coupon_number)
    TextView tv_coupon_number;

    @ViewInject(R.id.ll_tickets_content)
    LinearLayout ll_tickets_content;

    @ViewInject(R.id.ll_get_coupon)
    View ll_get_coupon;
    @ViewInject(R.id.ll_get_more)
    View ll_get_more;



    /**
     * Endpoint read from the intent; intentData must have set it before loadInitData posts the
     * wallet request to it.
     */
    private ActionDomain actionDomain;
    /**
     * Actions returned with the wallet data; every counter and button finds its target in this
     * list by rel, so nothing is wired until setUI fills it.
     */
    private List<ActionDomain> actionList;

    private HttpResultMyWalletDomain resultDomain;
    private List<CouponDomain> coupon_list;
    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Both progress indicators are cleared before the result is checked, so they go away on
        // success and on error alike.
        setProgerssDismiss();
        DismissDialog();
        if (errCode == HttpResultTool.HTTP_OK) {
            switch (what) {
                case 100://成功
                    resultDomain = (HttpResultMyWalletDomain) data;
                    // api_status 1 is the only success value; any other value leaves the screen
                    // unpopulated and ends the loading state, but the server's info message is
                    // still shown below.
                    if (resultDomain.api_status == 1) {
                       setUI();
                    }else{
                       setLoadProgerss(false);
                    }
                    showTost(resultDomain.info);
                    break;
            }
        } else {//访问接口错误
            // Only the wallet request, tagged 100, drives the loading state, so that request alone
            // switches it off here before the shared error handling.
            if (what==100){
                setLoadProgerss(false);
            }
            MyViewTool.checkCentreError(ct,errCode,data);
        }
    }

    /**
     * Item Layout View的ID
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_my_wallet);
    }

    /**
     * 初始化数据并检验初始化数据
     */
    @Override
    protected boolean intentData() {
        actionDomain = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        if (actionDomain == null) {
            finish();
            return false;
        }
        return true;
    }

    /**
     * 初始化界面
     */
    @Override
    protected void setUI() {
        // Both lists are taken from the latest response before anything is bound, because
        // setUINumber and the click listeners read actionList.
        coupon_list = resultDomain.data.coupon_list;
        actionList = resultDomain.data.actions;
        // Each call pairs a rel with its number label and tappable row; e.g. if the APP_U_JIFEN
        // action has text "120", the points label shows 120 and tapping the row opens that action.
        setUINumber(RelUtil.APP_U_VIP,tv_vip_number,ll_vip);
        setUINumber(RelUtil.APP_U_JIFEN, tv_jifen_number, ll_jifen);
        setUINumber(RelUtil.APP_U_COUPON, tv_coupon_number, ll_coupon);

        ll_get_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is looked up when the tap happens, not when the listener is set, so
                // it uses whatever actionList holds at that moment.
                ActionDomain actionDomain = RelUtil.getLinkDomian(actionList,RelUtil.APP_U_EXCHANGECOUPON);
                MyViewTool.goActivityByAction(MyWalletActivity.this, actionDomain);
            }
        });
        ll_get_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDomain actionDomain = RelUtil.getLinkDomian(actionList, RelUtil.APP_U_COUPON);
                MyViewTool.goActivityByAction(MyWalletActivity.this, actionDomain);
            }
        });
        setCouponsView(coupon_list);
    }

    private void setCouponsView(List<CouponDomain> coupon_list) {
        // Clearing first keeps a reload from appending duplicate rows; an empty list leaves the
        // container empty.
        ll_tickets_content.removeAllViews();
        for (CouponDomain couponDomain : coupon_list) {
            CreateCouponView(couponDomain);
        }
    }

    private void CreateCouponView(CouponDomain coupon) {
        // Inflated without a parent, so the row joins the screen only through the addView at the
        // end, one row per coupon in list order.
        View view = inflater.inflate(R.layout.item_profile_my_coupon,null);
        TextView tv_money_sign = (TextView) view.findViewById(R.id.tv_money_sign);
        TextView tv_amount = (TextView) view.findViewById(R.id.tv_amount);
        TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
        TextView tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
        TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
        TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
        // coupon_type 1 is shown as a cash amount with the currency sign and coupon_money; every
        // other type hides the sign and shows saleoff as a discount figure.
        if (coupon.coupon_type==1) {
            tv_money_sign.setVisibility(View.VISIBLE);
            MyViewTool.setTextPrice(tv_amount, coupon.coupon_money);
        }else{
            tv_money_sign.setVisibility(View.GONE);
            MyViewTool.setDisCountNumber(tv_amount,coupon.saleoff);
        }
        tv_tag.setText(coupon.tag);
        tv_shop_name.setText(coupon.name);
        tv_info.setText(coupon.info);
        tv_date.setText(coupon.date);
        ll_tickets_content.addView(view);
    }

    private void setUINumber(String rel,TextView tv_number,View onclickView) {
        // If no action matches the rel, the row gets no click listener and its number label keeps
        // whatever the layout gave it.
        final ActionDomain actionDomain = RelUtil.getLinkDomian(actionList,rel);
        if (actionDomain!=null){
            onclickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyViewTool.goActivityByAction(MyWalletActivity.this, actionDomain);
                }
            });
            // A count of exactly "0" hides the label instead of showing zero; e.g. text "2" shows
            // 2, while "0" shows nothing.
            if (!"0".equals(actionDomain.text)) {
                tv_number.setVisibility(View.VISIBLE);
                tv_number.setText(""+actionDomain.text);
            }else{
                tv_number.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initUI() {
        initTitle();
        loadInitData();
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this,"我的钱包", null);

    }

    /**
     * //加载初始化数据
     */
    @Override
    protected void loadInitData(){
        setLoadProgerss(true);
        // The reply returns through handleHttpResult tagged 100, which is how that method tells
        // this request apart from others.
        Http2Service2.doHttp(HttpResultMyWalletDomain.class, actionDomain, null, MyWalletActivity.this, 100);
    }


}
