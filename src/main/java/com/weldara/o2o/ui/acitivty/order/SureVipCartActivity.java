/*
 * Shows an order confirmation screen for a membership-card purchase. It loads the price data for
 * the ActionDomain passed in the intent, lets the user change the count and pick coupons,
 * recomputes the price and submits the order. The load response (request tag 100) fills
 * resultDomain and runs setUI, which wires the click handlers, builds the tag coupon rows and runs
 * a first full price pass. setPriceCalculation is the hub: the count buttons, tag rows, coupon
 * selection and submit button all call it, and its full pass writes book_no, couponId and
 * coupon_ids into the shared params map that the submit request sends. A successful submit
 * response opens PayMainActivity and closes this screen.
 */
package com.weldara.o2o.ui.acitivty.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.weldara.o2o.domain.http.service.order.HttpResultBalanceVipDomain;
import com.weldara.o2o.domain.http.service.order.HttpResultSubmitOrderDomain;
import com.weldara.o2o.domain.logo.UserDomain;
import com.weldara.o2o.domain.shop.TagDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SureVipCartActivity extends BaseFragmentActivity {

    public static final String EXTRA_SELECT_TECH_ACTIONDOMAIN = "extra_select_tech_actiondomain";

    /**
     * Message code for the delayed full price pass. It goes to handler, so sharing the value 10
     * with REQUESTCODE_SELECT_TIME does not clash with activity results.
     */
    protected static final int HANDLER_CALCULATION = 10;
    /**
     * Passed as the request tag of the submit call and matched in handleHttpResult, next to tag
     * 100 for the initial load.
     */
    private static final int HANDLER_SUBMIT_ORDER = 15;
    /**
     * Only this request code is handled in onActivityResult.
     */
    protected static final int REQUESTCODE_SELECT_COUPON = 13;
    protected static final int REQUESTCODE_SELECT_GROUPON = 11;
    protected static final int REQUESTCODE_SELECT_TECH = 12;
    protected static final int REQUESTCODE_SELECT_TIME = 10;

    @ViewInject(R.id.btn_submit)
    TextView btn_submit;

    @ViewInject(R.id.tv_phone_number)
    TextView tv_phone_number;

    @ViewInject(R.id.tv_bind_phone)
    TextView tv_bind_phone;

    @ViewInject(R.id.ll_bind_phonenumber)
    LinearLayout ll_bind_phonenumber;

    @ViewInject(R.id.tv_number_jian)
    View tv_number_jian;

    @ViewInject(R.id.tv_number_jia)
    View tv_number_jia;

    @ViewInject(R.id.tv_vip_number)
    TextView tv_vip_number;

    @ViewInject(R.id.tv_vip_name)
    TextView tv_vip_name;

    @ViewInject(R.id.tv_total_price)
    TextView tv_total_price;

    @ViewInject(R.id.tv_order_price)
    TextView tv_order_price;

    @ViewInject(R.id.tv_select_coupon)
    TextView tv_select_coupon;

    @ViewInject(R.id.ll_coupon)
    LinearLayout ll_coupon;

    @ViewInject(R.id.ll_coupon_code)
    LinearLayout ll_coupon_code;

    /**
     * Count of cards to buy; it starts at 1, and the minus button never lowers it below 1.
     */
    private int book_no = 1;

    /**
     * Sum of the fixed-amount tag coupons, reset to 0 at the start of each full price pass.
     */
    private double minus_price;

    /**
     * Price after the count and the list-chosen coupon, before tag coupons; setCouponView compares
     * it against each tag's minMoney.
     */
    private double order_price;

    /**
     * Unit price from the load response; each full pass multiplies it by book_no.
     */
    private double orig_price;

    List<View> tag_view_list;

    /**
     * Request parameters shared by the load and submit calls; cleared on a successful load, then
     * refilled by each full price pass.
     */
    Map<String, String> params;

    ActionDomain actionDomain;

    /**
     * Load response; setUI and the handlers read its data, and data.action is where the order is
     * submitted.
     */
    HttpResultBalanceVipDomain resultDomain = null;

    /**
     * Coupon picked on the coupon list screen, or null; a full pass drops it when the price falls
     * below its minMoney.
     */
    TagDomain couponDomain = null;

    /**
     * Selected tag coupons: a negative value is a sale-off rate, a positive one an amount to subtract
     **/
    Map<String, Double> coupon_map;

    /**
     * Tag coupons the user unticked: each rebuild of the tags leaves them unticked
     **/
    Set<String> untick_tag_ids = new HashSet<String>();

    /**
     * Submit response, handed on to PayMainActivity when its api_status is 1.
     */
    HttpResultSubmitOrderDomain resultSubmitOrderDomain = null;



    private void initTitle() {
        MyViewTool.setTitileInfo(this, "\u63d0\u4ea4\u8ba2\u5355", null);

    }


    @Override
    protected boolean intentData() {
        Intent intent = getIntent();
        this.actionDomain = (ActionDomain) intent.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        // params and coupon_map are created before the null check, so they exist even when the
        // screen closes at once.
        params = new HashMap<String, String>();
        coupon_map = new HashMap<String, Double>();
        // Without an ActionDomain there is nothing to load, so the screen finishes and false is
        // returned.
        if (actionDomain == null) {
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
        // Sends the still-empty params; 100 is the tag by which handleHttpResult recognizes this
        // response.
        Http2Service2.doHttp(HttpResultBalanceVipDomain.class, actionDomain, params, this, 100);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_balance_vip);
    }

    @Override
    protected void setUI() {
        // Everything below depends on data; without it the views stay empty and no click handlers
        // are attached.
        if (resultDomain.data != null) {
            orig_price = resultDomain.data.orig_price;
            tv_vip_name.setText("" + resultDomain.data.name);
            // The binding row only gets its click handler when a mobile number is present.
            if (!TextUtils.isEmpty(resultDomain.data.mobile)) {
                String str_mobile = resultDomain.data.mobile;
                StringBuilder sa = new StringBuilder();
                // Numbers longer than ten characters keep only their first three and last three,
                // e.g. 12345678901 becomes 123****901; shorter ones are shown whole.
                if (str_mobile.length() > 10) {
                    sa.append(str_mobile.subSequence(0, 3));
                    sa.append("****");
                    sa.append(str_mobile.subSequence(str_mobile.length() - 3, str_mobile.length()));
                } else {
                    sa.append(str_mobile);
                }
                tv_phone_number.setText(sa.toString());
                ll_bind_phonenumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the screen resolved from the local DB by the set-mobile rel; on
                        // return, onRestart may refresh the shown number.
                        ActionDomain actionDomain = commDBDAO.getActionDomainByRel(RelUtil.SYS_U_SETMOBILE);
                        MyViewTool.goActivityByAction(SureVipCartActivity.this, actionDomain);
                    }
                });

            }

            tv_number_jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // book_no stays at least 1, but the pass still runs so the count view is
                    // refreshed.
                    if (book_no > 1) {
                        book_no--;
                    }
                    setPriceCalculation(true);
                    // Delay the recalculation so that rapid clicks are handled once
                    handler.removeMessages(HANDLER_CALCULATION);
                    // Removing the pending message first means three taps 100 ms apart leave one
                    // message, which fires 300 ms after the last tap with the final count.
                    handler.sendEmptyMessageDelayed(HANDLER_CALCULATION, 300);
                }
            });

            tv_number_jia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    book_no++;
                    setPriceCalculation(true);
                    // Delay the recalculation so that rapid clicks are handled once
                    handler.removeMessages(HANDLER_CALCULATION);
                    handler.sendEmptyMessageDelayed(HANDLER_CALCULATION, 300);

                }
            });

            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog is dismissed in handleHttpResult, whatever the response.
                    showDialog();
                    // A full calculation first, so params holds the book_no shown even when a count
                    // tap's delayed pass has not run yet; the order is submitted with its params.
                    setPriceCalculation(false);
                    Http2Service2.doHttp(HttpResultSubmitOrderDomain.class, resultDomain.data.action, params, SureVipCartActivity.this, HANDLER_SUBMIT_ORDER);
                }
            });

            ll_coupon_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no coupons the list screen is not opened, and a toast is shown instead.
                    if (resultDomain.data.coupon_list != null && resultDomain.data.coupon_list.size() > 0) {
                        Intent in = new Intent(ct, SelectCouponActivity.class);
                        in.putExtra(CommUtil.EXTRA_DOMAIN, resultDomain.data.coupon_list);
                        // The picked coupon comes back through CommUtil.COUPONDOMAIN, which
                        // onActivityResult reads.
                        IntentTool.startActivityForResult(SureVipCartActivity.this, in, REQUESTCODE_SELECT_COUPON);
                    } else {
                        showTost("\u6682\u65f6\u6ca1\u6709\u53ef\u7528\u7684\u4f18\u60e0\u5238");
                    }
                }
            });
            // order_price still holds its earlier value here (0 on the first load), so the full
            // pass below rebuilds these rows against the real price.
            setCouponView(resultDomain.data.tag_list);
            setPriceCalculation(false);
        }
    }

    private void setCouponView(List<TagDomain> tag_list) {
        // Clearing the map and the views makes each call a full rebuild; only untick_tag_ids
        // carries the user's choices across calls.
        coupon_map.clear();
        ll_coupon.removeAllViews();
        for (final TagDomain tag : tag_list) {
            final View view = View.inflate(ct, R.layout.item_order_coupon_tag, null);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
            TextView tv_minus = (TextView) view.findViewById(R.id.tv_minus);
            final CheckBox cb_tag = (CheckBox) view.findViewById(R.id.cb_tag);
            // Tags whose minMoney the current order_price does not reach are shown unchecked and
            // disabled. The others start checked and are put in coupon_map, unless the user unticked them.
            if (order_price >= tag.minMoney) {
                cb_tag.setChecked(true);
                if (tag.coupon_type == TypeUtil.COUPON_TYPE_OFFSALE) {
                    // Sale-off rates are stored negated, e.g. a 0.8 rate as -0.8, so the price
                    // pass can tell them from amounts by their sign.
                    coupon_map.put(tag.coupon_id, -tag.saleoff);
                } else if (tag.coupon_type == TypeUtil.COUPON_TYPE_MINMONEY) {
                    coupon_map.put(tag.coupon_id, tag.coupon_money);
                }
            } else {
                cb_tag.setChecked(false);
                view.setEnabled(false);
            }
            // Applied after the eligibility check, so a tag the user unticked stays out of
            // coupon_map even when the price qualifies.
            if (untick_tag_ids.contains(tag.coupon_id)) {
                cb_tag.setChecked(false);
                coupon_map.remove(tag.coupon_id);
            }

            tv_name.setText(tag.name);
            tv_info.setText(tag.info);
            if (tag.coupon_type == TypeUtil.COUPON_TYPE_OFFSALE) {
                // The rate is shown times ten, e.g. 0.8 as 8.0, followed by a fixed suffix.
                tv_minus.setText(tag.saleoff * 10 + "\u6298");
            } else if (tag.coupon_type == TypeUtil.COUPON_TYPE_MINMONEY) {
                tv_minus.setText("-\uffe5" + tag.coupon_money);
            }
            MyViewTool.setIconByTag(iv_icon, tag.tagType);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox state is read before it is toggled below, so a checked row
                    // means the user is unticking it.
                    if (cb_tag.isChecked()) {
                        coupon_map.remove(tag.coupon_id);
                        untick_tag_ids.add(tag.coupon_id);
                    } else {
                        untick_tag_ids.remove(tag.coupon_id);
                        if (tag.coupon_type == TypeUtil.COUPON_TYPE_OFFSALE) {
                            coupon_map.put(tag.coupon_id, -tag.saleoff);
                        } else if (tag.coupon_type == TypeUtil.COUPON_TYPE_MINMONEY) {
                            coupon_map.put(tag.coupon_id, tag.coupon_money);
                        }
                    }
                    cb_tag.setChecked(!cb_tag.isChecked());
                    // The full pass calls setCouponView again, which replaces this row with a
                    // fresh one that reflects the new choice.
                    setPriceCalculation(false);
                }
            });
            tag_view_list.add(view);
            ll_coupon.addView(view);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The number is reread from the stored user only when the flag is set; masking follows the
        // same rule as in setUI.
        if (CommUtil.IS_REFRESH_PROFILE_BY_LOGIN) {
            UserDomain userDomain = commDBDAO.getUserDomain();
            String str_mobile = userDomain.mobile;
            StringBuilder sa = new StringBuilder();
            if (str_mobile.length() > 10) {
                sa.append(str_mobile.subSequence(0, 3));
                sa.append("****");
                sa.append(str_mobile.subSequence(str_mobile.length() - 3, str_mobile.length()));
            } else {
                sa.append(str_mobile);
            }
            tv_phone_number.setText(sa.toString());
        }

    }

    /**
     * Recalculates the prices; while the count is changing only a placeholder is shown
     **/
    protected void setPriceCalculation(boolean calculation) {
        // The minus button is disabled at 1, matching the guard in its click handler.
        if (book_no <= 1) {
            tv_number_jian.setEnabled(false);
        } else {
            tv_number_jian.setEnabled(true);
        }
        tv_vip_number.setText(book_no + "");
        // With true, only the count and placeholders are updated, and params keeps the earlier
        // book_no until the delayed HANDLER_CALCULATION message or the submit runs the full pass.
        if (!calculation) {
            minus_price = 0;
            order_price = orig_price * book_no;
            params.put("book_no", book_no + "");
        }
        else {
            tv_order_price.setText("\u8ba1\u7b97\u4e2d...");
            tv_total_price.setText("\u8ba1\u7b97\u4e2d...");
            return;
        }


        // Coupon chosen from the coupon list
        if (couponDomain != null) {
            // The check uses the price after multiplying by book_no, so lowering the count can
            // drop a coupon that fitted before, with a toast.
            if (order_price < couponDomain.minMoney) {
                tv_select_coupon.setText("");
                couponDomain = null;
                showTost("\u8be5\u4f18\u60e0\u5238\u4e0d\u6ee1\u8db3\u4f7f\u7528\u6761\u4ef6");
            } else {
                if (couponDomain.coupon_type == TypeUtil.COUPON_TYPE_OFFSALE) {
                    tv_select_coupon.setText(couponDomain.saleoff * 10 + "\u6298");
                    // A rate coupon multiplies (100 at 0.9 becomes 90); an amount coupon subtracts
                    // (100 minus 10 becomes 90).
                    order_price = order_price * couponDomain.saleoff;
                } else if (couponDomain.coupon_type == TypeUtil.COUPON_TYPE_MINMONEY) {
                    tv_select_coupon.setText("-\uffe5" + couponDomain.coupon_money);
                    order_price = order_price - couponDomain.coupon_money;
                }

            }
        }
        // couponId is removed rather than left stale when no coupon is chosen or the chosen one
        // was just dropped.
        if (couponDomain != null) {
            params.put("couponId", "" + couponDomain.coupon_id);
        } else {
            params.remove("couponId");
        }
        // Tag coupons
        setCouponView(resultDomain.data.tag_list);
        // Tag rates multiply together and tag amounts add up, e.g. order_price 90 with a 5 amount
        // tag and a 0.8 rate tag gives minus_price 5 and saleoff 0.8.
        double saleoff = 1;
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : coupon_map.keySet()) {
            double temp_minus_price = coupon_map.get(key);
            if (temp_minus_price < 0) {
                saleoff = saleoff * -temp_minus_price;
            } else {
                minus_price = minus_price + temp_minus_price;
            }
            // coupon_ids lists each selected tag id followed by a comma, in HashMap order; with no
            // selected tags it is empty.
            stringBuilder.append(key + ",");
        }
        params.put("coupon_ids", stringBuilder.toString());
        // The total shows order_price with only the list coupon applied.
        tv_total_price.setText("\uffe5" + order_price);
        // Amounts come off before rates apply: the example above shows (90 - 5) * 0.8 = 68,
        // formatted by CommUtil.price_format.
        tv_order_price.setText("\uffe5" + CommUtil.price_format.format((order_price - minus_price) * saleoff));
    }

    /**
     * Created with the activity, so it uses that thread's looper; only HANDLER_CALCULATION
     * triggers work.
     */
    protected Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_CALCULATION:
                    setPriceCalculation(false);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored entirely, including the call to super.
        if (resultCode == RESULT_OK) {
            if (REQUESTCODE_SELECT_COUPON == requestCode) {
                // The coupon is read from the shared CommUtil field, not from the returned Intent.
                this.couponDomain = CommUtil.COUPONDOMAIN;
                setPriceCalculation(false);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Both the load progress and the submit dialog are dismissed for every response, success
        // or error.
        setProgerssDismiss();
        DismissDialog();
        if (errCode == HttpResultTool.HTTP_OK) {
            switch (what) {
                case 100:
                    resultDomain = (HttpResultBalanceVipDomain) data;
                    if (resultDomain.api_status == 1) {
                        // params is cleared so the load's parameters are not sent with the order;
                        // the full pass in setUI then refills it.
                        this.params.clear();
                        setUI();
                        showTost(resultDomain.info);
                    } else {
                        // When api_status is not 1, the load view shows the server message.
                        setLoadProgerss(false, resultDomain.info, false);
                    }
                    break;
                case HANDLER_SUBMIT_ORDER:
                    resultSubmitOrderDomain = (HttpResultSubmitOrderDomain) data;
                    // Only a successful submit moves on to payment and closes this screen; the
                    // server message is shown as a toast in every case.
                    if(resultSubmitOrderDomain.api_status==1) {
                        Intent intent = new Intent(ct, PayMainActivity.class);
                        intent.putExtra(CommUtil.EXTRA_DOMAIN, resultSubmitOrderDomain);
                        intent.putExtra(PayMainActivity.EXTRA_NAME, resultDomain.data.name);
                        IntentTool.startActivity(this, intent);
                        finish();
                    }
                    showTost(resultSubmitOrderDomain.info);
                    break;
                default:
                    break;

            }
        } else {
            // Only a failed load changes the load view; a failed submit is only reported through
            // checkCentreError.
            if (100 == what) {
                setLoadProgerss(false);
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }
}
