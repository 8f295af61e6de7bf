package com.weldara.app.sdk.business.ad;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.ImageDomain;
import com.weldara.app.sdk.tool.BitmapHelp;
import com.weldara.app.sdk.tool.ViewTool;

import java.io.File;
import java.util.List;

/**
 * Banner carousel: one page per slide image, a row of indicator dots, and a click that hands the
 * slide's action to the callback.
 */
public class AdTool {

	public interface AdOnClickCallBack {
		void setOnAdClickListener(ActionDomain action);
	}

	private final Context context;
	private final List<ImageDomain> slides;
	private final AdOnClickCallBack callBack;
	private final BitmapUtils bitmapUtils;

	public AdTool(Context context, List<ImageDomain> slides, AdOnClickCallBack callBack) {
		this.context = context;
		this.slides = slides;
		this.callBack = callBack;
		this.bitmapUtils = BitmapHelp.getBitmapUtils(context, new File(context.getCacheDir(), "ad").getPath(), 0);
	}

	/**
	 * Fills container with the pager and the dots.
	 * 
	 * @param titleView
	 *            shows the current slide's action text; may be null
	 * @param pointDrawableRes
	 *            dot drawable; the current dot is selected and enabled, the others are not
	 */
	public void initAdView(RelativeLayout container, final TextView titleView, int pointDrawableRes) {
		ViewPager pager = new ViewPager(context);
		pager.setAdapter(new SlideAdapter());
		container.addView(pager, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		final LinearLayout dots = new LinearLayout(context);
		dots.setGravity(Gravity.CENTER);
		int gap = ViewTool.dip2px(context, 3);
		for (int i = 0; i < slides.size(); i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(pointDrawableRes);
			dot.setPadding(gap, gap, gap, gap);
			dots.addView(dot);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		container.addView(dots, lp);

		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showCurrent(dots, titleView, position);
			}
		});
		showCurrent(dots, titleView, 0);
	}

	private void showCurrent(LinearLayout dots, TextView titleView, int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			dots.getChildAt(i).setSelected(i == position);
			dots.getChildAt(i).setEnabled(i == position);
		}
		if (titleView != null && position < slides.size()) {
			ActionDomain action = slides.get(position).action;
			titleView.setText(action == null ? "" : action.text);
		}
	}

	private class SlideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return slides.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final ImageDomain slide = slides.get(position);
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (slide.src != null) {
				bitmapUtils.display(image, slide.src);
			}
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callBack != null && slide.action != null) {
						callBack.setOnAdClickListener(slide.action);
					}
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
