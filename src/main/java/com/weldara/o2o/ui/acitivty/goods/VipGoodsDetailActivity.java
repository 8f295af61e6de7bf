/*
 * Shows one membership-card offer loaded from the server and lets the user order it or open its
 * rule page. intentData takes the request ActionDomain from the intent and finishes the activity
 * when it is missing. initUI strikes through the original price and calls loadInitData, which
 * sends the request tagged 100. handleHttpResult stores the reply in resultDomain and calls setUI
 * only when api_status is 1 and data is present. setUI fills the views, wires the order and rule
 * click handlers, and rebuilds the tag rows, all from that same resultDomain.
 */
package com.weldara.o2o.ui.acitivty.goods;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.weldara.o2o.domain.http.service.shop.HttpResultVipGoodsDetailDomain;
import com.weldara.o2o.domain.shop.TagDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;
import com.weldara.o2o.ui.acitivty.tabhost.WebDetailActivity;

import java.util.List;

/**
 * 会员卡详情
 */
public class VipGoodsDetailActivity extends BaseFragmentActivity {

	private static final int HANDLER_COLLECT_GOODS = 11;// 收藏或取消收藏

	/**
	 * Request descriptor for the detail call, read from the intent; the activity cannot run
	 * without it.
	 */
	ActionDomain actionDomain;
	/**
	 * Assigned only in handleHttpResult; the click listeners read it when clicked, not when they
	 * are created.
	 */
	HttpResultVipGoodsDetailDomain resultDomain;

	@ViewInject(R.id.iv_right)
	ImageView iv_right;
	@ViewInject(R.id.iv_round_head)
	ImageView iv_round_head;// 头像
	@ViewInject(R.id.tv_shop_name)
	TextView tv_shop_name;
	@ViewInject(R.id.tv_opinion_lv)
	TextView tv_opinion_lv;
	@ViewInject(R.id.tv_opinion_num)
	TextView tv_opinion_num;

	@ViewInject(R.id.tv_money)
	TextView tv_money;
	@ViewInject(R.id.tv_orig_price)
	TextView tv_orig_price;

	@ViewInject(R.id.ll_tags)
	LinearLayout ll_tags;
	@ViewInject(R.id.tv_order)
	TextView tv_order;
	@ViewInject(R.id.tv_use_rule)
	TextView tv_use_rule;
	@ViewInject(R.id.rl_shop_bg)
	RelativeLayout rl_shop_bg;

	@ViewInject(R.id.ll_vip_detail_rule)
	View ll_vip_detail_rule;
	@ViewInject(R.id.tv_vip_detail_info)
	TextView tv_vip_detail_info;

	@Override
	protected boolean intentData() {
		Intent intent = getIntent();
		actionDomain = (ActionDomain) intent.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		// Returning false after finish() tells the base class that the intent was unusable.
		if (actionDomain == null) {
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_vip_goods_detail);
	}

	@Override
	protected void initUI() {
		initTitle();
		// Draws the original price with a line through it, so it reads as the old price beside
		// tv_money.
		tv_orig_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		loadInitData();
	}

	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		// Tag 100 is the value handleHttpResult switches on to recognise this reply.
		Http2Service2.doHttp(HttpResultVipGoodsDetailDomain.class, actionDomain, null, this, 100);
	}

	@Override
	protected void setUI() {
		if (resultDomain.data != null) {

			tv_order.setText("￥" + resultDomain.data.account + "立即抢单");
			tv_shop_name.setText(resultDomain.data.name);
			tv_money.setText(resultDomain.data.account + "");
			tv_orig_price.setText(resultDomain.data.orig_price + "");
			// Without a head image the avatar keeps whatever the layout supplies.
			if (resultDomain.data.head_img != null) {
				finalBitmap.display(iv_round_head, resultDomain.data.head_img.src);
			}

			tv_order.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both checks must pass, and because of short-circuiting the phone-binding
					// check runs only once the user is logged in.
					if (MyViewTool.checkLogin(ct) && MyViewTool.checkBindingPhoneNum(VipGoodsDetailActivity.this)) {
						ActionDomain tempAction = RelUtil.getLinkDomian(resultDomain.data.actions, RelUtil.APP_ORDER_VIPSUREORDER);
						MyViewTool.goActivityByAction(VipGoodsDetailActivity.this, tempAction);
					}
				}
			});

			// 规则详情
			ll_vip_detail_rule.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The rule page opens only if the reply's actions contain this rel; otherwise
					// the click does nothing.
					ActionDomain ruleAction = RelUtil.getLinkDomian(resultDomain.data.actions, "html5.shop.vipRule");
					if (ruleAction != null) {
						Intent in = new Intent(ct, WebDetailActivity.class);
						in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, ruleAction);
						IntentTool.startActivity(ct, in);
					}
				}
			});
			tv_vip_detail_info.setText(resultDomain.data.vip_rele);

			// buy_rule is parsed as HTML; when it is null or empty the text view keeps its
			// previous text.
			if (!TextUtils.isEmpty(resultDomain.data.buy_rule)) {
				tv_use_rule.setText(Html.fromHtml(resultDomain.data.buy_rule));
			}
			setCouponView(resultDomain.data.tag_list);
		}
	}

	private void setCouponView(List<TagDomain> tag_list) {
		// Clearing first keeps tag rows from stacking up if setUI runs more than once.
		ll_tags.removeAllViews();
		if (tag_list == null || tag_list.size() == 0) {
			return;
		} else {
			// The last tag is matched by reference so that only its row loses the divider; with
			// three tags, only the third row hides v_line.
			final TagDomain lastTag = tag_list.get(tag_list.size() - 1);
			for (final TagDomain tag : tag_list) {
				View view = View.inflate(ct, R.layout.item_shop_groupondetail_coupon_tag, null);
				ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
				TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
				tv_info.setText("" + tag.text);
				MyViewTool.setIconByTag(iv_icon, tag.tagType);

				view.findViewById(R.id.iv_right_arrow).setVisibility(View.GONE);

				if (lastTag == tag) {
					view.findViewById(R.id.v_line).setVisibility(View.GONE);
				}
				ll_tags.addView(view);
			}
		}
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(VipGoodsDetailActivity.this, "会员卡", null);
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Progress and dialog are closed for every reply, whether it succeeded or failed.
		setProgerssDismiss();
		DismissDialog();
		if (errCode == HttpResultTool.HTTP_OK) {
			switch (what) {
			case 100:
				resultDomain = (HttpResultVipGoodsDetailDomain) data;
				// A reply with api_status 0, or with null data, skips setUI and switches the
				// screen to its failed-load state.
				if (resultDomain != null && resultDomain.api_status == 1 && resultDomain.data != null) {
					setUI();// 在这里设置UI
				} else {
					setLoadProgerss(false);
				}
				// The server's info message is shown whether the call succeeded or not.
				if (resultDomain != null) {
					showTost(resultDomain.info);
				}

				break;
			default:
				break;
			}
		} else {
			// Only the initial detail load changes the load state; other tags just report the
			// error.
			if (100 == what) {
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

}
