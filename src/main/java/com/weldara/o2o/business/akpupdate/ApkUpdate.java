/*
 * Drives an app upgrade from an UpdateAPPDomain. UpdateApk shows a dialog whose confirm handler
 * checks the SD card, then either opens the installer for an already-downloaded valid package or
 * starts a download through DownloadService. getFilePath maps the same version and URL to the same
 * cached path, so a finished download is found on the next attempt.
 */
package com.weldara.o2o.business.akpupdate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.weldara.app.sdk.tool.FileTool;
import com.weldara.app.sdk.tool.MD5Tool;
import com.weldara.app.sdk.tool.NetworkTool;
import com.weldara.o2o.R;
import com.weldara.o2o.android.service.DownloadService;
import com.weldara.o2o.comm.uitl.PathUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.domain.base.UpdateAPPDomain;
import com.weldara.o2o.ui.dialog.DialogHelper;

import java.io.File;

public class ApkUpdate {
	String TAG = "ApkUpdate";
	private Context mContext;
	
	public ApkUpdate (Context mContext) {
		this.mContext = mContext;
	}
		
	public void UpdateApk (final UpdateAPPDomain mDomain) {
		String title = "升级提示";
		StringBuilder sb_info = new StringBuilder();
		// The server text carries the two characters backslash and n. These are turned into real
		// line breaks, so "a\nb" as sent shows on two lines.
		String info = mDomain.content.replace("\\n", "\n");
		sb_info.append(info);
		
		// Any forceUpdate above zero, such as 1, makes the update forced, while 0 or a negative
		// value does not. The flag goes both to the dialog and to the broadcast sent after a
		// download starts.
		boolean isForce = mDomain.forceUpdate > 0 ? true :false;
		
		
		DialogHelper.getDialogUploadApkDialog(mContext, title, sb_info.toString(), null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (!FileTool.isSDExist()) {
					Toast.makeText(mContext, "SD卡不存在，请检查SD卡", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(FileTool.getSDAvailaleSpace()<10){
					Toast.makeText(mContext, "SD卡剩余存储空间不足", Toast.LENGTH_SHORT).show();
					return ;
				}
				
				String filePath = getFilePath(mDomain.href, mDomain.verName);
				
				if(checkApkExsit(filePath)){
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
					mContext.startActivity(intent);
				}else{
					
					if (!NetworkTool.NetworkAvailable(mContext)) {
						Toast.makeText(mContext,"当然无网络无法下载", Toast.LENGTH_SHORT).show();
						return;
					}
					
					String mAppName="帮你GO";
					if(mContext!=null){
						mAppName=mContext.getString(R.string.app_name);
					}
					DownloadService.downNewFile(mDomain.href, filePath, 10000,mAppName);
					Toast.makeText(mContext, mAppName+"升级中,请稍后...", Toast.LENGTH_SHORT).show();

					//强制更新对外广播
					if (isForce) {
						Intent intent = new Intent(RelUtil.BROADCAST_ACTION_APP_FORCEUPDATA);
						mContext.sendBroadcast(intent);
					}
				}
				
			}
		}, isForce);
		
		
		
	}
	


	public String getFilePath (String apkUrl, String verName) {
		
		if (!FileTool.isExist(PathUtil.CACHEAPK)) {
			FileTool.mkdirFile(PathUtil.CACHEAPK);
		}
		
		// The name is the MD5 of verName followed by the URL's file name. If the hash comes back
		// empty, a millisecond timestamp is used instead, which will not match any earlier
		// download.
		String tempName = MD5Tool.getMD5(verName+FileTool.GetFileName(apkUrl));
		if(TextUtils.isEmpty(tempName)){
			tempName = ""+System.currentTimeMillis();
		}
		String fileName=tempName+".apk";
		return PathUtil.CACHEAPK+File.separator+fileName;
	}
	
	public boolean checkApkExsit( String filePath ) {//文件存在且能解析为apk时才算存在
		return FileTool.isExist(filePath)?checkApkRight(filePath):false;
	}
	

	/**
	 * A file counts as valid only when PackageManager can read package info from it. A null result
	 * or any thrown exception gives false.
	 */
	public boolean checkApkRight(String filePath) {
		boolean result = false;
		try {
			PackageManager pManager = mContext.getPackageManager();
			PackageInfo packageInfo = pManager.getPackageArchiveInfo(
					filePath,
					PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				result = true;
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
}
