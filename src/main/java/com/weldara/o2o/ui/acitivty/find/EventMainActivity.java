/*
 * Lists events from a paged server feed and opens each event's detail page in WebDetailActivity
 * when its row is tapped. The starting action comes from the launching Intent. loadInitData,
 * loadNewData and loadMoreData all go through Http2Service2 with tags 100, 101 and 102, and
 * handleHttpResult dispatches on that tag. Initial load and refresh replace resultDomain and
 * rebuild the adapter through setUI. Load-more appends to eventList in place and advances
 * nextAction, so each load-more request fetches the page after the last one appended.
 */
package com.weldara.o2o.ui.acitivty.find;

import android.content.Intent;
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
import com.weldara.o2o.domain.http.service.base.HttpResultListDomain;
import com.weldara.o2o.domain.shop.EventDomain;
import com.weldara.o2o.ui.acitivty.base.BaseListFragmentActivity;
import com.weldara.o2o.ui.acitivty.tabhost.WebDetailActivity;

import java.util.List;

/**
 * 活动广场列表界面
 */
public class EventMainActivity extends BaseListFragmentActivity {

	/**
	 * No request in this class is sent with this tag.
	 */
	public static final int HANDLER_HTTP_DEL = 3;
	ActionDomain actionDomain;
	/**
	 * Link to the next page; setUI resets it on each initial load or refresh, and it advances
	 * after each non-empty appended page.
	 */
	ActionDomain nextAction;
	HttpResultListDomain resultDomain;
	/**
	 * Holds refresh and load-more replies, so a failed refresh leaves resultDomain untouched.
	 */
	HttpResultListDomain tempResultDomain;
	private List<EventDomain> eventList;
	MsgAdapter mAdapter;
	@ViewInject(R.id.ll_empty)
	View ll_empty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the first-page request, tagged 100, as soon as the activity is created.
		loadInitData();
	}

	@Override
	protected void initUI() {
		initTitle();
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "活动广场", null);
	}

	@Override
	protected void setUI() {
		eventList = resultDomain.data.event_list;
		nextAction = resultDomain.data.next_action;
		// Always passes true, so each fresh first page re-enables paging before the adapter is
		// rebuilt.
		setAdapter(true);
	}

	@Override
	public void setAdapter(boolean hasmore) {
		super.setAdapter(hasmore);
		if (eventList == null || eventList.size() == 0) {
			showEmptyMessage();
		} else {
			// The empty view is hidden explicitly because an earlier empty result may have shown
			// it.
			ll_empty.setVisibility(View.GONE);
			// The adapter reads the eventList field on each call, so rows appended later by
			// load-more reach it without a new adapter.
			mAdapter = new MsgAdapter();
			actualListView.setAdapter(mAdapter);
		}
	}

	/**
	 * 显示空消息
	 */
	private void showEmptyMessage() {
		ll_empty.setVisibility(View.VISIBLE);
	}

	@Override
	protected boolean intentData() {
		boolean hasInentData = true;
		actionDomain = (ActionDomain) getIntent().getSerializableExtra(
				CommUtil.EXTRA_ACTIONDOMAIN);
		// Without an action there is nothing to request, so the screen closes and reports that no
		// intent data was found.
		if (actionDomain == null) {
			finish();
			hasInentData = false;
		}

		return hasInentData;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_base_list);
	}

	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		Http2Service2.doHttp(HttpResultListDomain.class, actionDomain, null,this,100);
	}

	@Override
	protected void loadMoreData() {
		Http2Service2.doHttp(HttpResultListDomain.class, nextAction, null,this,102);
	}

	@Override
	protected void loadNewData() {
		Http2Service2.doHttp(HttpResultListDomain.class, actionDomain, null,this,101);
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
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
					showTost(resultDomain.info);
				}
				break;
			
			case 101:
				tempResultDomain = (HttpResultListDomain) data;
				// The pull indicator ends whether or not the refresh succeeded.
				onPullDownUpRefreshComplete();
				if (tempResultDomain.api_status == 1) {
					resultDomain = tempResultDomain;
					setUI();
				}
				// The server's info message is shown after both success and failure.
				showTost(tempResultDomain.info);
				break;
			case 102:
				onPullDownUpRefreshComplete();
				tempResultDomain = (HttpResultListDomain) data;
				if (tempResultDomain.api_status == 1 && tempResultDomain.data != null) {
					// A missing or empty page marks the end of the feed, so paging is switched off
					// and nothing is appended.
					if (tempResultDomain.data.event_list==null||tempResultDomain.data.event_list.size() == 0) {
						hasMoreData(false);
					} else {
						eventList.addAll(tempResultDomain.data.event_list);
						nextAction = tempResultDomain.data.next_action;
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// Covers both a status other than 1 and a response without data.
					loadMoreError(true);
				}
				showTost(tempResultDomain.info);
				break;
			}
		} else {
			onPullDownUpRefreshComplete();
			// Only a failed load-more marks a load error; a failed initial load or refresh just
			// reports the error.
			if (102 == what) {
				loadMoreError(true);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

	class MsgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return eventList.size();
		}

		@Override
		public Object getItem(int position) {
			return eventList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final EventDomain domain = eventList.get(position);
			if (domain == null)
				return null;
			ViewHolder holder;
			// A recycled row is reused only if it carries a holder; otherwise item_find_event is
			// inflated and injected.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_find_event, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}

			holder.tv_time.setText("活动时间:" + domain.date);
			finalBitmap.display(holder.iv_event, domain.img.src);
			// A new listener is set on each bind and captures this row's domain, so a recycled row
			// opens the event it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in=new Intent(ct, WebDetailActivity.class);
					in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, domain.action);
					IntentTool.startActivity(ct, in);
				}
			});

			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.iv_event)
			ImageView iv_event;
			@ViewInject(R.id.tv_time)
			TextView tv_time;
		}

	}

}
