/*
 * Shows a list of shops loaded from an action passed in the intent, titled from a page-type extra
 * as either collected shops or today's recommendations. The initial load, pull-down refresh and
 * pull-up load more each send a request tagged 100, 101 or 102, and handleHttpResult routes each
 * response by that tag. A refresh replaces resultDomain and rebuilds the list through setUI. A
 * load more appends to shopList and follows the next_action returned with the previous page.
 * initUI relies on actionDomain and page_title, which intentData sets; intentData finishes the
 * activity when the action is missing.
 */
package com.weldara.o2o.ui.acitivty.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.domain.http.service.base.HttpResultListDomain;
import com.weldara.o2o.domain.shop.ShopDomain;
import com.weldara.o2o.ui.acitivty.base.BaseSlideListFragmentActivity;
import com.weldara.o2o.ui.adapter.ShopAdapter;

import java.util.ArrayList;
import java.util.List;

/**收藏商家、今日推荐的商家列表 */
public class CollectShopAndRecommendActivity extends BaseSlideListFragmentActivity {

	/**返回的数据实体 */
	HttpResultListDomain resultDomain;
	/**下拉刷新和上拉加载更多返回的数据实体 */
	HttpResultListDomain tempResultDomain;
	HttpResultDomain baseUploadDomain;

	/**接口 */
	ActionDomain actionDomain;
	/**下一页的接口*/
	ActionDomain nextAction;
	/**商家的ADAPTER*/
	ShopAdapter adapter;
	/**商家的列表 */
	private List<ShopDomain> shopList;
	
	@ViewInject(R.id.ll_empty)View ll_empty;//没得数据的时候提示

	/**设置标题的参数 */
	private String page_title;
	/**收藏商家*/
	public static final int PAGE_TYPE_COLLECTSHOP = 11;
	/**今日推荐*/
	public static final int PAGE_TYPE_RECOMMEND = 12;

	/**初始化标题并加载数据 */
	@Override
	protected void initUI() {
		initTitle();
		loadInitData();
	}

	/**设置标题的参数 */
	private void initTitle() {
		MyViewTool.setTitileInfo(this, page_title, null);
	}

	@Override
	protected void setUI() {
		// nextAction comes from the latest full response, so a refresh restarts paging from the
		// first page's next action; a null value makes loadMoreData report no more data.
		nextAction = resultDomain.data.next_action;
		shopList = resultDomain.data.shop_list;
		// A missing shop_list becomes an empty list, so the size check, the adapter and later
		// load-more appends never work on null.
		if (shopList == null) {
			shopList = new ArrayList<ShopDomain>();
		}
		if (shopList.size() == 0) {
			ll_empty.setVisibility(View.VISIBLE);//没得数据的时候提示
		} else {
			ll_empty.setVisibility(View.GONE);
		}

		// The adapter is created and attached only once; later calls, such as after a refresh,
		// hand it the new list and notify it instead of building a new one.
		if (adapter == null) {
			adapter = new ShopAdapter(ct, shopList);
			actualListView.setAdapter(adapter);//设置适配器
		} else { 
			adapter.setList(shopList);
			adapter.notifyDataSetChanged();//刷新
		}

		// Tapping a row opens the page described by that shop's action; each setUI call sets a new
		// listener in place of the previous one.
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//跳转页面
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 0) {
					ShopDomain shopDomain = (ShopDomain) parent.getItemAtPosition(position); 
					MyViewTool.goActivityByAction(CollectShopAndRecommendActivity.this,shopDomain.action);
				}
				
			}
		});
		
	}

	/** 取出传递过来的参数 */
	@Override
	protected boolean intentData() {
		actionDomain = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		// The page type is read from the EXTRA_TITLE key; any value other than 11 or 12 leaves
		// page_title null.
		int page_type = getIntent().getIntExtra(CommUtil.EXTRA_TITLE, 0);
		if (page_type == PAGE_TYPE_COLLECTSHOP) {
			page_title = "收藏商家";
		} else if (page_type == PAGE_TYPE_RECOMMEND) {
			page_title = "今日推荐";
		}
		
		// Every request is built from this action, so without it the activity closes and reports
		// failure to its caller.
		if (actionDomain == null) {
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void loadInitData() {//第一次加载数据
		setLoadProgerss(true);
		resetLoadState();
		Http2Service2.doHttp(HttpResultListDomain.class, actionDomain, null, this, 100);
	}

	@Override
	protected void onStart() { 
		if (actualListView != null) {
			actualListView.ItemViewRestore();//恢复列表项视图
		}
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initView(Bundle savedInstanceState) { 
		setContentView(R.layout.activity_profile_my_collect_n_recommend_tech_n_friends);
	}

	/**上拉加载更多*/
	@Override
	protected void loadMoreData() {
		// Without a next action there is no further page: no request is sent and the load ends with no more data.
		if (nextAction != null) {
			Http2Service2.doHttp(HttpResultListDomain.class, nextAction, null, this, 102);
		} else {
			hasMoreData(false);
		}
	}

	/**下拉刷新 */
	@Override
	protected void loadNewData() {
		resetLoadState();
		// Refresh requests the first page again with tag 101; the current list stays on screen
		// until a successful response replaces it.
		Http2Service2.doHttp(HttpResultListDomain.class, actionDomain, null, this, 101);
	}

	/**获取http返回的数据 */
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// The pull indicator, progress view and dialog are closed first, so they close whatever
		// the outcome.
		onPullDownUpRefreshComplete();
		setProgerssDismiss();
		DismissDialog();

		if (errCode == HttpResultTool.HTTP_OK) {
			switch (what) {
			// 首次加载数据
				case 100:
					resultDomain = (HttpResultListDomain) data;
					// An api_status of 1 means success; any other status, or a success without
					// data, only turns off the load progress and keeps the previous state, and the
					// server's info message is shown in both cases.
					if (resultDomain.api_status == 1) {
						if (resultDomain.data != null) {
							setUI();
						} else {
							setLoadProgerss(false);
						}
					} else {
						setLoadProgerss(false);
					}
					showTost(resultDomain.info);
					break;
				// 下拉刷新数据
				case 101:
					tempResultDomain = (HttpResultListDomain) data;
					// A failed refresh keeps the existing resultDomain and list, and only a
					// successful one replaces them.
					if (tempResultDomain.api_status == 1 && tempResultDomain.data != null) {
						resultDomain = tempResultDomain;
						setUI();
					}
					showTost(tempResultDomain.info);
					break;
				// 上拉加载数据
				case 102:
					tempResultDomain = (HttpResultListDomain) data;
					if (tempResultDomain.api_status == 1 && tempResultDomain.data != null) {
						// An empty or missing page marks the end and leaves nextAction unchanged.
						// For example, 10 shown shops plus a page of 10 gives 20 rows, and
						// nextAction becomes that second page's next_action.
						if (tempResultDomain.data.shop_list != null && tempResultDomain.data.shop_list.size() != 0) {
							shopList.addAll(tempResultDomain.data.shop_list);
							nextAction = tempResultDomain.data.next_action;

							adapter.setList(shopList);
							adapter.notifyDataSetChanged();
						} else {
							hasMoreData(false);
						}
					} else {
						loadMoreError(true);
					}
					showTost(tempResultDomain.info);
					break;
			}
		} else {
			// On a network error, only the initial load and load more reset their own indicators;
			// a refresh relies on the completion call above.
			if (what == 100) {
				setLoadProgerss(false);
			} else if (what == 102) {
				loadMoreError(true);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}
	
	
}
