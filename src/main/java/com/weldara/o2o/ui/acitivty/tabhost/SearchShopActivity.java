/*
 * Shows shops that match a keyword typed into a search box, sending a new search on every edit of
 * the text. Each edit goes to seachKeyWord, which puts the keyword into the shared params map and
 * calls loadInitData. The reply to request 100 replaces shopList, and setUI redraws the adapter
 * and the empty-state text. Paging follows the next_action that comes back with each page:
 * loadMoreData sends it as request 102, and that reply is appended to shopList. The search action
 * itself is looked up in intentData, and the screen closes when it is missing.
 */
package com.weldara.o2o.ui.acitivty.tabhost;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.domain.http.service.base.HttpResultListDomain;
import com.weldara.o2o.domain.shop.ShopDomain;
import com.weldara.o2o.ui.acitivty.base.BaseListFragmentActivity;
import com.weldara.o2o.ui.adapter.ShopAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchShopActivity extends BaseListFragmentActivity {

	ActionDomain actionDomain;
	Map<String, String> params = null;
	@ViewInject(R.id.tv_search_back)
	View tv_search_back;
	@ViewInject(R.id.btn_search_delete)
	View btn_search_delete;
	@ViewInject(R.id.et_search)
	EditText et_search;
	@ViewInject(R.id.ll_empty)
	View ll_empty;
	@ViewInject(R.id.empty)
	TextView empty;

	@Override
	protected void initUI() {
		super.initUI();
		// params is created before the text watcher is attached, so seachKeyWord can always put
		// into it.
		params = new HashMap<String, String>();
		// Pull-down refresh is off and loadNewData is empty, so results change only when the
		// keyword is edited.
		closePullDownRefresh();
		btn_search_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text also fires afterTextChanged with an empty string, which
				// clears and redraws the list a second time; the result is the same.
				et_search.setText("");
				if (shopList != null) {
					shopList.clear();
				}
				setUI();
			}
		});
		tv_search_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including each single keystroke, ends up here.
				seachKeyWord(s.toString());
			}

		});
		setUI();
	}

	protected void seachKeyWord(String key) {
		if (TextUtils.isEmpty(key)) {
			if(shopList != null){
				shopList.clear();
			}
			setUI();
		} else {
			params.put("keyword", key);
			// Any "page" entry is dropped so that a new keyword is not sent with an earlier page
			// value.
			params.remove("page");
			loadInitData();
		}
	}

	private void initTitle() {
	}

	ShopAdapter adapter;
	private List<ShopDomain> shopList;
	HttpResultListDomain resultDomain;
	ActionDomain nextAction;
	private HttpResultListDomain tempResultDomain;

	@Override
	protected void setUI() {
		// initUI calls setUI before any reply has arrived, so the list starts empty and the empty
		// view asks for a keyword.
		if (shopList == null) {
			shopList = new ArrayList<ShopDomain>();
		}
		if (shopList.size() == 0) {
			ll_empty.setVisibility(View.VISIBLE);
			// The empty view's text depends on the box: an empty box asks for a keyword, and a
			// filled box reports that no shop was found.
			if(TextUtils.isEmpty(et_search.getText().toString())){
				empty.setText("请输入关键字搜索");
			}else{
				empty.setText("未搜索到店铺");
			}
		} else {
			ll_empty.setVisibility(View.GONE);
		}
		// Later calls pass the list in again because a 100 reply replaces shopList with a new
		// object.
		if (adapter == null) {
			adapter = new ShopAdapter(ct, shopList);
			actualListView.setAdapter(adapter);
		} else {
			adapter.setList(shopList);
			adapter.notifyDataSetChanged();
		}
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position >= 0) {
					ShopDomain shopDomain = (ShopDomain) parent
							.getItemAtPosition(position);
					MyViewTool.goActivityByAction(
							SearchShopActivity.this, shopDomain.action);
				}
			}
		});
	}

	@Override
	protected boolean intentData() {
		// The search endpoint is found by its rel in the local action table; without it the screen
		// finishes and false is returned.
		actionDomain = commDBDAO
				.getActionDomainByRel(RelUtil.APP_SHOP_SEARCH);
		if (actionDomain == null) {
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		resetLoadState();
		Http2Service2.doHttp(HttpResultListDomain.class,
				actionDomain,
				params, this, 100);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_shop_list);

	}

	@Override
	protected void loadNewData() {
	}

	@Override
	protected void loadMoreData() {
		// nextAction is null before the first reply and whenever a reply carried none, so no
		// request is sent then.
		if (nextAction != null) {
			Http2Service2.doHttp(
					HttpResultListDomain.class, nextAction,
					null, this, 102);
		}
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {

		if (errCode == HttpResultTool.HTTP_OK) {
			switch (what) {
			case 100:
				resultDomain = (HttpResultListDomain) data;
				// Only api_status 1 with a data body replaces the list and the next-page link;
				// other replies just stop the loading indicator, and the server's info text is
				// shown in every case.
				if (resultDomain.api_status == 1) {
					if (resultDomain.data != null) {
						nextAction = resultDomain.data.next_action;
						shopList = resultDomain.data.shop_list;
						setUI();
						setProgerssDismiss();
					} else {
						setLoadProgerss(false);
					}
				} else {
					setLoadProgerss(false);
				}
				showTost(resultDomain.info);
				break;
			case 102:
				tempResultDomain = (HttpResultListDomain) data;
				if (tempResultDomain.api_status == 1) {
					if (tempResultDomain.data != null) {
						// An empty or missing page means the end, so hasMoreData(false) is called;
						// a failed status or a missing body is reported as a load-more error
						// instead.
						if (tempResultDomain.data.shop_list != null
								&& tempResultDomain.data.shop_list.size() != 0) {
							shopList
									.addAll(tempResultDomain.data.shop_list);
							nextAction = tempResultDomain.data.next_action;
							adapter.setList(shopList);
							adapter.notifyDataSetChanged();
						} else {
							hasMoreData(false);
						}
					} else {
						loadMoreError(true);
					}
				} else {
					loadMoreError(true);
				}
				showTost(tempResultDomain.info);
				break;
			default:
				break;
			}
		} else {
			// On a transport failure the request code chooses which indicator to reset before the
			// error is handed to checkCentreError.
			if (what == 100) {
				setLoadProgerss(false);
			} else if (what == 102) {
				loadMoreError(true);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		// Runs after every reply, successful or not, so refresh and dialog state never stay stuck.
		onPullDownUpRefreshComplete();
		DismissDialog();
	}
}
