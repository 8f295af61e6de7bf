/*
 * Dialog-style photo viewer that can open on any photo. It reads the photo list and a start index
 * from the intent, wraps each photo in a PreviewDialogPage, and serves those pages' views through
 * its own PagerAdapter. A page counter below the pager tracks nowCurrent.
 */
package com.weldara.o2o.ui.acitivty.base.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.o2o.R;
import com.weldara.o2o.domain.photo.PhotoInfo;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;
import com.weldara.o2o.ui.acitivty.base.fragment.BasePage;
import com.weldara.o2o.ui.widgets.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class PreviewDialogActivity extends BaseFragmentActivity {
	public static final  String EXTRA_PHOTOS="extra_photos";
	public static final String EXTRA_NOWCURRENT = "extra_nowCurrent";
	ArrayList<PhotoInfo> hasPhoto;
	List<BasePage> pageList;
	private MyPagerAdapter mAdapter;
	@ViewInject(R.id.viewpager)
	MyViewPager viewpager;
	@ViewInject(R.id.tv_page)
	TextView tv_page;
	private int totalPage;
	int nowCurrent;
	
	private void initTitle() {
	}
	@SuppressWarnings("unchecked")
	@Override
	protected boolean intentData() {
		Intent in=getIntent();
		hasPhoto=(ArrayList<PhotoInfo>) in.getSerializableExtra(EXTRA_PHOTOS);
		// Defaults to the first page when the caller passes no start index.
		nowCurrent=in.getIntExtra(EXTRA_NOWCURRENT, 0);
		// A null or empty list finishes the activity and returns false before any page is built.
		if(hasPhoto==null||hasPhoto.size()==0){
			finish();
			return  false;
		}
		pageList=new  ArrayList<BasePage>();
		for(PhotoInfo photoInfo:hasPhoto){
			// Pages are built eagerly; each one starts its image load in its constructor.
			pageList.add(new PreviewDialogPage(this,photoInfo));
		}
		return true;
	}
	
	@Override
	protected void initUI() {
		initTitle();
		totalPage=pageList.size();
		showPageNum();
		mAdapter = new MyPagerAdapter();
		viewpager.setSlideable(true);
		viewpager.setAdapter(mAdapter);
		// Keeping all pages offscreen means destroyItem is normally not reached while scrolling.
		viewpager.setOffscreenPageLimit(totalPage);
		// An index past the end falls back to the first page, for example a start of 5 with 3
		// photos opens page 0.
		if(nowCurrent>=pageList.size()){
			nowCurrent=0;
		}
		viewpager.setCurrentItem(nowCurrent);
		// 切换页面时更新页码
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The counter is refreshed from the selected position, not from the pager.
				nowCurrent=position;
				showPageNum();
			}

		});
	}
	
	/**
	 * Each page's root view serves as the key object for its position, so isViewFromObject is a
	 * plain identity check.
	 */
	public class MyPagerAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return pageList.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the view is removed; the page object stays in the list, and a later
			// instantiateItem adds that same view back.
			BasePage page=pageList.get(position);
			container.removeView(page.getRootView());
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BasePage page=pageList.get(position);
			container.addView(page.getRootView());
			return page.getRootView();
		}
	}
	
	protected void showPageNum() {
		// Shows a one-based count, for example nowCurrent 0 with 4 pages shows "1/4".
		tv_page.setText((nowCurrent+1)+ "/" + totalPage);
	}
	
	@Override
	protected void loadInitData() {
		
	}
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_photo_preview_dialog);
	}
	@Override
	protected void setUI() {
	}
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		
	}

}
