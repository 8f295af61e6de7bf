/*
 * Drives the browsing screens under Robolectric, with one test per user job and then the edge
 * cases those jobs rely on. A test opens screens by tapping views and captures the Intent each tap
 * starts through started or go. It then checks either the ActionDomain that Intent carries or the
 * visible texts, which are gathered by walking the view tree. Some tests rewrite the server
 * object's canned reply envelopes before a screen loads them, and waitUntil polls for asynchronous
 * loads rather than sleeping. List rows are always rebuilt through the adapter, so assertions read
 * the adapter's data, not views on screen.
 */
package com.weldara.o2o.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.view.pullrefresh.PullToRefreshListView;
import com.weldara.o2o.AppTestBase;
import com.weldara.o2o.R;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.ui.acitivty.goods.ShopDetailActivity;
import com.weldara.o2o.ui.acitivty.goods.VipGoodsDetailActivity;
import com.weldara.o2o.ui.acitivty.home.SearchActivity;
import com.weldara.o2o.ui.acitivty.other.MapActivity;
import com.weldara.o2o.ui.acitivty.tabhost.AddTechActivity;
import com.weldara.o2o.ui.acitivty.tabhost.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Home, shops, services, technicians, reviews, follows and the VIP card offer (J08–J22), each run as a user
 * runs it from the home tab against the API server replacement; then the rules those jobs rest on.
 */
public class BrowseJobsTest extends AppTestBase {

	// ---------------- one test per job ----------------

	@Test
	public void j08HomeShowsModulesTopTechniciansEventsAndPagesOfShops() {
		startUp();
		Activity main = home();
		// The home list holds one header row plus five shop rows for page one.
		ListView list = rows(main, 1 + 5);
		assertTrue(texts(main).containsAll(List.of("美容", "美发", "美甲", "积分商城", "小米", "Tony", "小雅", "夏日补水节", "丽人美容馆")));
		// Position 0 is the header, and tapping it as a list item must start no screen.
		tapItem(list, 0);
		assertNull("a tap on the header's free space opens nothing", nextStarted());
		// The beauty module's started Intent carries an ActionDomain whose params select typeId 1.
		assertEquals("typeId=1", action(started(() -> tapText(main, "美容"))).params);
		PullToRefreshListView pull = main.findViewById(R.id.listView);
		pullDown(pull);
		// While the pull-down refresh runs, the first visible text under the pull view is the
		// refreshing label.
		assertTrue(texts(pull).get(0).startsWith("正在刷新"));
		waitUntil("the refresh", () -> !texts(pull).get(0).startsWith("正在刷新"));
		// After the refresh the count is back to header plus five, so a refresh replaces page one
		// instead of appending to it.
		assertEquals(1 + 5, list.getAdapter().getCount());
		// Selecting the last row loads page 2, which adds two shops (1 + 5 + 2 = 8 rows). A
		// further scroll then meets the end label.
		list.setSelection(list.getCount() - 1);
		waitUntil("page 2", () -> list.getAdapter().getCount() == 1 + 7);
		list.setSelection(list.getCount() - 1);
		waitUntil("the end of the list", () -> texts(pull).contains("没有更多数据了"));
		// Row 7 is the seventh shop, because the header sits at row 0.
		assertEquals("芳华养生美容", firstText(row(list, 7)));
	}

	@Test
	public void j09SignInOnceADayAddsPoints() {
		login("13800000001", "123456");
		Activity main = home();
		rows(main, 6);
		main.findViewById(R.id.ll_right).performClick();
		// The sign-in label changes only after the server replies, hence the wait.
		waitUntil("signed in", () -> "已签到".equals(text(main, R.id.tv_singin)));
		assertEquals("签到成功,积分+5", lastToast());
		// A new home activity must still show the signed-in label, so the state outlives the first
		// activity.
		Activity again = home();
		rows(again, 6);
		assertEquals("已签到", text(again, R.id.tv_singin));
	}

	@Test
	public void j10ShopListNarrowsByTypeOfferAndDistance() {
		startUp();
		Activity main = home();
		rows(main, 6);
		Activity shops = go(() -> tapText(main, "美容"));
		ListView list = rows(shops, 3);
		assertEquals(List.of("丽人美容馆", "悦颜皮肤管理", "芳华养生美容"), names(list));
		// pick opens the filter tab's popup and taps the row with this text in its left list.
		pick(shops, R.id.rl_filter, "有优惠");
		waitUntil("shops with offers", () -> names(list).equals(List.of("丽人美容馆", "芳华养生美容")));
		assertEquals("有优惠", text(shops, R.id.tv_filter));
		// The distance filter takes a group in the left list and then an item in the right one.
		pick(shops, R.id.rl_distance, "附近", "1km以内");
		waitUntil("shops within 1 km", () -> names(list).equals(List.of("丽人美容馆")));
		// lastParams reads the parameters of the latest request sent for this action name.
		assertEquals("1", server.lastParams("app.shop.list").get("distinctId"));
		assertEquals("app.shop.homepage", action(started(() -> tapItem(list, 0))).rel);
	}

	@Test
	public void j11SearchShopsByKeyword() {
		startUp();
		Activity main = home();
		rows(main, 6);
		Activity search = go(() -> main.findViewById(R.id.ll_search).performClick());
		((EditText) search.findViewById(R.id.et_search)).setText("美甲");
		ListView list = list(search);
		waitUntil("the nail shops", () -> names(list).equals(List.of("指尖艺术美甲", "蔻丹美甲工作室")));
		// This list has no header, so position 1 is the second shop.
		Activity shop = go(() -> tapItem(list, 1));
		waitUntil("the shop", () -> "蔻丹美甲工作室".equals(text(shop, R.id.tv_name)));
	}

	@Test
	public void j12HotWordPageShowsHotWordsAndKeptHistory() {
		startUp();
		// History is seeded in the "history" preferences before the page opens, so the page must
		// read what is already stored.
		app.getSharedPreferences("history", 0).edit().putString("first", "补水").commit();
		Activity page = launch(SearchActivity.class, action("hot_word_searched"));
		ViewGroup line1 = page.findViewById(R.id.ll_search_firstrow);
		waitUntil("the hot words", () -> line1.getChildCount() == 3);
		// Each of the two hot-word rows holds three words, in server order.
		assertEquals(List.of("补水", "美甲", "烫发"), texts(line1));
		assertEquals(List.of("按摩", "祛痘", "造型"), texts(page.findViewById(R.id.ll_search_secondrow)));
		ListView history = page.findViewById(R.id.lv_search_history);
		assertEquals("补水", firstText(row(history, 0)));
		// History holds one entry at row 0, so row 1 is the clear row. Clearing hides the section
		// and empties the stored preferences.
		row(history, 1).findViewById(R.id.ll_search_clear).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.ll_search_history).getVisibility());
		assertTrue(app.getSharedPreferences("history", 0).getAll().isEmpty());
	}

	@Test
	public void j13ShopDetailShowsTheShopAndOrderNowPicksAService() {
		login("13800000001", "123456");
		// Resets the static so a value left by an earlier test in the same JVM cannot change the
		// order tap.
		CommUtil.GROUPONDOMAIN = null;
		Activity shop = shop1();
		assertTrue(texts(shop).containsAll(List.of("人民路12号", "技师: 3", "服务项目(7)", "全部评论(7)", "小雅", "Lily", "添加", "深层补水护理")));
		// The add tile opens a screen that only shows a notice in tv_info.
		assertEquals("添加技师即将开放，敬请期待", text(go(() -> tapText(shop, "添加")), R.id.tv_info));
		assertEquals("tel:02088880001", started(() -> tap(shop, R.id.iv_tel)).getDataString());
		// The order Intent is launched by hand because its result has to be fed back to the shop
		// with receiveResult.
		Intent pickIntent = started(() -> tap(shop, R.id.tv_order));
		Activity pick = launch(cls(pickIntent), pickIntent);
		ListView list = rows(pick, 5);
		assertTrue(texts(pick).contains("请选择服务"));
		// Row 1 picks the service, and the picker finishes itself instead of starting a screen.
		row(list, 1).performClick();
		assertTrue(pick.isFinishing());
		// An OK result with null data makes the shop start the order confirmation for grouponId 2,
		// the service in row 1.
		ActionDomain order = action(started(() -> shadowOf(shop).receiveResult(pickIntent, Activity.RESULT_OK, null)));
		assertEquals("app.order.sureOrder", order.rel);
		assertEquals("shopId=1&grouponId=2", order.params);
	}

	@Test
	public void j14ShopOnTheMap() {
		startUp();
		Activity shop = shop1();
		Activity map = go(() -> tap(shop, R.id.ll_address));
		ViewGroup frame = map.findViewById(R.id.rl_map);
		// The MapView is the last child of the rl_map frame.
		BaiduMap baidu = ((MapView) frame.getChildAt(frame.getChildCount() - 1)).getMap();
		// The tolerance of 1e-9 demands the coordinates exactly as the shop reply gives them.
		assertEquals(23.129, baidu.getMapStatus().target.latitude, 1e-9);
		assertEquals(113.264, baidu.getMapStatus().target.longitude, 1e-9);
		assertEquals(1, baidu.getOverlays().size());
	}

	@Test
	public void j15ShopPhotosFullScreen() {
		startUp();
		Activity shop = shop1();
		Activity preview = go(() -> tap(shop, R.id.rl_img));
		// The preview opens on page one of three.
		assertEquals("1/3", text(preview, R.id.tv_page));
		waitUntil("the photos", () -> photosShown(preview, 3));
	}

	@Test
	public void j16ServicesListPagesOnAndOpensAService() {
		startUp();
		Activity shop = shop1();
		Activity services = go(() -> tap(shop, R.id.rl_all_groupon));
		// Page one holds five services. Selecting row 4 loads page 2 (7 rows), and selecting row 6
		// then reaches the end label without adding rows.
		ListView list = rows(services, 5);
		list.setSelection(4);
		waitUntil("page 2", () -> list.getAdapter().getCount() == 7);
		list.setSelection(6);
		PullToRefreshListView pull = services.findViewById(R.id.listView);
		waitUntil("the end of the list", () -> texts(pull).contains("没有更多数据了"));
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("grouponId=1", action(started(() -> tapItem(list, 0))).params);
	}

	@Test
	public void j17ServiceDetailAndOrder() {
		login("13800000001", "123456");
		Activity shop = shop1();
		Activity services = go(() -> tap(shop, R.id.rl_all_groupon));
		Activity detail = go(() -> tapItem(rows(services, 5), 1));
		waitUntil("the service", () -> "美白嫩肤疗程".equals(text(detail, R.id.tv_name)));
		assertTrue(texts(detail).containsAll(List.of("￥142.2", "75分钟美白导入", "VIP会员9折")));
		assertEquals("shopId=1&grouponId=2", action(started(() -> tap(detail, R.id.tv_order))).params);
	}

	@Test
	public void j18TechniciansListFilteredByName() {
		startUp();
		Activity shop = shop1();
		// tapText climbs to the nearest parent with a click listener, so tapping a technician's
		// name on the shop opens the technician list, not that technician.
		Activity techs = go(() -> tapText(shop, "阿芳"));
		ListView list = rows(techs, 3);
		assertEquals(List.of("小雅 (1)", "阿芳 (2)", "Lily (3)"), names(list));
		// The right title button opens AddTechActivity.
		assertEquals(AddTechActivity.class, go(() -> tap(techs, R.id.tv_right)).getClass());
		tap(techs, R.id.ll_search_title);
		((EditText) techs.findViewById(R.id.et_search)).setText("Li");
		ListView found = techs.findViewById(R.id.lv_search);
		assertEquals(1, found.getAdapter().getCount());
		// The only match for "Li" is the third technician, so the started screen carries techId 3.
		Intent open = started(() -> row(found, 0).performClick());
		assertEquals("techId=3", action(open).params);
	}

	@Test
	public void j19TechnicianDetail() {
		startUp();
		Activity main = home();
		rows(main, 6);
		Activity tech = go(() -> tapText(main, "小雅"));
		waitUntil("the technician", () -> "小雅".equals(text(tech, R.id.tv_name)));
		assertTrue(texts(tech).containsAll(List.of("丽人美容馆", "高级美容师", "全部评价 (3)", "人民路12号")));
		// The reviews row carries the technician's id, and the address row carries the id of the
		// technician's shop.
		assertEquals("techId=1", action(started(() -> tap(tech, R.id.rl_opioion))).params);
		assertEquals("shopId=1", action(started(() -> tap(tech, R.id.rl_address))).params);
	}

	@Test
	public void j20AllReviewsAndPraiseOne() {
		login("13800000001", "123456");
		Activity shop = shop1();
		Intent open = started(() -> tap(shop, R.id.tv_more_opinion));
		ListView list = rows(launch(cls(open), open), 5);
		assertTrue(texts(row(list, 0)).contains("抗衰疗程效果明显"));
		assertEquals("4", praise(list, 0).getText().toString());
		// The second tap must neither undo nor repeat the praise: two taps move the count from 4
		// to 5.
		praise(list, 0).performClick();
		praise(list, 0).performClick();
		assertEquals("5", praise(list, 0).getText().toString());
		// Waits until the praise request reaches the server before reopening, so the reload sees
		// it.
		waitUntil("the praise stored", () -> server.lastParams("app.u.praise") != null);
		// A fresh screen loads the reviews again, which shows the server kept the new count.
		ListView reopened = rows(launch(cls(open), open), 5);
		waitUntil("the praise kept", () -> "5".equals(praise(reopened, 0).getText().toString()));
	}

	@Test
	public void j21CollectAShopAndATechnicianOnThenOff() {
		login("13800000008", "888888");
		Activity shop = shop1();
		// The right icon toggles the follow, and each toggle is confirmed only through a toast.
		tap(shop, R.id.iv_right);
		waitUntil("collected", () -> "收藏成功".equals(lastToast()));
		tap(shop, R.id.iv_right);
		waitUntil("not collected", () -> "已取消收藏".equals(lastToast()));
		// Lily is the third technician, so she is at row 2 of the list that opens.
		ListView techs = rows(go(() -> tapText(shop, "Lily")), 3);
		Activity tech = go(() -> row(techs, 2).performClick());
		waitUntil("the technician", () -> "Lily".equals(text(tech, R.id.tv_name)));
		tap(tech, R.id.iv_right);
		waitUntil("collected", () -> "收藏成功".equals(lastToast()));
		tap(tech, R.id.iv_right);
		waitUntil("not collected", () -> "已取消收藏".equals(lastToast()));
	}

	@Test
	public void j22VipCardOffer() {
		login("13800000001", "123456");
		Activity shop = shop1();
		Activity card = go(() -> tapText(shop, "VIP会员9折"));
		assertEquals(VipGoodsDetailActivity.class, card.getClass());
		waitUntil("the card", () -> "丽人美容馆 VIP卡".equals(text(card, R.id.tv_shop_name)));
		// The order button joins the card price and its label in a single text.
		assertEquals("￥500.0立即抢单", text(card, R.id.tv_order));
		assertEquals("500.0", text(card, R.id.tv_money));
		assertEquals("html5.shop.vipRule", action(started(() -> tap(card, R.id.ll_vip_detail_rule))).rel);
		assertEquals("app.order.vipSureOrder", action(started(() -> tap(card, R.id.tv_order))).rel);
	}

	// ---------------- rules the jobs rest on ----------------

	@Test
	public void shopListPagingStopsAtTheLastPageAndAFilterChangeStartsAgainFromPageOne() {
		startUp();
		Activity main = home();
		rows(main, 6);
		Activity shops = go(() -> tapText(main, "美甲"));
		ListView list = rows(shops, 2);
		// Starting from the two nail shops, switching to all categories must restart at page one
		// with five shops.
		pick(shops, R.id.rl_shop, "全部分类");
		waitUntil("page 1 of all shops", () -> list.getAdapter().getCount() == 5);
		list.setSelection(4);
		waitUntil("page 2", () -> list.getAdapter().getCount() == 7);
		list.setSelection(6);
		PullToRefreshListView pull = shops.findViewById(R.id.listView);
		waitUntil("the end of the list", () -> texts(pull).contains("没有更多数据了"));
		assertEquals(7, list.getAdapter().getCount());
		// A sort change also restarts from page one: the top five now come in rating order and
		// replace the seven rows.
		pick(shops, R.id.rl_sort, "评价最高");
		waitUntil("page 1 by rating", () -> "指尖艺术美甲".equals(names(list).get(0)));
		assertEquals(List.of("指尖艺术美甲", "丽人美容馆", "型格美发沙龙", "蔻丹美甲工作室", "悦颜皮肤管理"), names(list).subList(0, 5));
	}

	@Test
	public void aSearchWithoutMatchShowsTheEmptyMessage() {
		startUp();
		Activity main = home();
		rows(main, 6);
		Activity search = go(() -> main.findViewById(R.id.ll_search).performClick());
		((EditText) search.findViewById(R.id.et_search)).setText("火星");
		waitUntil("the reply", () -> "没有找到相关门店".equals(lastToast()));
		// A search with no match gives a toast and shows the empty view with its own text.
		assertEquals("未搜索到店铺", text(search, R.id.empty));
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_empty).getVisibility());
	}

	@Test
	public void aHotWordHrefEndingInABareQuestionMarkStillLoads() {
		startUp();
		ActionDomain hot = action("hot_word_searched");
		// Appends a bare '?' to the href; the hot words must still load.
		hot.href += "?";
		ViewGroup line1 = launch(SearchActivity.class, hot).findViewById(R.id.ll_search_firstrow);
		waitUntil("the hot words", () -> line1.getChildCount() == 3);
	}

	@Test
	public void aZeroCoordinateClosesTheMap() {
		// Latitude 0 with a valid longitude must make the map finish during create.
		Intent in = new Intent(app, MapActivity.class).putExtra(MapActivity.EXTRA_LATITUDE, 0d).putExtra(MapActivity.EXTRA_LONGITUDE, 113.264);
		// Built directly and only created, so the assertion holds before any resume.
		ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class, in).create();
		assertTrue(map.get().isFinishing());
		map.destroy();
	}

	@Test
	public void aReviewPhotoOpensAtTheTappedPhoto() {
		startUp();
		Activity shop = shop1();
		ListView list = rows(go(() -> tap(shop, R.id.tv_more_opinion)), 5);
		// The second photo of review row 1 opens the preview at pager index 1 of 2, shown as 2/2.
		Activity preview = go(() -> row(list, 1).findViewById(R.id.iv_second).performClick());
		assertEquals("2/2", text(preview, R.id.tv_page));
		assertEquals(1, ((ViewPager) preview.findViewById(R.id.viewpager)).getCurrentItem());
		waitUntil("the photos", () -> photosShown(preview, 2));
	}

	@Test
	public void photosOfAUsersReviewsShowFullScreen() {
		startUp();
		Activity shop = shop1();
		ListView list = rows(go(() -> tap(shop, R.id.tv_more_opinion)), 5);
		// Tapping a reviewer's head opens that user's page, which lists one review with two
		// photos.
		Activity friend = go(() -> row(list, 1).findViewById(R.id.iv_round_head).performClick());
		ListView reviews = rows(friend, 1);
		Activity preview = go(() -> row(reviews, 0).findViewById(R.id.iv_first).performClick());
		waitUntil("the photos", () -> photosShown(preview, 2));
	}

	@Test
	public void aServiceWithoutRulesOpensAndAnEmptyRefreshEmptiesTheServicesList() {
		startUp();
		Activity services = go(() -> tap(shop1(), R.id.rl_all_groupon));
		ListView list = rows(services, 5);
		// Edits the service-detail reply before the detail screen requests it; the detail must
		// still open without rules.
		server.edit("app.shop.grouponDetail", env -> {
			data(env).remove("buy_rule");
			data(env).remove("groupon_detail_info");
		});
		Activity detail = go(() -> tapItem(list, 1));
		waitUntil("the service", () -> "美白嫩肤疗程".equals(text(detail, R.id.tv_name)));
		assertEquals("", text(detail, R.id.tv_buy_rule));
		// The next service-list reply is empty, and a pull refresh must then clear all five rows
		// rather than keep them.
		server.edit("app.shop.grouponList", env -> data(env).put("groupon_list", List.of()));
		pullDown(services.findViewById(R.id.listView));
		waitUntil("the empty refresh", () -> list.getAdapter().getCount() == 0);
		assertEquals(0, list.getCount());
	}

	@Test
	public void aShopWithoutAddressIgnoresThePhoneTap() {
		startUp();
		// Once the address is removed, the phone tap starts no screen.
		server.edit("app.shop.homepage", env -> data(env).remove("address"));
		Activity shop = shop1();
		tap(shop, R.id.iv_tel);
		assertNull(nextStarted());
	}

	@Test
	public void aReviewWithoutHeadShowsTheDefaultHeadAndAListWithoutDataShowsTheFailure() {
		startUp();
		Activity shop = shop1();
		Intent open = started(() -> tap(shop, R.id.tv_more_opinion));
		// Removes head_img from the second review only.
		server.edit("app.shop.opinionList", env -> ((Map<?, ?>) ((List<?>) data(env).get("opinion_list")).get(1)).remove("head_img"));
		ListView list = rows(launch(cls(open), open), 5);
		// Row 0 is built with its fetched 32 px head and then reused for row 1 as the convertView.
		View recycled = row(list, 0);
		ImageView head = recycled.findViewById(R.id.iv_round_head);
		waitUntil("the head", () -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 32);
		// Rebinding the reused view to a review without a head must swap in R.drawable.head
		// instead of keeping row 0's photo.
		list.getAdapter().getView(1, recycled, list);
		assertEquals(R.drawable.head, shadowOf(head.getDrawable()).getCreatedFromResId());
		// With the whole data block removed, the list screen shows the reload message instead of
		// rows.
		server.edit("app.shop.opinionList", env -> env.remove("data"));
		Activity failed = launch(cls(open), open);
		waitUntil("the load failure", () -> "轻触重新加载".equals(text(failed, R.id.tv_message)));
	}

	// ---------------- helpers ----------------

	private Activity home() {
		// Each call starts a new home activity, so state seen here has outlived earlier
		// activities.
		return launch(MainTabActivity.class, new Intent(app, MainTabActivity.class));
	}

	/** The nearest shop on the home tab, opened. */
	private Activity shop1() {
		Activity main = home();
		// Row 0 is the header, so row 1 is the first shop.
		Activity shop = go(() -> tapItem(rows(main, 6), 1));
		assertEquals(ShopDetailActivity.class, shop.getClass());
		waitUntil("the shop", () -> "丽人美容馆".equals(text(shop, R.id.tv_name)));
		return shop;
	}

	/** The screen a tap starts, unopened. */
	private Intent started(Runnable tap) {
		// Drains screens already queued so the Intent returned belongs to this tap; nextStarted
		// returns null once the queue is empty.
		while (nextStarted() != null) {
			// drop screens started before the tap
		}
		tap.run();
		return started("a screen to start");
	}

	/** Taps and opens the screen the tap starts, as Android would. */
	private Activity go(Runnable tap) {
		Intent in = started(tap);
		return launch(cls(in), in);
	}

	private static Class<? extends Activity> cls(Intent in) {
		try {
			// Needs an explicit component. A missing class becomes an AssertionError, so callers
			// do not have to declare the checked exception.
			return Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The data block of a reply's envelope. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> data(Map<String, Object> env) {
		// The cast is unchecked; a reply without data returns null.
		return (Map<String, Object>) env.get("data");
	}

	private static ActionDomain action(Intent in) {
		return (ActionDomain) in.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
	}

	/** The screen's list once it holds n rows. */
	private ListView rows(Activity a, int n) {
		// Waits for the list view, its adapter and an exact row count. A list that loads an extra
		// page therefore never matches.
		waitUntil(n + " rows", () -> a.findViewById(R.id.listView) != null && list(a).getAdapter() != null && list(a).getAdapter().getCount() == n);
		return list(a);
	}

	private static View row(ListView l, int position) {
		// Passing a null convertView builds a new row on each call, so the row reflects the
		// adapter's current data, not the view on screen.
		return l.getAdapter().getView(position, null, l);
	}

	private static void tapItem(ListView l, int position) {
		// The position is also passed as the row id.
		l.performItemClick(row(l, position), position, position);
	}

	private static TextView praise(ListView l, int position) {
		// Every call builds a new row, so reading the count after a click shows whether the
		// adapter's data changed.
		return row(l, position).findViewById(R.id.tv_praise);
	}

	private static List<String> names(ListView l) {
		List<String> names = new ArrayList<>();
		// A row's name is its first visible non-empty text.
		for (int i = 0; i < l.getAdapter().getCount(); i++) names.add(firstText(row(l, i)));
		return names;
	}

	/** Opens a filter tab of the shop list and taps the rows named (a group, then its item). */
	private void pick(Activity shops, int tab, String... path) {
		tap(shops, tab);
		// The popup is the latest one the shadow application recorded, so the tab tap must open it
		// first.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		tapRow(popup.getContentView().findViewById(R.id.lv_left), path[0]);
		// A second path entry is optional and names the item in the right list.
		if (path.length > 1) tapRow(popup.getContentView().findViewById(R.id.lv_right), path[1]);
	}

	private static void tapRow(ListView l, String name) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View row = row(l, i);
			// The first row whose visible texts include the name is tapped; if none does, the test
			// fails.
			if (texts(row).contains(name)) {
				row.performClick();
				return;
			}
		}
		fail("no row " + name);
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Taps the view showing this text, or the nearest of its parents that takes taps. */
	private static void tapText(Activity a, String text) {
		// Only visible views are searched, and the first exact match in depth-first order wins.
		View v = find(a.getWindow().getDecorView(), text);
		if (v == null) fail("no view shows " + text);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
	}

	private static View find(View v, String text) {
		// A view that is not VISIBLE hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static String firstText(View v) {
		return texts(v).get(0);
	}

	private static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The visible texts under v, in layout order. */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// collect walks depth-first, parent before children, which gives layout order.
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		// Empty texts are skipped, so blank labels do not shift the indexes the tests rely on.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Each of the preview's n pages shows a photo fetched from the server (32 px; the placeholder is 48 px). */
	private static boolean photosShown(Activity preview, int n) {
		ViewGroup pager = preview.findViewById(R.id.viewpager);
		int shown = 0;
		// Only direct pager children are counted. Each must show a 32 px bitmap, since the 48 px
		// placeholder means the photo has not arrived.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page instanceof ImageView && ((ImageView) page).getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) ((ImageView) page).getDrawable()).getBitmap().getWidth() == 32) shown++;
		}
		// The count must equal n exactly; a pager still showing any placeholder page fails.
		return shown == n;
	}

}
