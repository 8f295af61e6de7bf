/*
 * Shows the user's message list and lets the user delete all loaded messages with one request.
 * onCreate turns off both pull gestures and sends request 100. A successful reply either fills
 * msgList and a MsgAdapter or shows the empty layout. The title-bar button posts every loaded
 * message id to the action's href under HANDLER_HTTP_DEL, and a success reply clears the local
 * list without reloading. Opening the screen with a valid action resets the shared message counter
 * in CommUtil to zero.
 */
package com.weldara.o2o.ui.acitivty.profile;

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
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.domain.http.service.profile.HttpResultMyMessageDomain;
import com.weldara.o2o.domain.profile.MessageDomain;
import com.weldara.o2o.ui.acitivty.base.BaseListFragmentActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息
 *
 */
public class MyMsgActivity extends BaseListFragmentActivity {
	/**
	 * Used both as the list request and, through its href, as the target of the delete post.
	 */
	ActionDomain actionDomain;
	HttpResultMyMessageDomain resultDomain;
	/**
	 * 删除所有按钮
	 */
	@ViewInject(R.id.iv_right)
	TextView iv_right;
	/**
	 * Request code for the delete reply. It must differ from 100, the list load code, because
	 * handleHttpResult routes on it.
	 */
	public static final int HANDLER_HTTP_DEL = 3;
	MsgAdapter mAdapter;

	/**
	 * 空数据提示布局
	 */
	@ViewInject(R.id.ll_empty)
	View ll_empty;
	private List<MessageDomain> msgList;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With both pull gestures closed, pulling never triggers a reload; the list is requested
		// here, after super.onCreate has run.
		closePullUpRefresh();
		closePullDownRefresh();

		loadInitData();
	}

	@Override
	protected void initUI() {
		initTitle();
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doDelMsg();
			}
		});
	}

	/**
	 * 标题初始化
	 * 
	 */
	private void initTitle() {
		MyViewTool.setTitileInfo(this, "消息", null);
	}

	private void clearMessage() {
		// Runs only when both a list and an adapter exist. It empties the same list object the
		// adapter reads, so notifyDataSetChanged shows zero rows, then disables the delete button.
		if (msgList != null && mAdapter != null) {
			msgList.clear();
			mAdapter.notifyDataSetChanged();

			showEmptyMessage();
			iv_right.setEnabled(false);
			showTost("消息已清空");
		}
	}

	/**
	 * 执行删除消息
	 *
	 */
	private void doDelMsg() {
		// Action为空时不发送数据
		if (actionDomain != null) {
			Map<String, String> del_map = new HashMap<String, String>();
			StringBuilder sb = new StringBuilder();
			// Example: messages with ids 3 and 5 build "3,5,"; the substring drops the trailing
			// comma, so the request sends ids=3,5.
			for (MessageDomain msg : msgList) {
				sb.append(msg.id + ",");
			}
			del_map.put("ids", sb.substring(0, sb.length() - 1));

			// The dialog stays up until handleHttpResult dismisses it when the reply arrives.
			showDialog();
			Http2Service.doPost(HttpResultDomain.class, actionDomain.href,
					del_map, this, HANDLER_HTTP_DEL);
		}
	}

	@Override
	protected void setUI() {
		msgList = resultDomain.data.msg_list;
		// With no messages the adapter is never created, so mAdapter stays null and the delete
		// button is disabled.
		if (msgList == null || msgList.size() == 0) {
			iv_right.setEnabled(false);
			showEmptyMessage();
		} else {
			mAdapter = new MsgAdapter();
			actualListView.setAdapter(mAdapter);
		}
	}

	private void showEmptyMessage() {
		ll_empty.setVisibility(View.VISIBLE);
	}

	@Override
	protected boolean intentData() {
		actionDomain = (ActionDomain) this.getIntent().getSerializableExtra(
				CommUtil.EXTRA_ACTIONDOMAIN);
		if (actionDomain == null) {
			finish();
			showTost("没有找到服务器接口");
			return false;
		}
		// The shared counter is reset only after a valid action is found, so a screen that
		// finishes early leaves it unchanged.
		CommUtil.MSG_COUNT=0;
		return true;
	}

	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		Http2Service2.doHttp(HttpResultMyMessageDomain.class, actionDomain,
				null, this, 100);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		
	}


	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_msg);

	}

	@Override
	protected void loadMoreData() {

	}

	@Override
	protected void loadNewData() {

	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		setProgerssDismiss();
		DismissDialog();
		if (errCode == HttpResultTool.HTTP_OK) {
			switch (what) {
			case HANDLER_HTTP_DEL:// 删除结果
				HttpResultDomain delResult = (HttpResultDomain) data;
				// Only api_status 1 clears the list locally; otherwise the messages stay and the
				// server's info is shown.
				if (delResult.api_status == 1) {
					clearMessage();
				} else {
					showTost(delResult.info);
				}
				break;
			case 100:
				resultDomain = (HttpResultMyMessageDomain) data;
				// On success the server's info is not shown; it appears only when the load fails.
				if (resultDomain.api_status == 1 && resultDomain.data != null) {
					setUI();
				} else {
					setLoadProgerss(false);
					showTost(resultDomain.info);
				}
				break;
			default:
				break;
			}
		} else {
			// A failed list load shows the load-failed state, which reloads on a tap.
			if (what == 100) {
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

	class MsgAdapter extends BaseAdapter {

		public MsgAdapter() {
		}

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
			if (msg != null) {
				ViewHolder holder;
				// A recycled view is reused only if it carries a holder tag; otherwise a new row
				// is inflated and injected.
				if (convertView != null && convertView.getTag() != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.item_profile_my_msg,
							null);
					ViewUtils.inject(holder, convertView);
					convertView.setTag(holder);
				}
				holder.tv_msg_info.setText(msg.content);
				holder.tv_time.setText(msg.date);
				holder.tv_title.setText(msg.title);
				
				return convertView;
			}
			return null;
		}

		/**
		 * Fields are filled by ViewUtils.inject from the inflated row, matched by view id.
		 */
		class ViewHolder {
			/**
			 * 消息主体信息
			 */
			@ViewInject(R.id.tv_msg_info)
			TextView tv_msg_info;

			/**
			 * 消息标题
			 */
			@ViewInject(R.id.tv_title)
			TextView tv_title;

			/**
			 * 消息接收时间
			 */
			@ViewInject(R.id.tv_time)
			TextView tv_time;
		}

	}
}
