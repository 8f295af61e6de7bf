/*
 * Shows an order confirmation screen. It loads a balance-order response for the ActionDomain from
 * the launching Intent, then lets the user pick a service package, a technician, a reservation
 * time and coupons before submitting. The shared params map carries the current selection to both
 * the load request (what 100) and the submit request (what 15), and each successful load clears it
 * before setUI refills it from the response. Picker screens are started for result and hand their
 * choice back through static CommUtil fields; changing the service or the technician triggers a
 * reload. updatePrice recomputes the displayed total whenever the VIP price, the single selected
 * coupon or the checked tag coupons change.
 */
package com.weldara.o2o.ui.acitivty.order;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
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
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.comm.uitl.TypeUtil;
import com.weldara.o2o.domain.base.ReserveTimeDomain;
import com.weldara.o2o.domain.http.service.order.HttpResultBalanceOrderDomain;
import com.weldara.o2o.domain.http.service.order.HttpResultSubmitOrderDomain;
import com.weldara.o2o.domain.logo.UserDomain;
import com.weldara.o2o.domain.order.VipInfoDomain;
import com.weldara.o2o.domain.shop.TagDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;
import com.weldara.o2o.ui.acitivty.goods.GrouponListActivity;
import com.weldara.o2o.ui.acitivty.goods.TechListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单界面
 * 可选择：技师，预约时间
 */
public class SureOrderActivity extends BaseFragmentActivity {
    @ViewInject(R.id.iv_round_head)
    ImageView iv_round_head;
    @ViewInject(R.id.iv_icon)
    ImageView iv_icon;
    @ViewInject(R.id.tv_tech_name)
    TextView tv_tech_name;
    @ViewInject(R.id.tv_groupon_name)
    TextView tv_groupon_name;
    @ViewInject(R.id.ll_coupon)
    LinearLayout ll_coupon;
    @ViewInject(R.id.tv_select_coupon)
    TextView tv_select_coupon;
    @ViewInject(R.id.tv_order_price)
    TextView tv_order_price;
    @ViewInject(R.id.tv_phone_number)
    TextView tv_phone_number;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.btn_submit)
    TextView btn_submit;
    @ViewInject(R.id.ll_coupon_code)
    LinearLayout ll_coupon_code;
    @ViewInject(R.id.ll_bind_phonenumber)
    LinearLayout ll_bind_phonenumber;
    @ViewInject(R.id.tv_bind_phone)
    TextView tv_bind_phone;
    @ViewInject(R.id.ll_tech)
    View ll_tech;
    @ViewInject(R.id.ll_groupon)
    View ll_groupon;
    @ViewInject(R.id.ll_shipTime)
    View ll_shipTime;

    @ViewInject(R.id.ll_item_vip_tag)
    View ll_item_vip_tag;
    @ViewInject(R.id.tv_vip_price)
    TextView tv_vip_price;
    @ViewInject(R.id.tv_orig_price)
    TextView tv_orig_price;
    @ViewInject(R.id.tv_vip_status)
    TextView tv_vip_status;
    @ViewInject(R.id.tv_coupon_info)
    TextView tv_coupon_info;
    /**
     * VIP data from the last load; when null the VIP row is hidden and pricing uses order_price
     * only.
     */
    private VipInfoDomain vipInfoDomain;
    /**
     * Only assigned when vipInfoDomain is non-null, and only read under that same condition.
     */
    private double vip_price;
    private double order_price;
    /**
     * Sum of the fixed-amount tag coupons, rebuilt from zero on every updatePrice call.
     */
    private double minus_price;
    /**
     * The single coupon picked in SelectCouponActivity; updatePrice resets it to null when the
     * current base price is below its minMoney.
     */
    TagDomain couponDomain;

    /**
     * Every inflated tag row is appended here.
     */
    List<View> tag_view_list;

    /**
     * Checked tag coupons keyed by coupon_id: a negative value is a discount ratio stored negated
     * (0.9 is stored as -0.9), and a positive value is an amount to subtract.
     */
    Map<String, Double> coupon_map;

    /**
     * The "what" code handleHttpResult uses to tell the submit response from the load response,
     * which uses 100.
     */
    private static final int HANDLER_SUBMIT_ORDER = 15;

    /**
     * Request codes that onActivityResult uses to tell apart the results of the four picker
     * screens.
     */
    protected static final int REQUESTCODE_SELECT_TECH = 12;
    protected static final int REQUESTCODE_SELECT_GROUPON = 11;
    protected static final int REQUESTCODE_SELECT_TIME = 10;
    protected static final int REQUESTCODE_SELECT_COUPON = 13;
    ActionDomain actionDomain;
    /**
     * Parameters shared by the load and submit requests: techId, grouponId, reserveTimeId,
     * couponId and coupon_ids.
     */
    Map<String, String> params;
    ReserveTimeDomain select_time;

    public static final String EXTRA_SELECT_TECH_ACTIONDOMAIN = "extra_select_tech_actiondomain";

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "提交订单", null);
    }

    @Override
    protected boolean intentData() {
        Intent intent = getIntent();
        // Both maps are created before the null check, so later code can use them whenever the
        // screen stays open.
        actionDomain = (ActionDomain) intent.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        params = new HashMap<String, String>();
        coupon_map = new HashMap<String, Double>();
        // Without an ActionDomain there is nothing to load, so the screen closes immediately.
        if (null == actionDomain) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initUI() {
        minus_price = 0;
        tag_view_list = new ArrayList<View>();
        initTitle();
        loadInitData();
    }

    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        // On the first load params is still empty; on reloads it holds the techId or grouponId
        // chosen in a picker. The reply is handled in handleHttpResult under what 100.
        Http2Service2.doHttp(HttpResultBalanceOrderDomain.class, actionDomain, params, SureOrderActivity.this, 100);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_balance_order);
    }

    @Override
    protected void setUI() {
        if (null != resultDomain.data) {
            // 设置vip信息
            order_price = resultDomain.data.order_price;
            vipInfoDomain = resultDomain.data.vipInfo;
            if (vipInfoDomain == null) {
                ll_item_vip_tag.setVisibility(View.GONE);
            } else {
                vip_price = vipInfoDomain.vip_price;
                tv_vip_price.setText("" + vipInfoDomain.vip_price);
                tv_orig_price.setText(vipInfoDomain.orig_price);
                // Strikes through the original price so it reads as replaced by the VIP price.
                tv_orig_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                if (vipInfoDomain.status == 1) {
                    tv_vip_status.setText("已开通会员");
                } else {
                    tv_vip_status.setText("还未开通会员");
                }
                // offSale is a ratio, so for example 0.8 is shown as "可享受8.0折".
                tv_coupon_info.setText("可享受" + vipInfoDomain.offSale * 10.0 + "折");
            }


            // handleHttpResult has just cleared params, so the technician and package from the
            // response are written back for submit validation and later reloads.
            if (null != resultDomain.data.tech) {
                params.put("techId", resultDomain.data.tech.id);
                tv_tech_name.setText("" + resultDomain.data.tech.name);
                finalBitmap.display(iv_round_head, resultDomain.data.tech.head_img.src);
            }
            if (null != resultDomain.data.groupon) {
                params.put("grouponId", resultDomain.data.groupon.id);
                tv_groupon_name.setText("" + resultDomain.data.groupon.name);
            }

            ll_coupon_code.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A null or empty coupon list only shows a toast; otherwise the whole list is
                    // passed to the picker, whose choice returns through CommUtil.COUPONDOMAIN.
                    if (null == resultDomain.data.coupon_list || resultDomain.data.coupon_list.size() <= 0) {
                        showTost("暂时没有可用的优惠券");
                    } else {
                        Intent in = new Intent(ct, SelectCouponActivity.class);
                        in.putExtra(CommUtil.EXTRA_DOMAIN, resultDomain.data.coupon_list);
                        IntentTool.startActivityForResult(SureOrderActivity.this, in, REQUESTCODE_SELECT_COUPON);
                    }
                }
            });

            ll_groupon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The list screen's action is looked up by rel among the actions of the
                    // response, not taken from the launching Intent.
                    ActionDomain tempAction = RelUtil.getLinkDomian(resultDomain.data.actions,
                            RelUtil.APP_SHOP_GROUPONLIST);

                    Intent intent = new Intent(ct, GrouponListActivity.class);
                    intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, tempAction);
                    intent.putExtra(GrouponListActivity.EXTRA_SELECT_GROUPON, true);
                    IntentTool.startActivityForResult(SureOrderActivity.this, intent, REQUESTCODE_SELECT_GROUPON);
                }
            });

            ll_tech.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActionDomain tempAction = RelUtil.getLinkDomian(resultDomain.data.actions,
                            RelUtil.APP_SHOP_TECHSELECT);
                    Intent intent = new Intent(ct, TechListActivity.class);
                    intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, tempAction);
                    intent.putExtra(TechListActivity.EXTRA_SELECT_TECH, true);
                    IntentTool.startActivityForResult(SureOrderActivity.this, intent, REQUESTCODE_SELECT_TECH);
                }
            });

            // Masks numbers longer than 10 characters: for example, "13812345678" keeps "138",
            // then "****", then the last three characters "678", giving "138****678". Shorter
            // numbers are shown unchanged.
            if (!TextUtils.isEmpty(resultDomain.data.mobile)) {
                String mobile = resultDomain.data.mobile;
                StringBuilder sb = new StringBuilder();
                if (mobile.length() > 10) {
                    sb.append(mobile.subSequence(0, 3));
                    sb.append("****");
                    sb.append(mobile.subSequence(mobile.length() - 3, mobile.length()));
                } else {
                    sb.append(mobile);
                }
                tv_phone_number.setText(sb.toString());
                // The rebind handler is only attached when the response carries a mobile number.
                ll_bind_phonenumber.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ActionDomain action = commDBDAO.getActionDomainByRel(RelUtil.SYS_U_SETMOBILE);
                        MyViewTool.goActivityByAction(SureOrderActivity.this, action);
                    }
                });
            }

            ll_shipTime.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Times come from the load response; without a list the user is asked to
                    // choose a service and technician first.
                    if (null == resultDomain.data.reserveTime_list) {
                        showTost("请先选择好需要的服务和技师...");
                    } else {
                        Intent intent = new Intent(ct, SelectTimeActivity.class);
                        intent.putExtra("EXTRA_TIMES", resultDomain.data.reserveTime_list);
                        IntentTool.startActivityForResult(SureOrderActivity.this, intent, REQUESTCODE_SELECT_TIME);
                    }
                }
            });

            btn_submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checks run in a fixed order: service, then technician, then time, and only
                    // the first missing one is reported.
                    if (!params.containsKey("grouponId")) {
                        showTost("请先选择一个服务");
                    } else if (!params.containsKey("techId")) {
                        showTost("请先选择技师");
                    } else if (!params.containsKey("reserveTimeId")) {
                        showTost("请选择一个时间");
                    } else {
                        // The dialog is dismissed in handleHttpResult when the submit reply
                        // arrives.
                        showDialog();
                        Http2Service2.doHttp(HttpResultSubmitOrderDomain.class, resultDomain.data.action, params,
                                SureOrderActivity.this, HANDLER_SUBMIT_ORDER);
                    }
                }
            });
            // Coupon rows must be built first, because updatePrice reads the coupon_map that
            // setCouponView fills.
            setCouponView(resultDomain.data.tag_list);
            updatePrice();
        }
    }

    /**
     * Rebuilds the tag coupon rows from scratch, so a reload does not keep stale entries in
     * coupon_map or in the layout; a null list leaves both empty.
     */
    private void setCouponView(List<TagDomain> tag_list) {
        coupon_map.clear();
        ll_coupon.removeAllViews();
        if (tag_list != null) {
            for (final TagDomain tag : tag_list) {
                View view = View.inflate(ct, R.layout.item_order_coupon_tag, null);
                ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                final TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
                final TextView tv_minus = (TextView) view.findViewById(R.id.tv_minus);
                final CheckBox cb_tag = (CheckBox) view.findViewById(R.id.cb_tag);
                // 默认为全选
                if (null != vipInfoDomain && vipInfoDomain.status == 1 && order_price >= vipInfoDomain.minMoney) {
                    tempPrice = vip_price;
                } else {
                    tempPrice = order_price;
                }
                if (tempPrice >= tag.minMoney) {
                    // 多选
                    cb_tag.setChecked(true);
                    if(tag.coupon_type == TypeUtil.COUPON_TYPE_OFFSALE){
                        // The ratio is stored negated so updatePrice can tell a ratio from an
                        // amount by its sign.
                        coupon_map.put(tag.coupon_id, -tag.saleoff);
                    }else if(tag.coupon_type == TypeUtil.COUPON_TYPE_MINMONEY){
                        coupon_map.put(tag.coupon_id, tag.coupon_money);
                    }
                } else {
                    cb_tag.setChecked(false);
                    // A row below the coupon's minimum is unchecked and disabled, so its click
                    // listener does not toggle it.
                    view.setEnabled(false);
                }

                tv_name.setText(tag.name);
                tv_info.setText(tag.info);
                if(tag.coupon_type == TypeUtil.COUPON_TYPE_OFFSALE){
                    // For example, a saleoff of 0.9 is shown as "9.0折".
                    tv_minus.setText((tag.saleoff*10)+"折");
                }else if(tag.coupon_type == TypeUtil.COUPON_TYPE_MINMONEY){
                    tv_minus.setText("-￥" + tag.coupon_money);
                }

                MyViewTool.setIconByTag(iv_icon, tag.tagType);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reads the checkbox before flipping it, so a checked row is removed from
                        // coupon_map and an unchecked row is added.
                        if (cb_tag.isChecked()) {
                            // 取消
                            coupon_map.remove(tag.coupon_id);
                        } else {
                            if(tag.coupon_type == TypeUtil.COUPON_TYPE_OFFSALE){
                                coupon_map.put(tag.coupon_id, -tag.saleoff);
                            }else if(tag.coupon_type == TypeUtil.COUPON_TYPE_MINMONEY){
                                coupon_map.put(tag.coupon_id, tag.coupon_money);
                            }
                        }
                        cb_tag.setChecked(!cb_tag.isChecked());
                        updatePrice();
                    }
                });
                tag_view_list.add(view);
                ll_coupon.addView(view);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the masked mobile when the shared flag is set, for example after returning
        // from the bind-phone screen. It uses the same masking rule as setUI.
        if (CommUtil.IS_REFRESH_PROFILE_BY_LOGIN) {
            UserDomain user = commDBDAO.getUserDomain();
            String mobile = user.mobile;
            StringBuilder sb = new StringBuilder();
            if (mobile.length() > 10) {
                sb.append(mobile.subSequence(0, 3));
                sb.append("****");
                sb.append(mobile.subSequence(mobile.length() - 3, mobile.length()));
            } else {
                sb.append(mobile);
            }
            tv_phone_number.setText(sb.toString());
        }
    }

    /**
     * Scratch base price written by both setCouponView and updatePrice; updatePrice always
     * recomputes it before use.
     */
    private double tempPrice;

    // 更新价格，根据现有优惠码得到
    protected void updatePrice() {
        // Same base-price rule as in setCouponView: the VIP price applies only with status 1 and
        // order_price at or above the VIP minMoney.
        if (null != vipInfoDomain && vipInfoDomain.status == 1 && order_price >= vipInfoDomain.minMoney) {
            tempPrice = vip_price;
        } else {
            tempPrice = order_price;
        }
        if(null != couponDomain){
           // A coupon picked earlier can stop qualifying after a reload changes the price; it is
           // then dropped with a toast.
           if(tempPrice < couponDomain.minMoney){
               tv_select_coupon.setText("");
               couponDomain = null;
               showTost("该优惠券不满足使用条件");
           }else{
               if(couponDomain.coupon_type == TypeUtil.COUPON_TYPE_OFFSALE){
                   tv_select_coupon.setText((couponDomain.saleoff*10)+"折");
                   // A ratio coupon multiplies the price: for example, 100 × 0.9 = 90.
                   tempPrice = tempPrice*couponDomain.saleoff;
               }else if(couponDomain.coupon_type == TypeUtil.COUPON_TYPE_MINMONEY){
                   tv_select_coupon.setText("-￥" + couponDomain.coupon_money);
                   tempPrice = tempPrice - couponDomain.coupon_money;
               }
           }
        }

        // The tag totals are reset here, because the loop below accumulates into them.
        minus_price = 0;
        double saleoff = 1f;
        // couponId follows couponDomain, so a coupon dropped above is also removed from the
        // request.
        if(null != couponDomain){
            params.put("couponId",""+couponDomain.coupon_id);
        }else{
            params.remove("couponId");
        }
        StringBuilder coupons = new StringBuilder();
        // 负值为折扣比例，正值为减免金额
        for(String key : coupon_map.keySet()){
            Double temp_minus_price = coupon_map.get(key);
            if(temp_minus_price<0){
                // Several ratio coupons compound by multiplication: for example, 0.9 and 0.8 give
                // 0.72.
                saleoff = saleoff*-temp_minus_price;
            }else{
                minus_price += temp_minus_price;
            }
            // Produces a comma-joined id list with a trailing comma, such as "a,b,". Order follows
            // HashMap iteration and is unspecified.
            coupons.append(key+",");
        }
        params.put("coupon_ids",coupons.toString());

        // Worked example: order_price 100, no VIP, a selected coupon of -10 gives 90; tags of 0.9
        // and -5 then give (90 − 5) × 0.9 = 76.5.
        tv_order_price.setText("" + CommUtil.price_format.format( (tempPrice - minus_price)*saleoff));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            if (REQUESTCODE_SELECT_TIME == requestCode) {
                // Picker results come from static CommUtil fields rather than from the returned
                // Intent.
                select_time = CommUtil.RESERVETIMEDOMAIN;
                tv_time.setText(select_time.date + " " + select_time.time);
                params.put("reserveTimeId", select_time.id);
            } else if (REQUESTCODE_SELECT_GROUPON == requestCode) {
                params.put("grouponId", CommUtil.GROUPONDOMAIN.id);
                // A new service invalidates any chosen time slot, so it is cleared. The reload
                // then fetches data, including reserveTime_list, for the new grouponId.
                params.remove("reserveTimeId");
                tv_time.setText("");
                loadInitData();
            } else if (REQUESTCODE_SELECT_TECH == requestCode) {
                params.put("techId", CommUtil.TECHDOMAIN.id);
                // Same as for a new service: the time is cleared and the order is reloaded with
                // the new techId.
                params.remove("reserveTimeId");
                tv_time.setText("");
                loadInitData();
            } else if (REQUESTCODE_SELECT_COUPON == requestCode) {
                // The chosen coupon is only applied locally; updatePrice checks its minimum and
                // puts couponId into params.
                couponDomain = CommUtil.COUPONDOMAIN;
                updatePrice();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    HttpResultBalanceOrderDomain resultDomain = null;
    HttpResultSubmitOrderDomain resultSubmitOrderDomain = null;

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Both the load progress and the submit dialog are dismissed for every reply, whichever
        // request it answers.
        setProgerssDismiss();
        DismissDialog();
        if (errCode == HttpResultTool.HTTP_OK) {
            switch (what) {
                case HANDLER_SUBMIT_ORDER:
                    resultSubmitOrderDomain = (HttpResultSubmitOrderDomain) data;
                    // Status 1 opens payment with the package name, and status 2 opens it with the
                    // extra_html flag. Both close this screen, and any other status stays here.
                    if (resultSubmitOrderDomain.api_status == 1) {
                        Intent intent = new Intent(ct, PayMainActivity.class);
                        intent.putExtra(CommUtil.EXTRA_DOMAIN, resultSubmitOrderDomain);
                        intent.putExtra(PayMainActivity.EXTRA_NAME, resultDomain.data.groupon.name);
                        IntentTool.startActivity(this, intent);
                        finish();
                    } else if (resultSubmitOrderDomain.api_status == 2) {
                        Intent intent = new Intent(ct, PayMainActivity.class);
                        intent.putExtra(CommUtil.EXTRA_DOMAIN, resultSubmitOrderDomain);
                        intent.putExtra("extra_html", true);
                        IntentTool.startActivity(this, intent);
                        finish();
                    }

                    // The server's info message is shown for every submit reply, whatever the
                    // status.
                    showTost(resultSubmitOrderDomain.info);
                    break;
                case 100:
                    resultDomain = (HttpResultBalanceOrderDomain) data;
                    // params is cleared before setUI, so ids from the response replace the old
                    // selection, and couponId and coupon_ids are rebuilt by updatePrice.
                    if (resultDomain.api_status == 1) {
                        params.clear();
                        setUI();
                    } else {
                        // A failed load status ends the loading state without touching the current
                        // UI.
                        setLoadProgerss(false);
                    }
                    showTost(resultDomain.info);
                    break;

                default:
                    break;
            }
        } else {

            // Only the load request uses the loading state; a submit failure relies on the dialog
            // dismissal above.
            if (100 == what) {
                setLoadProgerss(false);
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }
}
