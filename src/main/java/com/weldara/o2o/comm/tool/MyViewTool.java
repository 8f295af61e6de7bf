/*
 * Static helpers used by the app's screens. They pick drawables for coupon tags, star ratings and
 * busy levels, format prices and discounts, fill the title bar, and route server-described actions
 * to activities. goActivityByAction is the central router: it matches ActionDomain.rel against
 * RelUtil constants and starts the matching activity with the action as an extra.
 * checkBindingPhoneNum reuses it with an action read from CommDBDAO. Login state lives in the
 * static CommUtil.IS_LOGIN flag and the user record stored by CommDBDAO; checkLogin and
 * checkCentreError both update that flag, and checkCentreError also deletes the stored user. Most
 * methods touch views or start activities, so they must run on the UI thread with a live Activity
 * or Context.
 */
package com.weldara.o2o.comm.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.app.sdk.view.MyToast;
import com.weldara.o2o.R;
import com.weldara.o2o.android.app.GoGoApp;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.comm.uitl.TypeUtil;
import com.weldara.o2o.dao.CommDBDAO;
import com.weldara.o2o.domain.http.service.order.HttpResultSubmitOrderDomain;
import com.weldara.o2o.domain.logo.UserDomain;
import com.weldara.o2o.ui.acitivty.find.EventMainActivity;
import com.weldara.o2o.ui.acitivty.find.JfShopMainActivity;
import com.weldara.o2o.ui.acitivty.goods.AllOpinionListActivity;
import com.weldara.o2o.ui.acitivty.goods.GrouponDetailActivity;
import com.weldara.o2o.ui.acitivty.goods.GrouponListActivity;
import com.weldara.o2o.ui.acitivty.goods.ShopDetailActivity;
import com.weldara.o2o.ui.acitivty.goods.ShopListActivity;
import com.weldara.o2o.ui.acitivty.goods.TechDetailActivity;
import com.weldara.o2o.ui.acitivty.goods.TechListActivity;
import com.weldara.o2o.ui.acitivty.goods.VipGoodsDetailActivity;
import com.weldara.o2o.ui.acitivty.login.ForgetPasswdActivity;
import com.weldara.o2o.ui.acitivty.login.LoginActivity;
import com.weldara.o2o.ui.acitivty.order.BuyOrderDetailActivity;
import com.weldara.o2o.ui.acitivty.order.PreOrderDetailActivity;
import com.weldara.o2o.ui.acitivty.order.SureOrderActivity;
import com.weldara.o2o.ui.acitivty.order.SurePayActivity;
import com.weldara.o2o.ui.acitivty.order.SureVipCartActivity;
import com.weldara.o2o.ui.acitivty.profile.ChangePasswdActivity;
import com.weldara.o2o.ui.acitivty.profile.ChangePhoneNumActivity;
import com.weldara.o2o.ui.acitivty.profile.CollectShopAndRecommendActivity;
import com.weldara.o2o.ui.acitivty.profile.FriendMainActivity;
import com.weldara.o2o.ui.acitivty.profile.GetCouponActivity;
import com.weldara.o2o.ui.acitivty.profile.MyBuyOrderActivity;
import com.weldara.o2o.ui.acitivty.profile.MyCouponActivity;
import com.weldara.o2o.ui.acitivty.profile.MyMsgActivity;
import com.weldara.o2o.ui.acitivty.profile.MyOpinionActivity;
import com.weldara.o2o.ui.acitivty.profile.MyVantagesActivity;
import com.weldara.o2o.ui.acitivty.profile.MyWalletActivity;
import com.weldara.o2o.ui.acitivty.profile.ProfileActivity;
import com.weldara.o2o.ui.acitivty.profile.TechAndFriendsActivity;
import com.weldara.o2o.ui.acitivty.profile.VipCardsActivity;
import com.weldara.o2o.ui.acitivty.tabhost.ComingsoonActivity;
import com.weldara.o2o.ui.acitivty.tabhost.MainTabActivity;
import com.weldara.o2o.ui.acitivty.tabhost.WebDetailActivity;

/**
 * Holds no instance state; every method is static and works only on the views, contexts and
 * actions passed in.
 */
public class MyViewTool {

	public static final int HANDLER_ORDER_ALI_PAY_RESULT = 50;

	// ****************************************************************
	// *********************** 初始化 ***********************************
	// ****************************************************************
	public static void setIconByTag(ImageView view, int tagType) {
		// The view is made visible first, so a view hidden by an earlier call with an unknown tag
		// shows again when a known tag arrives.
		view.setVisibility(View.VISIBLE);
		if (tagType == TypeUtil.TAG_COUPON_TYPE_JIAN) {
			view.setBackgroundResource(R.drawable.list_ic_jian);
		} else if (tagType == TypeUtil.TAG_COUPON_TYPE_JIANG) {
			view.setBackgroundResource(R.drawable.list_ic_jiang);
		} else if (tagType == TypeUtil.TAG_COUPON_TYPE_MEI) {
			view.setBackgroundResource(R.drawable.list_ic_mei);
		} else if (tagType == TypeUtil.TAG_COUPON_TYPE_VIP) {
			view.setBackgroundResource(R.drawable.list_ic_vip);
		} else if (tagType == TypeUtil.TAG_COUPON_TYPE_YU) {
			view.setBackgroundResource(R.drawable.list_ic_yu);
		} else if (tagType == TypeUtil.TAG_COUPON_TYPE_JIFEN) {
			view.setBackgroundResource(R.drawable.list_ic_jifen);
		} else {
			// Any tag value that is not one of the six TypeUtil constants hides the icon rather
			// than keeping the previous drawable.
			view.setVisibility(View.GONE);
		}
	}

	// 评分 0-10：每 2 分一颗满星，奇数分显示半星
	public static void setStartView(ImageView iv_start_1, ImageView iv_start_2,
			ImageView iv_start_3, ImageView iv_start_4, ImageView iv_start_5,
			int start_temp) {

		// All five stars are reset to the empty drawable first, so views that are reused never
		// keep stars from an earlier score.
		iv_start_1.setBackgroundResource(R.drawable.list_ic_star_d);
		iv_start_2.setBackgroundResource(R.drawable.list_ic_star_d);
		iv_start_3.setBackgroundResource(R.drawable.list_ic_star_d);
		iv_start_4.setBackgroundResource(R.drawable.list_ic_star_d);
		iv_start_5.setBackgroundResource(R.drawable.list_ic_star_d);

		// Each threshold fills one more star: star k is full when the score is above 2(k-1).
		// Example 7: it passes >0, >2 and >4, so stars 1 to 3 are full and stars 4 and 5 stay
		// empty.
		if (start_temp > 0) {
			iv_start_1.setBackgroundResource(R.drawable.list_ic_star_full);
		}

		if (start_temp > 2) {
			iv_start_2.setBackgroundResource(R.drawable.list_ic_star_full);
		}

		if (start_temp > 4) {
			iv_start_3.setBackgroundResource(R.drawable.list_ic_star_full);
		}
		if (start_temp > 6) {
			iv_start_4.setBackgroundResource(R.drawable.list_ic_star_full);
		}
		if (start_temp > 8) {
			iv_start_5.setBackgroundResource(R.drawable.list_ic_star_full);
		}

		// An odd score then turns the next star into a half star, so 7 ends as three full, one
		// half and one empty. A score of 0 or below shows no stars, and anything above 10 shows
		// five full stars, the same as 10.
		if (start_temp == 1) {
			iv_start_1.setBackgroundResource(R.drawable.list_ic_star_half);
		} else if (start_temp == 3) {
			iv_start_2.setBackgroundResource(R.drawable.list_ic_star_half);
		} else if (start_temp == 5) {
			iv_start_3.setBackgroundResource(R.drawable.list_ic_star_half);
		} else if (start_temp == 7) {
			iv_start_4.setBackgroundResource(R.drawable.list_ic_star_half);
		} else if (start_temp == 9) {
			iv_start_5.setBackgroundResource(R.drawable.list_ic_star_half);
		}

	}

	/**
	 * Maps a busy level from 1 to 6 onto its drawable. Any other value leaves the view's current
	 * background untouched, unlike setIconByTag, which hides the view.
	 */
	public static void setBusyView( View busyView, int busy_temp) {
		if (busy_temp == 1) {
			busyView.setBackgroundResource(R.drawable.list_ic_busy_01);
		}
		if (busy_temp == 2) {
			busyView.setBackgroundResource(R.drawable.list_ic_busy_02);
		}

		if (busy_temp == 3) {
			busyView.setBackgroundResource(R.drawable.list_ic_busy_03);
		}

		if (busy_temp == 4) {
			busyView.setBackgroundResource(R.drawable.list_ic_busy_04);
		}

		if (busy_temp == 5) {
			busyView.setBackgroundResource(R.drawable.list_ic_busy_05);
		}
		if (busy_temp == 6) {
			busyView.setBackgroundResource(R.drawable.list_ic_busy_06);
		}
	}

	// ****************************************************************
	// *********************** 标题 ***********************************
	// ****************************************************************
	public static void setTitileInfo(final Activity context, String info) {
		// The activity's layout must contain tv_title_info; otherwise findViewById returns null
		// and setText throws.
		TextView titleView = (TextView) context
				.findViewById(R.id.tv_title_info);
		titleView.setText(info);
	}

	public static void setTitileInfo(final Activity context, String info,
			android.view.View.OnClickListener listener) {
		TextView titleView = (TextView) context
				.findViewById(R.id.tv_title_info);
		titleView.setText(info);
		// The layout must also contain iv_left, which is made visible here.
		View iv_left = context.findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		// A null listener gives the left button a default handler that finishes the activity, so
		// it acts as a back button.
		if (listener != null) {
			iv_left.setOnClickListener(listener);
		} else {
			iv_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.finish();
				}
			});
		}
	}

	// ****************************************************************
	// *********************** 中央错误码判断处理
	// ***********************************
	// ****************************************************************
	public static void checkCentreError(final Context mContext, int errorCode,
			Object obj) {
		CommDBDAO commDBDAO = CommDBDAO.getInstance(mContext);
		// obj must be a String or null, or the cast throws ClassCastException. Codes not listed in
		// the switch do nothing.
		String info = (String) obj;
		switch (errorCode) {
		// A general HTTP failure shows the server message, or a fallback text when that message is
		// empty. It then logs the user out: it clears the static flag, flags the profile for
		// refresh, deletes the stored user and returns to MainTabActivity.
		case HttpResultTool.HTTP_ERROR:
			if (TextUtils.isEmpty(info)) {
				info = "服务器异常";
			}

			MyToast.showTost(mContext, info);
			CommUtil.IS_LOGIN = false;
			CommUtil.IS_REFRESH_PROFILE_BY_LOGIN = true;
			commDBDAO.delUserDomain();
			IntentTool.startActivity(mContext, MainTabActivity.class);
			break;
		// Code 10 logs out in the same way but shows no toast and opens the login screen instead
		// of the main tabs.
		case 10:
			CommUtil.IS_LOGIN = false;
			CommUtil.IS_REFRESH_PROFILE_BY_LOGIN = true;
			commDBDAO.delUserDomain();
			toLogin(mContext);
			break;
		// The remaining codes only show a fixed message and leave login state as it is.
		case HttpResultTool.HTTP_JSON_ERROR:
			info = "解析异常";
			Toast.makeText(mContext, ""+info, Toast.LENGTH_SHORT).show();
			break;
		case HttpResultTool.HTTP_URL_NULL:
			info = "url为空";
			Toast.makeText(mContext, ""+info, Toast.LENGTH_SHORT).show();
			break;
		case HttpResultTool.HTTP_NO_NETWORK:
			info = "当前网络不可用";
			Toast.makeText(mContext, ""+info, Toast.LENGTH_SHORT).show();
			break;
		}

	}

	// ****************************************************************
	// *********************** 跳转 ***********************************
	// ****************************************************************
	public static boolean goActivityByAction(Activity ct,
			ActionDomain actionDomain) {

		// The result is true only when the action was routed. A null action or an unrecognised rel
		// shows a toast and returns false.
		boolean result = false;
		if (actionDomain == null) {
			MyToast.showTost(ct, "未找到服务器接口");
		} else {
			// Each branch compares the rel string and starts the matching screen, passing the
			// whole ActionDomain as an extra so the target gets its href and text. Only the first
			// matching branch runs.
			if (RelUtil.REDIRECT_BACK.equals(actionDomain.rel)) {
				ct.finish();
			}

			else if (RelUtil.APP_SHOP_LIST.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, ShopListActivity.class,
						actionDomain);
			}

			else if (RelUtil.APP_SHOP_HOMEPAGE.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, ShopDetailActivity.class,
						actionDomain);
			}

			else if (RelUtil.APP_ORDER_PAYORDER.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, SurePayActivity.class,
						actionDomain);
			}

			else if (RelUtil.APP_SHOP_GROUPONLIST.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, GrouponListActivity.class,
						actionDomain);
			}

			else if (RelUtil.APP_SHOP_GROUPONDETAIL.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, GrouponDetailActivity.class,
						actionDomain);
			}

			else if (RelUtil.APP_SHOP_TECHSELECT.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, TechListActivity.class,
						actionDomain);
			}

			else if (RelUtil.APP_ORDER_SUREORDER.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, SureOrderActivity.class,
						actionDomain);
			}

			else if (RelUtil.REDIRECT_URL.equals(actionDomain.rel)
					|| RelUtil.HTML5_U_MYINVITECODE.equals(actionDomain.rel)) {
				// Web pages open in WebDetailActivity, with the action's text as the title extra
				// and the action itself carrying the address.
				Intent it = new Intent(ct, WebDetailActivity.class);
				it.putExtra(CommUtil.EXTRA_TITLE, actionDomain.text);
				it.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, actionDomain);
				IntentTool.startActivity(ct, it);
			}

			else if (RelUtil.APP_U_MYSHOP.equals(actionDomain.rel)
					|| RelUtil.APP_U_TODAYRECOMMEND
							.equals(actionDomain.rel)) {
				// Both rels open the same screen. EXTRA_TITLE carries a page-type constant rather
				// than display text, and that constant selects the collected-shop or the
				// recommendation page.
				Intent it = new Intent(ct, CollectShopAndRecommendActivity.class);
				it.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, actionDomain);
				if (RelUtil.APP_U_MYSHOP.equals(actionDomain.rel)) {
					it.putExtra(CommUtil.EXTRA_TITLE, CollectShopAndRecommendActivity.PAGE_TYPE_COLLECTSHOP);
				} else {
					it.putExtra(CommUtil.EXTRA_TITLE, CollectShopAndRecommendActivity.PAGE_TYPE_RECOMMEND);
				}
				IntentTool.startActivity(ct, it);
			}

			else if (RelUtil.APP_U_MYTECH.equals(actionDomain.rel)
					|| RelUtil.APP_U_MYFRIEND.equals(actionDomain.rel)) {
				// Friends and technicians share one screen, and the page-type constant in
				// EXTRA_TITLE tells them apart.
				Intent it = new Intent(ct, TechAndFriendsActivity.class);
				it.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, actionDomain);
				if (RelUtil.APP_U_MYFRIEND.equals(actionDomain.rel)) {
					it.putExtra(CommUtil.EXTRA_TITLE, TechAndFriendsActivity.PAGE_TYPE_FRIENDS);
				} else {
					it.putExtra(CommUtil.EXTRA_TITLE, TechAndFriendsActivity.PAGE_TYPE_TECH);
				}
				IntentTool.startActivity(ct, it);
			}

			else if (RelUtil.APP_U_JIFEN.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, MyVantagesActivity.class,
						actionDomain);
			}

			else if (RelUtil.APP_U_PURSE.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, MyWalletActivity.class,
						actionDomain);
			}

			else if (RelUtil.APP_U_COUPON.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, MyCouponActivity.class,
						actionDomain);
			}

			else if (RelUtil.APP_U_MYOPINION.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, MyOpinionActivity.class,
						actionDomain);
			}

			else if (RelUtil.APP_U_EDITUSER.equals(actionDomain.rel)) {
				// Started for a result with request code 11, so the calling activity's
				// onActivityResult receives that code when the profile screen returns. is_setpwd
				// is passed as false.
				Intent it = new Intent(ct, ProfileActivity.class);
				it.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, actionDomain);
				it.putExtra("is_setpwd", false);
				IntentTool.startActivityForResult(ct, it, 11);
			}

			else if (RelUtil.APP_U_EXCHANGECOUPON.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, GetCouponActivity.class,
						actionDomain);
			}

			else if (RelUtil.SYS_U_SETPWD.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, ForgetPasswdActivity.class,actionDomain);
			}

			else if (RelUtil.SYS_U_SETNEWPWD.equals(actionDomain.rel)) {
				// Besides the action, the password screen receives EXTRA_IS_SETPWD set to false.
				Intent it = new Intent(ct, ChangePasswdActivity.class);
				it.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, actionDomain);
				it.putExtra(ChangePasswdActivity.EXTRA_IS_SETPWD, false);
				IntentTool.startActivity(ct,it);
			}

			else if (RelUtil.SYS_U_SETMOBILE.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, ChangePhoneNumActivity.class,actionDomain);
			}

			else if (RelUtil.APP_U_MY_FRIENDDETAIL.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, FriendMainActivity.class,actionDomain);
			}

			else if (RelUtil.APP_U_MY_MESSAGE.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, MyMsgActivity.class,actionDomain);
			}

			else if (RelUtil.APP_SHOP_OPINIONLIST.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, AllOpinionListActivity.class,actionDomain);
			}

			else if (RelUtil.APP_SHOP_TECHDETAIL.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, TechDetailActivity.class,actionDomain);
			}

			else if (RelUtil.MYORDER_DETAIL.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, PreOrderDetailActivity.class,actionDomain);
			}

			else if (RelUtil.APP_ORDER_MYPAYORDERDETAIL.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, BuyOrderDetailActivity.class,actionDomain);
			}

			else if (RelUtil.APP_U_VIP.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, VipCardsActivity.class,actionDomain);
			}

			else if (RelUtil.APP_SHOP_VIPGROUPONDETAIL.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, VipGoodsDetailActivity.class,actionDomain);
			}

			else if (RelUtil.APP_U_MYPAYORDER.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, MyBuyOrderActivity.class,actionDomain);
			}

			else if (RelUtil.APP_ORDER_VIPSUREORDER.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, SureVipCartActivity.class,actionDomain);
			}

			else if (RelUtil.APP_MAIN_FIND_JFSHOP.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, JfShopMainActivity.class,actionDomain);
			}

			else if (RelUtil.APP_MAIN_FIND_EVENT.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, EventMainActivity.class,actionDomain);
			}

			else if (RelUtil.APP_MAIN_FIND_EVENT.equals(actionDomain.rel)) {
				IntentTool.startActivity(ct, EventMainActivity.class,actionDomain);
			}

			else {
				// For an unknown rel the method returns before result is set, so the caller gets
				// false.
				MyToast.showTost(ct, "未找到rel");
				return result;
			}

			// Reached by every matched branch, including REDIRECT_BACK, which only finishes the
			// activity.
			result = true;
		}

		return result;

	}

	// ****************************************************************
	// *********************** 价格显示 ***********************************
	// ****************************************************************
	public static void setTextPrice(View textView, double price) {
		// A null view is ignored. Whole values drop the trailing .0: 12.0 truncates to 12 and
		// shows "12", while 12.5 leaves a fraction of 0.5 and shows "12.5" through Double's string
		// form.
		if (textView != null) {
			int intPrice = (int) price;
			double dprice = intPrice;
			if (textView instanceof TextView) {
				TextView tv = (TextView) textView;

				if (price - dprice > 0) {
					tv.setText(price + "");
				} else {
					tv.setText(intPrice + "");
				}

			} else if (textView instanceof EditText) {
				EditText et = (EditText) textView;

				if (price - dprice > 0) {
					et.setText(price + "");
				} else {
					et.setText(intPrice + "");
				}

			}

		}
	}

	// ****************************************************************
	// *********************** 折扣显示 ***********************************
	// ****************************************************************
	public static void setDisCountNumber(TextView textView, double saleOff) {
		if (textView != null) {

			// The value is multiplied by ten before display: 0.75 becomes 7.5 and shows 7.5折,
			// while 0.8 becomes 8.0, has no fraction, and shows 8折.
			double d = saleOff * 10;

			int intPrice = (int) d;
			double dprice = intPrice;
			if (d - dprice > 0) {
				textView.setText(d + "折");
			} else {
				textView.setText(intPrice + "折");
			}

		}
	}

	// ****************************************************************
	// *********************** 登陆检测 ***********************************
	// ****************************************************************
	public static boolean checkLogin(Context ct) {
		boolean result = false;
		// Reads the stored user through the application context, so ct is used only to start the
		// login screen.
		UserDomain userDomain = CommDBDAO.getInstance(GoGoApp.getContext())
				.getUserDomain();
		// No stored user counts as logged out: the method opens the login screen, clears the
		// static flag and returns false. Otherwise it sets the flag to true and returns true.
		if (userDomain == null) {
			toLogin(ct);
			CommUtil.IS_LOGIN = false;
		} else {
			CommUtil.IS_LOGIN = true;
			result = true;
		}

		return result;

	}

	// ****************************************************************
	// *********************** 判断是否绑定手机号码 ***********************************
	// ****************************************************************
	public static boolean checkBindingPhoneNum(Activity ct) {
		// Assumes a user is stored; a null user from CommDBDAO makes the mobile check throw.
		UserDomain userDomain = CommDBDAO.getInstance(ct).getUserDomain();
		boolean result;
		if (TextUtils.isEmpty(userDomain.mobile)) {
			// With no mobile number, the set-mobile action is read from the local database and
			// routed through goActivityByAction. That opens ChangePhoneNumActivity, or shows a
			// toast if the action is not stored. The method returns false in both cases so the
			// caller can stop.
			ActionDomain action = CommDBDAO.getInstance(ct)
					.getActionDomainByRel(RelUtil.SYS_U_SETMOBILE);
			goActivityByAction(ct, action);
			result = false;
		} else {
			result = true;
		}
		return result;

	}

	// ****************************************************************
	// *********************** 去登录界面 ***********************************
	// ****************************************************************
	public static void toLogin(Context ct) {
		Intent in = new Intent(ct, LoginActivity.class);
		// Every login screen started from this class, including those from checkLogin and
		// checkCentreError, gets EXTRA_HTML set to true.
		in.putExtra(CommUtil.EXTRA_HTML, true);
		IntentTool.startActivity(ct, in);
	}

	// ****************************************************************
	// *********************** 支付方法 ***********************************
	// ****************************************************************
	public static void gotoPay(Activity ct, String payString, int pay_type,
			Handler mHandler, ActionDomain action) {

	}

	// ****************************************************************
	// *********************** 支付方法 ***********************************
	// ****************************************************************
	public static void gotoPay(Activity ct, int pay_type,
			HttpResultSubmitOrderDomain.PayDataDomain payData,
			Handler mHandler) {
		// A null payData finishes the current activity.
		if (payData == null) {
			ct.finish();
		}

	}

	// ****************************************************************
	// *********************** 提交订单后办理 ***********************************
	// ****************************************************************
	public static void orderSubmitToActivity(Activity ct, ActionDomain action) {
		// On both paths the current activity is finished before the method returns.
		if (action == null) {
			ct.finish();
		} else {
			Intent intent = null;

			if (intent != null) {
				intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, action);
				IntentTool.startActivity(ct, intent);
			}
			ct.finish();
		}

	}

	// ****************************************************************
	// *********************** 手机号码中间打马赛克 ***********************************
	// ****************************************************************
	public static String mobileHidePart(String mobile) {
		// The string must have at least nine characters, because charAt(8) is read. For
		// 13812345678 it keeps 138 and the tail from index 7, 5678, giving 138****5678. A null or
		// empty string is returned as it is.
		if (!TextUtils.isEmpty(mobile)) {
			String start = mobile.substring(0, 3);
			String end = "";
			if (mobile.charAt(8) != -1) {
				end = mobile.substring(7);
			}
			return start + "****" + end;
		}
		return mobile;
	}
	
	public static void goComingsoon(Activity ct){
		// Starts ComingsoonActivity without passing any action.
		IntentTool.startActivity(ct, ComingsoonActivity.class);
		
	}

	// ****************************************************************
	// *********************** 点击 H5跳转 ***********************************
	// ****************************************************************
	public static void goHtml5Test(Activity ct) {

		// Builds the action by hand instead of reading it from CommDBDAO. It then opens it in
		// WebDetailActivity the same way goActivityByAction handles a REDIRECT_URL action.
		ActionDomain action = new ActionDomain();
		action.href = "http://www.baidu.com";
		action.text = "百度";
		Intent in = new Intent(ct, WebDetailActivity.class);
		in.putExtra(CommUtil.EXTRA_TITLE, action.text);
		in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, action);

		IntentTool.startActivity(ct, in);

	}

	// ****************************************************************
	// *********************** 点击 H5跳转商品详情测试 ***********************************
	// ****************************************************************
	public static void goHtml5GoodsDetail(Activity ct) {

		ActionDomain action = new ActionDomain();
		action.href = "http://203.0.113.10:9001/api/app.main.find.jfshop.goodsDetail";

		// Unlike goHtml5Test, this sets EXTRA_IS_HTML to false and passes no title extra.
		Intent in = new Intent(ct, WebDetailActivity.class);
		in.putExtra(WebDetailActivity.EXTRA_IS_HTML, false);
		in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, action);
		IntentTool.startActivity(ct, in);

	}

}
