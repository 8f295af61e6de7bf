/*
 * Shows the payment screen for an order that has already been submitted and lets the user pick the
 * member card, MM pay or Alipay. It turns that choice into a pay-string request. The chosen
 * methods are held in the bit field selectPayType and the flag selectVipPay; the row click
 * listeners change them and the submit button reads them. The server reply comes back in
 * handleHttpResult as request 100. A payment the card fully covers goes straight to the success
 * view; any other payment hands the pay string to PayTool, whose outcome returns through
 * onActivityResult. A zero-price order skips all of this and opens directly on the success view.
 */
package com.weldara.o2o.ui.acitivty.order;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.domain.http.service.order.HttpResultGetPayStringDomain;
import com.weldara.o2o.domain.http.service.order.HttpResultSubmitOrderDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;
import com.weldara.o2o.ui.acitivty.profile.MyOrderActivity;
import com.weldara.o2o.ui.acitivty.tabhost.MainTabActivity;
import com.weldara.o2o.ui.broadcast.WXPayBroadcast;
import com.weldara.o2o.ui.dialog.DialogHelper;
import com.galtator.pay.PayTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PayMainActivity extends BaseFragmentActivity {

	@ViewInject(R.id.ll_vip_pay)
	View ll_vip_pay;// 会员支付方式
	@ViewInject(R.id.cb_vip_tag)
	CheckBox cb_vip_tag;// 会员支付方式的选中
	@ViewInject(R.id.tv_vip_pay_price)
	TextView tv_vip_pay_price;// vip价格

	@ViewInject(R.id.tv_name)
	TextView tv_name;// 姓名
	@ViewInject(R.id.tv_price)
	TextView tv_price; // 下面的价格
	@ViewInject(R.id.tv_coupon_price)
	TextView tv_coupon_price; // 用券价格
	@ViewInject(R.id.ll_pay)
	View ll_pay;// 付款页面
	@ViewInject(R.id.ll_pay_success)
	View ll_pay_success;// 付款成功页面
	@ViewInject(R.id.ll_mm_pay)
	View ll_mm_pay;// 米米支付
	@ViewInject(R.id.cb_mmpay_tag)
	CheckBox cb_mmpay_tag; // 米米支付checkbox
	@ViewInject(R.id.ll_aplay_pay)
	View ll_aplay_pay;// 支付宝支付
	@ViewInject(R.id.cb_aplay_tag)
	CheckBox cb_aplay_tag;// 支付宝支付的checkbox
	@ViewInject(R.id.btn_submit)
	View btn_submit;// 提交订单
	@ViewInject(R.id.tv_success_price)
	TextView tv_success_price;// 成功领取之后的价格
	@ViewInject(R.id.btn_go_order)
	View btn_go_order;// 进入到我的订单
	@ViewInject(R.id.ll_other_pay)
	View ll_other_pay;// 其他付款方式
	@ViewInject(R.id.tv_need_pay)
	TextView tv_need_pay;// 剩余需要支付的价格
	@ViewInject(R.id.btn_go_home)
	View btn_go_home;// 返回首页的按钮

	String name = null;
	/**
	 * Request parameters for the pay-string call. It is created in intentData, and payType and
	 * orderNo are put in just before each request, so a repeated submit overwrites the same keys.
	 */
	Map<String, String> params;

	/**
	 * Request code passed to PayTool; onActivityResult only handles results that carry this code.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	public static String EXTRA_NAME = "extra_name";

	/**
	 * The submitted order passed in by the caller. Its data supplies the prices, the VIP info, the
	 * pay-string action and the result actions used after payment.
	 */
	HttpResultSubmitOrderDomain resultSubmitOrderDomain = null;

	@Override
	protected boolean intentData() {
		Intent intent = getIntent();
		name = intent.getStringExtra(EXTRA_NAME);
		params = new HashMap<String, String>();
		resultSubmitOrderDomain = (HttpResultSubmitOrderDomain) intent
				.getSerializableExtra(CommUtil.EXTRA_DOMAIN);
		// The "extra_html" flag marks an order that needs no payment; initUI then shows only the
		// success view.
		zero_order = intent.getBooleanExtra("extra_html", false);
		// Nothing on this screen can be filled without the order data, so the activity closes and
		// reports false.
		if (resultSubmitOrderDomain.data == null) {
			finish();
			return false;
		}
		return true;
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "支付订单", null);
	}

	@Override
	protected void initUI() {
		// The WeChat-pay receiver is given the order's result actions and registered here; it
		// stays registered until onDestroy.
		wxPayBroadcast = new WXPayBroadcast(this);
		wxPayBroadcast.setPayResultActions(resultSubmitOrderDomain.data.actions);
		registerReceiver(wxPayBroadcast, new IntentFilter(RelUtil.BROADCAST_ACTION_WXPAY));
		// 预处理的界面
		if (zero_order) {
			// Zero-price branch: the payment form is hidden and the success view shows a fixed
			// price of 0.0.
			MyViewTool.setTitileInfo(this, "订单预定成功", null);
			ll_pay.setVisibility(View.GONE);
			ll_pay_success.setVisibility(View.VISIBLE);
			tv_success_price.setText("￥ 0.0");
			btn_go_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<ActionDomain> actions = resultSubmitOrderDomain.data.actions;
					finish();
					// The activity is closed first. My Orders opens only when the order supplied
					// at least one action; otherwise the tap just closes the screen.
					if (actions != null && actions.size() > 0) {
						Intent in = new Intent(PayMainActivity.this,
								MyOrderActivity.class);
						in.putExtra("extra_action_list", actions);
						IntentTool.startActivity(PayMainActivity.this, in);
					} 
				}
			});

			btn_go_home.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentTool.startActivity(PayMainActivity.this,
							MainTabActivity.class);
					finish();
				}
			});
		}

		else {
			initTitle();
			tv_name.setText("" + name);
			tv_price.setText(resultSubmitOrderDomain.data.order_price);
			tv_need_pay.setText(resultSubmitOrderDomain.data.order_price);
			tv_coupon_price.setText("已优惠:"
					+ resultSubmitOrderDomain.data.coupon_price
					);

			ll_mm_pay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The MM and Alipay rows act as a radio pair that can also be cleared. Tapping
					// the checked row sets selectPayType to 0; tapping the unchecked row selects
					// it and unchecks the other. Example: with Alipay checked, a tap on MM sets
					// the MM type, unchecks Alipay and then checks MM.
					if (cb_mmpay_tag.isChecked()) {
						selectPayType = 0;
					} else {
						selectPayType = PayTool.PAYTYPE_MM_PAY;
						cb_aplay_tag.setChecked(false);
					}
					// The checkbox is flipped only after the type is chosen, because the branch
					// above reads its state from before the tap.
					cb_mmpay_tag.setChecked(!cb_mmpay_tag.isChecked() ? true
							: false);
				}
			});
			ll_aplay_pay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (cb_aplay_tag.isChecked()) {
						selectPayType = 0;
					} else {
						selectPayType = PayTool.PAYTYPE_ALIPAY_PAY;
						cb_mmpay_tag.setChecked(false);
					}
					cb_aplay_tag.setChecked(!cb_aplay_tag.isChecked() ? true
							: false);
				}
			});

			// With no member info the card row is hidden and selectVipPay stays false; otherwise
			// the card is preselected.
			if (resultSubmitOrderDomain.data.vipInfo == null) {
				ll_vip_pay.setVisibility(View.GONE);
			} else {
				selectVipPay = true;
				cb_vip_tag.setChecked(true);
				tv_vip_pay_price.setText(""
						+ resultSubmitOrderDomain.data.vipInfo.vip_price);
				// left_price is what the card leaves unpaid. At 0 or less the card covers the
				// order and the other methods are hidden; at 30 the need-to-pay text becomes "30元"
				// and the other methods stay visible.
				if (resultSubmitOrderDomain.data.vipInfo.left_price<=0) {
					ll_other_pay.setVisibility(View.GONE);
				}else{
					ll_other_pay.setVisibility(View.VISIBLE);
					tv_need_pay.setText(resultSubmitOrderDomain.data.vipInfo.left_price+"元");
				}
				ll_vip_pay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Unchecking the card restores the full order price as the amount due;
						// checking it again repeats the left_price rule used at setup.
						if (cb_vip_tag.isChecked()) {
							
							selectVipPay=false;
							tv_need_pay.setText(resultSubmitOrderDomain.data.order_price);
							ll_other_pay.setVisibility(View.VISIBLE);
						}

						else {
							
							selectVipPay=true;
							if (resultSubmitOrderDomain.data.vipInfo.left_price<=0) {
								ll_other_pay.setVisibility(View.GONE);
							}else{
								ll_other_pay.setVisibility(View.VISIBLE);
								tv_need_pay.setText(resultSubmitOrderDomain.data.vipInfo.left_price+"元");
							}
						}
						cb_vip_tag.setChecked(!cb_vip_tag.isChecked() ? true
								: false);
					}
				});
			}

			btn_submit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Card payment goes through a confirmation dialog, while the other path sends
					// the request at once.
					if (selectVipPay) {
						// A shortfall needs a second method. That method is OR-ed with the card
						// bit, so the server receives both in one payType value.
						if (resultSubmitOrderDomain.data.vipInfo.left_price>0) {
							if (selectPayType<=0) {
								showTost("请选择支付方式...");
								return;
							}
							// 会员余额不足时与其他支付方式组合
							selectPayType|=PayTool.PAYTYPE_VIP_PAY;

						} else {
							// The card alone covers the order, so any earlier MM or Alipay choice
							// is replaced by the card type.
							selectPayType = PayTool.PAYTYPE_VIP_PAY;
						}
						DialogHelper.getDialogWithVipPayDialog(ct, new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// These are the same checks as the non-card path: a chosen type
								// and a pay-string action are both required before the loading
								// dialog opens and request 100 is sent.
								if (selectPayType <= 0) {
									showTost("请选择支付方式...");
									return;
								}
								if (resultSubmitOrderDomain.data.action == null) {
									showTost("服务器异常...");
									return;
								}
								showDialog();
								params.put("payType", selectPayType+"");
								params.put("orderNo",
										resultSubmitOrderDomain.data.temp_orderNo);
								ActionDomain action = resultSubmitOrderDomain.data.action;
								Http2Service2.doHttp(
										HttpResultGetPayStringDomain.class,
										action, params,
										PayMainActivity.this, 100);
							}
						});
					}else {
						// The member card is off now: drop its bit left by an earlier VIP tap.
						selectPayType &= ~PayTool.PAYTYPE_VIP_PAY;
						if (selectPayType <= 0) {
							showTost("请选择支付方式...");
							return;
						}
						if (resultSubmitOrderDomain.data.action == null) {
							showTost("服务器异常...");
							return;
						}
						showDialog();
						params.put("payType", selectPayType+"");
						params.put("orderNo",
								resultSubmitOrderDomain.data.temp_orderNo);
						Http2Service2.doHttp(HttpResultGetPayStringDomain.class,
								resultSubmitOrderDomain.data.action, params,
								PayMainActivity.this, 100);
					}
				}
			});
		}
	}

	/**
	 * 跳转到支付页面
	 */

	protected void gotoPay(String payString) {
		// REQUEST_CODE_PAYMENT is the code onActivityResult checks for when the payment outcome
		// comes back.
		PayTool.gotoPay(payString, this, getPackageName(), REQUEST_CODE_PAYMENT);
	}

	WXPayBroadcast wxPayBroadcast;

	@Override
	protected void onDestroy() {
		// The receiver is only created in initUI, so the null check covers an activity that closed
		// before initUI ran.
		if (wxPayBroadcast != null) {
			unregisterReceiver(wxPayBroadcast);
		}
		super.onDestroy();
	}

	boolean selectVipPay = false;// 是否选择vip支付
	/**
	 * Bit field of chosen methods built from PayTool's PAYTYPE constants. A value of 0 or less
	 * means nothing is chosen and blocks submission.
	 */
	int selectPayType = 1;// 选择哪种支付

	/**
	 * 处理支付控件返回的支付结果
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return whose pay_result is "success" counts as paid. Any other
		// pay_result is reported as a cancelled payment, and other result codes are ignored.
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == RESULT_OK) {

				String result = data.getExtras().getString("pay_result");
				if ("success".equals(result)) {
					paySuccess();
				}

				else {
					data.getExtras().getString("error_msg");
					data.getExtras().getString("extra_msg");
					showTost("取消支付...");

				}
			}
		}
	}

	/**
	 * 支付成功界面
	 */
	private void paySuccess() {
		// Reached either from a successful payment result or from request 100 when the card covers
		// the whole order. It relies on resultDomain already holding the pay-string reply.
		MyViewTool.setTitileInfo(this, "支付订单成功", null);
		ll_pay.setVisibility(View.GONE);
		ll_pay_success.setVisibility(View.VISIBLE);
		tv_success_price.setText(resultSubmitOrderDomain.data.order_price);
		btn_go_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A single sure_action takes priority; next, the action list goes to My Orders;
				// with neither, the coming-soon screen opens. The activity is finished before any
				// of these navigations.
				ActionDomain action = resultDomain.data.sure_action;
				ArrayList<ActionDomain> actions = (ArrayList<ActionDomain>) resultDomain.data.sure_actions;
				finish();
				if (action != null) {
					MyViewTool.goActivityByAction(PayMainActivity.this, action);
				} else if (actions != null && actions.size() > 0) {
					Intent in = new Intent(PayMainActivity.this,
							MyOrderActivity.class);
					in.putExtra("extra_action_list", actions);
					IntentTool.startActivity(PayMainActivity.this, in);
				} else {
					MyViewTool.goComingsoon(PayMainActivity.this);
				}
			}
		});

		btn_go_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentTool.startActivity(PayMainActivity.this,
						MainTabActivity.class);
				finish();
			}
		});

	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// errCode 1 is the success code here; other codes go to the shared error check.
		if ((1 == errCode)) {
			switch (what) {
			case 100:
				resultDomain = (HttpResultGetPayStringDomain) data;
				// api_status 1 means the pay string was issued. When the card was chosen and
				// leaves nothing to pay, no external payment is needed, so the success view opens
				// directly.
				if (resultDomain.api_status == 1) {
					if (selectVipPay
							&& resultSubmitOrderDomain.data.vipInfo.left_price <= 0) {
						paySuccess();
					} else {
						gotoPay(resultDomain.data.pay_string);
					}
				}
				// The server message is shown whether or not api_status was 1.
				showTost(resultDomain.info);
				break;
			}

		} else {
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		// Both progress indicators are cleared on every reply, success or failure.
		setProgerssDismiss();
		DismissDialog();
	}

	HttpResultGetPayStringDomain resultDomain = null;

	@Override
	protected void setUI() {

	}

	@Override
	protected void loadInitData() {

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_pay_main);
	}

	/**
	 * Set from the intent in intentData and read once in initUI to choose between the zero-price
	 * success view and the payment form.
	 */
	boolean zero_order = false;

}
