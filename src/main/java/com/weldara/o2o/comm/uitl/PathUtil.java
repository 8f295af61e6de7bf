/*
 * Builds fixed file locations under one app folder on external storage and holds string keys. The
 * folder is the storage root from getSDPath joined with the package name from
 * GoGoApp.getInstance(), and the path constants extend it. All of them are computed once, when the
 * class is first loaded. cacheMainPath must stay declared before the constants that use it,
 * because Java rejects forward references in static initializers.
 */
package com.weldara.o2o.comm.uitl;

import android.os.Environment;

import com.weldara.o2o.android.app.GoGoApp;

import java.io.File;

/**
 * 路径工具类
 */
public class PathUtil
{
	
	/**
	 * 获取SD卡路径
	 * @return
	 */
	public static String getSDPath()
	{
		// Any state other than MEDIA_MOUNTED, such as unmounted or read-only, falls back to the
		// fixed string /sdcard.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在  
		// Example: a mounted root of /storage/emulated/0 and package a.b give a main path of
		// /storage/emulated/0/a.b. The value is fixed at class load, so storage mounted later does
		// not change it.
		return sdCardExist ? Environment.getExternalStorageDirectory().toString() : "/sdcard";
	}

	/**
	 * 缓存主目录
	 */
	public static final String cacheMainPath = getSDPath() + File.separator + GoGoApp.getInstance().getPackageName();
	
	/**
	 * 图片加载框架的缓存路径
	 */
	public static final String PHOTOCACHEPIC = cacheMainPath + "/Image";
	
	/**
	 * xUtils框架的缓存路径
	 */

	public static final String XUTILS_CACHE = cacheMainPath + "/XutilsCache";
	
	/**
	 * 下载应用app路径
	 */
	public static final String CACHEAPK = cacheMainPath + "/UpdateApk";

	/**
	 * 日志文件路径
	 */
	public static final String CACHELOG = cacheMainPath + "/log";
	
	
	/**
	 * Equals CACHELOG plus /log.log, a file inside the log folder.
	 */
	public static final String FILE_PATH_CACHELOG = cacheMainPath + "/log" + "/log.log";
	

	/**
	 * 备份的文件路径
	 */
	public static final String CACHEBACKUP = cacheMainPath + "/backup";
	
	/**
	 * 视频文件路径
	 */
	public static final String CACHEVIDEO = cacheMainPath + "/Video";
	
	/**
	 * 临时文件路径
	 */
	public static final String CACHETEMP = cacheMainPath+"/TempCache";
	
	/**
	 * web使用的js
	 */
	public static final String FILE_PATH_APP_JS = cacheMainPath + "/app.js";
	/**
	 * web使用的css
	 */
	public static final String FILE_PATH_APP_CSS = cacheMainPath + "/app.css";
	
	/**
	 * 引导+第一次启动
	 */
	public static String SP_GUIDE_FIRST_START = "sp_guide_first_start";
	
	/**
	 * 保存日记上传时间
	 */
	public static String SP_UPLOAD_LOG_TIME = "sp_upload_log_time";
	
	/**
	 * 保存最后定位位置
	 */
	public static String SP_LAST_LOACTION = "sp_last_loaction";
	
	/**
	 * 保存最后定位地址
	 */
	public static String SP_LAST_ADDRESS = "sp_last_address";

	/**
	 * 保存最后消息提示
	 */
	public static String SP_SWITCH_MSG = "sp_switch_msg";

	/**
	 * 缓存百度推送参数
	 */
	public static String SP_BAIDU_PUSH_PARAMS = "sp_baidu_push_params";
	
	/**
	 * 缓存地址id
	 */
	public static String SP_SELECT_ADDRESS_ID = "sp_select_address_id";
	
	/**
	 * 缓存购物车内容
	 */
	public static String SP_SHOPPINGCART_CACHE = "sp_shoppingcart_cache";
	
	/**
	 * 缓存切换的IP
	 */
	public static String SP_SWITCH_IP = "sp_switch_ip";
	
	/**
	 * 缓存上次选择的城市名称 
	 */
	public static String SP_CITY_NAME = "sp_city_name";
	
	/**
	 * 缓存上次选择的城市id
	 */
	public static String SP_CITY_ID = "sp_city_id";
	
	/**
	 * 缓存上次选择的区域名称
	 */
	public static String SP_LAST_CITY_NAME = "sp_last_city_name";
	
	/**
	 * 缓存上次选择的区域ID
	 */
	public static String SP_LAST_CITY_ID = "sp_last_city_id";
	
	/**
	 * 缓存定位的区域名称
	 */
	public static String SP_LOCATION_NAME = "sp_location_name";
	
	/**
	 * 缓存定位的区域ID
	 */
	public static String SP_LOCATION_ID = "sp_location_id";
	
	/**
	 * 缓存图片的质量
	 */
	public static String SP_IMAGE_QUALITY = "sp_image_quality";
	
	/**
	 * 消息推送开关
	 */
	public static String SP_MSG_PUSH = "sp_msg_push";
	
	/**
	 * 是否测试用户
	 */
	public static String SP_IS_TEST = "sp_is_test";
	
	/**
	 * 保存logo图片
	 */
	public static String SP_LOGO_IMAGE = "sp_logo_image";
	
	/**
	 * 缓存logo点击功能
	 */
	public static String SP_FUNCTION = "sp_function";
	

}
