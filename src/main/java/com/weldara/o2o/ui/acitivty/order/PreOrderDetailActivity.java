/*
 * Loads one pre-order's details from the server, using the action passed in the intent, and fills
 * the detail screen with them. initUI sets the title and starts request 100. handleHttpResult
 * stores the reply in resultDomain and, when api_status is 1, calls setUI, which reads
 * resultDomain to fill the views and set the shop and review click handlers.
 */
package com.weldara.o2o.ui.acitivty.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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

public class PreOrderDetailActivity extends BaseFragmentActivity {

	@ViewInject(R.id.iv_imge)
	ImageView iv_imge;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_price)
	TextView tv_price; // 下面的价格

	@ViewInject(R.id.ll_pay_ok)
	View ll_pay_ok;// 付款页面
	@ViewInject(R.id.ll_order_item)
	LinearLayout ll_order_item;

	@ViewInject(R.id.tv_status)
	TextView tv_status;
	@ViewInject(R.id.tv_time)
	TextView tv_time;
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
	@ViewInject(R.id.btn_action)
	Button btn_action;
	@ViewInject(R.id.ll_shipTime)
	LinearLayout ll_shipTime;
	@ViewInject(R.id.ll_pay_success)
	LinearLayout ll_pay_success;
	@ViewInject(R.id.ll_shop)
	LinearLayout ll_shop;

	@ViewInject(R.id.ll_opinion)
	LinearLayout ll_opinion;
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

	/**
	 * Action used for the detail request; without it no request can be made, so the activity
	 * closes.
	 */
	ActionDomain actionDomain;
	
	@Override
	protected boolean intentData() {
		Intent intent = getIntent();
		actionDomain = (ActionDomain) intent
				.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);

		if (actionDomain == null) {
			finish();
			return false;
		}

		return true;
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "订单详情", null);
	}

	@Override
	protected void initUI() {

		initTitle();
		// Loading starts as soon as the UI is built; setUI runs only later, from the reply.
		loadInitData();
	}

	@Override
	protected void loadInitData() {
		// The loading state is cleared in handleHttpResult, which then shows the content, the
		// server's message or an error.
		setLoadProgerss(true);
		Http2Service2.doHttp(HttpResultOrderDetailDomain.class, actionDomain ,
				null, this, 100);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_detail_for_pre_order);
	}

	HttpResultOrderDetailDomain resultDomain = null;

	@Override
	protected void setUI() {
		// The action button is always hidden on this screen, whatever the reply holds.
		btn_action.setVisibility(View.GONE);
		if (resultDomain.data != null) {

			// An order with an image shows the item block and the ship-time row and hides the
			// pay-ok block; an order without an image shows the reverse.
			if (resultDomain.data.image != null
					&& !TextUtils.isEmpty(resultDomain.data.image.src)) {
				finalBitmap.display(iv_imge, resultDomain.data.image.src);
				ll_pay_ok.setVisibility(View.GONE);
				ll_order_item.setVisibility(View.VISIBLE);
				ll_shipTime.setVisibility(View.VISIBLE);
			} else {
				ll_pay_ok.setVisibility(View.VISIBLE);
				ll_order_item.setVisibility(View.GONE);
				ll_shipTime.setVisibility(View.GONE);
			}

			tv_name.setText(resultDomain.data.name);
			tv_price.setText("总价：" + resultDomain.data.total_price);

			tv_status.setText(resultDomain.data.order_status_info);
			tv_time.setText(resultDomain.data.order_date);
			// opinion_status 0 means not yet reviewed: the stars show empty, and the review row
			// opens the editor with the review action and the whole order data. Any other value
			// shows opinion_start stars and leaves the row without a click handler.
			if (resultDomain.data.opinion_status == 0) {
				tv_go_opinion.setText("去评论");
				MyViewTool.setStartView(iv_start_1, iv_start_2, iv_start_3,
						iv_start_4, iv_start_5, 0);
				ll_opinion.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ct,
								OrderEditOpinionActivity.class);
						intent.putExtra(CommUtil.EXTRA_TITLE, "预定评价");
						intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN,
								resultDomain.data.goOpinion_action);
						intent.putExtra("extra_order_domain",
								resultDomain.data);
						IntentTool.startActivity(
								PreOrderDetailActivity.this, intent);
					}
				});
			} else {
				MyViewTool.setStartView(iv_start_1, iv_start_2, iv_start_3,
						iv_start_4, iv_start_5, resultDomain.data.opinion_start);
				tv_go_opinion.setText("已评论");
			}

			tv_shop_name.setText(resultDomain.data.shop_name);
			tv_order_price.setText(resultDomain.data.total_price);
			tv_discount_price.setText(resultDomain.data.coupon_price);
			tv_pay_price.setText(resultDomain.data.pay_price);
			tv_order_time.setText(resultDomain.data.date);
			tv_order_num.setText(resultDomain.data.order_no);
			tv_phone_num.setText(resultDomain.data.mobile);

			ll_shop.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MyViewTool.goActivityByAction(
							PreOrderDetailActivity.this,
							resultDomain.data.shop_action);
				}
			});

		}
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Progress indicators are dismissed before the result is checked, so they close on every
		// reply.
		setProgerssDismiss();
		DismissDialog();
		if ( errCode==HttpResultTool.HTTP_OK) {
			switch (what) {
			case 100:
				resultDomain = (HttpResultOrderDetailDomain) data;
				// An api_status other than 1 puts the loading view into its failure state with the
				// server's message instead of filling the screen.
				if (resultDomain.api_status == 1) {
					setUI();
					showTost(resultDomain.info);
				} else {
					setLoadProgerss(false,resultDomain.info,false);
				}
				break;

			}

		} else {
			// A transport failure on the detail request also ends the loading state before the
			// shared error check runs.
			if (100==what) {
				setLoadProgerss(false);
			}
			
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		
	}

}
