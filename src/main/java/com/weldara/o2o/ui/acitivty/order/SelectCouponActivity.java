/*
 * Lets the user pick one coupon from a list passed in through the intent, and hands the choice
 * back through a static field in CommUtil rather than through the result intent. intentData loads
 * the list, or closes the screen with a toast when it is null or empty. initUI then wires the
 * confirm button and attaches CouponAdapter. Tapping a row records that coupon in couponDomain,
 * and confirming copies it out, sets RESULT_OK and finishes.
 */
package com.weldara.o2o.ui.acitivty.order;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.o2o.R;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.domain.shop.TagDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * 选择优惠券
 */
public class SelectCouponActivity extends BaseFragmentActivity {
	@ViewInject(R.id.tv_order)
	View tv_order;//确定选定的优惠券
	CouponAdapter mAdapter;
	@ViewInject(R.id.listView)
	ListView listView;
	//所有优惠券的集合
	private ArrayList<TagDomain> couponList;

	ActionDomain actionDomain;
	/**
	 * The coupon last tapped in the list; while it is null the confirm button does nothing.
	 */
	TagDomain couponDomain=null;
	@Override
	protected void initUI() {
		initTitle();
		tv_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(couponDomain!=null){
					CommUtil.COUPONDOMAIN=couponDomain;//将选中的优惠券赋值到静态域中
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		if(couponList!=null&&couponList.size()!=0){
			mAdapter=new CouponAdapter();
			listView.setAdapter(mAdapter);
		}

	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "使用优惠", null);
	}

	@Override
	protected void setUI() {
	}

	@Override
	protected boolean intentData() {
		// Cleared first so that a coupon left from an earlier pick is not read by the caller, even
		// when this screen closes early on an empty list.
		CommUtil.COUPONDOMAIN=null;
		couponList= (ArrayList<TagDomain>) getIntent().getSerializableExtra(CommUtil.EXTRA_DOMAIN);
		if(couponList!=null&&couponList.size()!=0){
			return true;
		}else{
			finish();
			showTost("没有优惠券");
			return false;
		}
	}

	@Override
	protected void loadInitData() {
	}

	/**
	 * Resets every coupon's flag so that, once a row click sets one, at most one checkbox shows as
	 * checked.
	 */
	protected void setAllListCheckFlase(){
		if(couponList!=null){
			for (TagDomain domain : couponList) {
				domain.ischeck=false;
			}
		}
	}


	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_coupon);
	}
	class CouponAdapter extends BaseAdapter{
		public CouponAdapter(){}
		@Override
		public int getCount() {
			return couponList.size();
		}
		@Override
		public Object getItem(int position) {
			return couponList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view=null;
			final TagDomain domain=couponList.get(position);
			if(domain!=null){
				ViewHolder holder;
				// Reuses a recycled row only if it carries a holder; otherwise inflates a fresh
				// row and injects its views into a new holder.
				if(convertView!=null&&convertView.getTag()!=null){
					holder=(ViewHolder)convertView.getTag();
				}else{
					holder=new ViewHolder();
					convertView=inflater.inflate(R.layout.item_order_select_coupon,null);
					ViewUtils.inject(holder,convertView);
					convertView.setTag(holder);
				}
				holder.tv_name.setText(""+domain.name);
				holder.tv_data.setText("有效期至:"+domain.date);
				holder.tv_range.setText("使用范围:"+domain.info);
				holder.cb_tag.setChecked(domain.ischeck);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing all flags before setting this one keeps a single selection, and
						// notifyDataSetChanged redraws every checkbox from those flags.
						setAllListCheckFlase();
						domain.ischeck=true;
						couponDomain=domain;
						notifyDataSetChanged();
					}
				});
				view=convertView;
			}
			return view;
		}

		class ViewHolder{
			@ViewInject(R.id.tv_name)TextView tv_name;
			@ViewInject(R.id.tv_data)TextView tv_data;
			@ViewInject(R.id.tv_range)TextView tv_range;
			@ViewInject(R.id.cb_tag)CheckBox cb_tag;
		}
	}
}
