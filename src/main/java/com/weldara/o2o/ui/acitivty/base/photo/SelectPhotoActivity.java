/*
 * Multi-select picker over the device's images. loadInitData reads the media store newest first
 * into photoList. setUI builds the grid adapter once and only refreshes it afterwards. An item
 * click toggles the photo's choose flag and keeps selectList in step. The title's right button
 * shows the count against maxSelect and returns selectList as the "photos" extra with RESULT_OK.
 * The adapter reads photoList and choose directly, so each change is followed by
 * notifyDataSetChanged.
 */
package com.weldara.o2o.ui.acitivty.base.photo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.tool.ViewTool;
import com.weldara.o2o.R;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.domain.photo.PhotoInfo;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册多选: lists the device's images newest first. The caller passes the number of photos it
 * already holds as "count"; together they may reach MAX_PHOTOS. "完成" returns the checked ones as
 * "photos", an ArrayList of PhotoInfo.
 */
public class SelectPhotoActivity extends BaseFragmentActivity {

	/** 最多可选图片数(含已选) */
	public static final int MAX_PHOTOS = 4;

	/**
	 * Injected by xutils before initUI uses it.
	 */
	@ViewInject(R.id.gv_photos)
	GridView gv_photos;
	@ViewInject(R.id.iv_right)
	TextView iv_right;

	/**
	 * Free slots: MAX_PHOTOS minus the caller's count, so 4 - 1 = 3.
	 */
	private int maxSelect;
	private List<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
	/**
	 * Holds the same objects as photoList, in click order, so choose and membership always match.
	 */
	private ArrayList<PhotoInfo> selectList = new ArrayList<PhotoInfo>();
	private PhotoAdapter adapter;

	@Override
	protected boolean intentData() {
		// Without a count extra all MAX_PHOTOS slots are free. A count of 4 or more leaves 0 or
		// fewer, so every click hits the limit branch.
		maxSelect = MAX_PHOTOS - getIntent().getIntExtra("count", 0);
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_select_photo);
	}

	@Override
	protected void initUI() {
		MyViewTool.setTitileInfo(this, "选择图片", null);
		// Three columns match getView's cell size of a third of the screen width.
		gv_photos.setNumColumns(3);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The ArrayList goes in through putExtra's Serializable overload.
				intent.putExtra("photos", selectList);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		loadInitData();
	}

	@Override
	protected void loadInitData() {
		// Cleared so that a reload does not duplicate entries.
		photoList.clear();
		Cursor cursor = null;
		try {
			// DATE_ADDED DESC puts the newest images first. The projection order makes column 0
			// _ID and column 1 DATA.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			// A null cursor skips the loop and leaves the grid empty.
			while (cursor != null && cursor.moveToNext()) {
				PhotoInfo info = new PhotoInfo();
				info.image_id = cursor.getInt(0);
				info.path_absolute = cursor.getString(1);
				// The file-scheme form is what finalBitmap.display receives in getView.
				info.path_file = "file://" + info.path_absolute;
				photoList.add(info);
			}
		} catch (Exception e) {
			// An error stops the scan. Rows read so far remain and are still shown.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Runs even after an error, so the label and grid always reflect photoList.
		setUI();
	}

	@Override
	protected void setUI() {
		setRightText();
		// The adapter and click listener are created once. Later loads only notify the adapter.
		if (adapter == null) {
			adapter = new PhotoAdapter();
			gv_photos.setAdapter(adapter);
			gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					PhotoInfo info = photoList.get(position);
					// Unchecking always works. Checking needs a free slot: with maxSelect 3 and 3
					// already chosen, the toast appears and nothing changes.
					if (info.choose) {
						info.choose = false;
						selectList.remove(info);
					} else if (selectList.size() < maxSelect) {
						info.choose = true;
						selectList.add(info);
					} else {
						showTost("最多选择" + MAX_PHOTOS + "张图片");
						// Returns before the redraw, since no state changed.
						return;
					}
					setRightText();
					adapter.notifyDataSetChanged();
				}
			});
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void setRightText() {
		// Two chosen with three free slots reads 完成(2/3).
		iv_right.setText("完成(" + selectList.size() + "/" + maxSelect + ")");
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
	}

	class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, since photoList has no other stable key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PhotoInfo info = photoList.get(position);
			if (convertView == null) {
				// New cells are square, a third of the screen width on each side. Recycled cells
				// keep this size and child order.
				int size = ViewTool.getWidth(SelectPhotoActivity.this) / 3;
				FrameLayout frame = new FrameLayout(ct);
				frame.setLayoutParams(new AbsListView.LayoutParams(size, size));
				ImageView imageView = new ImageView(ct);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				frame.addView(imageView, new FrameLayout.LayoutParams(size, size));
				CheckBox checkBox = new CheckBox(ct);
				// Not clickable or focusable, so taps reach the grid's item click listener, which
				// owns the state.
				checkBox.setClickable(false);
				checkBox.setFocusable(false);
				frame.addView(checkBox, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
				convertView = frame;
			}
			// Children are found by index as added above: 0 is the image and 1 is the checkbox.
			ImageView iv_photo = (ImageView) ((FrameLayout) convertView).getChildAt(0);
			CheckBox cb_select = (CheckBox) ((FrameLayout) convertView).getChildAt(1);
			// The image and the check state are set on every bind, because a recycled cell may
			// have shown another photo.
			finalBitmap.display(iv_photo, info.path_file);
			cb_select.setChecked(info.choose);
			return convertView;
		}
	}

}
