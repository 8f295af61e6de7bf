package com.weldara.app.sdk.business.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Photo post-processing after the camera.
 */
public class BitmapUtil {

	/**
	 * Loads the photo at path, shrunk by inSampleSize, and turns it upright by its EXIF
	 * orientation.
	 * 
	 * @return the bitmap, or null when the file cannot be read
	 */
	public static Bitmap reviewPicRotate(int inSampleSize, String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = Math.max(1, inSampleSize);
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		int degree = readPictureDegree(path);
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	private static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Saves the bitmap as a JPEG in dir.
	 * 
	 * @return the new file's path, or "" when it cannot be written
	 */
	public static String bitmapToFileName(String dir, Bitmap bitmap) {
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, System.currentTimeMillis() + ".jpg");
		try (FileOutputStream fos = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			return file.getAbsolutePath();
		} catch (Exception e) {
			return "";
		}
	}
}
