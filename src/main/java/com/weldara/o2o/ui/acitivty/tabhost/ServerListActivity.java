/*
 * Lets the user choose the server base address the app talks to, either from a fixed list or by
 * typing one. The current address is read from shared preferences; it is shown in red in the list
 * and prefilled in the text box. Picking a list row or pressing the button both lead to
 * changeServerPath. For a new address, that method wipes login data and preferences, stores and
 * applies the address, closes every activity and relaunches the app. Picking the current address
 * just closes this screen.
 */
package com.weldara.o2o.ui.acitivty.tabhost;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.tool.SharedPreferencesTool;
import com.weldara.app.sdk.tool.ViewTool;
import com.weldara.o2o.R;
import com.weldara.o2o.android.app.GoGoActivityManager;
import com.weldara.o2o.android.app.GoGoApp;
import com.weldara.o2o.business.html.HttpServicePath;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.IpSwitchUtil;
import com.weldara.o2o.comm.uitl.PathUtil;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;

import java.util.ArrayList;

public class ServerListActivity extends BaseFragmentActivity {
	@ViewInject(R.id.lv_main)
	private ListView lv_main;
	@ViewInject(R.id.et_test_path)
	private EditText et_test_path;
	@ViewInject(R.id.btn_sure)
	private Button btn_sure;
	private ArrayList<String> list;

	private void initTitle() {
		ViewTool.setTitileInfo(this, "服务器选择", null, R.id.tv_title_info,
				R.id.iv_left);
	}

	@Override
	protected boolean intentData() {
		// The fixed choices; the adapter built in initListView reads this list.
		list = new ArrayList<String>();
		list.add("http://192.168.2.101:8080/rest/api");
		list.add("http://192.168.0.102:8080/rest/api");
		list.add("http://203.0.113.10:9002/rest/api");

		return true;
	}

	private String ip_host;

	@Override
	protected void initUI() {
		initTitle();
		initListView();
		initBottom();
	}

	private void initListView() {
		// Falls back to HttpServicePath.MAIN when no address has been saved yet.
		ip_host = SharedPreferencesTool.getSharedPreferences(ct,
				PathUtil.SP_SWITCH_IP, HttpServicePath.MAIN);
		MyAdapter adapter = new MyAdapter(list);
		lv_main.setAdapter(adapter);
		lv_main.setDivider(null);
		lv_main.setSelector(R.drawable.listview_transparent_selector);
	}

	private void initBottom() {
		// Depends on initListView having run first, because ip_host is read there.
		et_test_path.setText(ip_host);
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String test_path = et_test_path.getText().toString().trim();
				changeServerPath(test_path);
			}
		});
	}

	class MyAdapter extends BaseAdapter {
		private ArrayList<String> mlist;
		private LayoutInflater inflater;

		public MyAdapter(ArrayList<String> list) {
			mlist = (list != null) ? list : new ArrayList<String>();
			inflater = LayoutInflater.from(ct);
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each row is inflated anew instead of reusing convertView, so a row never keeps the
			// red colour of the address it showed before.
			View v = inflater.inflate(R.layout.include_list_item_layout, null);
			TextView tv_item_name = (TextView) v
					.findViewById(R.id.tv_item_name);
			tv_item_name.setText(mlist.get(position));
			if (ip_host.equals(mlist.get(position))) {
				tv_item_name.setTextColor(Color.RED);
			}
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// list is the same object the adapter holds as mlist.
					if (list != null && list.get(position) != null) {
						changeServerPath(list.get(position));
					}
				}
			});
			return v;
		}

	}

	/**
	 * 切换服务器地址，地址改变时清除登录数据并重启程序
	 */
	private void changeServerPath(String path) {
		if (TextUtils.isEmpty(path)) {
			showTost("测试地址不能为空！");
		} else {// 地址栏不为空，存储ip地址
			// The test is an exact string match, so an address that differs only by a trailing
			// slash still counts as a change and triggers the reset.
			if (!path.equals(ip_host)) {// 如果修改了地址，则重启程序
				commDBDAO.delUserDomain();
				commDBDAO.delAccount();
				CommUtil.IS_LOGIN = false;
				// clearEditor wipes all preferences, so the new address has to be written after
				// it; in the reverse order the saved address would be lost.
				SharedPreferencesTool.clearEditor(ct);
				SharedPreferencesTool.setEditor(ct, PathUtil.SP_SWITCH_IP, path);
				IpSwitchUtil.SwitchIp(path);
				// Every open activity is closed before the launch intent starts the app again on
				// the new address.
				GoGoActivityManager.getActivityManager().finishAllActivity();
				Intent intent = GoGoApp.getContext().getPackageManager()
						.getLaunchIntentForPackage("com.weldara.o2o");
				startActivity(intent);
			}
			// Reached for both a new and an unchanged address.
			finish();

		}
	}

	@Override
	protected void loadInitData() {
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.server_list_activity);
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
	}

	@Override
	protected void setUI() {
	}

}
