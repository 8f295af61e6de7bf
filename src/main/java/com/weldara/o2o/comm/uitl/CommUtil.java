/*
 * Holds process-wide static state: formatters, login and shop identity, a token, domain holders,
 * string keys, refresh flags and a message count. Every field except EXTRA_HTML is public and
 * non-final, so any class can read or overwrite them, and later readers see the last write.
 */
package com.weldara.o2o.comm.uitl;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.o2o.domain.base.ReserveTimeDomain;
import com.weldara.o2o.domain.base.UpdateAPPDomain;
import com.weldara.o2o.domain.logo.DeviceInfoDomain;
import com.weldara.o2o.domain.shop.GrouponDomain;
import com.weldara.o2o.domain.shop.TagDomain;
import com.weldara.o2o.domain.shop.TechDomain;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * 通用公共变量定义
 * 
 */
public class CommUtil {

	public static final String EXTRA_HTML = "extra_html";

	/**
	 * yyyy-MM-dd yields a four-digit year plus two-digit month and day joined by hyphens, and
	 * yyyy-MM drops the day.
	 */
	public static SimpleDateFormat sdf_ymd = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat sdf_ym = new SimpleDateFormat("yyyy-MM");
	/**
	 * The pattern #0.00 keeps at least one integer digit and exactly two decimals, so 3.5 formats
	 * as 3.50 and 0.5 as 0.50.
	 */
	public static DecimalFormat price_format = new DecimalFormat("#0.00");

	/**
	 * These start logged out, with no shop and an empty token, and nothing in this class updates
	 * them.
	 */
	public static boolean IS_LOGIN = false;
	public static String SHOP_ID = null;
	public static String SHOP_NAME = null;

	public static String TOKEN = "";

	/**
	 * The domain holders start null, so readers must check for null before use.
	 */
	public static DeviceInfoDomain DEVICEINFODOMAIN = null;

	public static ReserveTimeDomain RESERVETIMEDOMAIN = null;

	public static GrouponDomain GROUPONDOMAIN = null;
	public static TagDomain COUPONDOMAIN = null;
	public static TechDomain TECHDOMAIN = null;
	public static ActionDomain XGACTIONDOMAIN = null;
	public static UpdateAPPDomain UPDATE_ACTION_APP = null;

	public static String EXTRA_ACTIONDOMAIN = "ACTIONDOMAIN";
	public static String EXTRA_SHARE = "EXTRA_SHARE";

	public static String EXTRA_TITLE = "extra_titile";

	public static String EXTRA_HTTPRESULT = "httpresult";
	public static String EXTRA_NO_NEED_LOGIN = "extra_no_need_login";

	public static String EXTRA_GOODS_ID_COUPON = "extra_goods_id_coupon";
	public static String EXTRA_COUPON = "extra_coupon";
	public static String EXTRA_GOODS_NUMBER_COUPON = "extra_goods_number_coupon";

	public static String EXTRA_DOMAIN = "extra_domain";
	
	public static String EXTRA_STARTACTIVITY = "EXTRA_STARTACTIVITY";
	public static String EXTRA_MAINTAB_GOTO = "EXTRA_MAINTAB_GOTO";

	public static boolean IS_SCAN_LOGO_SWITCH = false;
	public static boolean IS_REFRESH_PROFILE_FRAGMENT = false;// 是否刷新我的页面
	public static boolean IS_REFRESH_PROFILE_BY_LOGIN = false;//登陆后刷新我的页面
	public static boolean IS_REFRESH_MY_ORDER = false;// 是否预约列表最新数据
	public static boolean IS_REFRESH_MY_BUYORDER = false;// 是否购买列表最新数据
	public static boolean IS_REFRESH_COUPON = false;// 是否优惠卷更新
	
	public static int MSG_COUNT = 0;//通知消息数

}
