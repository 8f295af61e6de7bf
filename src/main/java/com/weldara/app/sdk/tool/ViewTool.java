package com.weldara.app.sdk.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Screen and view helpers.
 */
public class ViewTool {

	public static int getWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeight(Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Scales the image at srcPath down to at most width pixels wide and saves it as a JPEG in
	 * outDir.
	 * 
	 * @return the new file's path, or srcPath when the image cannot be read or written
	 */
	public static String imageCompressForBytes(String srcPath, String outDir, int width) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		if (opts.outWidth <= 0 || width <= 0) {
			return srcPath;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		while (opts.outWidth / (opts.inSampleSize * 2) >= width) {
			opts.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			return srcPath;
		}
		if (bitmap.getWidth() > width) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
			bitmap.recycle();
			bitmap = scaled;
		}
		File dir = new File(outDir);
		dir.mkdirs();
		File out = new File(dir, TimeTool.getTimeName(System.currentTimeMillis()) + ".jpg");
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			return out.getAbsolutePath();
		} catch (Exception e) {
			return srcPath;
		} finally {
			bitmap.recycle();
		}
	}

	/**
	 * Sets the title text and shows the back view; a null listener makes the back view finish the
	 * activity.
	 */
	public static void setTitileInfo(final Activity activity, String title, View.OnClickListener listener, int titleViewId,
			int backViewId) {
		TextView titleView = (TextView) activity.findViewById(titleViewId);
		titleView.setText(title);
		View back = activity.findViewById(backViewId);
		back.setVisibility(View.VISIBLE);
		if (listener != null) {
			back.setOnClickListener(listener);
		} else {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
	}
}
