/*
 * Full-screen photo viewer built from fragments. intentData reads a list of photos from the intent
 * and makes one PreviewFragment for each photo's file path, closing the screen when there are
 * none. initUI wires those fragments into a pager and keeps a "current/total" title in sync as
 * pages change.
 */
package com.weldara.o2o.ui.acitivty.base.photo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.tool.ViewTool;
import com.weldara.o2o.R;
import com.weldara.o2o.domain.photo.PhotoInfo;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;
import com.weldara.o2o.ui.widgets.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends BaseFragmentActivity {

	ArrayList<PhotoInfo> hasPhoto;
	List<Fragment> fragmentList;
	@ViewInject(R.id.tv_title_info)
	TextView tv_title_info;
	@ViewInject(R.id.viewpager)
	MyViewPager viewpager;
	
	private TabFragmentPagerAdapter mAdapter;
	// 设置标题，显示当前页/总页数
	private void initTitle() {
		// The title always starts at page 1, since the pager opens at its first item.
		if(hasPhoto!=null){
			ViewTool.setTitileInfo(this, "1" + "/" + hasPhoto.size(), null, R.id.tv_title_info, R.id.iv_left);
		}
	}
	@Override
	protected boolean intentData() {
		// The extra is read with the key "photos" and must be a serialized ArrayList of PhotoInfo.
		hasPhoto=(ArrayList<PhotoInfo>) getIntent().getSerializableExtra("photos");
		fragmentList=new  ArrayList<Fragment>();
		if(hasPhoto!=null){
			for(PhotoInfo photoInfo:hasPhoto){
				fragmentList.add(new PreviewFragment(photoInfo.path_file));
			}
		}
		// A null or empty list finishes the activity and returns false.
		if(hasPhoto==null||hasPhoto.size()==0){
			finish();
			return  false;
		}
		return true;
	}
	
	@Override
	protected void initUI() {
		initTitle();

		// The adapter holds the same list built in intentData, not a copy.
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),fragmentList);
		viewpager.setSlideable(true);
		viewpager.setAdapter(mAdapter);
		// Setting the offscreen limit to the page count keeps every photo fragment alive once
		// created.
		viewpager.setOffscreenPageLimit(fragmentList.size());
		// 切换页面时更新标题
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				setCurrentItem();
			}

		});
	}

	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;

		public TabFragmentPagerAdapter(FragmentManager fm,
				List<Fragment> fragmentList) {
			super(fm);
			fragments = fragmentList;
		}

		@Override
		public Fragment getItem(int location) {
			return fragments.get(location);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return super.isViewFromObject(view, object);
		}
	}
	protected void setCurrentItem() {
		// The pager index is zero-based, so index 2 of 5 photos shows "3/5".
		int currentItem = viewpager.getCurrentItem() + 1;
		int count = hasPhoto.size();
		tv_title_info.setText(currentItem + "/" + count);
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {

	}
	
	@Override
	protected void loadInitData() {
	}
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_photo_preview);
	}
	@Override
	protected void setUI() {
		
	}
}
