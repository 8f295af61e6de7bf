/*
 * Runs a pay-now screen: it loads pay-center data for the passed action, then lets the user enter
 * an amount, pick a technician, a coupon and discount tags, and submits the order. Typing in the
 * amount field is debounced through the handler, and setPriceCalculation recomputes the payable
 * price from the member discount, the chosen coupon and the ticked tags. The shared params map
 * gathers techId, couponId, coupon_ids and price as choices change, and the submit click sends it.
 * handleHttpResult tells the load reply (type 100) from the submit reply (HANDLER_SUBMIT_ORDER)
 * and opens PayMainActivity when an order succeeds.
 */
package com.weldara.o2o.ui.acitivty.order;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.weldara.o2o.domain.http.service.order.HttpResultSubmitOrderDomain;
import com.weldara.o2o.domain.http.service.order.HttpResultSurePayCenterDomain;
import com.weldara.o2o.domain.order.VipInfoDomain;
import com.weldara.o2o.domain.shop.TagDomain;
import com.weldara.o2o.domain.shop.TechDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;
import com.weldara.o2o.ui.acitivty.goods.TechListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 付款中心
 * 
 */
public class SurePayActivity extends BaseFragmentActivity {
	public static final String EXTRA_SELECT_TECH_ACTIONDOMAIN = "extra_select_tech_actiondomain";
	@ViewInject(value = R.id.ll_select_tech)
	View ll_select_tech;
	@ViewInject(value = R.id.tv_select_tech)
	TextView tv_select_tech;
	@ViewInject(value = R.id.et_pay_account)
	EditText et_pay_account;
	@ViewInject(value = R.id.tv_vip_status)
	TextView tv_vip_status;
	@ViewInject(value = R.id.tv_coupon_info)
	TextView tv_coupon_info;
	@ViewInject(value = R.id.ll_item_vip_tag)
	View ll_item_vip_tag;
	@ViewInject(value = R.id.tv_order_price)
	TextView tv_order_price;
	@ViewInject(value = R.id.tv_orig_price)
	TextView tv_orig_price;
	@ViewInject(value = R.id.tv_vip_price)
	TextView tv_vip_price;
	@ViewInject(value = R.id.ll_coupon)
	LinearLayout ll_coupon;
	@ViewInject(value = R.id.ll_coupon_code)
	View ll_coupon_code;
	@ViewInject(value = R.id.tv_select_coupon)
	TextView tv_select_coupon;
	@ViewInject(value = R.id.btn_submit)
	TextView btn_submit;
	ActionDomain actionDomain;
	/**
	 * Request parameters shared by every handler in this screen; selections write into it over
	 * time and the submit click sends whatever it holds.
	 */
	Map<String, String> params;

	HttpResultSurePayCenterDomain resultDomain = null;
	HttpResultSubmitOrderDomain resultSubmitOrderDomain = null;
	protected static final int HANDLER_CALCULATION = 10;

	/**
	 * Runs the full price calculation once typing has paused; the text watcher in setUI posts
	 * HANDLER_CALCULATION here with a 300 ms delay.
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
	String title = null;
	// 当前总金额
	private double total_order_price = 0.0;
	// 当前选中的优惠券
	TagDomain couponDomain;

	private void initTitle() {
		if (TextUtils.isEmpty(title)) {
			title = "立即买单";
		}
		MyViewTool.setTitileInfo(this, title, null);
	}

	// 技师对象
	TechDomain techDoamin;
	VipInfoDomain vipInfoDomain;

	/**
	 * Both maps are created before the null check, and a missing action domain finishes the screen
	 * and returns false.
	 */
	@Override
	protected boolean intentData() {
		Intent intent = getIntent();
		actionDomain = (ActionDomain) intent
				.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		title = intent.getStringExtra(CommUtil.EXTRA_TITLE);
		params = new HashMap<String, String>();
		coupon_map = new HashMap<String, Double>();
		if (actionDomain == null) {
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void initUI() {
		tag_view_list = new ArrayList<View>();
		initTitle();
		loadInitData();
	}

	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		Http2Service2.doHttp(HttpResultSurePayCenterDomain.class, actionDomain,
				params, this, 100);
		// Emptied once the load request is issued, so the later order submission starts from an
		// empty map.
		params.clear();
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_surepay_center);
	}

	/**
	 * Runs after a successful load reply; when data is null, nothing is bound and no listeners are
	 * set.
	 */
	@Override
	protected void setUI() {
		if (resultDomain.data != null) {
			vipInfoDomain = resultDomain.data.vipInfo;
			if (vipInfoDomain == null) {
				ll_item_vip_tag.setVisibility(View.GONE);
			}
			// Each keystroke cancels any pending calculation and queues a new one 300 ms out, so
			// only the last edit in a burst triggers setPriceCalculation(false); meanwhile
			// onTextChanged shows placeholder text.
			et_pay_account.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					setPriceCalculation(true);
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					handler.removeMessages(HANDLER_CALCULATION);
					handler.sendEmptyMessageDelayed(HANDLER_CALCULATION, 300);
				}

				public void afterTextChanged(Editable s) {
				}
			});
			if (vipInfoDomain != null) {
				if (vipInfoDomain.status == 1) {
					tv_vip_status.setText("已开通会员");
				} else {
					tv_vip_status.setText("还未开通会员");
				}
				// offSale is a rate, so 0.8 is shown as "8.0折".
				tv_coupon_info.setText("可享受" + vipInfoDomain.offSale * 10.0 + "折");
			}
			// Builds the tag rows before the first price calculation, while total_order_price is
			// still its starting 0.
			setCouponView(resultDomain.data.tag_list);
			ll_coupon_code.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (resultDomain.data.coupon_list != null
							&& resultDomain.data.coupon_list.size() > 0) {
						Intent in = new Intent(ct,
								SelectCouponActivity.class);
						in.putExtra(CommUtil.EXTRA_DOMAIN,
								resultDomain.data.coupon_list);
						IntentTool.startActivityForResult(SurePayActivity.this, in,
								REQUESTCODE_SELECT_COUPON);
					} else {
						showTost("暂时没有可用的优惠券");
					}
				}
			});
			btn_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String pay_account = et_pay_account.getText().toString()
							.trim();
					if (TextUtils.isEmpty(pay_account)) {
						showTost("请输入付款金额");
					} else {
						showDialog();
						// Only the entered amount is added here; the other keys were already put
						// into params as selections changed.
						setPayParams();
						Http2Service2.doHttp(
								HttpResultSubmitOrderDomain.class,
								resultDomain.data.action, params,
								SurePayActivity.this,
								HANDLER_SUBMIT_ORDER);
					}
				}
			});
			tv_orig_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			setPriceCalculation(false);
			ll_select_tech.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The technician list is opened with the shop's tech-select link found among
					// the returned actions.
					ActionDomain tempAction = RelUtil.getLinkDomian(resultDomain.data.actions, RelUtil.APP_SHOP_TECHSELECT);
					Intent intent = new Intent(ct,TechListActivity.class);
					intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, tempAction);
					intent.putExtra(TechListActivity.EXTRA_SELECT_TECH, true);
					IntentTool.startActivityForResult(SurePayActivity.this, intent, REQUESTCODE_SELECT_TECH);
				}
			});
		}
	}

	protected void setPayParams() {
		params.put("price", et_pay_account.getText().toString());
	}

	private double vip_price = 0.0;
	private double tempPrice = 0.0;
	/**
	 * true only shows placeholder text; false parses the amount and recomputes everything. Example
	 * with status 1, offSale 0.8, VIP minMoney 50, amount 100, a 10-off coupon and one ticked 0.9
	 * tag: vip_price 80, minus_price 10, saleoff 1.0 × -0.9 = -0.9, shown price (80 - 10) × 0.9 =
	 * 63.00.
	 */
	protected void setPriceCalculation(boolean calculation) {
		if (calculation) {
			tv_order_price.setText("计算中...");
			tv_orig_price.setText("计算中...");
			tv_vip_price.setText("计算中...");
		} else {
			String order_price = et_pay_account.getText().toString().trim();
			if (TextUtils.isEmpty(order_price)) {
				// An empty field counts as 0, which takes the early return below and drops any
				// chosen coupon.
				order_price = "0";
			}
			try {
				total_order_price = Double.parseDouble(order_price);
			} catch (NumberFormatException e) {
				// A lone decimal point is no amount yet.
				total_order_price = 0;
			}
			tv_orig_price.setText("￥" + total_order_price);
			if (vipInfoDomain != null) {
				vip_price = total_order_price * vipInfoDomain.offSale;
				tv_vip_price.setText("￥"
						+ CommUtil.price_format.format(vip_price));
			}
			// Nothing to discount, so the selected coupon is cleared and the rest of the pass is
			// skipped.
			if (total_order_price <= 0) {
				tv_order_price.setText("￥ 0.00");
				couponDomain = null;
				tv_select_coupon.setText("");
				return;
			}
			// The member price applies only to an active member whose amount reaches the VIP
			// threshold; tempPrice is the base used for the eligibility checks that follow.
			if (vipInfoDomain != null && vipInfoDomain.status == 1
					&& total_order_price >= vipInfoDomain.minMoney) {
				tempPrice = vip_price;
			} else {
				tempPrice = total_order_price;
			}
			// 计算优惠券部分的展示（通金额）
			if (couponDomain != null) {
				// A coupon whose threshold the current base no longer meets is dropped with a
				// toast instead of being applied.
				if (tempPrice < couponDomain.minMoney) {
					tv_select_coupon
						.setText("");
					couponDomain = null;
					showTost("该优惠券不满足使用条件");
				} else {
					if (couponDomain.coupon_type == TypeUtil.COUPON_TYPE_OFFSALE) {
						tv_select_coupon
							.setText(couponDomain.saleoff * 10.0 + "折");
						tempPrice = tempPrice * couponDomain.saleoff;
					} else if (couponDomain.coupon_type == TypeUtil.COUPON_TYPE_MINMONEY) {
						tv_select_coupon
							.setText("-￥" + couponDomain.coupon_money);
						tempPrice = tempPrice - couponDomain.coupon_money;
					}
				}
			}

			// 计算标记部分的展示（通金额）
			if (tag_view_list.size() == resultDomain.data.tag_list.size()) {
				for (int i = 0; i < tag_view_list.size(); i++) {
					View tag_view = tag_view_list.get(i);
					TagDomain tagDomain = resultDomain.data.tag_list.get(i);
					if (tempPrice >= tagDomain.minMoney) {
						tag_view.setEnabled(true);
					} else {
						tag_view.setEnabled(false);
						((CheckBox) tag_view.findViewById(R.id.cb_tag))
								.setChecked(false);
						String id = (String) tag_view.getTag();
						// Unticking an ineligible tag also removes its entry, so it no longer
						// counts toward the discount.
						coupon_map.remove(id);
					}
				}
			}

			// The final price is rebuilt from minus_price and saleoff rather than from tempPrice:
			// amounts off add up, and rates multiply.
			double minus_price = 0;
			double saleoff = 1.0;
			// 计算优惠券
			if (couponDomain != null) {
				if (couponDomain.coupon_type == TypeUtil.COUPON_TYPE_OFFSALE) {
					saleoff = couponDomain.saleoff;
				} else if (couponDomain.coupon_type == TypeUtil.COUPON_TYPE_MINMONEY) {
					minus_price = couponDomain.coupon_money;
				}
				params.put("couponId", couponDomain.coupon_id + "");
			} else {
				params.remove("couponId");
			}
			StringBuilder coupons = new StringBuilder();
			// Tags unticked since the last pass must not stay in the request.
			params.remove("coupon_ids");
			for (String key : coupon_map.keySet()) {
				Double temp_minus_price = coupon_map.get(key);
				// Negative values mark rate tags (see setCouponView); multiplying negatives can
				// flip the sign, so Math.abs below restores the magnitude. Two rate tags of 0.9
				// and 0.8 give 0.72.
				if (temp_minus_price < 0) {
					saleoff = saleoff * temp_minus_price;
				} else {
					minus_price = minus_price + temp_minus_price;
				}
				// Every key in coupon_map is listed with a trailing comma, for example "a,b,".
				coupons.append(key + ",");
			}
			if (!TextUtils.isEmpty(coupons.toString())) {
				params.put("coupon_ids", coupons.toString());
			}
			if (vipInfoDomain != null && vipInfoDomain.status == 1
					&& total_order_price >= vipInfoDomain.minMoney) {
				tv_order_price
					.setText("￥"
							+ CommUtil.price_format
							.format(((vip_price - minus_price) * Math
									.abs(saleoff))));
			} else {
				tv_order_price.setText("￥"
						+ CommUtil.price_format.format(((total_order_price - minus_price) * Math
								.abs(saleoff))));
			}
		}
	}

	List<View> tag_view_list;

	/**
	 * Inflates one row per tag, ticks and records the tags whose minMoney the current base
	 * reaches, and disables the others.
	 */
	private void setCouponView(List<TagDomain> tag_list) {
		ll_coupon.removeAllViews();
		View view;
		for (final TagDomain tag : tag_list) {
			view = View.inflate(ct, R.layout.item_order_coupon_tag, null);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
			TextView tv_minus = (TextView) view.findViewById(R.id.tv_minus);
			final CheckBox cb_tag = (CheckBox) view.findViewById(R.id.cb_tag);
			// Same base price rule as in setPriceCalculation; total_order_price and vip_price are
			// 0 on the first load, so only tags with minMoney of 0 or less start ticked.
			if (vipInfoDomain != null && vipInfoDomain.status == 1
					&& total_order_price >= vipInfoDomain.minMoney) {
				tempPrice = vip_price;
			} else {
				tempPrice = total_order_price;
			}
			if (tempPrice >= tag.minMoney) {
				cb_tag.setChecked(true);
				if (tag.coupon_type == TypeUtil.COUPON_TYPE_OFFSALE) {
					coupon_map.put(tag.coupon_id, -tag.saleoff);
				} else if (tag.coupon_type == TypeUtil.COUPON_TYPE_MINMONEY) {
					coupon_map.put(tag.coupon_id, tag.coupon_money);
				}
			} else {
				cb_tag.setChecked(false);
				view.setEnabled(false);
			}
			tv_name.setText(tag.name);
			tv_info.setText(tag.info);
			if (tag.coupon_type == TypeUtil.COUPON_TYPE_OFFSALE) {
				tv_minus.setText(tag.saleoff * 10.0 + "折");
			} else if (tag.coupon_type == TypeUtil.COUPON_TYPE_MINMONEY) {
				tv_minus.setText("-￥" + tag.coupon_money);
			}
			MyViewTool.setIconByTag(iv_icon, tag.tagType);
			// The coupon id stored as the view tag is how setPriceCalculation finds which
			// coupon_map entry to drop.
			view.setTag(tag.coupon_id);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// coupon_map is updated from the state before the toggle: a ticked tag is
					// removed, an unticked one is added back, and then the box flips and the price
					// is recomputed.
					if (cb_tag.isChecked()) {
						coupon_map.remove(tag.coupon_id);
					} else {
						if (tag.coupon_type == TypeUtil.COUPON_TYPE_OFFSALE) {
							coupon_map.put(tag.coupon_id, -tag.saleoff);
						} else if (tag.coupon_type == TypeUtil.COUPON_TYPE_MINMONEY) {
							coupon_map.put(tag.coupon_id, tag.coupon_money);
						}
					}
					cb_tag.setChecked(!cb_tag.isChecked());
					setPriceCalculation(false);
				}
			});
			tag_view_list.add(view);
			ll_coupon.addView(view);
		}
	}
	
	/**
	 * Ticked tags keyed by coupon_id; a positive value is an amount off and a negated value is a
	 * discount rate.
	 */
	Map<String, Double> coupon_map;

	protected static final int REQUESTCODE_SELECT_TECH = 12;
	protected static final int REQUESTCODE_SELECT_COUPON = 13;
	private static final int HANDLER_SUBMIT_ORDER = 15;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Both results are read from static fields on CommUtil, not from the returned Intent, and
		// nothing happens unless the result is RESULT_OK.
		if(resultCode==RESULT_OK)
		{
			if(REQUESTCODE_SELECT_TECH==requestCode)
			{
				techDoamin=CommUtil.TECHDOMAIN;
				// techId stays in params until the next technician pick, so it goes out with the
				// submission.
				params.put("techId", techDoamin.id);
				tv_select_tech.setText(techDoamin.name+"("+techDoamin.id+")");
			}else if(REQUESTCODE_SELECT_COUPON==requestCode)
			{
				couponDomain=CommUtil.COUPONDOMAIN;
				// Recomputing checks the new coupon against its threshold at once and may reject
				// it.
				setPriceCalculation(false);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void handleHttpResult(int errorCode, int type, Object domain) {
		// Both loading indicators are closed first, since either request can be the one replying.
		setProgerssDismiss();
		DismissDialog();
		if (errorCode == HttpResultTool.HTTP_OK) {
			switch (type) {
			case 100:
				resultDomain = (HttpResultSurePayCenterDomain) domain;
				// api_status 1 is success; anything else shows the server's message in the loading
				// area instead of binding the UI.
				if (resultDomain.api_status == 1) {
					setUI();
					showTost(resultDomain.info);
				} else {
					setLoadProgerss(false, resultDomain.info, false);
				}
				break;
			case HANDLER_SUBMIT_ORDER:
				resultSubmitOrderDomain = (HttpResultSubmitOrderDomain) domain;
				// On success the order result and screen title go to PayMainActivity and this
				// screen closes; the server's info toast is shown in both cases.
				if (resultSubmitOrderDomain.api_status == 1) {
					Intent intent = new Intent(ct,PayMainActivity.class);
					intent.putExtra(CommUtil.EXTRA_DOMAIN, resultSubmitOrderDomain);
					intent.putExtra(PayMainActivity.EXTRA_NAME, title);
					IntentTool.startActivity(this, intent);
					finish();
				}
				showTost(resultSubmitOrderDomain.info);
				break;
			default:
				break;
			}
		} else {
			// Only a failed initial load clears the loading state here; every error goes through
			// checkCentreError.
			if (100 == type) {
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct, errorCode, domain);
		}
	}
}
