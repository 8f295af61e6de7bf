/*
 * Starts the camera, the gallery picker and the crop screen for a photo, and resolves picked
 * images to file paths. doCameraPhoto sets the static mAvatarFile and imageUri. getCropImageIntent
 * writes its output to whatever imageUri holds at that moment, which is normally the file from the
 * last camera call. The request codes let the caller's onActivityResult tell camera results from
 * gallery results.
 */
package com.weldara.o2o.comm.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.weldara.o2o.comm.uitl.PathUtil;

import java.io.File;

/**
 * 拍照、相册选图与裁剪. The caller handles request code 12 (camera) and 13 (gallery) in
 * onActivityResult, then crops into imageUri.
 */
public class PhotoTool {

	/** 相机拍照的请求码 */
	public static final int REQUEST_CAMERA = 12;
	/** 相册选图的请求码 */
	public static final int REQUEST_GALLERY = 13;

	/** 头像文件: the camera output and the crop output */
	public static File mAvatarFile;
	/** mAvatarFile 的 Uri */
	public static Uri imageUri;

	private PhotoTool() {
	}

	/**
	 * 从相册选图
	 */
	public static void doPickPhotoFromGallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * 拍照, into a new file in the photo cache that mAvatarFile and imageUri then name.
	 */
	public static void doCameraPhoto(Activity activity) {
		// Missing parent directories are created before the camera app writes into the directory.
		File dir = new File(PathUtil.PHOTOCACHEPIC);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The millisecond timestamp gives each capture a new name of the form
		// head_camera_millis.jpg.
		mAvatarFile = new File(dir, "head_camera_" + System.currentTimeMillis() + ".jpg");
		imageUri = Uri.fromFile(mAvatarFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 裁剪 uri as a square of width pixels; the result is written to imageUri.
	 */
	public static Intent getCropImageIntent(Uri uri, int width) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Aspect 1:1 with an output of width by width, so 300 gives a 300x300 image.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", width);
		intent.putExtra("scale", true);
		// With return-data false the bitmap is not put into the result intent. The image is read
		// from imageUri instead.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}

	/**
	 * 图片的绝对路径: a file Uri gives its path, a content Uri the media store's data column, else
	 * null.
	 */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = null;
			try {
				// The query reads only the DATA column, which holds the file path the media store
				// keeps for the image.
				cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
			} catch (Exception e) {
				// Any lookup error, such as a provider with no DATA column, ends in null.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					// Closed on every path, including an early return or an exception.
					cursor.close();
				}
			}
		}
		return null;
	}

}
