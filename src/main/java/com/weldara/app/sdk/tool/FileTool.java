package com.weldara.app.sdk.tool;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * File and external-storage helpers.
 */
public class FileTool {

	public static boolean isSDExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free space on external storage in MB (0 when there is none). */
	public static long getSDAvailaleSpace() {
		if (!isSDExist()) {
			return 0;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes() / (1024 * 1024);
	}

	public static boolean isExist(String path) {
		return path != null && new File(path).exists();
	}

	public static void mkdirFile(String path) {
		new File(path).mkdirs();
	}

	/** The last path segment of a URL, without query or fragment. */
	public static String GetFileName(String url) {
		if (url == null) {
			return "";
		}
		String name = url;
		int cut = name.indexOf('?');
		if (cut >= 0) {
			name = name.substring(0, cut);
		}
		cut = name.indexOf('#');
		if (cut >= 0) {
			name = name.substring(0, cut);
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/** Size of a file in bytes, 0 when it does not exist. */
	public static long getFileSize(String path) {
		File file = new File(path);
		return file.isFile() ? file.length() : 0;
	}

	/** Total size in bytes of all files under a folder. */
	public static long getFileFolderSize(String path) {
		return path == null ? 0 : sizeOf(new File(path));
	}

	private static long sizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	/** Deletes everything inside the folder and keeps the folder itself. */
	public static void clearFolder(File folder) {
		File[] children = folder.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				clearFolder(child);
			}
			child.delete();
		}
	}
}
