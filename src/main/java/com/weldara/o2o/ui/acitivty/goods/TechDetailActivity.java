/*
 * Shows one technician's detail page, loaded from the ActionDomain passed in the intent.
 * intentData reads that action; initUI sets the title bar and then sends request tag 100.
 * handleHttpResult stores the reply in resultDomain and calls setUI only when api_status is 1 and
 * data is present. setUI fills in the text, star rows and review list, and wires the order,
 * collect, share, address and all-reviews clicks. A collect tap sends request
 * HANDLER_COLLECT_GOODS, whose reply sets the collect icon and marks the profile screen for
 * reload; share outcomes arrive on shareHandler.
 */
package com.weldara.o2o.ui.acitivty.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.business.share.ShareDialog;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.domain.base.OpinionDomain;
import com.weldara.o2o.domain.http.service.shop.HttpResultTechDetailDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;
import com.weldara.o2o.ui.acitivty.profile.fragment.ProfileFragment;

import java.util.List;

public class TechDetailActivity extends BaseFragmentActivity {

	/**
	 * Request tag that handleHttpResult uses to tell a collect reply apart from the detail reply
	 * (tag 100).
	 */
	private static final int HANDLER_COLLECT_GOODS = 11;
	private static final int HTTP_UPDATE_CART = 12;
	/**
	 * Set by handleHttpResult for tag 100; setUI and every click listener it installs read data
	 * from here when they run.
	 */
	HttpResultTechDetailDomain resultDomain;
	HttpResultDomain resultCollectDomain;

	@ViewInject(R.id.rl_address)
	View rl_address;

	@ViewInject(R.id.iv_right)
	ImageView iv_right;

	@ViewInject(R.id.iv_round_head)
	ImageView iv_round_head;

	@ViewInject(R.id.ll_all_opinion)
	LinearLayout ll_all_opinion;

	@ViewInject(R.id.ll_opinion)
	LinearLayout ll_opinion;

	@ViewInject(R.id.rl_opioion)
	View rl_opioion;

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

	@ViewInject(R.id.tv_order)
	View tv_order;

	@ViewInject(R.id.iv_tech_start_1)
	ImageView iv_tech_start_1;
	@ViewInject(R.id.iv_tech_start_2)
	ImageView iv_tech_start_2;
	@ViewInject(R.id.iv_tech_start_3)
	ImageView iv_tech_start_3;
	@ViewInject(R.id.iv_tech_start_4)
	ImageView iv_tech_start_4;
	@ViewInject(R.id.iv_tech_start_5)
	ImageView iv_tech_start_5;

	@ViewInject(R.id.iv_right_second)
	ImageView iv_right_second;

	@ViewInject(R.id.tv_info)
	TextView tv_info;

	@ViewInject(R.id.tv_age)
	TextView tv_age;

	@ViewInject(R.id.tv_desc)
	TextView tv_desc;

	@ViewInject(R.id.tv_address)
	TextView tv_address;

	@ViewInject(R.id.tv_lv)
	TextView tv_lv;

	@ViewInject(R.id.tv_name)
	TextView tv_name;

	@ViewInject(R.id.tv_opinion)
	TextView tv_opinion;

	@ViewInject(R.id.tv_tech_serve_star)
	TextView tv_tech_serve_star;
	@ViewInject(R.id.tv_tech_skill_star)
	TextView tv_tech_skill_star;
	@ViewInject(R.id.tv_tech_start_num)
	TextView tv_tech_start_num;

	@ViewInject(R.id.tv_start_num)
	TextView tv_start_num;

	@ViewInject(R.id.tv_shop_name)
	TextView tv_shop_name;

	@ViewInject(R.id.tv_opinion_info)
	TextView tv_opinion_info;

	/**
	 * Request for the detail page, taken from the intent and sent again unchanged by loadInitData.
	 */
	ActionDomain actionDomain;

	/**
	 * When the extra is missing, the activity finishes and returns false, so no request is ever
	 * built from a null action.
	 */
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

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_techdetail);
	}

	@Override
	protected void initUI() {
		initTitle();
		loadInitData();
	}

	/**
	 * Shows the loading state and sends the detail request; handleHttpResult clears the progress
	 * whether the reply succeeds or fails.
	 */
	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		Http2Service2.doHttp(HttpResultTechDetailDomain.class, actionDomain,
				null, this, 100);
	}

	/**
	 * Its only caller, handleHttpResult, has already checked that data is non-null, so the check
	 * below always passes on that path.
	 */
	@Override
	protected void setUI() {
		if (resultDomain.data != null) {
			// 购买按钮
			tv_order.setVisibility(View.VISIBLE);
			tv_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The checks short-circuit, so the phone-binding check runs only for a
					// logged-in user; ordering needs both.
					if (MyViewTool.checkLogin(ct)
							&& MyViewTool.checkBindingPhoneNum(TechDetailActivity.this)) {
						MyViewTool.goActivityByAction(TechDetailActivity.this,
								resultDomain.data.sureOrder_actions);
					}
				}
			});
			// 收藏
			if (resultDomain.data.collect_status == 1) {
				// collect_status 1 shows the filled icon; any other value shows the empty one.
				iv_right.setBackgroundResource(R.drawable.home_btn_collect_s);
			} else {
				iv_right.setBackgroundResource(R.drawable.home_btn_collect_n);
			}
			// Each tap sends the same collect_action, and the icon is set from the reply's
			// api_status, not flipped locally.
			iv_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (MyViewTool.checkLogin(ct)) {
						showDialog();
						Http2Service2.doHttp(HttpResultDomain.class,
								resultDomain.data.collect_action, null,
								TechDetailActivity.this, HANDLER_COLLECT_GOODS);
					}
				}
			});
			// 分享
			iv_right_second.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// ShareSDK is initialised on every tap, before the dialog is built; the
					// outcome comes back through shareHandler.
					ShareSDK.initSDK(ct);
					new ShareDialog(resultDomain.data.share, ct, shareHandler);
				}
			});
			rl_address.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// This local shadows the actionDomain field, so the address tap follows
					// data.action rather than the request used to load the page.
					ActionDomain actionDomain = resultDomain.data.action;
					if (actionDomain != null) {
						MyViewTool.goActivityByAction(TechDetailActivity.this,
								actionDomain);
					}
				}
			});
			// String concatenation shows a null field as the text "null" rather than throwing.
			tv_info.setText("" + resultDomain.data.info);
			tv_age.setText("" + resultDomain.data.age);
			// A null or empty description falls back to a fixed placeholder text after the same
			// label.
			if (!TextUtils.isEmpty(resultDomain.data.desc)) {
				tv_desc.setText("简介: " + resultDomain.data.desc);
			} else {

				tv_desc.setText("简介: 暂无简介");
			}
			// data.address and data.head_img are dereferenced directly, so the reply must include
			// both objects.
			tv_address.setText("" + resultDomain.data.address.address);
			tv_lv.setText("" + resultDomain.data.lv);
			tv_name.setText("" + resultDomain.data.name);
			tv_opinion_info.setText("好评:" + resultDomain.data.opinion_info);

			// With zero reviews, the whole review block is hidden; the count label is still set
			// below.
			if (resultDomain.data.opinion_num == 0) {
				ll_all_opinion.setVisibility(View.GONE);
			}
			tv_opinion.setText("全部评价 (" + resultDomain.data.opinion_num + ")");

			// 加载圆形头像
			finalBitmap.display(iv_round_head, resultDomain.data.head_img.src);
			MyViewTool.setStartView(iv_tech_start_1, iv_tech_start_2,
					iv_tech_start_3, iv_tech_start_4, iv_tech_start_5,
					resultDomain.data.avg_socre);
			// The star row gets the raw score, while the label shows half of it; for example,
			// avg_socre 7 gives "3.5".
			double avgScore = resultDomain.data.avg_socre / 2.0;
			tv_tech_start_num.setText(avgScore + "");

			tv_tech_skill_star.setText("水平: " + resultDomain.data.skill_star);
			tv_tech_serve_star.setText("态度: " + resultDomain.data.serve_star);

			// 技师信息
			MyViewTool.setStartView(iv_start_1, iv_start_2, iv_start_3,
					iv_start_4, iv_start_5, resultDomain.data.start_num);
			// The same halving applies here: start_num 9 shows 4.5 next to its star row.
			double startNum = resultDomain.data.start_num / 2.0;
			tv_start_num.setText(startNum + "");

			tv_shop_name.setText(resultDomain.data.shopName);

			setOpinionView(resultDomain.data.opinion_list);

		}

	}

	/**
	 * Clears the container first, so a later setUI call does not stack duplicate rows. A null or
	 * empty list leaves the section empty and rl_opioion without a click listener.
	 */
	private void setOpinionView(List<OpinionDomain> opinion_list) {
		ll_opinion.removeAllViews();
		if (opinion_list == null || opinion_list.size() == 0) {
			return;
		}

		// The last entry is remembered so that its row can drop the divider; the comparison at the
		// end of the loop checks identity, not equals.
		final OpinionDomain lastOpinion = opinion_list.get(opinion_list.size() - 1);
		
		rl_opioion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// opinion_action is read at click time from resultDomain, and nothing opens when
				// it is null.
				ActionDomain actionDomain = resultDomain.data.opinion_action;
				if (actionDomain != null) {
					IntentTool.startActivity(ct, AllOpinionListActivity.class,
							actionDomain);
				}
			}
		});
		for (OpinionDomain domain : opinion_list) {
			View view = View.inflate(ct, R.layout.item_shop_detail_opinion,
					null);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_content = (TextView) view
					.findViewById(R.id.tv_content);
			// Each review needs a non-null head_img; its star row uses the review's own start_num.
			finalBitmap.display(iv_icon, domain.head_img.src);
			tv_name.setText("" + domain.name);
			tv_content.setText("" + domain.content);

			ImageView iv_start_1 = (ImageView) view
					.findViewById(R.id.iv_start_1);
			ImageView iv_start_2 = (ImageView) view
					.findViewById(R.id.iv_start_2);
			ImageView iv_start_3 = (ImageView) view
					.findViewById(R.id.iv_start_3);
			ImageView iv_start_4 = (ImageView) view
					.findViewById(R.id.iv_start_4);
			ImageView iv_start_5 = (ImageView) view
					.findViewById(R.id.iv_start_5);
			MyViewTool.setStartView(iv_start_1, iv_start_2, iv_start_3,
					iv_start_4, iv_start_5, domain.start_num);
			
			if(lastOpinion == domain){
				view.findViewById(R.id.v_line).setVisibility(View.GONE);
			}
			
			ll_opinion.addView(view);
		}

	}

	/**
	 * Sets the empty collect icon before any data arrives; setUI later replaces it according to
	 * collect_status.
	 */
	private void initTitle() {
		MyViewTool.setTitileInfo(this, "技师详情", null);
		iv_right_second.setBackgroundResource(R.drawable.home_btn_share_xml);
		iv_right.setBackgroundResource(R.drawable.home_btn_collect_n);
	}

	/**
	 * Progress and dialog are dismissed for every reply first, whatever its tag or error code.
	 */
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		setProgerssDismiss();
		DismissDialog();
		if (errCode == HttpResultTool.HTTP_OK) {
			switch (what) {
			case 100:
				resultDomain = (HttpResultTechDetailDomain) data;
				// On a bad status or missing data, the loading state is switched off instead; the
				// server's info message is still shown when a reply object exists.
				if (resultDomain != null && resultDomain.api_status == 1
						&& resultDomain.data != null) {
					setUI();
				} else {
					setLoadProgerss(false);
				}
				if (resultDomain != null) {
					showTost(resultDomain.info);
				}
				break;
			case HANDLER_COLLECT_GOODS:
				resultCollectDomain = (HttpResultDomain) data;
				if (resultCollectDomain != null) {
					// api_status 1 means collected and 0 means not collected; any other value
					// leaves the icon unchanged but still triggers the refresh flags below.
					if (resultCollectDomain.api_status == 1) {
						iv_right
								.setBackgroundResource(R.drawable.home_btn_collect_s);
					} else if (resultCollectDomain.api_status == 0) {
						iv_right
								.setBackgroundResource(R.drawable.home_btn_collect_n);
					}
					// Flags the profile screen to reload and drops its static cached result, so
					// the changed collection appears there.
					CommUtil.IS_REFRESH_PROFILE_FRAGMENT = true;
					ProfileFragment.resultDomain = null;
					showTost(resultCollectDomain.info);
				}
				break;
			}
		} else {
			// Only a failed detail load turns off the loading state; a failed collect request goes
			// to checkCentreError alone.
			if (100 == what) {
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

	/**
	 * Share outcome codes: 1 is success, 0 is failure and -1 is cancelled; other codes show
	 * nothing.
	 */
	Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				showTost("分享成功");
			}
				break;
			case 0: {
				showTost("分享失败");
			}
				break;
			case -1: {
				showTost("分享取消");
			}
				break;
			}
		}
	};
}
