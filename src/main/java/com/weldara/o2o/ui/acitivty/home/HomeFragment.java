/*
 * Home tab: a list of shops under a header built from the home-page response. initUI inflates the
 * header hidden, reads the HOME_PAGE action from commDBDAO and loads with tag 100. Pull-to-refresh
 * re-sends the same action as 101, paging follows next_action as 102, and sign-in uses tag 10.
 * handleHttpResult routes by tag: 100 and 101 replace shopDomains and next_action and then call
 * setUI, which rebuilds the header and the adapter, while 102 appends to shopDomains. resultDomain
 * is shared with the sign-in click handler, which clears signin_action after a successful sign-in.
 */
package com.weldara.o2o.ui.acitivty.home;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.app.sdk.tool.ViewTool;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.domain.http.service.home.HttpResultHomePageDomain;
import com.weldara.o2o.domain.shop.EventDomain;
import com.weldara.o2o.domain.shop.ShopDomain;
import com.weldara.o2o.domain.shop.TechDomain;
import com.weldara.o2o.ui.acitivty.base.fragment.BaseListFragment;
import com.weldara.o2o.ui.acitivty.tabhost.SearchShopActivity;
import com.weldara.o2o.ui.adapter.ShopAdapter;
import com.weldara.o2o.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseListFragment {

	/**
	 * Header containers, looked up from headerView in initHeaderView and refilled on every setUI.
	 */
	LinearLayout ll_filter_group, ll_event_group, ll_event_group_vi, ll_top_tech_group;

	@ViewInject(R.id.ll_search)
	private View ll_search;

	@ViewInject(R.id.ll_right)
	private View ll_right;

	@ViewInject(R.id.tv_singin)
	private TextView tv_singin;// 签到

	private ActionDomain actionDomain;

	private View headerView;

	/**
	 * Rows shown in the list: replaced by replies 100 and 101, extended by reply 102, and handed
	 * to the adapter.
	 */
	private List<ShopDomain> shopDomains;

	public static final int HANDLER_HTTP_SIGNIN = 10;// 用户签到

	private ShopAdapter adapter;

	/**
	 * resultDomain holds the last full home-page reply; resultMoreDomain holds only the last page
	 * fetched by 102.
	 */
	HttpResultHomePageDomain resultDomain, resultMoreDomain;

	/**
	 * Request for the next page; when it is null, loadMoreData reports that there is no more data.
	 */
	private ActionDomain next_action;

	@Override
	protected void initUI() {
		super.initUI();
		initTitle();
		initHeaderView();
		// The home-page action is read from the local database by rel, and both the initial load
		// and refresh reuse it.
		actionDomain = commDBDAO.getActionDomainByRel(RelUtil.HOME_PAGE);
		loadInitData();
	}

	private void initHeaderView() {
		headerView = inflater.inflate(R.layout.header_home, null);
		ll_filter_group = (LinearLayout) headerView.findViewById(R.id.ll_filter_group);
		ll_event_group_vi = (LinearLayout) headerView.findViewById(R.id.ll_event_group_vi);
		ll_event_group = (LinearLayout) headerView.findViewById(R.id.ll_event_group);
		ll_top_tech_group = (LinearLayout) headerView.findViewById(R.id.ll_top_tech_group);
		// The header is added before setAdapter is ever called, which older Android versions
		// require. It stays hidden until setHeaderView shows it after data arrives.
		actualListView.addHeaderView(headerView);
		headerView.setVisibility(View.GONE);
	}

	private void setEventData() {
		// Cleared first so that a refresh replaces the event rows instead of appending to them.
		ll_event_group.removeAllViews();
		ll_event_group_vi.setVisibility(View.VISIBLE);
		List<EventDomain> events = resultDomain.data.event_list;
		for (int i = 0; i < events.size(); i++) {
			final EventDomain tempDomain = events.get(i);
			View itemView = View.inflate(ct, R.layout.item_home_event_list, null);
			TextView tv_item_name = (TextView) itemView.findViewById(R.id.tv_item_name);
			tv_item_name.setText("" + tempDomain.title);

			TextView tv_item_info = (TextView) itemView.findViewById(R.id.tv_item_info);
			tv_item_info.setText("" + tempDomain.info);

			ImageView iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
			finalBitmap.display(iv_icon, tempDomain.head_img.src);

			final ActionDomain gotoAction = tempDomain.action;
			// Hides the divider on the last row only; with three events it is hidden when i is 2,
			// since 2 + 1 equals 3.
			if (i + 1 == events.size()) {
				itemView.findViewById(R.id.v_line).setVisibility(View.GONE);
			}
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyViewTool.goActivityByAction(getActivity(), gotoAction);
				}
			});
			ll_event_group.addView(itemView);
		}
	}

	private void setFilterShop(final ActionDomain action, int index) {
		View itemView = View.inflate(ct, R.layout.item_home_filter_shop, null);
		TextView tv_mr = (TextView) itemView.findViewById(R.id.tv_mr);
		tv_mr.setText("" + action.text);
		ImageView iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
		// The module index chooses the icon; a fifth or later module keeps the layout's default
		// image.
		if (index == 0) {
			iv_icon.setImageResource(R.drawable.home_btn_mr_xml);
		} else if (index == 1) {
			iv_icon.setImageResource(R.drawable.home_btn_mf_xml);
		} else if (index == 2) {
			iv_icon.setImageResource(R.drawable.home_btn_mj_xml);
		} else if (index == 3) {
			iv_icon.setImageResource(R.drawable.home_btn_mall_xml);
		}

		// Each module gets a quarter of the screen width, for example 270 px on a 1080 px screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewTool.getWidth(getActivity()) / 4, LinearLayout.LayoutParams.MATCH_PARENT);
		itemView.setLayoutParams(params);
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyViewTool.goActivityByAction(getActivity(), action);
			}
		});
		ll_filter_group.addView(itemView);
	}

	private void setTopTech(final TechDomain technician, String color) {
		View itemView = View.inflate(ct, R.layout.item_home_top_tech, null);
		TextView tv_top_mr_title = (TextView) itemView.findViewById(R.id.tv_top_mr_title);
		tv_top_mr_title.setText("" + technician.title);
		// The colour arrives as a hex string from setHeaderView, one per technician category.
		tv_top_mr_title.setTextColor(Color.parseColor(color));

		TextView tv_top_mr_name = (TextView) itemView.findViewById(R.id.tv_top_mr_name);
		tv_top_mr_name.setText("" + technician.name);

		TextView tv_top_mr_address = (TextView) itemView.findViewById(R.id.tv_top_mr_address);
		tv_top_mr_address.setText("" + technician.shop_name);

		ImageView iv_top_mr = (ImageView) itemView.findViewById(R.id.iv_top_mr);
		finalBitmap.display(iv_top_mr, technician.head_img.src);

		// Each technician card takes a third of the screen width, so the three cards fill one row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewTool.getWidth(getActivity()) / 3, LinearLayout.LayoutParams.MATCH_PARENT);
		itemView.setLayoutParams(params);
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyViewTool.goActivityByAction(getActivity(), technician.action);
			}
		});
		ll_top_tech_group.addView(itemView);
	}

	private void initTitle() {
	}

	@Override
	protected void loadInitData() {
		// The paging state is reset before the first request, so a fresh load starts from page
		// one.
		resetLoadState();
		setLoadProgerss(true);
		Http2Service2.doHttp(HttpResultHomePageDomain.class, actionDomain, null, this, 100);
	}

	@Override
	protected void loadNewData() {
		// Refresh re-sends the home-page action as tag 101 and shows no progress screen, unlike
		// the initial load.
		Http2Service2.doHttp(HttpResultHomePageDomain.class, actionDomain, null, this, 101);
	}

	@Override
	protected void setUI() {
		setHeaderView();
		setAdapter(true);
		ll_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyViewTool.checkLogin(ct)) {
					// A null signin_action means the user has already signed in, so the click
					// sends nothing.
					if (resultDomain.data.signin_action != null) {
						showDialog("请稍候...");
						Http2Service2.doHttp(HttpResultDomain.class, resultDomain.data.signin_action, null, HomeFragment.this,
								HomeFragment.HANDLER_HTTP_SIGNIN);
					}
				}
			}
		});
		ll_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentTool.startActivity(getActivity(), SearchShopActivity.class);
			}
		});
		// The label changes only when sign-in is already done; otherwise the layout's text
		// remains.
		if (resultDomain.data.signin_action == null) {
			tv_singin.setText("已签到");
		}
	}

	@Override
	protected void setAdapter(boolean hasmore) {
		super.setAdapter(hasmore);
		// Guards against a reply whose shop_list was null, so the size check below is safe.
		if (shopDomains == null)
			shopDomains = new ArrayList<ShopDomain>();

		// With no shops the empty message is shown and the adapter is neither created nor updated.
		if (shopDomains.size() == 0) {
			showEmptyMessage("");
		} else {
			// The adapter is created once; later replies swap its list and notify it instead of
			// replacing it.
			if (adapter == null) {
				adapter = new ShopAdapter(ct, shopDomains);
				actualListView.setAdapter(adapter);
			} else {
				adapter.setList(shopDomains);
				adapter.notifyDataSetChanged();
			}

			actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// List positions count the header view, so the item comes from the parent
					// instead of indexing shopDomains; the header itself holds no shop.
					if (position >= actualListView.getHeaderViewsCount()) {
						ShopDomain shopDomain = (ShopDomain) parent.getItemAtPosition(position);
						MyViewTool.goActivityByAction(getActivity(), shopDomain.action);
					}
				}
			});
		}

	}

	private void setHeaderView() {
		headerView.setVisibility(View.VISIBLE);
		// Cleared before rebuilding so that repeated setUI calls do not duplicate the module
		// buttons.
		ll_filter_group.removeAllViews();
		List<ActionDomain> modules = resultDomain.data.modules;
		for (int i = 0; i < modules.size(); i++) {
			setFilterShop(modules.get(i), i);
		}

		ll_top_tech_group.removeAllViews();
		setTopTech(resultDomain.data.tech_mj, "#F57E86");
		setTopTech(resultDomain.data.tech_mf, "#F3A546");
		setTopTech(resultDomain.data.tech_mt, "#74E7E9");

		setEventData();
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// The pull-down or pull-up indicator is stopped before the reply is handled, for every tag
		// and error.
		onPullDownUpRefreshComplete();
		if (errCode == HttpResultTool.HTTP_OK) {
			switch (what) {
			case 100:
				resultDomain = (HttpResultHomePageDomain) data;
				// On the initial load the progress screen closes only on success; a failure shows
				// the failed-load state instead.
				if (resultDomain.api_status == 1) {
					shopDomains = resultDomain.data.shop_list;
					next_action = resultDomain.data.next_action;
					setUI();// 在这里设置UI
					setProgerssDismiss();
				} else {
					setLoadProgerss(false);
				}
				showTost(resultDomain.info);

				break;
			case 101:
				resultDomain = (HttpResultHomePageDomain) data;
				// If a refresh fails, the current list and next_action stay as they were.
				if (resultDomain.api_status == 1) {
					shopDomains = resultDomain.data.shop_list;
					next_action = resultDomain.data.next_action;
					setUI();// 在这里设置UI
				}
				showTost(resultDomain.info);
				break;
			case 102:
				resultMoreDomain = (HttpResultHomePageDomain) data;
				if (resultMoreDomain.api_status == 1) {
					// An empty page ends paging through hasMoreData(false) and leaves next_action
					// unchanged; a page of five shops grows the list by five and moves next_action
					// forward.
					if (resultMoreDomain.data.shop_list != null && resultMoreDomain.data.shop_list.size() > 0) {
						shopDomains.addAll(resultMoreDomain.data.shop_list);
						next_action = resultMoreDomain.data.next_action;
						setAdapter(true);
					} else {
						hasMoreData(false);
					}
				} else {
					loadMoreError(false);
				}
				showTost(resultMoreDomain.info);
				break;

			case HANDLER_HTTP_SIGNIN:
				HttpResultDomain tempDomain = (HttpResultDomain) data;
				if (tempDomain.api_status == 1) {
					DialogHelper.getDialogWithBtnDialog(ct, null, "成功签到", null, true).show();
					// Clearing signin_action stops later clicks from sending the request again,
					// and it matches the check in setUI.
					resultDomain.data.signin_action = null;
					tv_singin.setText("已签到");
				}
				showTost(tempDomain.info);
				break;
			default:
				break;
			}
		} else {
			// Only the initial load switches to the failed-load state; refresh, paging and sign-in
			// errors are only reported.
			if (100 == what) {
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		// Closes the "please wait" dialog opened for sign-in; it runs after every reply.
		dismissDialog();
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_main_home, null);
	}

	@Override
	protected void loadMoreData() {
		// When next_action is null, no request is sent and the list is marked as complete.
		if (next_action == null) {
			hasMoreData(false);
		} else {
			Http2Service2.doHttp(HttpResultHomePageDomain.class, next_action, null, this, 102);
		}
	}

}
