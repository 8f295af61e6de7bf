/*
 * Holds string constants in several spellings, plus getLinkDomian, which returns the first
 * ActionDomain in a list whose rel field equals a given string. The spellings are dotted sys.,
 * app. and html5. names, redirect. names, service/ paths, colon forms such as self: and order:,
 * and plain snake_case words. All constants are public, static and non-final, so they can be
 * reassigned at run time. Because getLinkDomian compares with equals, a lookup must pass the exact
 * case-sensitive value.
 */
package com.weldara.o2o.comm.uitl;

import android.text.TextUtils;

import com.weldara.app.sdk.domain.ActionDomain;

import java.util.Iterator;
import java.util.List;

/**
 * 广播消息Rel管理
 * 
 */
public class RelUtil 
{
	
	public static String USER_COUPONS = "user.coupons";//优惠券
	public static String USER_COUPONS_DEL = "user.coupons_del";
	
	/**
	 * These are reverse-domain strings in the style of Android Intent actions, different in form
	 * from the short dotted values below.
	 */
	public static String BROADCAST_ACTION_WXPAY = "com.weldara.o2o.action.wxpay.result";
	public static String BROADCAST_ACTION_APP_FORCEUPDATA = "com.weldara.o2o.action.app.forceupdata";
	
	/**
	 * 更新类型
	 */
	public static String UPDATE_TYPE_ZIP       = "gogo.index.update.zip";//压缩文件更新
	/**
	 * The four update types share the gogo.index.update. prefix and differ only in the last word,
	 * so a match must compare the whole string.
	 */
	public static String UPDATE_TYPE_SUBSCRIBE = "gogo.index.update.subscribe";//tag更新
	public static String UPDATE_TYPE_APP       = "gogo.index.update.app";//app更新
	public static String UPDATE_TYPE_FRAME       = "gogo.index.update.frame";//app框架文件更新
	
	
	/**
	 * The self: values separate their word with a colon, as order:recent and order:history do
	 * further down.
	 */
	public static String SELF_DEL = "self:del";
	public static String SELF_ADD = "self:add";
	public static String SELF_EDIT = "self:edit";
	public static String SELF_UPLOAD = "self:upload";

	public static String CITY_LIST = "city_list";

	/**
	 * The service/ values are slash-separated paths rather than dotted names.
	 */
	public static String SERVICE_REGISTER = "service/sign_up";
	public static String SERVICE_SIGN_OUT = "service/sign_out";
	
	public static String HOT_WORD_SEARCHED ="hot_word_searched";
	
	public static String SERVICE_CHANGE_MOBILE = "service/change_mobile";

	/**
	 * APP_UPDATE holds sys.version, so the sys. family is not limited to names that start with
	 * SYS_.
	 */
	public static String SYS_GET_TOKEN = "sys.getToken";//获取token
	public static String APP_UPDATE = "sys.version";//检查更新
	public static String HOME_PAGE = "app.main.home";//首页
	public static String HOME_FIND = "app.main.find";//发现
	public static String APP_MAIN_PROFILE = "app.main.profile";//我的
	public static String APP_MAIN_FIND_JFSHOP = "app.main.find.jfshop";// 商城
	public static String APP_MAIN_FIND_JFSHOP_EXCHANGE = "app.main.find.jfshop.exchange";// 礼品兑换
	public static String APP_MAIN_FIND_EVENT = "app.main.find.event";// 活动
	public static String SYS_U_LOGIN = "sys.u.login";//登陆
	public static String SYS_U_OTHERLOGIN = "sys.u.otherLogin";//第三方登陆
	public static String SYS_U_LOGOUT = "sys.u.logout";//退出登陆
	public static String SYS_U_SETPWD = "sys.u.setPwd";//设置密码
	public static String SYS_U_SETNEWPWD = "sys.u.setNewPwd";//设置新密码
	
	public static String SYS_U_SETMOBILE = "sys.u.setMobile";//修改绑定
	public static String SYS_U_GETCODE = "sys.u.getCode";//发送验证码
	public static String SYS_U_VERIFYCODE = "sys.u.verifyCode";//验证码验证
	
	public static String SYS_UPLOADFILE = "sys.uploadFile";//上传文件
	
	/**
	 * The app. values split by their second segment, such as shop, order, u and main. Mixed case
	 * in values like vipGrouponDetail must be matched exactly.
	 */
	public static String APP_SHOP_LIST = "app.shop.list";//商店列表
	public static String APP_SHOP_HOMEPAGE = "app.shop.homepage";//商店主页
	public static String APP_SHOP_SEARCH = "app.shop.search";//搜索商圈列表
	public static String APP_SHOP_VIPGROUPONDETAIL = "app.shop.vipGrouponDetail";//VIP团购详情
	public static String APP_ORDER_SUREORDERSUBMIT = "app.order.sureOrderSubmit";
	
	public static String APP_SHOP_TECHSELECT = "app.shop.techSelect";//技师列表
	public static String APP_SHOP_GROUPONLIST = "app.shop.grouponList";
	public static String APP_SHOP_GROUPONDETAIL = "app.shop.grouponDetail";

	public static String APP_U_MYOPINION = "app.u.myOpinion";//我的点评
	public static String APP_U_MYFRIEND = "app.u.myFriend";//我的朋友
	public static String APP_U_MYTECH = "app.u.myTech";//我的技师
	public static String APP_U_MYSHOP = "app.u.myShop";//我的店
	public static String APP_U_MYORDER = "app.u.myOrder";//我的预约
	public static String APP_U_TODAYRECOMMEND = "app.u.todayRecommend";//今日推荐
	public static String APP_U_COUPON = "app.u.myCoupon";//我的优惠券
	public static String APP_U_PURSE = "app.u.myPurse";//钱包
	public static String APP_U_JIFEN = "app.u.myJifen";//积分
	public static String APP_U_VIP = "app.u.myVip";//Vip充值
	public static String APP_U_EDITUSER = "app.u.editUser";//编辑个人信息
	public static String APP_U_EXCHANGECOUPON= "app.u.exchangeCoupon";//积分兑换优惠券列表
	 
	
	
	/**
	 * html5. is a separate dotted family, and HTML5_ERROR further down also uses it.
	 */
	public static String HTML5_U_MYINVITECODE = "html5.u.myInviteCode";//邀请码
	public static String HTML5_U_AGREEMENT  = "html5.u.agreement";//页面协议
	
	public static String APP_U_MY_MESSAGE = "app.u.myMsg";//消息中心
	
	public static String APP_ORDER_GOOPINION   = "app.order.goOpinion" ;
	public static String APP_ORDER_PAYORDERSUBMIT   = "app.order.payOrderSubmit" ;
	
	
	
	public static String APP_U_MY_FRIENDDETAIL = "app.u.myFriendDetail" ;
	public static String APP_U_MY_FOLLOWMELIST = "app.u.followMeList" ;
	public static String APP_SHOP_OPINIONLIST = "app.shop.opinionList" ;//商店点评列表
	public static String APP_SHOP_TECHDETAIL = "app.shop.techDetail" ;//技师详情
	
	public static String APP_ORDER_PAYORDER = "app.order.payOrder" ;
	public static String APP_U_MYPAYORDER = "app.u.myPayOrder" ;
	
	/**
	 * The verification values are the digit strings 1 to 5 and 8, declared out of numeric order.
	 * They are the same numbers as TypeUtil's int SHORTMSG_CODE values, except 5, which has no int
	 * counterpart there.
	 */
	public static String USER_VERFY_PHONE_FIND_PASSWD = "2" ;
	public static String USER_VERFY_PHONE_REGIST_PHONE = "1" ;	
	public static String USER_VERFY_PHONE_CHANGE_PHONE = "3" ;	
	public static String USER_VERFY_PHONE_REGIST_THIRD = "4" ;	
	public static String USER_VERFY_PHONE_CHANGE_PHONE_CHECK = "5" ;	
	public static String USER_VERFY_PHONE_LOGIN = "8" ;	
	
	

	/**
	 * From here on, plain snake_case words and service/ paths are mixed with dotted values, so a
	 * value's prefix does not follow its position in the list.
	 */
	public static String APP_ORDER_SUREORDER = "app.order.sureOrder";
	public static String APP_ORDER_VIPSUREORDER = "app.order.vipSureOrder";
	public static String FORGOT_PASSWORD = "service/forgot_password";
	public static String USER_AGREEMENT = "user_agreement";
	public static String MY_COLLECTION = "my_collection";
	public static String ADDRESS_LIST = "address_list";
	public static String ADDRESS_DELETE = "address_delete";
	public static String SET_DEFAULT = "set_default";
	public static String CREATE_ADDRESS = "create_address";
	public static String EDIT_ADDRESS = "edit_address";
	public static String SERVICE_FEEDBACK = "service/feedback";
	public static String SETTING = "setting";
	public static String CHANGE_INFO = "change_info";
	public static String HTML5_ERROR = "html5.error";//接口请求失败
	public static String SERVICE_EDIT_PROFILE = "service/edit_profile";
	public static String SERVICE_CHANGE_AVATAR = "service/change_avatar";
	public static String SERVICE_CHANGE_PWD = "service/change_password";
	public static String ORDER_RECENT = "order:recent";
	public static String ORDER_HISTORY = "order:history";
	public static String PAYING_ORDER = "paying_order";
	public static String BUY_AGAIN = "buy_again";
	public static String ORDER_TRACK = "order_track";
	public static String SUCCESS_PAY = "success_pay";
	public static String PAY_INFO = "pay_info";

	 
	/**
	 * MYORDER_DETAIL has no APP_ in its name but holds an app.order. value.
	 */
	public static String MYORDER_DETAIL = "app.order.myOrderDetail" ;
	public static String APP_ORDER_MYPAYORDERDETAIL = "app.order.myPayOrderdetail" ;
	
	public static String DELETE_ORDER = "delete_order";
	public static String CANCEL_ORDER = "cancel_order";
	public static String RETURNED_ORDER = "returned_order";
	public static String CREATE_GOODS_COMMENT = "create_goods_comment";
	public static String ORDER_GOODS_LIST = "order_goods_list";
	/**
	 * SELF_NEW and SELF_MORE hold prev and next, without the self: prefix the other SELF_ values
	 * carry.
	 */
	public static String SELF_NEW = "prev";
	public static String SELF_MORE = "next";
	public static String REDIRECT_SHARE = "redirect.share";//分享
	public static String REDIRECT_HOME = "redirect.home";//返回主页
	public static String REDIRECT_PAY = "redirect.pay";//支付
	public static String REDIRECT_BACK = "redirect.back";//返回上一页
	/**
	 * REDIRECT_COLLECT holds action.collect_goods, not a redirect. value, while COLLECT_GOODS
	 * below holds the bare collect_goods.
	 */
	public static String REDIRECT_COLLECT = "action.collect_goods";//关注
	public static String REDIRECT_GOODS_PIC_ALBUM = "redirect.goods_pic_album";//商品图片目录
	public static String REDIRECT_CHECK_ORDER = "redirect.check_order";//订单确认
	public static String REDIRECT_CREATE_EDIT_CART = "redirect.create_edit_cart";//添加购物车
	public static String CREATE_EDIT_CART = "create_edit_cart";//添加购物车跳转到购物车页
	public static String REDIRECT_MY_CART = "redirect.my_cart";//跳转购物车页
	public static String REDIRECT_ORDER_LIST = "redirect.order_list";//跳转看我的订单目录
	public static String REDIRECT_SYSTEM_MESSAGE = "redirect.system_message";//跳转系统消息
	public static String REDIRECT_GOODS = "redirect.goods";//开启商品详情页
	public static String REDIRECT_URL = "redirect.url";
	public static String GOODS_CONTENT = "goods_content";
	public static String COLLECT_GOODS = "collect_goods";
	public static String DELETE_COLLECTION = "delete_collection";
	public static String APP_HOME_SIGNIN = "app.home.signin";
	public static String EDIT_CART = "edit_cart";
	public static String CHECK_ORDER = "check_order";
	public static String REDIRECT_GOODS_CATEGORY = "redirect.goods_category";//跳转商品分类
	public static String ABOUT_ME = "about_me";
	public static String PURCHASE_NOTES = "purchase_notes";
	public static String WEIGHT_DESCRIPTION = "weight_description";
	public static String HELP_CENTER = "help_center";
	/**
	 * BIND_MOBILE holds a redirect. value even though its name lacks that prefix.
	 */
	public static String BIND_MOBILE = "redirect.bind_mobile";
	public static String SHOP_INFO = "shop_info";
	public static String SHOP_GOODS = "shop_goods";
	public static String SHOP_DESC = "shop_desc";
	public static String SEND_CODE = "send_code";
	public static String VALIDATE_CODE = "validate_code";
	public static String SYS_U_SETTECH = "sys.u.setTech";//修改技师
	
	/**
	 * This has the same value 0 as TypeUtil.OS_TYPE_ANDROID but is declared separately, so
	 * changing one does not change the other.
	 */
	public static int OS_TYPE_ANDROID = 0;//系统类型
	
	/**
	 * 在列表中查找rel匹配的第一个ActionDomain,找不到返回null
	 */
	public static ActionDomain getLinkDomian(List<ActionDomain> ads ,String rel)
	{
		// The result stays null unless a match is found, so every path that finds nothing returns
		// null.
		ActionDomain ad = null ;
		
		// A null or empty rel returns at once, before the list is touched, because
		// TextUtils.isEmpty covers both cases.
		if(TextUtils.isEmpty(rel))return ad ;
		
		// A null or empty list skips the loop and also returns null.
		if(ads != null && ads.size()> 0)
		{
			Iterator<ActionDomain> iterator = ads.iterator();
			while(iterator.hasNext())
			{
					ActionDomain action = iterator.next();
					// Null entries are skipped, and rel.equals also copes with an entry whose rel
					// field is null, which just fails to match. Example: entries with rels a, null
					// and b, searched for b, return the third entry. A second b later in the list
					// is never reached, because the loop breaks at the first match.
					if(action != null && rel.equals(action.rel))
					{
						ad = action ;
						break ;
					}
			}
		}
		return ad ;
	}

}
