/*
 * Shows the detail screen for one service. intentData takes the ActionDomain from the Intent and
 * closes the screen when it is absent. initUI sets up the title and the struck-through original
 * price, then sends the detail request with request code 100. handleHttpResult stores the response
 * in resultDomain and calls setUI only when api_status is 1 and data is present. setUI fills the
 * text fields and image, wires the share and order buttons, and builds one row for each tag
 * through setCouponView.
 */
package com.weldara.o2o.ui.acitivty.goods;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.business.share.ShareDialog;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.comm.uitl.TypeUtil;
import com.weldara.o2o.domain.http.service.shop.HttpResultGrouponDetailDomain;
import com.weldara.o2o.domain.shop.TagDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;

import java.util.List;

/**
 * 服务详情
 */
public class GrouponDetailActivity extends BaseFragmentActivity {
    private static final int HANDLER_COLLECT_GOODS = 11;

    /**
     * The title bar's right button: initTitle gives it the share background, and setUI attaches
     * the share click once data has loaded.
     */
    @ViewInject(R.id.iv_right) ImageView iv_right;

    @ViewInject(R.id.rl_shop_bg) ImageView rl_shop_bg;
    @ViewInject(R.id.tv_opinion_lv) TextView tv_opinion_lv;
    @ViewInject(R.id.tv_opinion_num) TextView tv_opinion_num;
    @ViewInject(R.id.ll_tags) LinearLayout ll_tags;
    @ViewInject(R.id.tv_info) TextView tv_info;
    @ViewInject(R.id.tv_name) TextView tv_name;
    @ViewInject(R.id.tv_buy_rule) TextView tv_buy_rule;
    @ViewInject(R.id.tv_groupon_detail_info) TextView tv_groupon_detail_info;
    @ViewInject(R.id.tv_price) TextView tv_price;
    @ViewInject(R.id.tv_orig_price) TextView tv_orig_price;
    @ViewInject(R.id.tv_order) TextView tv_order;

    /**
     * Set by handleHttpResult for request 100; the click listeners read it when tapped rather than
     * copying values, so they use whatever response was stored last.
     */
    HttpResultGrouponDetailDomain resultDomain;
    ActionDomain actionDomain;

    @Override
    protected boolean intentData() {
        Intent intent = getIntent();
        // The action that describes the detail request; loadInitData passes it unchanged to
        // Http2Service2.
        actionDomain = (ActionDomain) intent.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        // With no action there is nothing to load, so the screen closes and returning false
        // reports the failure to the caller.
        if (null == actionDomain) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_groupondetail);
    }

    @Override
    protected void initUI() {
        initTitle();
        // The original price is drawn struck through, so it reads as the old price beside
        // tv_price.
        tv_orig_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        loadInitData();
    }

    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        // The final argument 100 is the request code that handleHttpResult switches on; the
        // loading state stays on until a response arrives.
        Http2Service2.doHttp(HttpResultGrouponDetailDomain.class, actionDomain, null, this, 100);
    }

    @Override
    protected void setUI() {
        if (resultDomain.data != null) {

            iv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ShareSDK is initialised on each tap just before the dialog opens; the dialog
                    // reports its outcome through shareHandler.
                    ShareSDK.initSDK(ct);
                    new ShareDialog(resultDomain.data.share, ct,shareHandler);
                }
            });

            tv_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ordering requires a logged-in user; the order screen's action is looked up
                    // in data.actions by the APP_ORDER_SUREORDER rel.
                    if (MyViewTool.checkLogin(ct)){
                        ActionDomain tempAction = RelUtil.getLinkDomian(resultDomain.data.actions,RelUtil.APP_ORDER_SUREORDER);
                        MyViewTool.goActivityByAction(GrouponDetailActivity.this,tempAction);
                    }
                }
            });
            // Prefixing "" turns each field into a String before it reaches setText.
            tv_name.setText("" + resultDomain.data.name);
            tv_info.setText("" + resultDomain.data.info);
            // Both rule and detail texts are HTML; a null value gives empty text instead of being
            // passed to Html.fromHtml.
            tv_buy_rule.setText(resultDomain.data.buy_rule == null ? "" : Html.fromHtml(resultDomain.data.buy_rule));
            tv_groupon_detail_info.setText(resultDomain.data.groupon_detail_info == null ? "" : Html.fromHtml(resultDomain.data.groupon_detail_info));

            tv_opinion_lv.setText("" + resultDomain.data.opinion_lv);
            // For example, opinion_num 12 gives "共有12个美丽点评".
            tv_opinion_num.setText("共有" + resultDomain.data.opinion_num + "个美丽点评");

            tv_price.setText("￥" + resultDomain.data.vip_price);
            tv_orig_price.setText("￥" + resultDomain.data.orig_price);

            // The background image is requested only when the response carries an img object.
            if (resultDomain.data.img != null) {
                finalBitmap.display(rl_shop_bg, resultDomain.data.img.src);
            }
            setCouponView(resultDomain.data.tag_list);
        }
    }

    /**
     * Rebuilds the tag rows from scratch; the views are removed first so a second setUI call does
     * not append duplicate rows, and a null or empty list leaves the area blank.
     */
    private void setCouponView(final List<TagDomain> tag_list) {
        ll_tags.removeAllViews();

        if (tag_list == null || tag_list.size() == 0) {
            return;
        }
        // Identified by reference so the loop can tell which row is last and hide its divider.
        final TagDomain lastTag = tag_list.get(tag_list.size() - 1);
        for (final TagDomain tag : tag_list) {
            View view = View.inflate(ct,R.layout.item_shop_groupondetail_coupon_tag,null);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
            tv_info.setText("" + tag.text);
            MyViewTool.setIconByTag(iv_icon, tag.tagType);
            // Only VIP-coupon tags keep the arrow and get a click listener; all other tag types
            // hide the arrow and do nothing when tapped.
            if (tag.tagType != TypeUtil.TAG_COUPON_TYPE_VIP) {
                view.findViewById(R.id.iv_right_arrow).setVisibility(View.GONE);
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A VIP tag without an action ignores the tap.
                        if (tag.action!=null){
                            MyViewTool.goActivityByAction(GrouponDetailActivity.this,tag.action);
                        }
                    }});
            }
            //最后一行隐藏分割线
            if (lastTag == tag) {
                view.findViewById(R.id.v_line).setVisibility(View.GONE);
            }
            ll_tags.addView(view);
        }
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "服务详情", null);
        iv_right.setBackgroundResource(R.drawable.home_btn_share_xml);
    }

    /**
     * Maps the share result code to a toast: -1 cancelled, 0 failed, 1 succeeded; any other code
     * shows nothing.
     */
    Handler shareHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case -1:
                    showTost("分享取消");
                    break;
                case 0:
                    showTost("分享失败");
                    break;
                case 1:
                    showTost("分享成功");
                    break;
            }
        };
    };

    /**
     * 处理服务详情相关网络请求
     */
    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Progress and dialog are dismissed for every response, successful or not.
        setProgerssDismiss();
        DismissDialog();
        if (errCode == HttpResultTool.HTTP_OK) {
            switch (what) {
                //进入界面加载
                case 100:
                    resultDomain = (HttpResultGrouponDetailDomain) data;
                    // On an unexpected status or missing data the loading state is ended without
                    // binding the UI; the server's info message is still shown whenever a response
                    // object exists.
                    if (resultDomain != null
                            && resultDomain.api_status == 1
                            && resultDomain.data != null) {
                        setUI();
                    } else {
                        setLoadProgerss(false);
                    }
                    if (resultDomain != null) {
                        showTost(resultDomain.info);
                    }
                    break;
            }
        } else {
            // Only the initial load affects the loading state; every failed request goes to
            // checkCentreError.
            if (100 == what) {
                setLoadProgerss(false);
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }
}
