/*
 * Builds the find tab from a single HTTP response: the request action is looked up in the local DB
 * by rel and sent with request code 100. A successful reply (api_status 1) fills the banner
 * carousel, a two-per-row goods list, an event list and two module entries. handleHttpResult keeps
 * the reply in resultDomain, and the module click listeners read it at click time. Each time the
 * fragment becomes visible, onFragmentVisible refreshes the points label and starts the load only
 * while no reply is stored.
 */
package com.weldara.o2o.ui.acitivty.find;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.ad.AdTool;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.ImageDomain;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.domain.find.GoodsDomain;
import com.weldara.o2o.domain.http.service.find.HttpResultFindMainDomain;
import com.weldara.o2o.domain.logo.UserDomain;
import com.weldara.o2o.domain.shop.EventDomain;
import com.weldara.o2o.ui.acitivty.base.fragment.BaseFragment;
import com.weldara.o2o.ui.acitivty.tabhost.WebDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment {

	@ViewInject(R.id.rl_slide_view)
	RelativeLayout rl_slide_view;

	@ViewInject(R.id.fl_side)
	View fl_side;

	@ViewInject(R.id.ll_events)
	LinearLayout ll_events;
	@ViewInject(R.id.ll_goods)
	LinearLayout ll_goods;
	@ViewInject(R.id.rl_hdgc)
	private View rl_hdgc;
	@ViewInject(R.id.rl_jfsc)
	private View rl_jfsc;

	@ViewInject(R.id.tv_jifen)
	TextView tv_jifen;

	private AdTool adTool;

	/**
	 * Null until the first HTTP_OK reply for code 100; it is stored even when api_status is not 1,
	 * and setUI dereferences it without a null check.
	 */
	private HttpResultFindMainDomain resultDomain;
	private ArrayList<ImageDomain> slideDomains = null;

	@Override
	protected void loadInitData() {
		// A null action means the local DB has no entry for this rel, so no request is sent and
		// the spinner is turned off.
		ActionDomain action = commDBDAO.getActionDomainByRel(RelUtil.HOME_FIND);

		if (action == null) {
			showTost("未找到接口...");
			setLoadProgerss(false);
		} else {
			setLoadProgerss(true);
			// 100 is the request code that comes back as what in handleHttpResult.
			Http2Service2.doHttp(HttpResultFindMainDomain.class, action, null,
					this, 100);
		}
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.fragment_main_find, null);
		return viewRoot;
	}

	@Override
	protected void initUI() {
		initTitle();
	}

	@Override
	protected void setUI() {
		// 轮播图初始化
		initAdvertise();

		// resultDomain is read at click time, so the target is found by rel in the latest stored
		// modules.
		rl_jfsc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionDomain jf_action = RelUtil.getLinkDomian(resultDomain.data.modules,
						RelUtil.APP_MAIN_FIND_JFSHOP);
				MyViewTool.goActivityByAction(getActivity(), jf_action);
			}
		});

		rl_hdgc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionDomain event_action = RelUtil.getLinkDomian(resultDomain.data.modules,
						RelUtil.APP_MAIN_FIND_EVENT);
				MyViewTool.goActivityByAction(getActivity(), event_action);
			}
		});

		setGoodsLayout();
		setEventData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void setEventData() {
		// Clearing first keeps a repeated setUI from appending a second copy of every event row.
		ll_events.removeAllViews();

		final List<EventDomain> events = resultDomain.data.event_list;

		for (int i = 0; i < events.size(); i++) {

			final EventDomain tempDomain = events.get(i);

			View itemView = View.inflate(ct, R.layout.item_find_event, null);

			TextView tv_time = (TextView) itemView.findViewById(R.id.tv_time);
			tv_time.setText("活动时间:" + tempDomain.date);

			ImageView iv_event = (ImageView) itemView.findViewById(R.id.iv_event);
			finalBitmap.display(iv_event, tempDomain.img.src);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(ct, WebDetailActivity.class);
					in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, tempDomain.action);
					IntentTool.startActivity(ct, in);
				}
			});

			ll_events.addView(itemView);
		}
	}

	private void setGoodsLayout() {
		ll_goods.removeAllViews();
		List<GoodsDomain> goodsDomains = resultDomain.data.goods_list;
		// Each inflated row holds two goods, so i steps by 2. With 5 goods, rows start at i=0, 2
		// and 4. On the last row, i+1=5 is not below 5, so the second cell is made INVISIBLE; that
		// keeps its space, so the first cell stays the same width as in the full rows.
		for (int i = 0; i < goodsDomains.size(); i += 2) {
			final GoodsDomain goodsDomain01 = goodsDomains.get(i);

			View itemView = View.inflate(ct, R.layout.item_find_main_goods, null);

			setGoodsItemData(goodsDomain01, itemView, R.id.ll_item01, R.id.tv_name01,
					R.id.tv_jifen_price01, R.id.tv_orig_price01, R.id.iv_imge01);

			if (i + 1 < goodsDomains.size()) {
				GoodsDomain goodsDomain02 = goodsDomains.get(i + 1);
				setGoodsItemData(goodsDomain02, itemView, R.id.ll_item02, R.id.tv_name02,
						R.id.tv_jifen_price02, R.id.tv_orig_price02, R.id.iv_imge02);
			} else {
				itemView.findViewById(R.id.ll_item02).setVisibility(View.INVISIBLE);
			}
			ll_goods.addView(itemView);
			// A divider view follows every row, the last one included.
			ll_goods.addView(View.inflate(ct, R.layout.line_base_first, null));
		}
	}

	private void setGoodsItemData(final GoodsDomain goodsDomain, View itemView, int ll_item_id,
			int tv_name_id, int tv_jifen_price_id, int tv_orig_price_id, int iv_imge_id) {
		View ll_item = itemView.findViewById(ll_item_id);
		TextView tv_name = (TextView) itemView.findViewById(tv_name_id);
		tv_name.setText(goodsDomain.name);
		TextView tv_jifen_price = (TextView) itemView.findViewById(tv_jifen_price_id);
		tv_jifen_price.setText(String.valueOf(goodsDomain.jf_price) + "积分");

		TextView tv_orig_price = (TextView) itemView.findViewById(tv_orig_price_id);
		tv_orig_price.setText("售价:" + goodsDomain.orig_price);
		// setFlags replaces the paint's whole flag set with only strike-through.
		tv_orig_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		ImageView iv_imge = (ImageView) itemView.findViewById(iv_imge_id);
		finalBitmap.display(iv_imge, goodsDomain.img.src);
		ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ct, WebDetailActivity.class);
				// Goods pages are opened with EXTRA_IS_HTML false; the event and banner intents do
				// not set this extra.
				in.putExtra(WebDetailActivity.EXTRA_IS_HTML, false);
				in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, goodsDomain.action);
				IntentTool.startActivity(ct, in);
			}
		});
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(getActivity(), "发现");
	}

	// 初始化广告初始化
	private void initAdvertise() {
		// The cast requires the response's banner list to be an ArrayList. A null or empty list
		// hides the whole slide container.
		slideDomains = (ArrayList<ImageDomain>) resultDomain.data.banner;
		if (slideDomains != null && slideDomains.size() > 0) {
			fl_side.setVisibility(View.VISIBLE);
			adTool = new AdTool(ct, slideDomains, new AdTool.AdOnClickCallBack() {
				@Override
				public void setOnAdClickListener(ActionDomain action) {
					Intent in=new Intent(ct,WebDetailActivity.class);
					in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, action);
					IntentTool.startActivity(ct, in);
				}
			});
			// Removes any earlier carousel before AdTool adds its views, so refreshing does not
			// stack them.
			rl_slide_view.removeAllViews();
			adTool.initAdView(rl_slide_view, null, R.drawable.point_white_xml);
		} else {
			fl_side.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFragmentVisible(boolean isUpdate) {
		// Points come from the locally stored user on every visibility change, not from the HTTP
		// reply.
		UserDomain userDomain = commDBDAO.getUserDomain();
		if (userDomain != null) {
			tv_jifen.setText("" + userDomain.jifen);
		} else {
			tv_jifen.setText("未登录");
		}
		if (resultDomain == null) {
			loadInitData();
		}
		super.onFragmentVisible(isUpdate);
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Progress and dialog are dismissed for every reply, whatever its code or outcome.
		setProgerssDismiss();
		dismissDialog();

		if (HttpResultTool.HTTP_OK == errCode) {
			switch (what) {
			case 100: {
				resultDomain = (HttpResultFindMainDomain) data;
				// Only status 1 renders the page; any other status shows the load-failure state.
				// The server's info message is toasted in both cases.
				if (resultDomain.api_status == 1) {
					setUI();
				} else {
					setLoadProgerss(false);
				}
				showTost(resultDomain.info);
			}
				break;
			default:
				break;
			}
		} else {
			// Only code 100 drives this fragment's load state; every failure goes on to the shared
			// error handler.
			if (what == 100) {
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

}
