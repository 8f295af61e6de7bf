/*
 * Lists either the technicians the user follows or the user's friends, chosen by a page type
 * passed in the intent. Responses arrive under three codes: 100 for the first load, 101 for a
 * pull-down refresh and 102 for the next page, which is fetched from the next_action link of the
 * latest response. setUI takes the page's list from the response into dataList, which the inner
 * adapter reads directly, so appending a page only needs a data-set-changed call. Tapping a row
 * opens the screen for that row's action.
 */
package com.weldara.o2o.ui.acitivty.profile;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.view.CircleImageView;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.domain.http.service.profile.HttpResultTechAndFriendsDomain;
import com.weldara.o2o.domain.profile.TechAndFriendDomain;
import com.weldara.o2o.ui.acitivty.base.BaseSlideListFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的技师/ 我的好友   收藏页面
 */
public class TechAndFriendsActivity extends BaseSlideListFragmentActivity {
	
	/**
	 * Compared with the intent extra read under EXTRA_TITLE; any other value leaves page_title
	 * null and shows the friend list.
	 */
	public static final int PAGE_TYPE_FRIENDS = 12 ;   // 我的好友
	public static final int PAGE_TYPE_TECH = 11 ;       // 关注的技师
	
	private int page_type ;
	private String page_title;
	
	/**
	 * nextAction is the link to the following page; while it is null loadMoreData sends nothing.
	 */
	ActionDomain actionDomain,nextAction;
	HttpResultTechAndFriendsDomain resultDomain;
	
	/**
	 * Refresh and load-more replies are parsed here first, so a failed refresh does not replace
	 * resultDomain.
	 */
	private HttpResultTechAndFriendsDomain tempResultDomain;
	
	TechItemAdapter adapter;

	@ViewInject(R.id.ll_empty)
	View ll_empty;
	
	/**
	 * Points at the list inside the current response, not a copy, so pages added by load-more also
	 * land in resultDomain's list.
	 */
	private List<TechAndFriendDomain> dataList;
	
	@Override
	public void handleHttpResult(int errCode, int what, Object obj) {
		// Pull state, progress and dialog are closed before any branching, so they end on every
		// outcome.
		onPullDownUpRefreshComplete();
		setProgerssDismiss();
		DismissDialog();
		if (errCode==HttpResultTool.HTTP_OK) {
			switch (what) {
			case 100:
				resultDomain=(HttpResultTechAndFriendsDomain) obj;
				if (resultDomain.api_status==1) {
					setUI();
				}else {
					// A failed first load calls setLoadProgerss(false), and the list is not built.
					setLoadProgerss(false);
				}
				showTost(resultDomain.info);
				break;
			case 101:
				tempResultDomain=(HttpResultTechAndFriendsDomain) obj;
				if (tempResultDomain.api_status==1) {
					resultDomain=tempResultDomain;
					setUI();
				}
				showTost(tempResultDomain.info);
				break;
				
			case 102:
				tempResultDomain=(HttpResultTechAndFriendsDomain) obj;
				// A page is used only when it succeeded and carries data; otherwise load-more is
				// marked as failed.
				if (tempResultDomain.api_status==1&&tempResultDomain.data!=null) {
					if (page_type == PAGE_TYPE_FRIENDS ) {
						if(tempResultDomain.data.friend_list!=null&&tempResultDomain.data.friend_list.size()!=0){
							dataList.addAll(tempResultDomain.data.friend_list);
							adapter.notifyDataSetChanged();
						}else {
							// An empty or missing page list ends paging.
							hasMoreData(false);
						}
					}else {
						if(tempResultDomain.data.tech_list!=null&&tempResultDomain.data.tech_list.size()!=0){
							dataList.addAll(tempResultDomain.data.tech_list);
							adapter.notifyDataSetChanged();
						}else {
							hasMoreData(false);
						}
					}
					// The paging link is taken even from an empty page.
					nextAction=tempResultDomain.data.next_action;
				}else {
					loadMoreError(true);
				}
				showTost(tempResultDomain.info);
				break;
			}
		}else {
			// Only the first load and load-more have their own failure state; a failed refresh
			// just shows the error.
			if (what==100) {
				//技师加载失败处理
				setLoadProgerss(false);

			}else if(what==102){
				loadMoreError(true);
			}
			MyViewTool.checkCentreError(ct, errCode, obj);
		}
	}
	
	@Override
	protected void loadMoreData() {
		if(nextAction!=null){
			// Code 102 routes the reply to the append branch.
			Http2Service.doGet(HttpResultTechAndFriendsDomain.class, nextAction.href, this, 102);
		}
	}

	@Override
	protected void loadNewData() {
		// Paging state is reset before refresh, since the refreshed reply restarts from the first
		// page.
		resetLoadState();
		Http2Service.doGet(HttpResultTechAndFriendsDomain.class, actionDomain.href, this, 101);
	}
	
	@Override
	protected boolean intentData() {
		actionDomain = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		// Missing extra gives 0, which matches neither constant.
		page_type = getIntent().getIntExtra(CommUtil.EXTRA_TITLE, 0);
		if (page_type==PAGE_TYPE_FRIENDS) {
			page_title = "我的好友";
		}else if (page_type==PAGE_TYPE_TECH) {
			page_title = "关注的技师";
		}
		if (actionDomain==null ) {
			finish();
			return false;
		}
		return true;
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_my_collect_n_recommend_tech_n_friends); 
	}
	
	private void initTitle() {
		MyViewTool.setTitileInfo(this, page_title, null);
	}
	
	@Override
	protected void initUI() {
		initTitle();
		loadInitData();
	}
	
	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		resetLoadState();
		// The first load sends no parameters and shows the full-page progress.
		Http2Service2.doHttp(HttpResultTechAndFriendsDomain.class, actionDomain, null, this, 100);
	}

	@Override
	protected void onStart() {
		// List item views are restored before super.onStart.
		if (actualListView != null) {
			actualListView.ItemViewRestore();
		}
		super.onStart();
	}
	
	@Override
	protected void setUI() {
		// Assumes resultDomain.data is not null; both callers reach here only after api_status 1.
		nextAction = resultDomain.data.next_action;
		if (page_type == PAGE_TYPE_TECH) {
			dataList = resultDomain.data.tech_list;
		}else {
			dataList = resultDomain.data.friend_list;
		}
		// A missing list becomes an empty one so the adapter and the empty check can use size()
		// safely.
		if (dataList == null) {
			 dataList = new ArrayList<TechAndFriendDomain>();
		}
		if(dataList.size() == 0){
			 ll_empty.setVisibility(View.VISIBLE);
		 }else{
			 ll_empty.setVisibility(View.GONE);
		 }
		
		// The adapter is made once; later calls only notify, which works because the adapter reads
		// dataList at each call.
		if (adapter == null) {
			adapter=new TechItemAdapter();
			actualListView.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
		 actualListView.setDivider(null);
		 // The click listener is set again on each setUI.
		 actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					
					 // The item comes from the parent, which resolves the position itself; rows
					 // without an action do nothing.
					 if(position>=0){  //点击某条技师  或者 好友进入对应页面Action
						 TechAndFriendDomain domain = (TechAndFriendDomain) parent.getItemAtPosition(position);
						 if (domain.action!=null) {
							 MyViewTool.goActivityByAction(TechAndFriendsActivity.this, domain.action);
						}
					 }
				}
			});
	}
	
	class TechItemAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder{
			@ViewInject(R.id.iv_round_head)
			CircleImageView iv_round_head;
			@ViewInject(R.id.tv_tech_name)
			TextView tv_tech_name;
			@ViewInject(R.id.ll_tech_info)
			LinearLayout ll_tech_info;
			@ViewInject(R.id.tv_tech_level)
			TextView tv_tech_level;
			@ViewInject(R.id.tv_shop_name)
			TextView tv_shop_name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final TechAndFriendDomain domain = dataList.get(position);
			ViewHolder holder ;

			// A recycled view with no tag is treated as new, inflated and bound to a fresh holder.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ct, R.layout.item_profile_tech_and_friends, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}

			//用  holder  填充数据
			holder.tv_tech_name.setText(domain.name+"");
			
			// Level and shop name are shown only for technicians; the block is hidden for friends
			// so recycled rows do not keep it.
			if (page_type == PAGE_TYPE_TECH) { // 技师带的 lv  和 shop_name
				holder.ll_tech_info.setVisibility(View.VISIBLE);
				holder.tv_tech_level.setText(domain.lv+"");
				holder.tv_shop_name.setText(domain.shop_name+"");
			}else {
				holder.ll_tech_info.setVisibility(View.GONE);
			}
			
			
			// The avatar is loaded only when the item has a head image.
			if (domain.head_img != null) {
				finalBitmap.display(holder.iv_round_head, domain.head_img.src);
			}
			
			return convertView;
		}
		
	}
	
}
