// Stands in for xUtils 2's BitmapUtils (com.lidroid.xutils): fetches an http(s) or file image in the
// background, decodes it and sets it on the ImageView on the main thread. An http(s) image is kept in
// diskCachePath, one file per uri named by the uri's MD5 as xUtils names them, and read from there next time.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "BitmapUtils");
		t.setDaemon(true);
		return t;
	});
	/** The latest uri asked for each view (main thread only), so a late reply for an older one is dropped. */
	private static final Map<View, String> PENDING = new WeakHashMap<View, String>();

	private final String diskCachePath;
	private int loadingImage;
	private int failedImage;

	public BitmapUtils(Context context, String diskCachePath) {
		this.diskCachePath = diskCachePath;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
		return this;
	}

	public <T extends View> void display(T container, final String uri) {
		if (!(container instanceof ImageView)) {
			return;
		}
		final ImageView view = (ImageView) container;
		PENDING.put(view, uri);
		if (TextUtils.isEmpty(uri)) {
			setResource(view, failedImage);
			return;
		}
		setResource(view, loadingImage);
		HttpUtils.ON_THEIR_WAY.incrementAndGet();
		EXECUTOR.execute(() -> {
			Bitmap bitmap = decode(uri, diskCachePath);
			HttpUtils.answer(() -> {
				if (!uri.equals(PENDING.get(view))) {
					return;
				}
				PENDING.remove(view);
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				} else {
					setResource(view, failedImage);
				}
			});
		});
	}

	private static void setResource(ImageView view, int resId) {
		if (resId != 0) {
			view.setImageResource(resId);
		}
	}

	private static Bitmap decode(String uri, String diskCachePath) {
		try {
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				File file = new File(diskCachePath, new BigInteger(1, MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"))).toString(16));
				if (file.isFile()) {
					return BitmapFactory.decodeFile(file.getPath());
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				try {
					if (conn.getResponseCode() / 100 != 2) {
						return null;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;) {
						bytes.write(buf, 0, n);
					}
					in.close();
					Bitmap bitmap = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
					if (bitmap != null) {
						save(file, bytes);
					}
					return bitmap;
				} finally {
					conn.disconnect();
				}
			}
			return BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri);
		} catch (Exception e) {
			return null;
		}
	}

	/** Written under a temporary name first, so no reader sees half a file; a folder that cannot be written means no cache. */
	private static void save(File file, ByteArrayOutputStream bytes) {
		try {
			file.getParentFile().mkdirs();
			File part = File.createTempFile(file.getName(), null, file.getParentFile());
			FileOutputStream out = new FileOutputStream(part);
			bytes.writeTo(out);
			out.close();
			if (!part.renameTo(file)) {
				part.delete();
			}
		} catch (Exception e) {
		}
	}
}
