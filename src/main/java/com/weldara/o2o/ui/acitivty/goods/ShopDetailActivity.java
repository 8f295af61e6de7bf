/*
 * Shows a shop's detail page. intentData reads an ActionDomain from the intent, and loadInitData
 * uses it to request the details under code 100. When handleHttpResult gets a successful reply, it
 * stores it in resultDomain and calls setUI, which fills the header, rating, address, photos,
 * technicians, tags, service items and reviews through the set…View helpers. The click listeners
 * read resultDomain later to look up further ActionDomain links by rel and open other screens. The
 * follow button sends a second request under code 11. Picking a service item from the list opened
 * for result comes back through onActivityResult, which opens an order action carrying the item's
 * id.
 */
package com.weldara.o2o.ui.acitivty.goods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.app.sdk.domain.ImageDomain;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.app.sdk.tool.ViewTool;
import com.weldara.app.sdk.view.CircleImageView;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.business.share.ShareDialog;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.domain.base.OpinionDomain;
import com.weldara.o2o.domain.http.service.shop.HttpResultShopDetailDomain;
import com.weldara.o2o.domain.photo.PhotoInfo;
import com.weldara.o2o.domain.shop.GrouponDomain;
import com.weldara.o2o.domain.shop.TagDomain;
import com.weldara.o2o.domain.shop.TechDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;
import com.weldara.o2o.ui.acitivty.base.photo.PreviewDialogActivity;
import com.weldara.o2o.ui.acitivty.order.SurePayActivity;
import com.weldara.o2o.ui.acitivty.other.MapActivity;
import com.weldara.o2o.ui.acitivty.profile.fragment.ProfileFragment;
import com.weldara.o2o.ui.acitivty.tabhost.AddTechActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家详情
 */
public class ShopDetailActivity extends BaseFragmentActivity {
	/**
	 * Request code for the follow toggle request; handleHttpResult routes replies with this code
	 * to the icon update.
	 */
	private static final int HANDLER_COLLECT_GOODS = 11;
	private static final int HTTP_UPDATE_CART = 12;
	/**
	 * Request code used when the service-item list is opened in select mode from the order button.
	 */
	private static final int REQUESTCODE_SELECT_GROUP = 10;
	@ViewInject(R.id.ll_coupon)
	LinearLayout ll_coupon;

	@ViewInject(R.id.tv_name)
	TextView tv_name;

	@ViewInject(R.id.rl_shop_bg)
	ImageView rl_shop_bg;

	@ViewInject(R.id.iv_start_1)
	ImageView iv_start_1;

	@ViewInject(R.id.iv_start_2)
	ImageView iv_start_2;

	@ViewInject(R.id.iv_start_3)
	ImageView iv_start_3;

	@ViewInject(R.id.iv_start_4)
	ImageView iv_start_4;

	@ViewInject(R.id.iv_start_5)
	ImageView iv_start_5;

	@ViewInject(R.id.tv_start_num)
	TextView tv_start_num;

	@ViewInject(R.id.tv_tech_num)
	TextView tv_tech_num;

	@ViewInject(R.id.tv_grounpon)
	TextView tv_grounpon;

	@ViewInject(R.id.tv_min_price)
	TextView tv_min_price;

	@ViewInject(R.id.tv_opinion)
	TextView tv_opinion;

	@ViewInject(R.id.tv_img_num)
	TextView tv_img_num;

	@ViewInject(R.id.tv_more_opinion)
	View tv_more_opinion;

	@ViewInject(R.id.ll_tech_group)
	LinearLayout ll_tech_group;

	@ViewInject(R.id.iv_right)
	ImageView iv_right;

	@ViewInject(R.id.iv_right_second)
	ImageView iv_right_second;

	@ViewInject(R.id.iv_busy)
	ImageView iv_busy;

	@ViewInject(R.id.ll_all_opinion)
	View ll_all_opinion;

	@ViewInject(R.id.rl_all_groupon)
	LinearLayout rl_all_groupon;

	@ViewInject(R.id.iv_tel)
	View iv_tel;

	@ViewInject(R.id.rl_img)
	View rl_img;

	@ViewInject(R.id.tv_address)
	TextView tv_address;

	@ViewInject(R.id.iv_img)
	ImageView iv_img;

	@ViewInject(R.id.ll_grounon)
	LinearLayout ll_grounon;

	@ViewInject(R.id.ll_opinion)
	LinearLayout ll_opinion;

	@ViewInject(R.id.ll_address)
	View ll_address;

	@ViewInject(R.id.tv_order)
	View tv_order;

	@ViewInject(R.id.tv_paynow)
	TextView tv_paynow;

	/**
	 * Reply of the detail request, assigned in handleHttpResult under code 100; setUI and every
	 * click listener read it afterwards.
	 */
	HttpResultShopDetailDomain resultDomain;
	/**
	 * Reply of the most recent follow toggle, kept only to read its status and info message.
	 */
	HttpResultDomain resultCollectDomain;
	/**
	 * Link taken from the launching intent; loadInitData sends it as the detail request.
	 */
	ActionDomain actionDomain;

	@SuppressWarnings("deprecation")
	@Override
	protected boolean intentData() {
		// Without the action extra there is nothing to load, so the activity finishes and reports
		// false.
		Intent intent = getIntent();
		actionDomain = (ActionDomain) intent.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		if (actionDomain == null) {
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shopdetail);
	}

	@Override
	protected void initUI() {
		// The title is set up first, so the share and follow icons have defaults before data
		// arrives; setUI later replaces the follow icon to match the shop's real status.
		initTitle();
		loadInitData();
	}

	/**
	 * Receives the outcome of a share from ShareDialog: -1 cancelled, 0 failed, 1 succeeded; any
	 * other what value shows nothing.
	 */
	Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				showTost("分享取消");
				break;
			case 0:
				showTost("分享失败");
				break;
			case 1:
				showTost("分享成功");
				break;
			}
		}
	};

	@Override
	protected void loadInitData() {
		// Shows the loading state until handleHttpResult either dismisses it or switches it to the
		// failed state.
		setLoadProgerss(true);
		// The code 100 passed here is the case in handleHttpResult that stores resultDomain and
		// calls setUI.
		Http2Service2.doHttp(HttpResultShopDetailDomain.class, actionDomain, null, this, 100);
	}

	@Override
	protected void setUI() {
		// A reply without data leaves every view unbound and every listener unattached.
		if (resultDomain.data == null) {
			return;
		}
		// The shop's name and id are written to static fields of CommUtil, so they stay set after
		// this screen closes.
		CommUtil.SHOP_NAME = resultDomain.data.name;
		CommUtil.SHOP_ID = resultDomain.data.shopId;
		// 立即下单按钮
		tv_order.setVisibility(View.VISIBLE);
		tv_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ordering needs both a login and a bound phone number; the list opens in select
				// mode for result, and the chosen item is handled in onActivityResult.
				if (MyViewTool.checkLogin(ct) && MyViewTool.checkBindingPhoneNum(ShopDetailActivity.this)) {
					ActionDomain tempAction = RelUtil.getLinkDomian(resultDomain.data.actions,
							RelUtil.APP_SHOP_GROUPONLIST);
					Intent intent = new Intent(ct, GrouponListActivity.class);
					intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, tempAction);
					intent.putExtra(GrouponListActivity.EXTRA_SELECT_GROUPON, true);
					IntentTool.startActivityForResult(ShopDetailActivity.this, intent, REQUESTCODE_SELECT_GROUP);
				}
			}
		});

		MyViewTool.setBusyView(iv_busy, resultDomain.data.busy_num);
		tv_paynow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pay-now checks only the login, not the phone binding, and passes the shop name
				// as the next screen's title.
				if (MyViewTool.checkLogin(ct)) {
					ActionDomain action = RelUtil.getLinkDomian(resultDomain.data.actions, RelUtil.APP_ORDER_PAYORDER);
					Intent in = new Intent(ct, SurePayActivity.class);
					in.putExtra(CommUtil.EXTRA_TITLE, resultDomain.data.name);
					in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, action);
					IntentTool.startActivity(ct, in);
				}
			}
		});

		// With zero reviews the whole review section is hidden, though its count text is still set
		// below.
		if (resultDomain.data.opinion_num == 0) {
			ll_all_opinion.setVisibility(View.GONE);
		}
		tv_opinion.setText("全部评论(" + resultDomain.data.opinion_num + ")");

		tv_more_opinion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionDomain action = RelUtil.getLinkDomian(resultDomain.data.actions, RelUtil.APP_SHOP_OPINIONLIST);
				if (action == null) {
					showTost("没有找到接口");
				} else {
					IntentTool.startActivity(ct, AllOpinionListActivity.class, action);
				}
			}
		});

		iv_tel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A shop without address data has no phone either, so the tap is ignored.
				if (resultDomain.data.address == null) {
					return;
				}
				String phone = resultDomain.data.address.mobile;
				// ACTION_DIAL with a tel: URI opens the dialer with the number filled in and lets
				// the user place the call.
				Uri uri = Uri.parse("tel:" + phone);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(uri);
				startActivity(intent);
			}
		});

		// Without an address the address text stays as laid out and the map row gets no listener.
		if (resultDomain.data.address != null) {
			tv_address.setText("" + resultDomain.data.address.address);
			ll_address.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ct, MapActivity.class);
					intent.putExtra("extra_longitude", resultDomain.data.address.lng);
					intent.putExtra("extra_latitude", resultDomain.data.address.lat);
					IntentTool.startActivity(ShopDetailActivity.this, intent);
				}
			});
		}

		// 设置收藏按钮
		if (resultDomain.data.collect_status == 1) {
			iv_right.setBackgroundResource(R.drawable.home_btn_collect_s);
		} else {
			iv_right.setBackgroundResource(R.drawable.home_btn_collect_n);
		}

		iv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyViewTool.checkLogin(ShopDetailActivity.this.ct)) {
					// The follow link is looked up by the literal rel "app.u.follow". If the reply
					// lacks it, the tap does nothing. The dialog shown here is closed by
					// DismissDialog at the end of handleHttpResult.
					ActionDomain action = RelUtil.getLinkDomian(resultDomain.data.actions, "app.u.follow");
					if (action != null) {
						showDialog();
						Http2Service2.doHttp(HttpResultDomain.class, action, null, ShopDetailActivity.this,
								HANDLER_COLLECT_GOODS);
					}
				}
			}
		});

		iv_right_second.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ShareSDK is initialised on every tap, right before the dialog is built, so
				// it is ready before any share starts.
				ShareSDK.initSDK(ct);
				new ShareDialog(resultDomain.data.share, ct, shareHandler);
			}
		});

		// The first image is the cover, and the counter shows the total. For example, three images
		// show the first and the text "3". A tap passes all of them to the preview screen.
		if (resultDomain.data.img_list != null && resultDomain.data.img_list.size() > 0) {
			ImageDomain imageDomain = resultDomain.data.img_list.get(0);
			finalBitmap.display(iv_img, imageDomain.src);
			tv_img_num.setText("" + resultDomain.data.img_list.size());
			rl_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
					for (ImageDomain imageDomain : resultDomain.data.img_list) {
						photos.add(new PhotoInfo(imageDomain.src));
					}
					Intent intent = new Intent(ct, PreviewDialogActivity.class);
					intent.putExtra("extra_photos", photos);
					IntentTool.startActivity(ShopDetailActivity.this, intent);
				}
			});
		} else {
			// The photo block is removed when there is no image list or it is empty.
			rl_img.setVisibility(View.GONE);
		}

		tv_name.setText("" + resultDomain.data.name);
		finalBitmap.display(rl_shop_bg, resultDomain.data.img.src);
		MyViewTool.setStartView(iv_start_1, iv_start_2, iv_start_3, iv_start_4, iv_start_5, resultDomain.data.start_num);
		// The raw score drives the five star icons, and the label shows half of it. For example, a
		// start_num of 9 shows the text "4.5".
		double start_num = resultDomain.data.start_num / 2d;
		tv_start_num.setText("" + start_num);
		tv_min_price.setText("" + resultDomain.data.min_price);
		tv_tech_num.setText("技师: " + resultDomain.data.tech_num);
		tv_grounpon.setText("服务项目(" + resultDomain.data.groupon + ")");
		// The four list helpers rebuild their containers from the reply's lists, in this order.
		setTechView(resultDomain.data.tech_list);
		setCouponView(resultDomain.data.tag_list);
		setGrouponView(resultDomain.data.groupon_list);
		setOpinionView(resultDomain.data.opinion_list);
	}

	@SuppressWarnings("deprecation")
	private void setOpinionView(List<OpinionDomain> opinion_list) {

		ll_opinion.removeAllViews();
		if (opinion_list == null || opinion_list.size() == 0) {
			return;
		}

		// The last review is matched by reference in the loop, so only that exact object loses its
		// divider, even if an earlier one is equal.
		final OpinionDomain lastOpinion = opinion_list.get(opinion_list.size() - 1);
		for (final OpinionDomain domain : opinion_list) {
			View view = View.inflate(ct, R.layout.item_profile_friend_opinion, null);
			CircleImageView iv_round_head = (CircleImageView) view.findViewById(R.id.iv_round_head);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			TextView tv_praise = (TextView) view.findViewById(R.id.tv_praise);
			TextView tv_opinion_content = (TextView) view.findViewById(R.id.tv_opinion_content);

			finalBitmap.display(iv_round_head, domain.head_img.src);
			tv_name.setText("" + domain.name);
			tv_date.setText("" + domain.date);

			// Both branches set the same icon, with bounds using the minimum width for both sides;
			// only the text colour tells praised (red) from not praised (grey).
			if (domain.praise_status == 1) {
				Drawable leftDrawable = ct.getResources().getDrawable(R.drawable.icon_recommend);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumWidth());
				tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
				tv_praise.setTextColor(ct.getResources().getColor(R.color.color_main_red));
			} else {
				Drawable leftDrawable = ct.getResources().getDrawable(R.drawable.icon_recommend);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumWidth());
				tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
				tv_praise.setTextColor(ct.getResources().getColor(R.color.color_text_grey));
			}
			tv_praise.setText("" + domain.praise_num);
			tv_praise.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a praise link present, a tap flips praise_status in the review object
					// between 1 and 0; otherwise it shows a message.
					ActionDomain action = domain.praise_action;
					if (action == null) {
						showTost("没有找到服务器接口");
					} else {
						if (domain.praise_status == 1) {
							domain.praise_status = 0;
						} else {
							domain.praise_status = 1;
						}
					}
				}
			});

			tv_opinion_content.setText("" + domain.content);

			ImageView iv_start_1 = (ImageView) view.findViewById(R.id.iv_start_1);
			ImageView iv_start_2 = (ImageView) view.findViewById(R.id.iv_start_2);
			ImageView iv_start_3 = (ImageView) view.findViewById(R.id.iv_start_3);
			ImageView iv_start_4 = (ImageView) view.findViewById(R.id.iv_start_4);
			ImageView iv_start_5 = (ImageView) view.findViewById(R.id.iv_start_5);

			MyViewTool.setStartView(iv_start_1, iv_start_2, iv_start_3, iv_start_4, iv_start_5, domain.start_num);

			if (lastOpinion == domain) {
				view.findViewById(R.id.v_line).setVisibility(View.GONE);
			}

			// Tapping anywhere on a review row opens the same full review list as the "more" link.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionDomain action = RelUtil.getLinkDomian(resultDomain.data.actions,
							RelUtil.APP_SHOP_OPINIONLIST);
					if (action == null) {
						showTost("没有找到接口");
					} else {
						IntentTool.startActivity(ct, AllOpinionListActivity.class, action);
					}
				}
			});
			ll_opinion.addView(view);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode && CommUtil.GROUPONDOMAIN != null) {
			ActionDomain tempAction = RelUtil.getLinkDomian(resultDomain.data.actions, RelUtil.APP_ORDER_SUREORDER);
			// Only the copy's params are replaced. The link kept in resultDomain stays unchanged,
			// so repeated selections never stack grouponId values.
			ActionDomain order_sureorder = new ActionDomain(tempAction.rel, tempAction.href, tempAction.text,
					tempAction.method, tempAction.params);
			if (!TextUtils.isEmpty(order_sureorder.params)) {
				order_sureorder.params = tempAction.params + "&grouponId=" + CommUtil.GROUPONDOMAIN.id;
			} else {
				order_sureorder.params = "grouponId=" + CommUtil.GROUPONDOMAIN.id;
			}

			MyViewTool.goActivityByAction(this, order_sureorder);
		}
	}

	/**
	 * Builds one row per service item. A null or empty list returns before the container is
	 * cleared or any listener is attached.
	 */
	private void setGrouponView(List<GrouponDomain> groupon_list) {
		if (groupon_list == null || groupon_list.size() == 0) {
			return;
		}

		final GrouponDomain lastGroupon = groupon_list.get(groupon_list.size() - 1);

		// The "all" header and the item container both open the service-item list; unlike the
		// order button, neither opens it for result.
		rl_all_groupon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionDomain tempAction = RelUtil.getLinkDomian(resultDomain.data.actions, RelUtil.APP_SHOP_GROUPONLIST);
				MyViewTool.goActivityByAction(ShopDetailActivity.this, tempAction);
			}
		});

		ll_grounon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionDomain tempAction = RelUtil.getLinkDomian(resultDomain.data.actions, RelUtil.APP_SHOP_GROUPONLIST);
				MyViewTool.goActivityByAction(ShopDetailActivity.this, tempAction);
			}
		});

		ll_grounon.removeAllViews();
		for (GrouponDomain domain : groupon_list) {
			View view = View.inflate(ct, R.layout.item_shop_detail_groupon, null);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_coupon_info = (TextView) view.findViewById(R.id.tv_coupon_info);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			TextView tv_orig_price = (TextView) view.findViewById(R.id.tv_orig_price);

			finalBitmap.display(iv_icon, domain.img.src);
			tv_name.setText("" + domain.name);
			// The coupon line is hidden for items without coupon text instead of showing an empty
			// row.
			if (!TextUtils.isEmpty(domain.coupon_info)) {
				tv_coupon_info.setText("" + domain.coupon_info);
			} else {
				tv_coupon_info.setVisibility(View.GONE);
			}
			tv_price.setText("美丽价: ￥" + domain.price);
			// The strike-through flag is added to the paint's own flags.
			tv_orig_price.getPaint().setFlags(tv_orig_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
			tv_orig_price.setText("原价: ￥" + domain.orig_price);
			// The last item is found by reference, as with reviews, and its divider is hidden.
			if (lastGroupon == domain) {
				view.findViewById(R.id.v_line).setVisibility(View.GONE);
			}

			ll_grounon.addView(view);
		}
	}

	/**
	 * Rebuilds the tag rows. The divider is only made visible on rows other than the last, so the
	 * last row keeps the layout's own visibility.
	 */
	private void setCouponView(List<TagDomain> tag_list) {
		ll_coupon.removeAllViews();
		TagDomain lastDomain = null;
		if (tag_list.size() > 0) {
			lastDomain = tag_list.get(tag_list.size() - 1);
		}

		for (final TagDomain tag : tag_list) {
			View view = View.inflate(ct, R.layout.item_home_coupon_tag, null);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			TextView tv_info = (TextView) view.findViewById(R.id.tv_info);

			View v_line = view.findViewById(R.id.v_line);
			if (tag != lastDomain) {
				v_line.setVisibility(View.VISIBLE);
			}

			tv_info.setText("" + tag.text);
			// The icon is chosen from the tag type by MyViewTool.setIconByTag.
			MyViewTool.setIconByTag(iv_icon, tag.tagType);
			// Tags without an action get no click listener and do nothing when tapped.
			if (tag.action != null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MyViewTool.goActivityByAction(ShopDetailActivity.this, tag.action);
					}
				});
			}
			ll_coupon.addView(view);
		}
	}

	private void setTechView(List<TechDomain> tech_list) {
		// Each item is the screen width divided by 3.7, truncated. For example, 1080 px gives 291
		// px, so about three and a half items fit across.
		int width = ViewTool.getWidth(this);
		int itemWidth = (int) (width / 3.7);
		// trailing empty item acts as the "add" entry
		tech_list.add(new TechDomain());
		ll_tech_group.removeAllViews();
		for (TechDomain technicianDomain : tech_list) {
			View itemView = View.inflate(ct, R.layout.item_shop_detail_tech, null);
			ImageView iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
			TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			TextView tv_lv = (TextView) itemView.findViewById(R.id.tv_lv);
			TextView tv_opinion_info = (TextView) itemView.findViewById(R.id.tv_opinion_info);
			// A technician is drawn as a real entry only when it has a head image. Any entry
			// without one, including the appended placeholder, becomes the "add" item that opens
			// AddTechActivity.
			if (technicianDomain.head_img != null) {
				finalBitmap.display(iv_head, technicianDomain.head_img.src);
				tv_name.setText("" + technicianDomain.name);
				tv_lv.setText("" + technicianDomain.lv);
				tv_opinion_info.setText("好评: " + technicianDomain.opinion_info);
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every technician opens the same shop-level tech-select link, not one
						// tied to that technician.
						ActionDomain techAction = RelUtil.getLinkDomian(resultDomain.data.actions,
								RelUtil.APP_SHOP_TECHSELECT);
						MyViewTool.goActivityByAction(ShopDetailActivity.this, techAction);
					}
				});
			} else {
				iv_head.setImageResource(R.drawable.ic_add_user);
				tv_name.setText("添加");
				tv_lv.setVisibility(View.GONE);
				tv_opinion_info.setVisibility(View.GONE);
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentTool.startActivity(ct, AddTechActivity.class);
					}
				});
			}
			// The computed width is fixed per item, while the height fills the row.
			LayoutParams params = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
			itemView.setLayoutParams(params);
			ll_tech_group.addView(itemView);
		}
	}

	private void initTitle() {
		// The title is set, and both right-hand icons get their defaults before any data arrives.
		MyViewTool.setTitileInfo(this, "商家详情", null);
		iv_right_second.setBackgroundResource(R.drawable.home_btn_share_xml);
		iv_right.setBackgroundResource(R.drawable.home_btn_collect_n);
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		if (errCode == HttpResultTool.HTTP_OK) {
			switch (what) {
			case HANDLER_COLLECT_GOODS:
				resultCollectDomain = (HttpResultDomain) data;
				if (resultCollectDomain != null) {
					// An api_status of 1 means now followed, and 0 means not followed; any other
					// status leaves the icon as it is.
					if (resultCollectDomain.api_status == 1) {
						iv_right.setBackgroundResource(R.drawable.home_btn_collect_s);
					} else if (resultCollectDomain.api_status == 0) {
						iv_right.setBackgroundResource(R.drawable.home_btn_collect_n);
					}
					// After a follow reply, the profile tab is flagged to refresh and its static
					// cached result is cleared.
					CommUtil.IS_REFRESH_PROFILE_FRAGMENT = true;
					ProfileFragment.resultDomain = null;
				}

				// The follow reply's message is shown when present; otherwise the detail reply's
				// message is shown.
				showTost(resultCollectDomain != null ? resultCollectDomain.info : resultDomain.info);
				break;
			case 100:
				resultDomain = (HttpResultShopDetailDomain) data;
				// Only a status of 1 with data builds the page. Any other reply sets the failed
				// loading state, and its info message is shown either way.
				if (resultDomain.api_status == 1 && resultDomain.data != null) {
					setUI();
					setProgerssDismiss();
				} else {
					setLoadProgerss(false);
				}
				showTost(resultDomain.info);
				break;
			default:
				break;
			}
		} else {
			// Only a failed detail request changes the loading view. Errors of every code are
			// handed to MyViewTool.checkCentreError.
			if (100 == what) {
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		DismissDialog();
	}
}
