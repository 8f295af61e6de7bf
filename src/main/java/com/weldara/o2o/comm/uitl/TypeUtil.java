/*
 * Holds int type codes for coupon tags, payment, coupon rules, platform and SMS purposes, plus the
 * string APP_KEY, all as public non-final statics.
 */
package com.weldara.o2o.comm.uitl;

/**
 * 类型Rel管理
 * 
 */
public class TypeUtil 
{
	
	public static String APP_KEY = "android" ;
	
	public static int TAG_COUPON_TYPE_JIAN = 1 ;	//梅点
	public static int TAG_COUPON_TYPE_JIANG = 2 ; //F点
	public static int TAG_COUPON_TYPE_MEI = 3 ;   //抵用金
	public static int TAG_COUPON_TYPE_VIP = 4 ;   //折扣券
	public static int TAG_COUPON_TYPE_YU = 5 ;    //余额
	public static int TAG_COUPON_TYPE_JIFEN= 6 ;    //积分
	
	
	/**
	 * The payment codes 1, 8, 64 and 512 are each a single distinct bit, so a sum such as 1 + 8 =
	 * 9 can be split back into both codes.
	 */
	public static int PAY_TYPE_ALIPAY = 1 ;	     //支付宝
	public static int PAY_TYPE_WEIXINPAY = 8  ; //微信
	public static int PAY_TYPE_UPPAY = 64  ;   //银联
	public static int PAY_TYPE_JIFEN = 512  ;    //积分
	
	
	
	public static int COUPON_TYPE_OFFSALE = 2 ;	//折扣
	public static int COUPON_TYPE_MINMONEY = 1 ; //满减
	
	public static int OS_TYPE_ANDROID = 0 ;   //Android
	
	

	/**
	 * These match the digit strings of RelUtil's USER_VERFY_PHONE values, which also include 5.
	 */
	public static int SHORTMSG_CODE_REGIST_MOBILE = 1 ;	//注册
	public static int SHORTMSG_CODE_FIND_PASSWD = 2 ;   //找回密码
	public static int SHORTMSG_CODE_CHANGE_MOBILE = 3 ; //修改手机号
	public static int SHORTMSG_CODE_REGIST_THIRD = 4 ; //第三方注册
	public static int SHORTMSG_CODE_CODE_LOGIN= 8 ;   //验证码登录
	
	
	
	

}
