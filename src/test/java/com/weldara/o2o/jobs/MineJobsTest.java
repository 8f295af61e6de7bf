/*
 * Tests the logged-in user's own screens: bookings, bills, reviews with photos, coupons, wallet,
 * points history, VIP cards, favourites, follows, another user's page and messages, each opened as
 * the profile does, from the action the server stored for the user. loginUser resets the two
 * static order-refresh flags and logs in; open looks the action up by rel and starts it from a
 * bare FragmentActivity. The row helpers build adapter views on demand so their listeners can be
 * clicked without layout, and MediaProvider answers media store queries so the review's camera and
 * album paths have real files. Failure cases queue a reply with server.answerNext or stop the
 * server.
 */
package com.weldara.o2o.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.view.pullrefresh.PullToRefreshBase;
import com.weldara.o2o.AppTestBase;
import com.weldara.o2o.R;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.dao.CommDBDAO;
import com.weldara.o2o.domain.logo.UserDomain;
import com.weldara.o2o.domain.order.OrderDomain;
import com.weldara.o2o.ui.acitivty.base.photo.SelectPhotoActivity;
import com.weldara.o2o.ui.acitivty.goods.ShopDetailActivity;
import com.weldara.o2o.ui.acitivty.goods.VipGoodsDetailActivity;
import com.weldara.o2o.ui.acitivty.order.BuyOrderDetailActivity;
import com.weldara.o2o.ui.acitivty.order.PreOrderDetailActivity;
import com.weldara.o2o.ui.acitivty.profile.FriendMainActivity;
import com.weldara.o2o.ui.acitivty.profile.GetCouponActivity;
import com.weldara.o2o.ui.acitivty.profile.MyBuyOrderActivity;
import com.weldara.o2o.ui.acitivty.profile.MyCouponActivity;
import com.weldara.o2o.ui.acitivty.profile.MyOpinionActivity;
import com.weldara.o2o.ui.acitivty.profile.MyOrderActivity;
import com.weldara.o2o.ui.acitivty.profile.MyVantagesActivity;
import com.weldara.o2o.ui.acitivty.profile.MyWalletActivity;
import com.weldara.o2o.ui.acitivty.profile.OrderEditOpinionActivity;
import com.weldara.o2o.ui.acitivty.profile.VipCardsActivity;
import com.weldara.o2o.ui.acitivty.profile.fragment.FriendFollowAndFansFragment;
import com.weldara.o2o.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** J45-J58: the user's own things, opened from the actions the server gave the logged-in user. */
public class MineJobsTest extends AppTestBase {

	/** Logs in as the seed user with orders, reviews, coupons, cards, follows and messages. */
	private UserDomain loginUser() {
		// Both static refresh flags are reset before login so each test starts with neither order
		// list marked for refresh.
		CommUtil.IS_REFRESH_MY_ORDER = false;
		CommUtil.IS_REFRESH_MY_BUYORDER = false;
		login("13800000001", "123456");
		return CommDBDAO.getInstance(app).getUserDomain();
	}

	/** The screen the profile opens for one of the user's actions. */
	private Activity open(String rel) {
		// The action is looked up by rel among those stored with the user at login; a bare
		// FragmentActivity gives goActivityByAction an activity to start from, and follow brings
		// up the started screen.
		ActionDomain action = RelUtil.getLinkDomian(CommDBDAO.getInstance(app).getUserDomain().actions, rel);
		Activity host = launch(FragmentActivity.class, new Intent(app, FragmentActivity.class));
		MyViewTool.goActivityByAction(host, action);
		return follow(rel);
	}

	private Activity openOrders(UserDomain user) {
		Intent in = new Intent(app, MyOrderActivity.class);
		// The cast picks the Serializable overload of putExtra, so the stored list must be an
		// ArrayList when this runs.
		in.putExtra(MyOrderActivity.EXTRA_ACTION_LIST, (ArrayList<ActionDomain>) user.myOrder_actions);
		return launch(MyOrderActivity.class, in);
	}

	private static ListView list(View root) {
		// R.id.listView is the pull-to-refresh wrapper; the ListView whose adapter the tests read
		// is its refreshable view.
		return (ListView) ((PullToRefreshBase<?>) root.findViewById(R.id.listView)).getRefreshableView();
	}

	private static int rows(ListView l) {
		ListAdapter ad = l.getAdapter();
		// -1 before an adapter is set, so waits such as rows >= 5 stay false until the first page
		// has bound.
		return ad == null ? -1 : ad.getCount();
	}

	private static int rows(Activity a) {
		return rows(list(a));
	}

	/** Row i as the list builds it, with the listeners the adapter sets. */
	private static View row(ListView l, int i) {
		// A null convert view makes the adapter build the row fresh, so it can be read and clicked
		// without a layout pass.
		return l.getAdapter().getView(i, null, l);
	}

	private static View row(Activity a, int i) {
		return row(list(a), i);
	}

	/** Scrolls the list to its end, as the user does: at its end the list loads its next page. */
	private static void scrollToEnd(Activity a) {
		// Selecting the last row is what makes the list ask for its next page.
		list(a).setSelection(rows(a) - 1);
	}

	/** The screen's load-failed line, which reloads on a tap, once it shows. */
	private void waitForLoadFailed(Activity a) {
		// Both the line being shown and its text are required, so a hidden leftover text cannot
		// end the wait.
		waitUntil("the load failed", () -> a.findViewById(R.id.progressBar_View).isShown() && "轻触重新加载".equals(text(a, R.id.tv_message)));
	}

	private static View withText(View v, String s) {
		// Depth-first search returning the first TextView whose whole text equals s, or null; used
		// to find a dialog option by its label.
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withText(((ViewGroup) v).getChildAt(i), s);
				if (f != null) return f;
			}
		return null;
	}

	@Test
	public void myBookingsFilterPagesAndRowButtons() {
		UserDomain user = loginUser();
		// Status 1 with no data ends as a failed load, so the screen shows its tap-to-reload line
		// instead of a list.
		server.answerNext(RelUtil.APP_U_MYORDER, 1, "", null);
		MyOrderActivity orders = (MyOrderActivity) openOrders(user);
		waitForLoadFailed(orders);
		// Only that reply was queued, so the reload gets the normal first page; the second page
		// then brings the total to 6.
		orders.findViewById(R.id.progressBar_View).performClick();
		waitUntil("the first page", () -> rows(orders) >= 5);
		scrollToEnd(orders);
		waitUntil("the second page", () -> rows(orders) == 6);
		// Row 1's action button opens the review for its booking, passed as an OrderDomain extra.
		row(orders, 1).findViewById(R.id.btn_action).performClick();
		Intent review = started("the review");
		assertEquals(OrderEditOpinionActivity.class.getName(), review.getComponent().getClassName());
		assertEquals("B20240505001", ((OrderDomain) review.getSerializableExtra("extra_order_domain")).order_no);

		orders.findViewById(R.id.tv_title_info).performClick();
		// The title opens a popup filter menu; its row 1 reloads the list with type=1, leaving two
		// unpaid bookings.
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView().findViewById(R.id.lv_list);
		row(items, 1).performClick();
		waitUntil("the unpaid bookings", () -> rows(orders) == 2);
		assertEquals("1", server.lastParams("app.u.myOrder").get("type"));
		assertEquals("待支付", text(row(orders, 1), R.id.tv_status));

		// Row 0's button starts the payment screen with a charge naming the booking's order
		// number; a result with pay_result cancel is reported by toast as a cancelled payment.
		row(orders, 0).findViewById(R.id.btn_action).performClick();
		Intent pay = started("the payment");
		assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains("B20240506001"));
		shadowOf(orders).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		assertEquals("取消支付...", lastToast());
	}

	@Test
	public void myBillsPageToTheirEnd() {
		loginUser();
		Activity bills = open(RelUtil.APP_U_MYPAYORDER);
		waitUntil("the first page", () -> rows(bills) >= 5);
		assertEquals("蔻丹美甲工作室", text(row(bills, 0), R.id.tv_shop_name));
		assertEquals("实付：40.5", text(row(bills, 0), R.id.tv_pay_price));
		assertNotEquals("the unpaid bill offers no payment the list cannot make", "去支付", text(row(bills, 2), R.id.btn_action));
		// Row 0's view, built for a bill with a review button, is handed back as convert view for
		// the unpaid bill at position 2; its button must no longer start a review for bill 0.
		View recycled = list(bills).getAdapter().getView(2, row(bills, 0), list(bills));
		recycled.findViewById(R.id.btn_action).performClick();
		assertNull("a row reused for the unpaid bill opens no other bill's review", nextStarted());
		scrollToEnd(bills);
		waitUntil("the last page", () -> rows(bills) == 6);
		scrollToEnd(bills);
		// After the second scroll at 6 rows, 300 ms of wall-clock time give any further request
		// the chance to reach the server before the page parameter is read.
		long moment = System.currentTimeMillis() + 300;
		waitUntil("a moment", () -> System.currentTimeMillis() > moment);
		assertEquals("no third page asked", "2", server.lastParams("app.u.myPayOrder").get("page"));
		assertEquals(6, rows(bills));
	}

	@Test
	public void bookingAndBillDetails() {
		Activity orders = openOrders(loginUser());
		waitUntil("the bookings", () -> rows(orders) >= 5);
		// Row 3 opens the booking detail, whose loaded order number must be visible, not only set
		// on a hidden view.
		row(orders, 3).performClick();
		Activity booking = follow("the booking detail");
		assertEquals(PreOrderDetailActivity.class, booking.getClass());
		waitUntil("the booking", () -> "B20240503001".equals(text(booking, R.id.tv_order_num)));
		assertTrue("what it loads shows", booking.findViewById(R.id.tv_order_num).isShown());
		assertEquals("已评论", text(booking, R.id.tv_go_opinion));

		Activity bills = open(RelUtil.APP_U_MYPAYORDER);
		waitUntil("the bills", () -> rows(bills) >= 5);
		row(bills, 0).performClick();
		BuyOrderDetailActivity bill = (BuyOrderDetailActivity) follow("the bill detail");
		waitUntil("the bill", () -> "P20240506001".equals(text(bill, R.id.tv_order_num)));
		assertEquals("蔻丹美甲工作室", text(bill, R.id.tv_shop_name));
		assertEquals("40.5", text(bill, R.id.tv_pay_price));
		bill.findViewById(R.id.ll_opinion).performClick();
		assertEquals(OrderEditOpinionActivity.class.getName(), started("the review").getComponent().getClassName());
	}

	/** Stands in for the device's media provider: the album's photos, and the camera's file registered as it is. */
	public static class MediaProvider extends ContentProvider {
		final List<File> album = new ArrayList<>();

		@Override public boolean onCreate() { return true; }

		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
			// Every query, whatever its uri, selection or order, returns all album files in order,
			// with ids from 1 and DATA set to the file path.
			for (int i = 0; i < album.size(); i++) c.addRow(new Object[] {i + 1, album.get(i).getPath()});
			return c;
		}

		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Any method answers with a file Uri for the path passed as arg, under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static File photo(File f) throws Exception {
		f.getParentFile().mkdirs();
		// Writes a 64 by 48 all-black JPEG through ImageIO, after creating its folder, so the app
		// has a real image file to decode.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	/** Picks one of the two sources in the review's photo dialog. */
	private Intent choosePhotoSource(OrderEditOpinionActivity editor, String source) {
		// The add-image tap shows a dialog of two labelled sources; the label is found in its
		// decor view, and the intent that option starts is returned.
		editor.findViewById(R.id.iv_add_image).performClick();
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), source).performClick();
		return started(source);
	}

	@Test
	public void reviewABillWithFourPhotos() throws Exception {
		// Registered under the media store authority, the provider serves the app's album queries
		// with these four JPEGs.
		MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		for (int i = 0; i < 4; i++) media.album.add(photo(new File(app.getCacheDir(), "album/" + i + ".jpg")));
		loginUser();
		Intent billsIntent = new Intent(app, MyBuyOrderActivity.class);
		billsIntent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, RelUtil.getLinkDomian(CommDBDAO.getInstance(app).getUserDomain().actions, RelUtil.APP_U_MYPAYORDER));
		// Built through a controller so the bills screen can be paused while the review is open
		// and resumed afterwards, which is when it reloads.
		ActivityController<MyBuyOrderActivity> billsScreen = Robolectric.buildActivity(MyBuyOrderActivity.class, billsIntent).setup();
		MyBuyOrderActivity bills = billsScreen.get();
		waitUntil("the bills", () -> rows(bills) >= 5);
		assertEquals("去评价", text(row(bills, 0), R.id.btn_action));
		row(bills, 0).findViewById(R.id.btn_action).performClick();
		billsScreen.pause();
		OrderEditOpinionActivity editor = (OrderEditOpinionActivity) follow("the review");
		editor.findViewById(R.id.iv_right).performClick();
		assertEquals("评论内容不能为空", lastToast());

		Intent camera = choosePhotoSource(editor, "拍照");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The app reads the camera photo from the file it named in EXTRA_OUTPUT, so a JPEG is
		// written there before RESULT_OK arrives with no data intent.
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
		Intent albumIntent = choosePhotoSource(editor, "从相册选择");
		SelectPhotoActivity album = launch(SelectPhotoActivity.class, albumIntent);
		GridView grid = album.findViewById(R.id.gv_photos);
		// The camera photo already takes one of four places, so three album picks are accepted and
		// the fourth is refused with the at-most-four toast.
		for (int i = 0; i < 4; i++) grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		assertEquals("最多选择4张图片", lastToast());
		album.findViewById(R.id.iv_right).performClick();
		// The album's own result code and intent go back to the editor, as the system would
		// deliver them on finishing.
		shadowOf(editor).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		assertEquals(4, ((ViewGroup) editor.findViewById(R.id.ll_image_list)).getChildCount());
		// With four images the add button must open no new dialog, so the latest dialog stays the
		// one kept here.
		Dialog last = ShadowDialog.getLatestDialog();
		editor.findViewById(R.id.iv_add_image).performClick();
		assertTrue("no fifth photo is offered", ShadowDialog.getLatestDialog() == last);

		// The fourth star checkbox sets shop_star to 4.
		editor.findViewById(R.id.cb_shop_fourth).performClick();
		((EditText) editor.findViewById(R.id.et_content)).setText("美甲很精致");
		editor.findViewById(R.id.iv_right).performClick();
		waitUntil("the review sent", editor::isFinishing);
		// The four images are sent as one comma-separated imgs parameter.
		assertEquals(4, server.lastParams("app.order.goOpinion").get("imgs").split(",").length);
		assertEquals("4", server.lastParams("app.order.goOpinion").get("shop_star"));

		// Resuming the paused screen reloads the bills, and the reviewed bill's button turns to
		// the reviewed label and is disabled.
		billsScreen.resume();
		waitUntil("the bills reloaded", () -> "已评价".equals(text(row(bills, 0), R.id.btn_action)));
		assertFalse(row(bills, 0).findViewById(R.id.btn_action).isEnabled());
	}

	@Test
	public void myReviewsShowTheShopsNewReplyOnRefresh() {
		loginUser();
		MyOpinionActivity reviews = (MyOpinionActivity) open(RelUtil.APP_U_MYOPINION);
		waitUntil("my reviews", () -> rows(reviews) == 2);
		assertEquals("2个点评", text(reviews, R.id.tv_opinion_number));
		assertEquals("型格美发沙龙", text(row(reviews, 0), R.id.tv_shop_name));
		assertEquals(View.GONE, row(reviews, 0).findViewById(R.id.ll_reply).getVisibility());

		// The test server adds a shop reply to review 8 only now, so only the refresh can show it.
		server.shopReply("8", "欢迎下次再来");
		reviews.onPullDownToRefresh();
		waitUntil("the reply", () -> row(reviews, 0).findViewById(R.id.ll_reply).getVisibility() == View.VISIBLE);
		assertEquals("欢迎下次再来", text(row(reviews, 0), R.id.tv_reply));
	}

	private static ListView couponList(MyCouponActivity coupons, int tab) {
		// FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>; this is
		// null until that page's fragment and view exist.
		Fragment f = coupons.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
		return f == null || f.getView() == null ? null : list(f.getView());
	}

	@Test
	public void myCouponsUsableAndExpired() {
		loginUser();
		MyCouponActivity coupons = (MyCouponActivity) open(RelUtil.APP_U_COUPON);
		waitUntil("the coupon tabs", () -> couponList(coupons, 1) != null && couponList(coupons, 1).getAdapter() != null);
		assertEquals(3, rows(couponList(coupons, 0)));
		assertEquals("新人10元券", text(row(couponList(coupons, 0), 0), R.id.tv_shop_name));
		((RadioButton) coupons.findViewById(R.id.rb_cannot_use)).setChecked(true);
		assertEquals(1, ((ViewPager) coupons.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals(1, rows(couponList(coupons, 1)));
		assertEquals("已过期", text(row(couponList(coupons, 1), 0), R.id.tv_info));
	}

	@Test
	public void redeemACouponCodeOnce() {
		loginUser();
		MyWalletActivity wallet = (MyWalletActivity) open(RelUtil.APP_U_PURSE);
		waitUntil("the wallet", () -> ((ViewGroup) wallet.findViewById(R.id.ll_tickets_content)).getChildCount() == 3);
		wallet.findViewById(R.id.ll_get_coupon).performClick();
		GetCouponActivity redeem = (GetCouponActivity) follow("the code screen");
		EditText code = redeem.findViewById(R.id.et_get_number);

		code.setText("NOSUCHCODE");
		redeem.findViewById(R.id.btn_get).performClick();
		waitUntil("the refusal", () -> "兑换码无效".equals(lastToast()));
		// The lowercase code is accepted and clears the field; the same code in upper case is then
		// refused as already claimed and the text stays, so codes match regardless of case and
		// once per user.
		code.setText("save20");
		redeem.findViewById(R.id.btn_get).performClick();
		waitUntil("the coupon", () -> code.getText().length() == 0);
		assertEquals("兑换成功,获得满150减20", lastToast());
		code.setText("SAVE20");
		redeem.findViewById(R.id.btn_get).performClick();
		waitUntil("the second refusal", () -> "您已领取过该优惠券".equals(lastToast()));
		assertEquals("SAVE20", code.getText().toString());
	}

	@Test
	public void myWalletShowsCountsAndCoupons() {
		loginUser();
		MyWalletActivity wallet = (MyWalletActivity) open(RelUtil.APP_U_PURSE);
		waitUntil("the wallet", () -> ((ViewGroup) wallet.findViewById(R.id.ll_tickets_content)).getChildCount() == 3);
		// The three counts are the seed user's VIP cards, points and coupons.
		assertEquals("6", text(wallet, R.id.tv_vip_number));
		assertEquals("320", text(wallet, R.id.tv_jifen_number));
		assertEquals("3", text(wallet, R.id.tv_coupon_number));
		wallet.findViewById(R.id.ll_vip).performClick();
		assertEquals(VipCardsActivity.class, follow("the VIP cards").getClass());
		wallet.findViewById(R.id.ll_get_more).performClick();
		assertEquals(MyCouponActivity.class, follow("the coupons").getClass());
	}

	@Test
	public void pointsHistoryPages() {
		loginUser();
		MyVantagesActivity points = (MyVantagesActivity) open(RelUtil.APP_U_JIFEN);
		waitUntil("the points", () -> rows(points) >= 5);
		assertEquals("320", text(points, R.id.tv_jifen));
		// Row 1 is a spending entry, shown with its minus sign.
		assertEquals("-150", text(row(points, 1), R.id.tv_jifen));
		scrollToEnd(points);
		waitUntil("the second page", () -> rows(points) == 6);
		// Row 5 is the single entry of the second page.
		assertEquals("注册奖励", text(row(points, 5), R.id.tv_name));
	}

	@Test
	public void myVipCardsPageAndOpenTheShopsCard() {
		loginUser();
		Activity cards = open(RelUtil.APP_U_VIP);
		waitUntil("the cards", () -> rows(cards) >= 5);
		assertEquals("￥320.5", text(row(cards, 0), R.id.tv_money));
		scrollToEnd(cards);
		waitUntil("the last card", () -> rows(cards) == 6);
		// A scroll past the sixth card asks once more, gets an empty page and sets the
		// no-more-data footer.
		scrollToEnd(cards);
		waitUntil("the end of the list", () -> "没有更多数据了".equals(footer(cards)));
		row(cards, 0).findViewById(R.id.ll_money).performClick();
		assertEquals(VipGoodsDetailActivity.class.getName(), started("the card").getComponent().getClassName());
	}

	@Test
	public void favouriteShopsAndTodaysRecommendation() {
		loginUser();
		Activity shops = open(RelUtil.APP_U_MYSHOP);
		waitUntil("the favourite shops", () -> rows(shops) >= 5);
		assertEquals("收藏商家", text(shops, R.id.tv_title_info));
		scrollToEnd(shops);
		waitUntil("the sixth shop", () -> rows(shops) == 6);
		scrollToEnd(shops);
		waitUntil("the end of the list", () -> "没有更多数据了".equals(footer(shops)));
		// Favourite shops open through the list's item click, not a row button, so
		// performItemClick is given a freshly built row.
		list(shops).performItemClick(row(shops, 0), 0, 0);
		assertEquals(ShopDetailActivity.class.getName(), started("the shop").getComponent().getClassName());

		Activity today = open(RelUtil.APP_U_TODAYRECOMMEND);
		// Today's recommendation, opened from its own rel, shows 3 shops under its own title.
		waitUntil("today's shops", () -> rows(today) == 3);
		assertEquals("今日推荐", text(today, R.id.tv_title_info));
	}

	@Test
	public void followedTechniciansAndFriendsPageThroughHrefs() {
		loginUser();
		Activity techs = open(RelUtil.APP_U_MYTECH);
		waitUntil("the technicians", () -> rows(techs) >= 5);
		assertEquals("小雅", text(row(techs, 0), R.id.tv_tech_name));
		// Scrolling to the end fetches the second page, bringing the technicians to 6.
		scrollToEnd(techs);
		waitUntil("the sixth technician", () -> rows(techs) == 6);

		Activity friends = open(RelUtil.APP_U_MYFRIEND);
		waitUntil("the friends", () -> rows(friends) >= 5);
		scrollToEnd(friends);
		waitUntil("the sixth friend", () -> rows(friends) == 6);
		assertEquals("静静", text(row(friends, 5), R.id.tv_tech_name));
		list(friends).performItemClick(row(friends, 0), 0, 0);
		assertEquals(FriendMainActivity.class, follow("the friend").getClass());
	}

	@Test
	public void anotherUsersPageWithItsThreeTabs() {
		loginUser();
		Activity friends = open(RelUtil.APP_U_MYFRIEND);
		waitUntil("the friends", () -> rows(friends) >= 5);
		list(friends).performItemClick(row(friends, 0), 0, 0);
		FriendMainActivity page = (FriendMainActivity) follow("阿美's page");
		waitUntil("her reviews", () -> tabList(page) != null && rows(tabList(page)) == 2);
		assertEquals("阿美", text(page, R.id.tv_name));
		ViewGroup tabs = page.findViewById(R.id.rg_tab_in);
		// Tab 1's counter shows 2, matching the two follows listed once that tab is opened.
		assertEquals("2", text(tabs.getChildAt(1), R.id.tv_menu_number));

		tabs.getChildAt(1).performClick();
		// Each tab swaps the fragment in fl_bottom, so tabList is read again after every click and
		// is null in between.
		waitUntil("whom she follows", () -> tabList(page) != null && rows(tabList(page)) == 2);
		assertEquals("小丽", text(row(tabList(page), 0), R.id.tv_name));
		assertEquals("2条评论", text(row(tabList(page), 0), R.id.tv_opinion_num));
		assertEquals("大卫 has two fans", "2个粉丝", text(row(tabList(page), 1), R.id.tv_fans_num));
		tabs.getChildAt(2).performClick();
		waitUntil("her fans", () -> tabList(page) != null && rows(tabList(page)) == 1);

		tabs.getChildAt(1).performClick();
		waitUntil("whom she follows", () -> tabList(page) != null && rows(tabList(page)) == 2);
		row(tabList(page), 0).performClick();
		FriendMainActivity hers = (FriendMainActivity) follow("小丽's page");
		waitUntil("小丽's reviews", () -> tabList(hers) != null && rows(tabList(hers)) > 0);
		((ViewGroup) hers.findViewById(R.id.rg_tab_in)).getChildAt(1).performClick();
		// This user follows enough people for two pages, and the tab appends page 2 to reach 6
		// rows.
		waitUntil("whom 小丽 follows, both pages", () -> tabList(hers) != null && rows(tabList(hers)) == 6);
		View frame = hers.findViewById(R.id.fl_parent);
		// Recomputing the list height after the append must leave the frame's height unchanged,
		// which shows the frame was resized when the rows were added.
		int shown = frame.getLayoutParams().height;
		((FriendFollowAndFansFragment) hers.getSupportFragmentManager().findFragmentById(R.id.fl_bottom)).setListViewHeight(tabList(hers));
		assertEquals("the frame fits the appended rows", frame.getLayoutParams().height, shown);

		// With the server stopped, the pull-down shows the refresh header as child 0 of the pull
		// view; the request fails with a server-error toast and the header is hidden again.
		server.stop();
		View pull = hers.findViewById(R.id.fl_bottom).findViewById(R.id.listView);
		pullDown(pull);
		assertEquals(View.VISIBLE, ((ViewGroup) pull).getChildAt(0).getVisibility());
		waitUntil("the failed refresh", () -> "服务器异常".equals(lastToast()));
		assertEquals("the refresh line is gone", View.GONE, ((ViewGroup) pull).getChildAt(0).getVisibility());
	}

	/** The list of the tab shown on a user's page, or null while none is shown. */
	private static ListView tabList(FriendMainActivity page) {
		Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.fl_bottom);
		return shown == null || shown.getView() == null ? null : list(shown.getView());
	}

	@Test
	public void messagesWithoutDataOrServerOfferAReload() {
		loginUser();
		// The same null-data reply as for bookings shows the reload line; the tap then loads 3
		// messages.
		server.answerNext(RelUtil.APP_U_MY_MESSAGE, 1, "", null);
		Activity msgs = open(RelUtil.APP_U_MY_MESSAGE);
		waitForLoadFailed(msgs);
		msgs.findViewById(R.id.progressBar_View).performClick();
		waitUntil("the messages", () -> rows(msgs) == 3);

		// Stopping the server makes a freshly opened message screen fail on the network and show
		// the same reload line.
		server.stop();
		waitForLoadFailed(open(RelUtil.APP_U_MY_MESSAGE));
	}

	@Test
	public void messagesClearedAllAtOnce() {
		loginUser();
		// Opening the messages resets the unread count to 0, so it is set to 1 first to see the
		// reset.
		CommUtil.MSG_COUNT = 1;
		Activity msgs = open(RelUtil.APP_U_MY_MESSAGE);
		assertEquals(0, CommUtil.MSG_COUNT);
		waitUntil("the messages", () -> rows(msgs) == 3);
		assertEquals("活动通知", text(row(msgs, 0), R.id.tv_title));
		// The right button clears all messages at once: the list empties, a toast confirms and the
		// button is disabled.
		msgs.findViewById(R.id.iv_right).performClick();
		waitUntil("the messages cleared", () -> rows(msgs) == 0);
		assertEquals("消息已清空", lastToast());
		assertFalse(msgs.findViewById(R.id.iv_right).isEnabled());

		// Reopening shows the empty view and sets no adapter.
		Activity again = open(RelUtil.APP_U_MY_MESSAGE);
		waitUntil("the empty list", () -> again.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		assertNull(list(again).getAdapter());
	}
}
