/*
 * Shows the detail of one paid order: the action passed in the intent is requested once, and
 * handleHttpResult stores the response and lets setUI fill the shop, price, time, order number and
 * phone fields. The rating area shows either the stored star count or, for an unrated order, zero
 * stars and a link to the rating screen; the shop row opens the shop's action.
 */
package com.weldara.o2o.ui.acitivty.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.domain.http.service.order.HttpResultOrderDetailDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;
import com.weldara.o2o.ui.acitivty.profile.OrderEditOpinionActivity;

public class BuyOrderDetailActivity extends BaseFragmentActivity {

    ActionDomain actionDomain;

    @ViewInject(R.id.tv_shop_name)
    TextView tv_shop_name;
    @ViewInject(R.id.tv_order_price)
    TextView tv_order_price;
    @ViewInject(R.id.tv_discount_price)
    TextView tv_discount_price;
    @ViewInject(R.id.tv_pay_price)
    TextView tv_pay_price;
    @ViewInject(R.id.tv_order_time)
    TextView tv_order_time;
    @ViewInject(R.id.tv_order_num)
    TextView tv_order_num;
    @ViewInject(R.id.tv_phone_num)
    TextView tv_phone_num;
    @ViewInject(R.id.ll_order_item)
    LinearLayout ll_order_item;
    @ViewInject(R.id.tv_go_opinion)
    TextView tv_go_opinion;
    @ViewInject(R.id.iv_start_1)
    ImageView iv_start_1;
    @ViewInject(R.id.iv_start_2)
    ImageView iv_start_2;
    @ViewInject(R.id.iv_start_3)
    ImageView iv_start_3;
    @ViewInject(R.id.iv_start_4)
    ImageView iv_start_4;
    @ViewInject(R.id.iv_start_5)
    ImageView iv_start_5;
    @ViewInject(R.id.ll_opinion)
    LinearLayout ll_opinion;
    @ViewInject(R.id.ll_shop)
    LinearLayout ll_shop;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.ll_shipTime)
    LinearLayout ll_shipTime;

    @ViewInject(R.id.ll_pay_success)
    LinearLayout ll_pay_success;

    HttpResultOrderDetailDomain resultDomain = null;

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "订单详情", null);
    }

    @Override
    protected boolean intentData() {
        Intent intent = getIntent();
        // Without the action there is nothing to load, so the activity finishes and false is
        // returned.
        actionDomain = (ActionDomain) intent.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        if (actionDomain == null) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initUI() {
        initTitle();

        // The item list and shipping-time rows are hidden and the payment-success block shown
        // before any data arrives.
        ll_order_item.setVisibility(View.GONE);
        ll_shipTime.setVisibility(View.GONE);
        ll_pay_success.setVisibility(View.VISIBLE);
        loadInitData();
    }

    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        // The literal 100 is the request code matched in handleHttpResult; the progress shown here
        // is dismissed there whatever the outcome.
        Http2Service2.doHttp(HttpResultOrderDetailDomain.class, actionDomain, null, this, 100);


    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_detail_for_pre_order);
    }

    @Override
    protected void setUI() {

        // A success response without data leaves every field as laid out, while handleHttpResult
        // still shows its toast.
        if (resultDomain.data == null) {
            return;
        }

        // When opinion_status is 0 the stars are cleared, the rating link is shown and only then
        // does the rating row get a click listener; any other status shows opinion_start stars
        // with no listener attached here.
        if (resultDomain.data.opinion_status == 0) {
            tv_go_opinion.setVisibility(View.VISIBLE);
            MyViewTool.setStartView(iv_start_1, iv_start_2, iv_start_3, iv_start_4, iv_start_5, 0);

            ll_opinion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(ct, OrderEditOpinionActivity.class);
                    intent.putExtra(CommUtil.EXTRA_TITLE, "预定评价");
                    // The rating screen receives both the rating action and the whole order data
                    // object as extras.
                    intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, resultDomain.data.goOpinion_action);
                    intent.putExtra("extra_order_domain", resultDomain.data);
                    IntentTool.startActivity(BuyOrderDetailActivity.this, intent);
                }
            });
        } else {
            MyViewTool.setStartView(iv_start_1, iv_start_2, iv_start_3, iv_start_4, iv_start_5, resultDomain.data.opinion_start);
            tv_go_opinion.setVisibility(View.GONE);
        }



        tv_shop_name.setText(resultDomain.data.shop_name);
        tv_order_price.setText(resultDomain.data.total_price);
        tv_discount_price.setText(resultDomain.data.coupon_price);
        tv_pay_price.setText(resultDomain.data.pay_price);
        tv_order_time.setText(resultDomain.data.date);
        tv_order_num.setText(resultDomain.data.order_no);
        tv_phone_num.setText(resultDomain.data.mobile);

        ll_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // resultDomain is read at click time, so the shop row follows the latest stored
                // response.
                MyViewTool.goActivityByAction(BuyOrderDetailActivity.this, resultDomain.data.shop_action);
            }
        });
    }


    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // The inline progress and any dialog are closed before the outcome is checked, so they
        // close on success and failure alike.
        setProgerssDismiss();
        DismissDialog();
        if (errCode == HttpResultTool.HTTP_OK) {
            switch (what) {
                case 100:
                    resultDomain = (HttpResultOrderDetailDomain) data;
                    if (resultDomain.api_status == 1) {
                        setUI();
                        showTost(resultDomain.info);
                    } else {
                        // A response with api_status other than 1 passes the server's info message
                        // to setLoadProgerss instead of filling the page.
                        setLoadProgerss(false, resultDomain.info, false);
                    }
                    break;

            }
        } else {

            // On a transport error the load state is cleared only for the detail request, and
            // every error is reported through checkCentreError.
            if (100 == what) {
                setLoadProgerss(false);
            }

            MyViewTool.checkCentreError(ct, errCode, data);
        }

    }
}
