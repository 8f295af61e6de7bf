/*
 * Shows the dates passed in under EXTRA_TIMES as a horizontal row and, for the chosen date, a grid
 * of its time slots, then hands the picked slot back through CommUtil.RESERVETIMEDOMAIN.
 * setDateView builds one entry per date, each tagged with its ReserveTimeDomain. Clicking an entry
 * highlights it and swaps that date's time_list into the single TimeAdapter. A slot click moves
 * status 2 onto the tapped slot and stores it in now_second_time, which survives date switches.
 * Confirming publishes that slot with RESULT_OK if one was picked, and finishes either way.
 */
package com.weldara.o2o.ui.acitivty.order;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.tool.ViewTool;
import com.weldara.o2o.R;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.domain.base.ReserveTimeDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectTimeActivity extends BaseFragmentActivity {
	public static final String EXTRA_TIMES="EXTRA_TIMES";
	@ViewInject(R.id.iv_round_head)ImageView iv_round_head;
	@ViewInject(R.id.tv_sure)View tv_sure;
	@ViewInject(R.id.ll_times)LinearLayout ll_times;
	public ArrayList<ReserveTimeDomain> reserveTime_list;
	View select_view;
	List<View> tag_view_list;
	/**
	 * The slot now marked with status 2; it may belong to a date other than the one on screen,
	 * since switching dates does not clear it.
	 */
	ReserveTimeDomain now_second_time;
	@ViewInject(R.id.gv_time)GridView gv_time;
	TimeAdapter adapter;
	private void initTitle() {
		MyViewTool.setTitileInfo(this, "选择预约时间",null);
	}


	@Override
	protected boolean intentData() {
		// Created here because setDateView appends to it and setUI reads its first entry.
		tag_view_list=new ArrayList<View>();
		reserveTime_list= (ArrayList<ReserveTimeDomain>) getIntent().getSerializableExtra(EXTRA_TIMES);
		// Null or empty extras only return false here, with no finish or message.
		if(reserveTime_list==null||reserveTime_list.size()==0){
			return false;
		}
		return true;
	}

	@Override
	protected void initUI() {
		initTitle();
		setUI();
	}

	@Override
	protected void loadInitData() {
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_select_time);
	}


	@Override
	protected void setUI() {
		setDateView();
		// Clicking the first date selects it, which also creates the grid adapter with that date's
		// slots.
		if(tag_view_list.size()>0){
			View view=tag_view_list.get(0);
			view.performClick();
		}
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a picked slot the screen still closes, but without RESULT_OK, so the
				// caller gets the activity's default cancelled result.
				if (now_second_time != null) {
					CommUtil.RESERVETIMEDOMAIN = now_second_time;
					setResult(RESULT_OK);
				}
				finish();
			}
		});
	}

	private void setDateView(){
		ll_times.removeAllViews();
		for (ReserveTimeDomain domain : reserveTime_list) {
			View view=View.inflate(ct, R.layout.item_order_select_time,null);
			TextView tv_week=(TextView) view.findViewById(R.id.tv_week);
			TextView tv_date=(TextView) view.findViewById(R.id.tv_date);
			TextView v_line=(TextView) view.findViewById(R.id.v_line);
			tv_week.setText(domain.week);
			tv_date.setText(domain.date);
			v_line.setVisibility(View.INVISIBLE);
			// The tag carries the date so setItemSelect can read it back and load its slots.
			view.setTag(domain);
			LinearLayout.LayoutParams  params;
			// Screen width is split among the dates, at most six per width. On 1080 px, 4 dates
			// give 270 px each and 10 dates give 180 px each.
			if(reserveTime_list.size()<6){
				 params = new LinearLayout.LayoutParams(ViewTool.getWidth(this)/reserveTime_list.size(), LinearLayout.LayoutParams.MATCH_PARENT);//设置条目宽度
			}else{
				 params = new LinearLayout.LayoutParams(ViewTool.getWidth(this)/6, LinearLayout.LayoutParams.MATCH_PARENT);//设置条目宽度
			}
			view.setLayoutParams(params);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setItemSelect(view);
				}
			});
			tag_view_list.add(view);
			ll_times.addView(view);
		}
	}
	protected void setItemSelect(View view){
		// A click on the date already selected does nothing, so the grid is not rebuilt. Otherwise
		// the previous date gets its black text and hidden underline back before the new one is
		// highlighted.
		if(select_view==null||select_view!=view){
			if(select_view!=null){
				TextView tv_week=(TextView) select_view.findViewById(R.id.tv_week);
				TextView tv_date=(TextView) select_view.findViewById(R.id.tv_date);
				TextView v_line=(TextView) select_view.findViewById(R.id.v_line);
				v_line.setVisibility(View.INVISIBLE);
				tv_week.setTextColor(Color.parseColor("#000000"));
				tv_date.setTextColor(Color.parseColor("#000000"));

			}
			select_view=view;
			TextView tv_week=(TextView) view.findViewById(R.id.tv_week);
			TextView tv_date=(TextView) view.findViewById(R.id.tv_date);
			TextView v_line=(TextView) view.findViewById(R.id.v_line);
			v_line.setVisibility(View.VISIBLE);
			tv_week.setTextColor(Color.parseColor("#f86c77"));
			tv_date.setTextColor(Color.parseColor("#f86c77"));
			ReserveTimeDomain reserveTime=(ReserveTimeDomain) view.getTag();
			setAdapter(reserveTime);
		}
	}
	private void setAdapter(ReserveTimeDomain reserveTime){
		// The first selection creates the adapter; later ones swap in the new date's list and
		// invalidate the grid so it redraws from scratch.
		if(adapter==null){
			adapter=new TimeAdapter(ct,reserveTime.time_list);
			gv_time.setAdapter(adapter);
		}else{
			adapter.setList(reserveTime.time_list);
			adapter.notifyDataSetInvalidated();
		}
	}



	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Only dismisses the progress indicator and the dialog; the error code and data are not
		// read.
		setProgerssDismiss();
		DismissDialog();
	}
	public class TimeAdapter extends BaseAdapter{
		private Context ct;
		private List<ReserveTimeDomain> list;
		public TimeAdapter(Context ct, List<ReserveTimeDomain> list) {
			this.ct = ct;
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		public void setList(List<ReserveTimeDomain> list){
			this.list=list;
		}
		@Override
		public ReserveTimeDomain getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ReserveTimeDomain domain=list.get(position);
			ViewHolder holder;
			if(convertView!=null&&convertView.getTag()!=null){
				holder=(ViewHolder) convertView.getTag();
			}else{
				holder=new ViewHolder();
				convertView=View.inflate(ct,R.layout.item_order_select_time_grid,null);
				ViewUtils.inject(holder,convertView);
				convertView.setTag(holder);
			}
			holder.tv_time.setText(""+domain.time);
			// Status 0 draws grey and cannot be picked, 1 draws white, and 2 draws in the main red
			// as the current choice. Any other value keeps the recycled row's previous colours.
			if(domain.status==0){
				holder.tv_time.setBackgroundColor(Color.parseColor("#DEDEDE"));
				holder.tv_time.setTextColor(Color.parseColor("#777777"));
			}else if(domain.status==1){
				holder.tv_time.setBackgroundColor(Color.parseColor("#ffffff"));
				holder.tv_time.setTextColor(Color.parseColor("#777777"));
			}else if(domain.status==2){
				holder.tv_time.setBackgroundResource(R.color.color_main_red);
				holder.tv_time.setTextColor(Color.parseColor("#ffffff"));
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(domain.status!=0){
						// The loop only demotes status-2 slots of the date on screen. The separate
						// reset of now_second_time covers a slot chosen under another date:
						// picking 10:00 on Monday, then 14:00 on Tuesday, sets Monday's 10:00 back
						// to 1.
						for (ReserveTimeDomain tempDomain : list) {
							if(tempDomain.status==2){
								tempDomain.status=1;
							}
						}
						if(now_second_time!=null){
							now_second_time.status=1;
						}
						domain.status=2;
						now_second_time=domain;
						adapter.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}
		class ViewHolder{
			@ViewInject(R.id.tv_time)TextView tv_time;
		}
	}

}
