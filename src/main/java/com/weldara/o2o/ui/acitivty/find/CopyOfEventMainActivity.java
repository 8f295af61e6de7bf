/*
 * Shows a single-page list of messages fetched from the server action looked up by
 * RelUtil.APP_U_MY_MESSAGE, and lets the user clear them all with one delete request. intentData
 * resolves that action and finishes the screen if it is missing. loadInitData issues a GET tagged
 * 100, and handleHttpResult routes the reply to setUI, which fills msgList and either attaches
 * MsgAdapter or reveals the empty view. The clear button, made visible by setUI, asks for
 * confirmation and then posts the ids of every listed message tagged HANDLER_HTTP_DEL. On success,
 * clearMessage empties the shared msgList in place, so the adapter redraws with no rows.
 */
package com.weldara.o2o.ui.acitivty.find;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.domain.http.service.profile.HttpResultMyMessageDomain;
import com.weldara.o2o.domain.profile.MessageDomain;
import com.weldara.o2o.ui.acitivty.base.BaseListFragmentActivity;
import com.weldara.o2o.ui.dialog.DialogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息主界面(复制)
 */
public class CopyOfEventMainActivity extends BaseListFragmentActivity {

	/**
	 * Request tag for the delete-all POST; handleHttpResult uses it to tell that reply apart from
	 * the list reply tagged 100.
	 */
	public static final int HANDLER_HTTP_DEL = 3;
	@ViewInject(R.id.iv_right)
	TextView iv_right;
	/**
	 * Server action whose href serves both the list GET and the delete POST.
	 */
	ActionDomain actionDomain;
	HttpResultMyMessageDomain resultDomain;
	/**
	 * Read by setUI, doDelMsg, clearMessage and the adapter; it is the list object taken from the
	 * response, so clearing it changes what the adapter shows.
	 */
	private List<MessageDomain> msgList;
	MsgAdapter mAdapter;
	@ViewInject(R.id.ll_empty)
	View ll_empty;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both pulls are disabled and loadMoreData and loadNewData are empty, so the whole list
		// comes from the single initial request.
		closePullUpRefresh();
		closePullDownRefresh();
		// Loading is skipped when no action was resolved, because loadInitData reads
		// actionDomain.href.
		if (actionDomain != null) {
			loadInitData();
		}
	}
	
	@Override
	protected void initUI() {
		initTitle();
	}
	
	private void initTitle() {
		MyViewTool.setTitileInfo(this, "活动广场", null);
		iv_right.setText("清空");
		// Hidden until setUI runs, so clearing is not offered before a list has arrived.
		iv_right.setVisibility(View.GONE);
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.getDialogWithBtnDialog(ct, "提示", "确定清空全部信息吗?", null, new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								doDelMsg();
							}
						} ,true);
			}
		});
	}
	
	/**
	 * 清空本地消息(提示用户)
	 */
	private void clearMessage() {
		if (msgList == null || mAdapter == null) {
			return;
		}
		msgList.clear();
		mAdapter.notifyDataSetChanged();
		showEmptyMessage();
		iv_right.setEnabled(false);
		showTost("消息已清空");
	}
	
	/**
	 * 删除全部消息
	 */
	private void doDelMsg() {
		if (actionDomain != null) {
			Map<String, String> del_map = new HashMap<String, String>();
			StringBuilder sb = new StringBuilder();
			for (MessageDomain msg : msgList) {
				sb.append(msg.id + ",");
			}
			// Drops the trailing comma from the joined ids: ids 5 and 7 build "5,7," and "5,7" is
			// sent.
			del_map.put("ids", sb.substring(0, sb.length() - 1));
			// The dialog stays up until handleHttpResult calls DismissDialog.
			this.showDialog();
			Http2Service.doPost(HttpResultDomain.class, actionDomain.href, del_map, this, HANDLER_HTTP_DEL);
		}
	}

	@Override
	protected void setUI() {
		iv_right.setVisibility(View.VISIBLE);
		msgList = resultDomain.data.msg_list;
		if (msgList == null || msgList.size() == 0) {
			// With nothing to delete, the clear button becomes visible but disabled.
			iv_right.setEnabled(false);
			showEmptyMessage();
		} else {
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
		actionDomain = commDBDAO.getActionDomainByRel(RelUtil.APP_U_MY_MESSAGE);
		if (actionDomain == null) {
			finish();
			showTost("没有找到服务器接口");
			hasInentData = false;
		} else {
			// Resets the global unread-message counter once the message action has been found.
			CommUtil.MSG_COUNT = 0;
		}
		
		return hasInentData;
	}

	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		Http2Service.doGet(HttpResultMyMessageDomain.class, actionDomain.href,this, 100);
	}

	@Override
	protected void loadMoreData() {

	}

	@Override
	protected void loadNewData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_base_list);
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Both progress indicators are dismissed first, whatever the outcome or request tag.
		setProgerssDismiss();
		DismissDialog();
		if(errCode==HttpResultTool.HTTP_OK){
		    switch(what){
		      case 100:
		    	  resultDomain = (HttpResultMyMessageDomain) data;
		      		if (resultDomain.api_status == 1) {
		      			setUI();
		      		} else {
		      			setLoadProgerss(false);
		      			showTost(resultDomain.info);
		      		}
		      break;
		      case HANDLER_HTTP_DEL:
		    	  HttpResultDomain delResult = (HttpResultDomain) data;
		    	  if (delResult.api_status == 1) {
		    		  clearMessage();
		    	  } else {
		    		  showTost(delResult.info);
		    	  }
		      break;
		    }
		}else{
			// Transport or server errors for either request go to the shared error handler, and
			// the list is left unchanged.
			MyViewTool.checkCentreError(ct,errCode,data);
		}
	}
	
	class MsgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return msgList.size();
		}

		@Override
		public Object getItem(int position) {
			return msgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MessageDomain msg = msgList.get(position);
			if (msg == null)
				return null;
			ViewHolder holder;
			// A recycled row is reused only if it carries a holder; otherwise item_profile_my_msg
			// is inflated and its views are injected.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_profile_my_msg, null);
				ViewUtils.inject(holder,convertView);
				convertView.setTag(holder);
			}

			// Only the message content is bound; tv_time is injected but keeps whatever the layout
			// sets.
			holder.tv_msg_info.setText(msg.content);
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.tv_msg_info)
			TextView tv_msg_info;
			@ViewInject(R.id.tv_time)
			TextView tv_time;
		}

	}
	
}
