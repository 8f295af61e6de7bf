/*
 * One zoomable image page for the dialog viewer: it creates its view, starts loading the photo at
 * once, and closes the owning activity on tap.
 */
package com.weldara.o2o.ui.acitivty.base.photo;

import android.app.Activity;
import android.view.View;

import com.weldara.app.sdk.view.photoview.PhotoView;
import com.weldara.o2o.domain.photo.PhotoInfo;
import com.weldara.o2o.ui.acitivty.base.fragment.BasePage;

public class PreviewDialogPage extends BasePage {
	PhotoInfo photoInfo = null;
	PhotoView imageView;
	private Activity activity;

	public PreviewDialogPage(Activity activity,PhotoInfo photoInfo) {
		super(activity);
		this.photoInfo = photoInfo;
		this.activity=activity;
		// rootView must be assigned before intentData, because the image load targets the view
		// created here.
		rootView = initView();
		intentData();
	}

	@Override
	public View initView() {
		imageView = new PhotoView(ct);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		return imageView;
	}
	
	@Override
	public void intentData() {
		// Uses path_file when it is set and falls back to path_absolute otherwise.
		finalBitmap.display(imageView, photoInfo.path_file != null ? photoInfo.path_file : photoInfo.path_absolute);
	}

}
