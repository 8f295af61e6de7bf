/*
 * Shows a paged points-shop list. The first request's action comes from the intent, and the
 * activity finishes without it. The first page is fetched with code 100, and each later page with
 * code 102 through the previous reply's next_action. Replies feed goodsList, which setAdapter
 * regroups into pairs in doubleGoodsDomains. GoodsInfoAdapter then draws one pair per list row. A
 * header with the points total and a rule link is attached to the list at init but stays hidden
 * until a first page with data arrives.
 */
package com.weldara.o2o.ui.acitivty.find;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.domain.find.DoubleGoodsDomain;
import com.weldara.o2o.domain.find.GoodsDomain;
import com.weldara.o2o.domain.http.service.base.HttpResultListDomain;
import com.weldara.o2o.ui.acitivty.base.BaseListFragmentActivity;
import com.weldara.o2o.ui.acitivty.tabhost.WebDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城页面
 */
public class JfShopMainActivity extends BaseListFragmentActivity {

	private ActionDomain actionDomain;
	private HttpResultListDomain resultDomain;

	private TextView tv_jf_rule;
	private TextView tv_jf_num;
	private View headerView;

	@Override
	protected boolean intentData() {
		// Returning false after finish tells the base activity that the intent lacked the required
		// action.
		actionDomain = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		if (actionDomain == null) {
			finish();
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_base_list);
	}

	@Override
	protected void initUI() {
		super.initUI();
		initTitle();
		initHeaderView();

		setLoadProgerss(true);
		loadInitData();
	}

	private void initHeaderView() {
		// Added as a list header before any adapter exists and kept GONE, so no empty header shows
		// while loading.
		headerView = inflater.inflate(R.layout.header_find_jfsc, null);
		tv_jf_num = (TextView) headerView.findViewById(R.id.tv_jf_num);
		tv_jf_rule = (TextView) headerView.findViewById(R.id.tv_jf_rule);
		tv_jf_rule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		actualListView.addHeaderView(headerView);
		headerView.setVisibility(View.GONE);
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "积分商城", null);
	}

	@Override
	protected void loadInitData() {
		// Pull-down refresh comes back here too, so every refresh restarts paging from the
		// intent's first-page action with code 100.
		resetLoadState();
		Http2Service2.doHttp(HttpResultListDomain.class, actionDomain, null, this,
				100);
	}

	@Override
	public void setAdapter(boolean hasmore) {
		super.setAdapter(hasmore);
		// Rebuilds the whole pair list from goodsList on every call, so appended pages are
		// regrouped from the start.
		getDoubleGoodsList(goodsList);
		if (doubleGoodsDomains == null) {
			doubleGoodsDomains = new ArrayList<DoubleGoodsDomain>();
		}

		// The adapter is created once and only notified after that, also when the list empties.
		if (doubleGoodsDomains.size() == 0) {
			showEmptyMessage("");
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if (adapter == null) {
			adapter = new GoodsInfoAdapter();
			actualListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void getDoubleGoodsList(List<GoodsDomain> goods) {
		if (doubleGoodsDomains == null) {
			doubleGoodsDomains = new ArrayList<DoubleGoodsDomain>();
		} else {
			doubleGoodsDomains.clear();
		}
		DoubleGoodsDomain doubleGoodsDomain = null;
		// Pairs goods in order. With 5 goods: i=0 starts pair A(g0), i=1 fills A and adds it, i=2
		// starts B(g2), i=3 completes B, and i=4 starts C(g4), which the loop leaves out. The
		// odd-count check below then adds C with no second goods, giving 3 rows. An empty list
		// yields no rows.
		for (int i = 0; i < goods.size(); i++) {
			GoodsDomain tempDomain = goods.get(i);
			if (i % 2 == 0) {
				doubleGoodsDomain = new DoubleGoodsDomain(tempDomain);
			} else {
				doubleGoodsDomain.secondGoods = tempDomain;
				doubleGoodsDomains.add(doubleGoodsDomain);
			}
		}
		// an odd count leaves the last goods without a partner
		if (goods.size() % 2 == 1) {
			doubleGoodsDomains.add(doubleGoodsDomain);
		}
	}

	@Override
	protected void setUI() {
		// With no data the header stays hidden and the load-failure state is shown.
		if (resultDomain.data == null) {
			setLoadProgerss(false);
		} else {
			headerView.setVisibility(View.VISIBLE);
			tv_jf_rule.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (resultDomain.data.jifenRule_action != null) {
						Intent in = new Intent(ct, WebDetailActivity.class);
						in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, resultDomain.data.jifenRule_action);
						IntentTool.startActivity(ct, in);
					}
				}
			});
			// The header's points total comes from the first-page reply and is not updated by
			// load-more pages.
			tv_jf_num.setText("" + resultDomain.data.jifen);
			// goodsList is the same list object as the response's list (or a new empty one when the
			// response has none). Load-more appends into it, so it grows across pages.
			this.goodsList = resultDomain.data.goods_list;
			if (goodsList == null) {
				goodsList = new ArrayList<GoodsDomain>();
			}
			// Always reports more data here; paging stops only when a 102 reply brings an empty
			// goods list.
			setAdapter(true);
		}
	}

	@Override
	protected void loadMoreData() {
		// Uses next_action from the most recent response. Successful pages replace resultDomain, so
		// paging moves forward one page at a time.
		Http2Service2.doHttp(HttpResultListDomain.class, resultDomain.data.next_action, null, this,
				102);
	}

	@Override
	protected void loadNewData() {
		loadInitData();
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Runs for every reply, so the pull indicator and progress never stay stuck, even after
		// errors.
		onPullDownUpRefreshComplete();
		setProgerssDismiss();
		DismissDialog();

		if (HttpResultTool.HTTP_OK == errCode) {
			switch (what) {
			case 100: {
				// A new first page replaces resultDomain, and setUI then points goodsList at its
				// list, so pages loaded earlier are dropped on refresh.
				resultDomain = (HttpResultListDomain) data;
				if (resultDomain.api_status == 1) {
					setUI();
				} else {
					setLoadProgerss(false);
					showTost(resultDomain.info);
				}
			}
				break;
			case 102: {
				// A successful page replaces resultDomain, and the rule link listener reads it at click
				// time; a failed one leaves it as it was.
				HttpResultListDomain pageDomain = (HttpResultListDomain) data;
				if (pageDomain.api_status == 1) {
					resultDomain = pageDomain;
					// A null or empty page ends paging through hasMoreData(false). A non-empty
					// page is appended, and the pairs are rebuilt.
					if (resultDomain.data.goods_list != null && resultDomain.data.goods_list.size() > 0) {
						goodsList.addAll(resultDomain.data.goods_list);
						setAdapter(true);
					} else {
						hasMoreData(false);
					}
				} else {
					loadMoreError(true);
					showTost(pageDomain.info);
				}
			}
				break;
			default:
				break;
			}
		} else {
			if (100 == what) {
				setLoadProgerss(false);
			} else if (102 == what) {
				loadMoreError(true);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

	/**
	 * doubleGoodsDomains is always derived from goodsList in setAdapter.
	 */
	List<DoubleGoodsDomain> doubleGoodsDomains;
	/**
	 * All goods loaded so far, first page plus appended pages, in server order.
	 */
	List<GoodsDomain> goodsList;
	/**
	 * Created on the first non-empty setAdapter and reused after that.
	 */
	private GoodsInfoAdapter adapter;

	class GoodsInfoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Guards against layout before the first setAdapter has built the pair list.
			return doubleGoodsDomains == null ? 0 : doubleGoodsDomains.size();
		}

		@Override
		public Object getItem(int position) {
			return doubleGoodsDomains.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view without a holder tag is inflated again, so only rows built here are
			// reused.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_find_main_goods, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
				// Set once when a row is inflated; recycled rows keep the flag. setFlags replaces
				// all other paint flags.
				holder.tv_orig_price01.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				holder.tv_orig_price02.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DoubleGoodsDomain domain = doubleGoodsDomains.get(position);

			GoodsDomain firstGoods = domain.firstGoods;

			holder.tv_name01.setText(firstGoods.name);
			holder.tv_jifen_price01.setText(firstGoods.jf_price + "积分");
			holder.tv_orig_price01.setText("售价:" + firstGoods.orig_price);
			finalBitmap.display(holder.iv_imge01, firstGoods.img.src);

			// The listener is set again on every bind, so a recycled row opens the goods of its
			// current pair.
			holder.ll_item01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(ct, WebDetailActivity.class);
					in.putExtra(WebDetailActivity.EXTRA_IS_HTML, false);
					in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, domain.firstGoods.action);
					IntentTool.startActivity(ct, in);
				}
			});

			// secondGoods is null only for the final pair of an odd count. VISIBLE is set again
			// because a recycled row may have been hidden, and INVISIBLE keeps the cell's width.
			if (domain.secondGoods != null) {
				holder.ll_item02.setVisibility(View.VISIBLE);
				holder.tv_name02.setText(domain.secondGoods.name);
				holder.tv_jifen_price02.setText(domain.secondGoods.jf_price + "积分");
				holder.tv_orig_price02.setText("售价:" + domain.secondGoods.orig_price);
				finalBitmap.display(holder.iv_imge02, domain.secondGoods.img.src);
				holder.ll_item02.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(ct, WebDetailActivity.class);
						in.putExtra(WebDetailActivity.EXTRA_IS_HTML, false);
						in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, domain.secondGoods.action);
						IntentTool.startActivity(ct, in);
					}
				});
			} else {
				holder.ll_item02.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		/**
		 * Fields are filled by ViewUtils.inject from the ids in item_find_main_goods.
		 */
		class ViewHolder {
			@ViewInject(R.id.iv_imge01)
			ImageView iv_imge01;

			@ViewInject(R.id.iv_imge02)
			ImageView iv_imge02;

			@ViewInject(R.id.tv_jifen_price01)
			TextView tv_jifen_price01;
			@ViewInject(R.id.tv_orig_price01)
			TextView tv_orig_price01;
			@ViewInject(R.id.tv_name01)
			TextView tv_name01;

			@ViewInject(R.id.tv_jifen_price02)
			TextView tv_jifen_price02;
			@ViewInject(R.id.tv_orig_price02)
			TextView tv_orig_price02;
			@ViewInject(R.id.tv_name02)
			TextView tv_name02;

			@ViewInject(R.id.ll_item01)
			View ll_item01;
			@ViewInject(R.id.ll_item02)
			View ll_item02;
		}

	}

}
