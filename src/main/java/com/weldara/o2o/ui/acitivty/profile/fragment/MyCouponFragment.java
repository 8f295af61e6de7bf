/*
 * Shows a fixed list of coupons handed over in the fragment arguments, with no network loading:
 * handleHttpResult and every load method are empty, and both pull directions are turned off.
 * onCreate reads the list before super.onCreate, and initUI binds CouponAdapter, which reads the
 * fragment's couponList field directly.
 */
package com.weldara.o2o.ui.acitivty.profile.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.o2o.R;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.domain.profile.CouponDomain;
import com.weldara.o2o.ui.acitivty.base.fragment.BaseListFragment;
import com.weldara.o2o.ui.acitivty.profile.MyCouponActivity;

import java.util.ArrayList;
import java.util.List;

public class MyCouponFragment extends BaseListFragment {
	private List<CouponDomain> couponList;
	private CouponAdapter adapter;
	@ViewInject(R.id.ll_empty) View ll_empty;
    
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle params = getArguments();
		// Requires an arguments bundle; a missing EXTRA_LIST entry leaves couponList null, and
		// initUI then replaces it with an empty list.
		couponList = (ArrayList<CouponDomain>) params.getSerializable(MyCouponActivity.EXTRA_LIST);
		super.onCreate(savedInstanceState);
	}
	
    @Override
    protected void initUI() {
        super.initUI();
        // The data is static, so both pull-down and pull-up refresh are disabled.
        closePullDownRefresh();
        closePullUpRefresh();
        if(couponList==null){
        	couponList = new ArrayList<CouponDomain>();
        }
        
        if(couponList.size()==0){
        	ll_empty.setVisibility(View.VISIBLE);
        }else{
        	ll_empty.setVisibility(View.GONE);
        }

        if(adapter==null) {
            adapter = new CouponAdapter();
            actualListView.setAdapter(adapter);
        }else{
            // The adapter reads couponList directly, so a notify is enough to show any changes.
            adapter.notifyDataSetChanged();
        }
        actualListView.setDivider(null);
    }
    
	@Override
	protected void loadMoreData() {
		
	}

	@Override
	protected void loadNewData() {
		
	}

	@Override
	protected void loadInitData() {
	}

	@Override
	protected void setUI() {
        
        
    }

	/**
	 * Non-static inner class that reads the fragment's couponList, so it needs no list of its own.
	 */
	class CouponAdapter extends BaseAdapter{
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
		public View getView(int position, View convertView, ViewGroup parent) {
			final CouponDomain couponDomain = couponList.get(position);
		
			ViewHolder holder;
			if(convertView!=null&&convertView.getTag()!=null){
				holder = (ViewHolder) convertView.getTag();
			}else{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_profile_my_coupon,null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}
			
			// Type 1 shows coupon_money with the currency sign visible; any other type hides the
			// sign and shows saleoff through setDisCountNumber.
			if(couponDomain.coupon_type==1){
				holder.tv_money_sign.setVisibility(View.VISIBLE);
				MyViewTool.setTextPrice(holder.tv_amount,couponDomain.coupon_money);
			}else{
				holder.tv_money_sign.setVisibility(View.GONE);
				MyViewTool.setDisCountNumber(holder.tv_amount,couponDomain.saleoff);
			}
			
			// Status 1 gets the red date background and every other status gets the grey one.
			if(couponDomain.status==1){
				holder.tv_date.setBackgroundResource(R.drawable.shape_rect_coupon_red_bg);
			}else{
				holder.tv_date.setBackgroundResource(R.drawable.shape_rect_coupon_grey_bg);
			}
			holder.tv_tag.setText(couponDomain.tag);
			holder.tv_shop_name.setText(couponDomain.name);
			holder.tv_info.setText(couponDomain.info);
			holder.tv_date.setText(couponDomain.date);
			return convertView;
		}
		
		class ViewHolder {
			@ViewInject(R.id.tv_amount) TextView tv_amount;
			@ViewInject(R.id.tv_money_sign) TextView tv_money_sign;
			@ViewInject(R.id.tv_date)TextView tv_date;
			@ViewInject(R.id.tv_tag)TextView tv_tag;
			@ViewInject(R.id.tv_shop_name)TextView tv_shop_name;
			@ViewInject(R.id.tv_info)TextView tv_info;
		}
	}
}
