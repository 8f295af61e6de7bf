/*
 * Lists the technicians returned for an action, with an in-memory name search overlay and an
 * optional pick mode. intentData reads the action and the EXTRA_SELECT_TECH flag; loadInitData
 * sends request tag 100, and a reply with api_status 1 reaches setUI. setUI keeps tech_list, binds
 * the main list and wires the search controls. Typing filters techDomains by name into
 * searchTechDomains, which a second MyAdapter shows in lv_search. In pick mode a tapped row is
 * handed back through CommUtil.TECHDOMAIN with RESULT_OK; otherwise the technician's action is
 * opened.
 */
package com.weldara.o2o.ui.acitivty.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.weldara.o2o.domain.http.service.base.HttpResultListDomain;
import com.weldara.o2o.domain.shop.TechDomain;
import com.weldara.o2o.ui.acitivty.base.BaseListFragmentActivity;
import com.weldara.o2o.ui.acitivty.tabhost.AddTechActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TechListActivity extends BaseListFragmentActivity {

	
	/**
	 * Full list from the last successful reply; searchTechDomains holds the filtered subset, and
	 * the search adapter keeps this same list object, which is cleared and refilled in place.
	 */
	List<TechDomain> techDomains;
	List<TechDomain> searchTechDomains;
	
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	@ViewInject(R.id.et_search)
	EditText et_search;
	@ViewInject(R.id.ll_search)
	LinearLayout ll_search;
	@ViewInject(R.id.tv_search_back)
	View tv_search_back;
	@ViewInject(R.id.btn_search_delete)
	View btn_search_delete;
	@ViewInject(R.id.ll_search_title)
	LinearLayout ll_search_title;
	@ViewInject(R.id.lv_search)
	ListView lv_search;
	private ActionDomain actionDomain;

	private MyAdapter adapter;
	private MyAdapter searchAdapter;

	private HttpResultListDomain resultDomain;

	/**
	 * Intent flag: true opens the screen in pick mode, which changes the title, hides order
	 * buttons and returns the tapped row.
	 */
	public static String EXTRA_SELECT_TECH = "extra_select_tech";
	boolean select_mode = false;

	@Override
	protected boolean intentData() {
		Intent in = getIntent();
		actionDomain = (ActionDomain) in
				.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		select_mode = in.getBooleanExtra(EXTRA_SELECT_TECH, false);
		// Allocated before the action check, so the clear calls in the search code need no null
		// guard.
		searchTechDomains = new ArrayList<TechDomain>();
		if (actionDomain == null) {
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shop_tech_list);
	}

	@Override
	protected void initUI() {
		initTitle();
		loadInitData();
	}

	private void initTitle() {
		if (select_mode) {
			MyViewTool.setTitileInfo(this, "选择技师", null);
		} else {
			MyViewTool.setTitileInfo(this, "技师列表", null);
			// The add button appears only outside pick mode and only when CommUtil.SHOP_ID is
			// non-empty.
			if (!TextUtils.isEmpty(CommUtil.SHOP_ID)) {
				tv_right.setText("添加");
				tv_right.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						IntentTool
								.startActivity(ct, AddTechActivity.class);
					}
				});
			}
		}
	}

	/**
	 * Runs on every successful list reply; it replaces techDomains and then installs the search
	 * listeners, which do not exist before the first reply.
	 */
	@Override
	protected void setUI() {
		techDomains = resultDomain.data.tech_list;
		setAdapter(true);
		
		
		ll_search_title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSearchLayoutVisibility(true);
			}
		});
		btn_search_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting empty text also fires the watcher, which hides this button and rebinds
				// the now-empty results.
				et_search.setText("");
				searchTechDomains.clear();
			}
		});
		tv_search_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSearchLayoutVisibility(false);
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including the programmatic setText("") calls made when
				// the overlay closes.
				seachKeyWord(s.toString());
			}
		});
		
	}


	/**
	 * Opening focuses the field, binds the search list and asks for the soft keyboard 500 ms
	 * later. Closing clears the text, which through the watcher empties the results, and then
	 * hides the overlay.
	 */
	private void setSearchLayoutVisibility(boolean visible){
		if(visible){
			ll_search.setVisibility(View.VISIBLE);
			 et_search.setFocusable(true);
			 et_search.setFocusableInTouchMode(true);
			 et_search.requestFocus();
			 // A one-shot Timer runs the keyboard request on its own thread and cancels itself
			 // after that single run.
			 final Timer timer = new Timer();
		        timer.schedule(new TimerTask() {
		            public void run() {
		                InputMethodManager inputManager = (InputMethodManager)et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		                inputManager.showSoftInput(et_search, 0);
		                timer.cancel();
		            }
		        }, 500);
		        setSearchAdapter();
		}else{
			 et_search.setText("");
			 ll_search.setVisibility(View.GONE);
		}
	}

	/**
	 * Matching is a case-sensitive substring test on name in list order; for example, "Li" matches
	 * "Li Wei" but not "li". techDomains is non-null here because setAdapter replaces a null
	 * tech_list with an empty list before the search listeners exist.
	 */
	protected void seachKeyWord(String keyword) {
		if(!TextUtils.isEmpty(keyword)){
			btn_search_delete.setVisibility(View.VISIBLE);
			if(searchTechDomains == null){
				searchTechDomains = new ArrayList<TechDomain>();
			}
			searchTechDomains.clear();
			for (TechDomain tempDomain : techDomains) {
				if(tempDomain.name.contains(keyword))
					searchTechDomains.add(tempDomain);
			}
			setSearchAdapter();
		}else{
			btn_search_delete.setVisibility(View.GONE);
			searchTechDomains.clear();
			setSearchAdapter();
		}
		
	}

	/**
	 * While the search overlay is showing, the first Back press closes it instead of leaving the
	 * screen; repeated key events fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(ll_search.getVisibility() == View.VISIBLE){
				setSearchLayoutVisibility(false);
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * An empty list shows the empty message. The adapter is created once; later calls swap in the
	 * new list and invalidate the views.
	 */
	@Override
	public void setAdapter(boolean hasmore) {
		super.setAdapter(hasmore);
		closePullDownRefresh();
		closePullUpRefresh();
		if (techDomains == null) {
			techDomains = new ArrayList<TechDomain>();
		}
		if (techDomains.size() == 0) {
			showEmptyMessage("");
		} else {
			hideEmptyMessage();
		}
		if (adapter == null) {
			adapter = new MyAdapter(techDomains);
			actualListView.setAdapter(adapter);
		} else {
			adapter.setList(techDomains);
			adapter.notifyDataSetInvalidated();
		}
	}
	
	/**
	 * searchAdapter is created on first use; later calls rebind the same list object and notify
	 * the change.
	 */
	public void setSearchAdapter() {
		if (searchAdapter == null) {
			searchAdapter = new MyAdapter(searchTechDomains);
			lv_search.setAdapter(searchAdapter);
		} else {
			searchAdapter.setList(searchTechDomains);
			searchAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * The load state is reset before the single request; the whole list arrives in one reply.
	 */
	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		resetLoadState();
		Http2Service2.doHttp(HttpResultListDomain.class, actionDomain, null,
				TechListActivity.this, 100);
	}

	@Override
	protected void loadMoreData() {

	}

	@Override
	protected void loadNewData() {

	}

	/**
	 * Tag 101 is handled like 100, except that a bad status keeps the current list and the loading
	 * state. The reply is cast and used without a null check.
	 */
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		onPullDownUpRefreshComplete();
		setProgerssDismiss();
		DismissDialog();
		if (errCode == HttpResultTool.HTTP_OK) {
			switch (what) {
			case 100:
				resultDomain = (HttpResultListDomain) data;
				if (resultDomain.api_status == 1) {
					setUI();
				} else {
					setLoadProgerss(false);
				}
				showTost(resultDomain.info);
				break;
			case 101:
				resultDomain = (HttpResultListDomain) data;
				if (resultDomain.api_status == 1) {
					setUI();
				}
				showTost(resultDomain.info);
				break;
			}
		} else {
			if (100 == what) {
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

	/**
	 * Shared by both the main list and the search list; the only difference is the list each one
	 * holds.
	 */
	class MyAdapter extends BaseAdapter {

		List<TechDomain> list;

		public MyAdapter(List<TechDomain> list) {
			super();
			this.list = list;
		}

		public void setList(List<TechDomain> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list shows zero rows.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return list != null ? list.get(arg0) : null;
		}

		@Override
		public long getItemId(int arg0) {
			// The row position is used as the item id.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// The row layout is inflated once and its holder is cached in the tag; listeners are
			// set again on each bind because the domain differs per row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_shop_select_tech,
						null);
				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final TechDomain domain = list.get(position);

			// The name is shown with the id in brackets, for example "Wang (12)".
			viewHolder.tv_name.setText(domain.name + " (" + domain.id + ")");
			viewHolder.tv_lv.setText(domain.lv);
			viewHolder.tv_opinion_info.setText("好评:" + domain.opinion_info);
			viewHolder.tv_price.setText(domain.price);
			finalBitmap.display(viewHolder.iv_round_head, domain.head_img.src);

			// Pick mode hides the order button; otherwise ordering needs a logged-in user with a
			// bound phone number.
			if (select_mode) {
				viewHolder.btn_order.setVisibility(View.GONE);
			} else {
				viewHolder.btn_order.setVisibility(View.VISIBLE);
				viewHolder.btn_order.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(MyViewTool.checkLogin(ct) && MyViewTool.checkBindingPhoneNum(TechListActivity.this)){
							MyViewTool.goActivityByAction(
									TechListActivity.this,
									domain.sureOrder_action);
						}
						
					}
				});
			}

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The picked technician goes back through the static CommUtil.TECHDOMAIN, not
					// through result intent extras.
					if(select_mode){
						CommUtil.TECHDOMAIN = domain;
						setResult(Activity.RESULT_OK);
						finish();
					}else{
						MyViewTool.goActivityByAction(
								TechListActivity.this,
								domain.action);
						// After opening the detail action, the search overlay closes and its text
						// is cleared.
						setSearchLayoutVisibility(false);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.iv_round_head)
			ImageView iv_round_head;
			@ViewInject(R.id.tv_lv)
			TextView tv_lv;
			@ViewInject(R.id.tv_name)
			TextView tv_name;
			@ViewInject(R.id.tv_opinion_info)
			TextView tv_opinion_info;
			@ViewInject(R.id.tv_price)
			TextView tv_price;

			@ViewInject(R.id.btn_order)
			TextView btn_order;
		}
	}

}
