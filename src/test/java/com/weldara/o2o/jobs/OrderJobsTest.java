/*
 * Drives the app's booking, bill, VIP card and pay screens under Robolectric as a logged-in user
 * does, starting from a shop picked on the home tab's list. Each test goes through shop() or
 * bill(), then moves screen to screen with click(), which idles the main looper so posted work
 * runs, and follow(), which takes the activity the last tap started. Pickers need a fixed order: a
 * tap must first start the picker, then pick() runs a chooser in it and hands its result back to
 * the caller through receiveResult. Choices the booking keeps in static CommUtil fields, and the
 * static paid flag on WXPayEntryActivity, are reset around every test.
 */
package com.weldara.o2o.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldara.o2o.AppTestBase;
import com.weldara.o2o.R;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.domain.base.ReserveTimeDomain;
import com.weldara.o2o.ui.acitivty.order.PayMainActivity;
import com.weldara.o2o.ui.acitivty.order.SureOrderActivity;
import com.weldara.o2o.ui.acitivty.order.SurePayActivity;
import com.weldara.o2o.ui.acitivty.order.SureVipCartActivity;
import com.weldara.o2o.ui.acitivty.profile.MyBuyOrderActivity;
import com.weldara.o2o.ui.acitivty.profile.MyOrderActivity;
import com.weldara.o2o.ui.acitivty.tabhost.MainTabActivity;
import com.weldara.o2o.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** J23-J27: book, pay a bill, buy a VIP card, pay an order and its WeChat result, from a shop the home tab lists. */
public class OrderJobsTest extends AppTestBase {

	/**
	 * These picks are static fields, so they outlive a test in the same process; nulling them
	 * stops one test's chosen service, technician, coupon or time from preselecting the next
	 * booking.
	 */
	@Before
	public void clearPicks() {
		CommUtil.GROUPONDOMAIN = null;
		CommUtil.TECHDOMAIN = null;
		CommUtil.COUPONDOMAIN = null;
		CommUtil.RESERVETIMEDOMAIN = null;
	}

	/**
	 * Puts the pay result back to unpaid, so a test that set it to paid doesn't make the next
	 * test's first pay answer succeed.
	 */
	@After
	public void unpaid() {
		WXPayEntryActivity.setPaidForTest(false);
	}

	// J23: shop -> "order now" picks a service -> SureOrder; the service changed there, technician and time picked;
	// submit -> pay screen. The 满100减10 tag the first service reached stops counting for the cheaper one.
	@Test
	public void bookAServiceWithATechnicianAndATime() {
		Activity shop = shop(1);
		click(shop, R.id.tv_order);
		pick(shop, list -> tapRow(list, "美白嫩肤疗程"));
		SureOrderActivity order = (SureOrderActivity) follow("the booking");
		waitUntil("the booking", () -> "美白嫩肤疗程".equals(text(order, R.id.tv_groupon_name)));
		// 158 at 9折 is 142.20, which reaches 100, so the 满100减10 tag takes 10 off: 132.20.
		assertEquals("132.20", text(order, R.id.tv_order_price)); // 158 at 9折 less 10
		click(order, R.id.ll_groupon);
		pick(order, groupons -> tapRow(groupons, "深层补水护理"));
		waitUntil("the service", () -> "深层补水护理".equals(text(order, R.id.tv_groupon_name)));
		click(order, R.id.btn_submit);
		// Submitting before any technician is chosen only toasts and stays on the booking.
		assertEquals("请先选择技师", lastToast());
		click(order, R.id.ll_shipTime);
		// The time picker won't open until a service and a technician are both set.
		assertEquals("请先选择好需要的服务和技师...", lastToast());

		chooseTechAndTime(order, "小雅");
		// 98 at 9折 is 88.20, below the tag's 100, so no 10 is taken off.
		assertEquals("88.20", text(order, R.id.tv_order_price)); // 98 at the member's 9折
		click(order, R.id.btn_submit);
		Activity pay = follow("the pay screen");
		assertEquals(PayMainActivity.class, pay.getClass());
		assertEquals("深层补水护理", text(pay, R.id.tv_name));
		// The pay screen shows the amount without trailing zeros.
		assertEquals("88.2", text(pay, R.id.tv_price));
		// Every dialog shown on the way, including the loading ones, must be closed by now.
		assertTrue("the loading dialogs are closed", ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	// J23 rules: from a technician the service is missing; a free service books at once without paying.
	@Test
	public void bookingNeedsAServiceAndAFreeOneIsDoneWithoutPaying() {
		Activity shop = shop(1);
		// Waits for more than one child before tapping, so the first entry is a loaded technician.
		waitUntil("the shop's technicians", () -> ((ViewGroup) shop.findViewById(R.id.ll_tech_group)).getChildCount() > 1);
		((ViewGroup) shop.findViewById(R.id.ll_tech_group)).getChildAt(0).performClick();
		Activity techs = follow("the technicians");
		ListView list = list(techs);
		waitUntil("the technicians", () -> row(list, "小雅") != null);
		row(list, "小雅").findViewById(R.id.btn_order).performClick();
		SureOrderActivity order = (SureOrderActivity) follow("the booking");
		waitUntil("the booking", () -> "小雅".equals(text(order, R.id.tv_tech_name)));
		click(order, R.id.btn_submit);
		assertEquals("请先选择一个服务", lastToast());

		click(order, R.id.ll_groupon);
		// tapRow keeps scrolling to the list's bottom, which loads page 2 where this service
		// appears.
		pick(order, groupons -> tapRow(groupons, "到店体验(免费)")); // on the list's page 2
		waitUntil("the service", () -> "到店体验(免费)".equals(text(order, R.id.tv_groupon_name)));
		click(order, R.id.btn_submit);
		assertEquals("请选择一个时间", lastToast());
		click(order, R.id.ll_shipTime);
		pick(order, this::chooseTime);
		click(order, R.id.btn_submit);
		Activity done = follow("the booking result");
		// A free service skips payment: the result screen shows a zero price and hides the pay
		// block.
		assertEquals("￥ 0.0", text(done, R.id.tv_success_price));
		assertEquals(View.GONE, done.findViewById(R.id.ll_pay).getVisibility());
		click(done, R.id.btn_go_order);
		assertEquals(MyOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	// J23 rules: a list coupon below its minimum is dropped; a rate coupon with a rate tag keeps the price positive
	// and as the server computes it.
	@Test
	public void bookingPriceWithCouponsAndTagsIsTheServersAndNeverNegative() {
		Activity shop = shop(2);
		click(shop, R.id.tv_order);
		pick(shop, list -> tapRow(list, "精剪造型"));
		SureOrderActivity order = (SureOrderActivity) follow("the booking");
		waitUntil("the booking", () -> "精剪造型".equals(text(order, R.id.tv_groupon_name)));
		chooseTechAndTime(order, "Tony");
		assertTrue("the 9.5折 tag starts ticked", ((CheckBox) order.findViewById(R.id.cb_tag)).isChecked());

		// 58 at the member's 0.85 is 49.30, under this coupon's 50 minimum, so it is refused.
		chooseCoupon(order, "新人10元券"); // needs 50, the member price is 49.3
		assertEquals("该优惠券不满足使用条件", lastToast());
		// The refused coupon leaves the coupon field empty rather than half-applied.
		assertEquals("", text(order, R.id.tv_select_coupon));
		chooseCoupon(order, "8.8折券");
		// Trace: 58 × 0.85 = 49.30, × 0.88 = 43.384, × 0.95 = 41.2148, shown to two places as
		// 41.21.
		assertEquals("41.21", text(order, R.id.tv_order_price)); // 58 x 0.85 x 0.88 x 0.95
		click(order, R.id.btn_submit);
		// The pay screen carries the same 41.21, so the shown price and the charged one agree.
		assertEquals("41.21", text(follow("the pay screen"), R.id.tv_price));
	}

	// J24 and J26 with the member card: a bill with a technician; the card covers it, so it is paid at once. A lone
	// decimal point is no amount; the card turned off after a cancelled confirmation, with no other way ticked, sends nothing.
	@Test
	public void payABillAtAShopWithTheMemberCard() {
		SurePayActivity bill = bill(1, "100");
		// Shop 1 bills 100 at the member's 9折: 90.00.
		assertEquals("￥90.00", text(bill, R.id.tv_order_price));
		type(bill, "."); // a lone decimal point is no amount yet
		// After the 300 ms recalculation a lone "." prices as zero rather than failing.
		assertEquals("￥ 0.00", text(bill, R.id.tv_order_price));
		type(bill, "100");
		click(bill, R.id.ll_select_tech);
		pick(bill, techs -> tapRow(techs, "小雅"));
		// The picked technician is shown with a count of 1 in brackets.
		assertEquals("小雅(1)", text(bill, R.id.tv_select_tech));
		click(bill, R.id.btn_submit);
		Activity pay = follow("the pay screen");
		assertEquals("丽人美容馆", text(pay, R.id.tv_name));
		assertEquals("90", text(pay, R.id.tv_price));
		assertTrue(((CheckBox) pay.findViewById(R.id.cb_vip_tag)).isChecked());
		// The card covers all 90, so the block of other pay ways stays hidden.
		assertEquals(View.GONE, pay.findViewById(R.id.ll_other_pay).getVisibility());
		click(pay, R.id.btn_submit);
		// Cancels the card's confirmation; nothing is paid.
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
		// Turns the card off; with no other way ticked the next submit only toasts.
		click(pay, R.id.ll_vip_pay); // card off and no other way ticked: nothing is sent
		click(pay, R.id.btn_submit);
		assertEquals("请选择支付方式...", lastToast());

		click(pay, R.id.ll_vip_pay);
		click(pay, R.id.btn_submit);
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		// The success panel appears once the card payment has gone through.
		waitUntil("paid by the card", () -> pay.findViewById(R.id.ll_pay_success).getVisibility() == View.VISIBLE);
		assertEquals("90", text(pay, R.id.tv_success_price));
	}

	// J24 rule: a tag the user unticks is not sent, so the server charges the price shown.
	@Test
	public void anUntickedTagIsNotChargedOnTheBill() {
		SurePayActivity bill = bill(2, "100");
		// Shop 2: 100 at the member's 0.85 is 85, × 0.95 for the tag is 80.75.
		assertEquals("￥80.75", text(bill, R.id.tv_order_price)); // member 85, tag 9.5折
		tapFirstTag(bill);
		// Unticking the tag brings the price back to the member's 85.00.
		assertEquals("￥85.00", text(bill, R.id.tv_order_price));
		click(bill, R.id.btn_submit);
		assertEquals("85", text(follow("the pay screen"), R.id.tv_price));
	}

	// J25: shop VIP tag -> card offer -> buy; the shop's offer is ticked when the cards reach its minimum, a ticked-off
	// tag stays off when the quantity changes, and the chosen list coupon reaches the server.
	@Test
	public void buyAVipCardWithACoupon() {
		SureVipCartActivity cart = vipCart();
		// 500 for one card, less 10 from the 满100减10 offer: 490.00.
		assertEquals("￥490.00", text(cart, R.id.tv_order_price)); // 500 with 满100减10

		tapFirstTag(cart);
		addACard(cart);
		assertEquals("2", text(cart, R.id.tv_vip_number));
		// The offer was unticked before the quantity changed, and the recalculation must keep it
		// off: 2 × 500 = 1000.00.
		assertFalse("the untick survives the recalculation", ((CheckBox) cart.findViewById(R.id.cb_tag)).isChecked());
		assertEquals("￥1000.00", text(cart, R.id.tv_order_price));
		tapFirstTag(cart);
		chooseCoupon(cart, "夏日5元券");
		// Offer ticked again and the 5 coupon chosen: 1000 − 10 − 5 = 985.00.
		assertEquals("￥985.00", text(cart, R.id.tv_order_price));
		click(cart, R.id.btn_submit);
		Activity pay = follow("the pay screen");
		assertEquals("丽人美容馆 VIP卡", text(pay, R.id.tv_name));
		assertEquals("985", text(pay, R.id.tv_price));
	}

	// J25 rule: the shop's offer is ticked once the cards reach its minimum, and dropped again below it.
	@Test
	public void aVipCardOfferFollowsTheCardCount() {
		// Rewrites the server's vipSureOrder reply so the first offer tag needs 600.
		server.edit("app.order.vipSureOrder", env -> ((Map<String, Object>) ((List<?>) ((Map<?, ?>) env.get("data")).get("tag_list")).get(0)).put("minMoney", 600));
		SureVipCartActivity cart = vipCart();
		// One card is 500, below 600, so nothing comes off.
		assertEquals("￥500.00", text(cart, R.id.tv_order_price)); // 满100减10 set to 满600减10
		addACard(cart);
		// Two cards make 1000, which reaches 600: 1000 − 10 = 990.00.
		assertEquals("￥990.00", text(cart, R.id.tv_order_price));
		click(cart, R.id.tv_number_jian);
		// The minus tap recalculates after a delay, so 300 ms of looper time is run before the
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// Back to one card at 500, under 600, so the offer is dropped again.
		assertEquals("￥500.00", text(cart, R.id.tv_order_price));
	}

	/** Shop 1's VIP tag, its card offer, then the card order as a user reaches it. */
	private SureVipCartActivity vipCart() {
		Activity shop = shop(1);
		// Three tags are awaited because the second one, not the first, opens the card offer.
		waitUntil("the shop's tags", () -> ((ViewGroup) shop.findViewById(R.id.ll_coupon)).getChildCount() == 3);
		((ViewGroup) shop.findViewById(R.id.ll_coupon)).getChildAt(1).performClick(); // VIP会员9折
		Activity offer = follow("the VIP card offer");
		// The offer's order button is wired only once the offer has loaded.
		waitUntil("the offer", () -> offer.findViewById(R.id.tv_order).hasOnClickListeners());
		click(offer, R.id.tv_order);
		SureVipCartActivity cart = (SureVipCartActivity) follow("the VIP card order");
		// The card order has loaded when its name is filled in.
		waitUntil("the card order", () -> "丽人美容馆 VIP卡".equals(text(cart, R.id.tv_vip_name)));
		return cart;
	}

	/** Taps + and lets the delayed recalculation run. */
	private void addACard(SureVipCartActivity cart) {
		click(cart, R.id.tv_number_jia);
		// Waits out the 300 ms delay after the tap, as in type().
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	// J26: card plus WeChat, then WeChat alone; the pay SDK answers unpaid first, so the success panel waits for a
	// paid answer. Cancelling the card's confirmation and tapping again keeps the pay type.
	@Test
	public void payAnOrderThroughThePaySdkOnlySucceedsWhenPaid() {
		// Shop 2's bill prices at 80.75; the card holds 60.
		Activity pay = submit(bill(2, "100"));
		// 80.75 − 60 = 20.75 is left for another pay way.
		assertEquals("20.75元", text(pay, R.id.tv_need_pay)); // 80.75 less the card's 60
		click(pay, R.id.ll_mm_pay);
		click(pay, R.id.btn_submit);
		// Cancels the card's confirmation; the second submit must still pay by card plus WeChat.
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
		click(pay, R.id.btn_submit);
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		String charge = payThroughSdk(pay);
		// The charge amount is in cents: 20.75 → 2075, on the wx channel.
		assertTrue(charge, charge.contains("\"amount\":2075") && charge.contains("\"channel\":\"wx\""));
		// The first pay answer is unpaid, so a toast shows and the success panel stays hidden.
		assertEquals("取消支付...", lastToast());
		assertEquals(View.GONE, pay.findViewById(R.id.ll_pay_success).getVisibility());

		// Card off, so WeChat is charged the whole 80.75.
		click(pay, R.id.ll_vip_pay); // card off: WeChat pays it all
		click(pay, R.id.btn_submit);
		WXPayEntryActivity.setPaidForTest(true);
		charge = payThroughSdk(pay);
		// 80.75 → 8075 cents.
		assertTrue(charge, charge.contains("\"amount\":8075"));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_pay_success).getVisibility());
		assertEquals("80.75", text(pay, R.id.tv_success_price));
		click(pay, R.id.btn_go_order);
		assertEquals(MyBuyOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	// J27: the WeChat pay result broadcast reaches the pay screen while it is open and closes it.
	@Test
	public void weChatPayResultBroadcastReachesThePayScreen() {
		Activity pay = submit(bill(1, "100"));
		// Sends the WeChat pay broadcast with result_code 0, which the open pay screen takes and
		// closes on.
		app.sendBroadcast(new Intent(RelUtil.BROADCAST_ACTION_WXPAY).putExtra("result_code", 0));
		waitUntil("the pay screen to close", pay::isFinishing);
	}

	// ---------------- steps ----------------

	/** Logs in as the seed user with cards and coupons, and opens the shop at this home-list position (1 = nearest). */
	private Activity shop(int position) {
		// Logs in as the seed user, who has cards and coupons.
		login("13800000001", "123456");
		MainTabActivity main = launch(MainTabActivity.class, new Intent(app, MainTabActivity.class));
		ListView home = list(main);
		// Waits until the list holds more rows than the position, so the row to tap exists.
		waitUntil("the home shops", () -> home.getAdapter() != null && home.getAdapter().getCount() > position);
		// Empties the queue of started intents so what the main tab started can't be taken for the
		// shop.
		while (nextStarted() != null) {
		}
		// No row view is passed; the list's item click handler gets only the position.
		home.performItemClick(null, position, 0);
		Activity shop = follow("the shop");
		// The shop has loaded once its order button is visible.
		waitUntil("the shop", () -> shop.findViewById(R.id.tv_order).getVisibility() == View.VISIBLE);
		return shop;
	}

	/** The shop's "pay now" screen with the amount typed and the price worked out. */
	private SurePayActivity bill(int shopPosition, String amount) {
		Activity shop = shop(shopPosition);
		click(shop, R.id.tv_paynow);
		SurePayActivity bill = (SurePayActivity) follow("the bill");
		// The bill is ready when its submit button has a listener.
		waitUntil("the bill", () -> bill.findViewById(R.id.btn_submit).hasOnClickListeners());
		type(bill, amount);
		return bill;
	}

	/** Types the amount; the bill works the price out 300 ms after the last keystroke. */
	private void type(SurePayActivity bill, String amount) {
		((EditText) bill.findViewById(R.id.et_pay_account)).setText(amount);
		// Runs the 300 ms of looper time the bill waits after a keystroke before pricing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/**
	 * Submits the bill and returns the pay screen it opens.
	 */
	private Activity submit(SurePayActivity bill) {
		click(bill, R.id.btn_submit);
		return follow("the pay screen");
	}

	/** Picks the technician in the shop's list (the booking reloads with times for them) and a free time. */
	private void chooseTechAndTime(SureOrderActivity order, String tech) {
		// Picking a technician reloads the booking with that technician's times, so the time is
		// picked only after the name shows.
		click(order, R.id.ll_tech);
		pick(order, techs -> tapRow(techs, tech));
		waitUntil("the technician", () -> tech.equals(text(order, R.id.tv_tech_name)));
		click(order, R.id.ll_shipTime);
		pick(order, this::chooseTime);
	}

	/** Picks the first free slot in SelectTime, looking through the days. */
	private void chooseTime(Activity times) {
		// The grid shows the slots of the day tapped last.
		GridView grid = times.findViewById(R.id.gv_time);
		LinearLayout days = times.findViewById(R.id.ll_times);
		// Tries each day tab in turn until one has a free slot.
		for (int d = 0; d < days.getChildCount(); d++) {
			days.getChildAt(d).performClick();
			ListAdapter slots = grid.getAdapter();
			for (int i = 0; i < slots.getCount(); i++) {
				// A slot counts as free when its status is 1; the first such slot is taken.
				if (((ReserveTimeDomain) slots.getItem(i)).status == 1) {
					// Builds the slot's view from the adapter and taps it, then confirms with
					// tv_sure.
					slots.getView(i, null, grid).performClick();
					click(times, R.id.tv_sure);
					return;
				}
			}
		}
		// Fails when no day has a slot with status 1.
		fail("no free time");
	}

	/**
	 * Opens the coupon picker, taps the named coupon and confirms with the picker's order button.
	 */
	private void chooseCoupon(Activity caller, String name) {
		click(caller, R.id.ll_coupon_code);
		pick(caller, coupons -> {
			ListView list = coupons.findViewById(R.id.listView);
			row(list, name).performClick();
			click(coupons, R.id.tv_order);
		});
	}

	/** Opens the picker the caller started, lets choose() pick in it and hands its result back to the caller. */
	private void pick(Activity caller, Consumer<Activity> choose) {
		Activity picker = follow("the picker");
		choose.accept(picker);
		// The chooser must have finished the picker, or no result goes back.
		assertTrue(picker.getClass().getSimpleName() + " closes", picker.isFinishing());
		// Delivers the picker's result code and intent to the caller, as if the picker had
		// returned.
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Lets the caller act on the result before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the pay SDK stand-in the pay screen started and hands its answer back; returns the charge it was given. */
	private String payThroughSdk(Activity pay) {
		Activity sdk = follow("the pay SDK");
		assertEquals(WXPayEntryActivity.class, sdk.getClass());
		// Hands the pay screen the answer WXPayEntryActivity set, paid or unpaid after
		// setPaidForTest.
		shadowOf(pay).receiveResult(sdk.getIntent(), shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
		// The charge JSON the pay screen sent, read from the extra under the pay SDK's key.
		return sdk.getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
	}

	/**
	 * Idles first because the dialog's buttons exist only once it has shown.
	 */
	private void dialogButton(int which) {
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
	}

	/**
	 * Taps the first child of ll_coupon, the first price tag; each tap ticks or unticks it.
	 */
	private void tapFirstTag(Activity a) {
		((ViewGroup) a.findViewById(R.id.ll_coupon)).getChildAt(0).performClick();
	}

	/** Scrolls a list screen down as a user looking for the row does (its bottom loads the next page), taps it. */
	private void tapRow(Activity listScreen, String text) {
		// Polls until the row appears, then taps it.
		ListView list = list(listScreen);
		waitUntil(text, () -> {
			// Gives loading 50 ms of looper time on each poll.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (list.getAdapter() != null) {
				// Selects the last row, scrolling to the bottom, which loads the next page.
				list.setSelection(list.getAdapter().getCount() - 1);
			}
			return row(list, text) != null;
		});
		row(list, text).performClick();
	}

	/** The list row showing this text, as the list's adapter draws it, or null. */
	private static View row(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Builds each row's view anew from the adapter, so rows scrolled off screen are
			// searched too.
			View v = adapter.getView(i, null, list);
			if (shows(v, text)) {
				return v;
			}
		}
		return null;
	}

	/**
	 * Looks through the view and its children, depth first, for a TextView that contains the text;
	 * a longer text holding it also matches.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs the work the tap posted before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
