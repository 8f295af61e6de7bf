/*
 * Shows the signed-in user's profile tab: name, avatar, points, per-feature counts and rows that
 * open screens through server-supplied actions. Each time the fragment becomes visible,
 * onFragmentVisible reads the cached user from the local database. It paints that user through
 * setUI, or falls back to the logged-out look through initUI, then fetches the profile over HTTP
 * with request code 100 when no response is held or a refresh flag is set. handleHttpResult stores
 * the fresh user, derives the unread-message flag and repaints. The static resultDomain outlives
 * fragment instances and decides whether another fetch is needed.
 */
package com.weldara.o2o.ui.acitivty.profile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.app.sdk.tool.MyBitmapCallBack;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.dao.CommDBDAO;
import com.weldara.o2o.domain.http.service.login.HttpResultLoginDomain;
import com.weldara.o2o.domain.logo.UserDomain;
import com.weldara.o2o.domain.share.ShareDomain;
import com.weldara.o2o.ui.acitivty.base.fragment.BaseFragment;
import com.weldara.o2o.ui.acitivty.profile.MyOrderActivity;
import com.weldara.o2o.ui.acitivty.profile.settings.SettingsActivity;
import com.weldara.o2o.ui.acitivty.tabhost.MainTabActivity;
import com.weldara.o2o.ui.acitivty.tabhost.WebDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends BaseFragment {

	@ViewInject(R.id.iv_set)
	private View iv_set;
	@ViewInject(R.id.iv_round_head)
	private ImageView iv_round_head;
	@ViewInject(R.id.ll_my_order)
	private LinearLayout ll_my_order;
	@ViewInject(R.id.ll_my_buy_order)
	private LinearLayout ll_my_buy_order;
	@ViewInject(R.id.ll_get_coupon)
	private LinearLayout ll_get_coupon;
	@ViewInject(R.id.tv_nick)
	private TextView tv_nick;
	@ViewInject(R.id.tv_opinion_number)
	private TextView tv_opinion_number;
	@ViewInject(R.id.tv_wallet_vantages)
	private TextView tv_wallet_vantages;

	@ViewInject(R.id.tv_wallet_cards)
	private TextView tv_wallet_cards;
	@ViewInject(R.id.tv_wallet_coupons)
	private TextView tv_wallet_coupons;
	@ViewInject(R.id.tv_collection_shops)
	private TextView tv_collection_shops;
	@ViewInject(R.id.tv_collection_technician)
	private TextView tv_collection_technician;

	@ViewInject(R.id.tv_order_number)
	private TextView tv_order_number;
	@ViewInject(R.id.tv_buy_order_number)
	private TextView tv_buy_order_number;
	@ViewInject(R.id.tv_my_friends)
	private TextView tv_my_friends;

	@ViewInject(R.id.ll_wallet_coupons)
	private LinearLayout ll_wallet_coupons;
	@ViewInject(R.id.ll_wallet_cards)
	private LinearLayout ll_wallet_cards;
	@ViewInject(R.id.ll_wallet_vantages)
	private LinearLayout ll_wallet_vantages;
	@ViewInject(R.id.ll_collection_shops)
	private LinearLayout ll_collection_shops;
	@ViewInject(R.id.ll_collection_technician)
	private LinearLayout ll_collection_technician;
	@ViewInject(R.id.ll_my_friends)
	private LinearLayout ll_my_friends;
	@ViewInject(R.id.ll_my_opinion)
	private LinearLayout ll_my_opinion;
	@ViewInject(R.id.ll_my_wallet)
	private LinearLayout ll_my_wallet;

	@ViewInject(R.id.ll_recommend)
	private LinearLayout ll_recommend;
	@ViewInject(R.id.iv_recommend_flag)
	private View iv_recommend_flag;

	private UserDomain userDomain;
	private MyBitmapCallBack mBitmapCallBack;

	private ActionDomain messageAction;
	@ViewInject(R.id.iv_message)
	private View iv_message;
	@ViewInject(R.id.iv_message_call)
	private View iv_message_call;
	private ActionDomain recommendAction;
	private List<ActionDomain> actionList;
	private ArrayList<ActionDomain> orderActions;

	/**
	 * Static, so it survives recreation of the fragment. While null, every onFragmentVisible
	 * starts a fetch; it is assigned on any HTTP_OK reply to request 100, including one whose
	 * api_status is not 1.
	 */
	public static HttpResultLoginDomain resultDomain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadInitData() {
		// Both flags are cleared before the request, so later visibility changes neither refetch
		// nor run the delayed tab selection until other code sets them again.
		CommUtil.IS_REFRESH_PROFILE_BY_LOGIN = false;
		CommUtil.IS_REFRESH_PROFILE_FRAGMENT = false;
		setLoadProgerss(true);
		// The request target is the action stored locally under the profile rel; 100 is the code
		// handleHttpResult switches on.
		ActionDomain tempAction = commDBDAO
				.getActionDomainByRel(RelUtil.APP_MAIN_PROFILE);
		Http2Service2.doHttp(HttpResultLoginDomain.class, tempAction, null, this,
				100);
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.fragment_profile, null);
		return viewRoot;
	}

	@Override
	protected void initUI() {
		mBitmapCallBack = new MyBitmapCallBack(R.drawable.head);
		iv_set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentTool.startActivity(getActivity(), SettingsActivity.class);
			}
		});

		// In the logged-out state the avatar and nickname both only ask for login; initOnclick
		// later replaces the avatar listener with the edit-user action.
		iv_round_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyViewTool.checkLogin(ct);
			}
		});
		tv_nick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyViewTool.checkLogin(ct);
			}
		});

		// Resets every row to the logged-out state: placeholder nickname, default head, zero
		// counts and null listeners, so rows do nothing until a user is applied. The logged-out
		// branch of onFragmentVisible and a failed profile reply both rely on this.
		tv_nick.setText("点击登录");
		iv_round_head.setImageResource(R.drawable.head);
		ll_my_order.setOnClickListener(null);
		ll_my_buy_order.setOnClickListener(null);
		ll_get_coupon.setOnClickListener(null);
		ll_get_coupon.setOnClickListener(null);
		iv_message.setOnClickListener(null);
		ll_my_wallet.setOnClickListener(null);
		ll_recommend.setOnClickListener(null);
		iv_recommend_flag.setVisibility(View.GONE);
		tv_opinion_number.setText("0");
		ll_my_opinion.setOnClickListener(null);
		tv_wallet_vantages.setText("0");
		ll_wallet_vantages.setOnClickListener(null);
		tv_wallet_cards.setText("0");
		ll_wallet_cards.setOnClickListener(null);
		tv_wallet_coupons.setText("0");
		ll_wallet_coupons.setOnClickListener(null);
		tv_collection_shops.setText("0");
		ll_collection_shops.setOnClickListener(null);
		tv_collection_technician.setText("0");
		ll_collection_technician.setOnClickListener(null);
		tv_my_friends.setText("0");
		ll_my_friends.setOnClickListener(null);
	}

	/**
	 * Returns early without a user. Most handlers look up actionList when clicked rather than when
	 * bound, so they see whatever list setUI stored last.
	 */
	private void initOnclick() {
		if (userDomain == null) {
			return;
		}
		ll_my_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Order screen opens only when the user has at least one order action; an empty or
				// null list makes the row inert.
				if (orderActions != null && orderActions.size() > 0) {
					Intent in = new Intent(getActivity(),
							MyOrderActivity.class);
					in.putExtra(MyOrderActivity.EXTRA_ACTION_LIST, orderActions);
					IntentTool.startActivity(getActivity(), in);
				}
			}
		});
		ll_my_buy_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ActionDomain tempAction = RelUtil.getLinkDomian(actionList,
						RelUtil.APP_U_MYPAYORDER);
				MyViewTool.goActivityByAction(getActivity(), tempAction);
			}
		});
		ll_get_coupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(ct, WebDetailActivity.class);
				ActionDomain tempAction = RelUtil.getLinkDomian(actionList,
						RelUtil.HTML5_U_MYINVITECODE);
				// Read at click time from the field, so the share data belongs to the user current
				// when tapped.
				ShareDomain share = userDomain.share;
				it.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, tempAction);
				it.putExtra(CommUtil.EXTRA_SHARE, share);
				IntentTool.startActivity(ct, it);
			}
		});

		iv_round_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ActionDomain tempAction = RelUtil.getLinkDomian(actionList,
						RelUtil.APP_U_EDITUSER);
				MyViewTool.goActivityByAction(getActivity(), tempAction);
			}
		});
		iv_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyViewTool.goActivityByAction(getActivity(), messageAction);
			}
		});

		ll_my_wallet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ActionDomain tempAction = RelUtil.getLinkDomian(actionList,
						RelUtil.APP_U_PURSE);
				MyViewTool.goActivityByAction(getActivity(), tempAction);
			}
		});
	}

	@Override
	protected void setUI() {
		// Without a user, actionList keeps its previous value (null before any user was seen), and
		// the lookups below use that list. The cast throws if myOrder_actions is not an ArrayList.
		if (userDomain != null) {
			actionList = userDomain.actions;
			orderActions = (ArrayList<ActionDomain>) userDomain.myOrder_actions;
			tv_order_number.setText(userDomain.myOrder_num + "");
		}

		messageAction = RelUtil.getLinkDomian(actionList,
				RelUtil.APP_U_MY_MESSAGE);
		setMsgCount();
		ActionDomain action = RelUtil.getLinkDomian(actionList,
				RelUtil.APP_U_MYPAYORDER);
		// The buy-order badge shows the action's text unless it is "0", e.g. "3" becomes a visible
		// "3". A "0" text or missing action writes "0" without changing visibility.
		if (action != null) {
			if (!"0".equals(action.text)) {
				tv_buy_order_number.setVisibility(View.VISIBLE);
				tv_buy_order_number.setText("" + action.text);
			} else {
				tv_buy_order_number.setText("0");
			}
		} else
			tv_buy_order_number.setText("0");

		messageAction = RelUtil.getLinkDomian(actionList,
				RelUtil.APP_U_MY_MESSAGE);
		// Name, avatar, user-specific click handlers and feature counts are applied only when a
		// user is present; the message dot is updated either way.
		if (userDomain != null) {
			setUserInfo();
			initOnclick();
			setUINumbers();
		}

	}

	private void setUserInfo() {
		// Without a head image the view keeps its current picture, the default head after initUI.
		if (userDomain.head_img != null) {
			finalBitmap.display(iv_round_head, userDomain.head_img.src);
		}
		tv_nick.setText(userDomain.name);
		tv_wallet_vantages.setText("" + userDomain.jifen);

	}

	/**
	 * Points pass a null TextView, so only the row click is bound; the points text comes from
	 * userDomain.jifen in setUserInfo. Only the opinion row uses type 1.
	 */
	private void setUINumbers() {
		// 设置达人推报
		recommendAction = RelUtil.getLinkDomian(actionList,
				RelUtil.APP_U_TODAYRECOMMEND);
		ll_recommend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyViewTool
						.goActivityByAction(getActivity(), recommendAction);
			}
		});
		// The flag shows when the recommend action exists and its text is not "0", e.g. "2" shows
		// it; a missing action hides it.
		if (recommendAction != null && !"0".equals(recommendAction.text)) {
			iv_recommend_flag.setVisibility(View.VISIBLE);
		} else {
			iv_recommend_flag.setVisibility(View.GONE);
		}

		// 我的意见
		setUINumber(RelUtil.APP_U_MYOPINION, tv_opinion_number, ll_my_opinion,
				1);

		// 积分
		setUINumber(RelUtil.APP_U_JIFEN, null, ll_wallet_vantages, 0);

		// VIP卡
		setUINumber(RelUtil.APP_U_VIP, tv_wallet_cards, ll_wallet_cards, 0);

		// 优惠券
		setUINumber(RelUtil.APP_U_COUPON, tv_wallet_coupons, ll_wallet_coupons,
				0);
		// 店铺
		setUINumber(RelUtil.APP_U_MYSHOP, tv_collection_shops,
				ll_collection_shops, 0);
		// 技师
		setUINumber(RelUtil.APP_U_MYTECH, tv_collection_technician,
				ll_collection_technician, 0);
		// 我的好友
		setUINumber(RelUtil.APP_U_MYFRIEND, tv_my_friends, ll_my_friends, 0);
	}

	/**
	 * Binds the action for rel to onclickView and shows its count in
	 * tv_number; with type 1 a zero count hides the number instead.
	 */
	private void setUINumber(String rel, TextView tv_number,
			final View onclickView, int type) {
		// When rel has no action nothing changes, so after initUI the row keeps its null listener
		// and its "0".
		final ActionDomain actionDomain = RelUtil.getLinkDomian(actionList, rel);
		if (actionDomain != null) {
			onclickView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					MyViewTool.goActivityByAction(getActivity(),
							actionDomain);
				}
			});
			if (tv_number != null) {
				if (!"0".equals(actionDomain.text)) {
					// Made visible again here because an earlier type 1 call may have hidden it
					// when the count was "0".
					tv_number.setVisibility(View.VISIBLE);
					tv_number.setText("" + actionDomain.text);
				} else {
					if (type == 1)
						tv_number.setVisibility(View.GONE);
					else
						tv_number.setText("0");
				}

			}
		}
	}

	/**
	 * MSG_COUNT is a shared static used as a flag: any value above zero shows the unread dot.
	 */
	private void setMsgCount() {
		if (iv_message_call != null) {
			if (CommUtil.MSG_COUNT > 0) {
				iv_message_call.setVisibility(View.VISIBLE);
			} else {
				iv_message_call.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Picks up MSG_COUNT changes made while the fragment was paused.
		setMsgCount();
	}

	@Override
	public void onFragmentVisible(boolean isUpdate) {
		super.onFragmentVisible(isUpdate);
		// The local database is reread on every visibility change, so a login or logout elsewhere
		// is reflected here.
		userDomain = CommDBDAO.getInstance(ct).getUserDomain();
		if (userDomain != null) {
			tv_wallet_vantages.setText("" + userDomain.jifen);
			setUI();
		} else {
			tv_wallet_vantages.setText("0");
			initUI();
			// Clearing the count hides the dot at the setMsgCount call below.
			CommUtil.MSG_COUNT = 0;
		}

		setMsgCount();
		// Fetch on first show or when a refresh is requested. Otherwise, after a login, the flag
		// is cleared and the host is told 500 ms later to select the profile tab; the cast needs
		// the host to be MainTabActivity.
		if (resultDomain == null || CommUtil.IS_REFRESH_PROFILE_FRAGMENT) {
			loadInitData();
		} else if (CommUtil.IS_REFRESH_PROFILE_BY_LOGIN) {
			CommUtil.IS_REFRESH_PROFILE_BY_LOGIN = false;
			baseHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					((MainTabActivity) getActivity()).setProfileSelct();
				}
			}, 500);
		}
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Progress indicators are dismissed before branching, so success and error paths both
		// clear them.
		setProgerssDismiss();
		dismissDialog();
		if (errCode == HttpResultTool.HTTP_OK) {
			switch (what) {
			case 100:
				// Stored before the status check, so even a rejected reply prevents refetching on
				// the next visibility unless a refresh flag is set.
				resultDomain = (HttpResultLoginDomain) data;
				if (resultDomain.api_status == 1
						&& resultDomain.data != null) {
					// Stored user is deleted, then the fresh one inserted, so later
					// onFragmentVisible reads see the new data.
					commDBDAO.delUserDomain();
					userDomain = resultDomain.data.user;
					commDBDAO.insertUser(userDomain);
					// The message flag comes from the new user's actions.
					messageAction = RelUtil.getLinkDomian(userDomain.actions,
							RelUtil.APP_U_MY_MESSAGE);
					// MSG_COUNT becomes a 0/1 flag rather than a count: text "5" gives 1, text "0"
					// or no message action gives 0.
					if (messageAction != null
							&& !"0".equals(messageAction.text)) {
						CommUtil.MSG_COUNT = 1;
					} else {
						CommUtil.MSG_COUNT = 0;
					}
					setUI();
				} else {
					// Rejected or empty reply: stored user removed, login state cleared and rows
					// reset to the logged-out look.
					commDBDAO.delUserDomain();
					CommUtil.IS_LOGIN = false;
					initUI();
				}
				// Server message is shown for both accepted and rejected replies.
				showTost(resultDomain.info);
				break;
			}
		} else {
			// On a transport or HTTP error, request 100 turns the load-progress state off before
			// the error is handed to checkCentreError.
			if (what == 100) {
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

}
