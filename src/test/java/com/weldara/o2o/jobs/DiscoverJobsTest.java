/*
 * Drives the discover tab, points mall, goods exchange, event square, in-app web pages and share
 * dialog under Robolectric, against the test server of the base class, and checks what screens
 * show and which screens they start. Each test reaches its screen through the step helpers at the
 * bottom: main logs in and drains the intents started at launch, findTab waits for the discover
 * data, and opened idles the main looper and checks the next started activity's class and
 * ActionDomain. Lists are paged by selecting their last row while idling, and bridge calls run on
 * a thread of their own as a WebView would. Special replies are queued with server.answerNext
 * before the screen that asks for them.
 */
package com.weldara.o2o.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.o2o.AppTestBase;
import com.weldara.o2o.R;
import com.weldara.o2o.comm.html.JavascriptInterface;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.IpSwitchUtil;
import com.weldara.o2o.domain.photo.PhotoInfo;
import com.weldara.o2o.ui.acitivty.base.photo.PreviewActivity;
import com.weldara.o2o.ui.acitivty.base.photo.PreviewDialogActivity;
import com.weldara.o2o.ui.acitivty.find.CopyOfEventMainActivity;
import com.weldara.o2o.ui.acitivty.find.EventMainActivity;
import com.weldara.o2o.ui.acitivty.find.JfShopMainActivity;
import com.weldara.o2o.ui.acitivty.find.SubmitJfGoodsActivity;
import com.weldara.o2o.ui.acitivty.profile.MyVantagesActivity;
import com.weldara.o2o.ui.acitivty.tabhost.MainTabActivity;
import com.weldara.o2o.ui.acitivty.tabhost.WebDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

/** J28-J32, J59, J65: the discover tab, points mall, goods exchange, events, web pages with the JS bridge, sharing. */
public class DiscoverJobsTest extends AppTestBase {

	// J28: points, banner (AdTool), the two modules, goods grid and event cards, each opening its screen.
	@Test
	public void discoverTabShowsPointsBannerModulesGoodsAndEvents() {
		// findTab returns only once event cards exist, so the counts below are read after the
		// discover data is bound.
		View find = findTab();
		assertEquals("320", text(find, R.id.tv_jifen));
		ViewGroup goods = find.findViewById(R.id.ll_goods), events = find.findViewById(R.id.ll_events);
		// The goods container holds one view per row plus a line under each, so two rows of two
		// goods give 4 children; the second goods therefore sits in ll_item02 of child 0, which
		// the click below uses to reach goodsId=2.
		assertEquals("two rows of two goods, each with its line", 4, goods.getChildCount());
		assertEquals(3, events.getChildCount());

		// The banner's pager is the first child of the slide container; 100 ms of looper time lets
		// its pages be created before page 0 is clicked.
		ViewPager banner = (ViewPager) ((ViewGroup) find.findViewById(R.id.rl_slide_view)).getChildAt(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		banner.getChildAt(0).performClick();
		// opened consumes the next started intent, so each check sees only the screen started by
		// the click just before it.
		assertTrue(opened(WebDetailActivity.class).href.endsWith("/page/event?id=1"));
		find.findViewById(R.id.rl_jfsc).performClick();
		assertEquals("app.main.find.jfshop", opened(JfShopMainActivity.class).rel);
		find.findViewById(R.id.rl_hdgc).performClick();
		assertEquals("app.main.find.event", opened(EventMainActivity.class).rel);
		goods.getChildAt(0).findViewById(R.id.ll_item02).performClick();
		assertTrue(opened(WebDetailActivity.class).href.endsWith("goodsId=2"));
		events.getChildAt(2).performClick();
		assertTrue(opened(WebDetailActivity.class).href.endsWith("/page/event?id=3"));
	}

	// J29: the mall shows the points and two goods a row; it pages to the last goods and then says there are no more.
	@Test
	public void pointsMallPagesToTheEnd() {
		findTab().findViewById(R.id.rl_jfsc).performClick();
		Activity mall = follow("the points mall");
		ListView list = list(mall);
		// Seven goods two a row make 4 rows, the last holding one goods, under one header: 5
		// adapter rows, the first page filling 3 rows and the second the fourth.
		scrollToEnd(list, 1 + 4); // a header and 7 goods two a row, over two pages
		// The page asked after the second comes back empty, and only that sets the no-more-data
		// footer.
		waitUntil("the last, empty page", () -> "没有更多数据了".equals(footer(mall)));
		// A null convert view makes the adapter build the header afresh with its listeners, so it
		// can be clicked without a layout pass.
		View header = list.getAdapter().getView(0, null, list);
		assertEquals("320", text(header, R.id.tv_jf_num));
		header.findViewById(R.id.tv_jf_rule).performClick();
		assertEquals("html5.u.jifenRule", opened(WebDetailActivity.class).rel);
		// Position 4 is the last row, holding only the seventh goods, so its second slot is
		// hidden.
		View odd = list.getAdapter().getView(4, null, list);
		assertEquals(View.INVISIBLE, odd.findViewById(R.id.ll_item02).getVisibility());
		// Handing that odd row back as convert view for a full row checks that the adapter makes
		// the slot visible again rather than keeping the recycled state.
		assertEquals("a full row shown in the odd row's view", View.VISIBLE, list.getAdapter().getView(1, odd, list).findViewById(R.id.ll_item02).getVisibility());
	}

	// J29's replies: a first page without goods shows the empty mall, a refresh to no goods empties the list, and a
	// failed load-more keeps the page before it, so the rule link and a retry still work.
	@Test
	public void pointsMallEmptyPagesAndAFailedLoadMore() {
		String rel = "app.main.find.jfshop";
		// The queued reply has status 1 and points but no goods_list key, which the mall shows as
		// ll_empty.
		server.answerNext(rel, 1, "", Map.of("jifen", 0));
		JfShopMainActivity mall = launch(JfShopMainActivity.class, new ActionDomain(rel, server.getMainUrl()));
		ListView list = list(mall);
		waitUntil("the empty mall", () -> mall.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		// Only one reply was queued, so this refresh gets the normal first page: the header plus 3
		// rows of two goods.
		mall.onPullDownToRefresh();
		waitUntil("the first page", () -> list.getCount() == 1 + 3);
		// Here goods_list is present but empty, and the refresh hides the list view itself with
		// GONE.
		server.answerNext(rel, 1, "", Map.of("jifen", 0, "goods_list", new ArrayList<>()));
		mall.onPullDownToRefresh();
		waitUntil("the empty view in place of the list", () -> list.getVisibility() == View.GONE);
		mall.onPullDownToRefresh();
		waitUntil("the first page again", () -> list.getCount() == 1 + 3);
		// Status 0 with a message makes the coming load-more of page 2 fail while page 1 stays
		// shown.
		server.answerNext(rel, 0, "加载失败", null);
		scrollToAFailedLoadMore(mall, list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_jf_rule).performClick();
		assertEquals("html5.u.jifenRule", opened(WebDetailActivity.class).rel);
		((ViewGroup) mall.findViewById(R.id.listView)).getChildAt(2).performClick();
		// Tapping the refresh view's third child retries; page 2 then adds its one row, giving 1 +
		// 4.
		waitUntil("the retried page 2", () -> list.getCount() == 1 + 4);
	}

	// J30: goods page -> exchange form; a missing field is refused with a toast (no loading dialog); the exchange
	// opens the points record, and the points left no longer reach the same goods.
	@Test
	public void exchangePointsGoods() {
		View find = findTab();
		Activity detail = goodsPage(find);
		TextView exchange = detail.findViewById(R.id.btn_exchange);
		// The seed user has 320 points and this goods costs 200, so the exchange button starts
		// enabled.
		assertTrue(exchange.isEnabled());
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview_content)).getLastLoadedUrl().endsWith("/page/goods?goodsId=1"));
		exchange.performClick();
		Activity form = follow("the exchange form");
		assertEquals(SubmitJfGoodsActivity.class, form.getClass());
		((EditText) form.findViewById(R.id.et_name)).setText("小丽");
		((EditText) form.findViewById(R.id.et_mobile)).setText("13800000001");
		// The address is still empty, so the submit is refused on the form itself, before any
		// request or loading dialog.
		form.findViewById(R.id.tv_submit).performClick();
		assertEquals("请完善收货信息", lastToast());
		assertTrue("no loading dialog", ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

		((EditText) form.findViewById(R.id.et_address)).setText("人民路1号");
		form.findViewById(R.id.tv_submit).performClick();
		waitUntil("the exchange", form::isFinishing);
		assertEquals("兑换成功", lastToast());
		assertEquals(MyVantagesActivity.class.getName(), nextStarted().getComponent().getClassName());

		// A fresh goods page reloads the points: 320 - 200 leaves 120, below the price of 200, so
		// the button is disabled and relabelled.
		TextView again = goodsPage(find).findViewById(R.id.btn_exchange);
		assertFalse("320 - 200 points no longer reach 200", again.isEnabled());
		assertEquals("积分不足", again.getText().toString());
	}

	// J31: the event square pages to its last event and opens an event's page.
	@Test
	public void eventSquarePagesAndOpensAnEvent() {
		findTab().findViewById(R.id.rl_hdgc).performClick();
		Activity square = follow("the event square");
		ListView list = list(square);
		// The square has no header row: a first page of 5 events and a second of 1 make 6 rows.
		scrollToEnd(list, 6);
		waitUntil("the last, empty page", () -> "没有更多数据了".equals(footer(square)));
		list.getAdapter().getView(5, null, list).performClick();
		ActionDomain event = opened(WebDetailActivity.class);
		assertEquals("夏日补水节", event.text);
		assertTrue(event.href.endsWith("/page/event?id=1"));
	}

	// J31's replies: an empty first page shows the empty view, which a refresh with events hides; a load-more that
	// fails on the network ends as a load error.
	@Test
	public void eventSquareAfterAnEmptyPageAndAFailedLoadMore() throws IOException {
		String rel = "app.main.find.event";
		// An event_list that is present but empty makes the square show ll_empty.
		server.answerNext(rel, 1, "", Map.of("event_list", new ArrayList<>()));
		EventMainActivity square = launch(EventMainActivity.class, new ActionDomain(rel, server.getMainUrl()));
		View empty = square.findViewById(R.id.ll_empty);
		waitUntil("the empty square", () -> empty.getVisibility() == View.VISIBLE);
		// The refresh gets the normal reply, whose 5 events hide the empty view again.
		square.onPullDownToRefresh();
		ListView list = list(square);
		waitUntil("the events", () -> list.getCount() == 5);
		assertEquals(View.GONE, empty.getVisibility());
		// Port 0 lets the system pick a free port; the socket is closed before the load-more, so
		// nothing listens where SwitchIp now points and the request fails at connection.
		try (ServerSocket socket = new ServerSocket(0)) {
			IpSwitchUtil.SwitchIp("http://127.0.0.1:" + socket.getLocalPort() + "/rest/api");
		}
		scrollToAFailedLoadMore(square, list);
	}

	// The message list copy without its action stored closes with a toast.
	@Test
	public void messageCopyWithoutItsActionCloses() {
		// The intent carries no ActionDomain extra, so the screen finishes during launch and
		// toasts that no server interface was found.
		CopyOfEventMainActivity messages = launch(CopyOfEventMainActivity.class, new Intent(app, CopyOfEventMainActivity.class));
		assertTrue(messages.isFinishing());
		assertEquals("没有找到服务器接口", lastToast());
	}

	// J32: an event page loads its href with the Token and device headers (same-host links too); the page's JS
	// bridge redirects to a screen, shares, calls and opens the album.
	@Test
	public void webPageLoadsWithHeadersAndItsBridgeReachesScreens() throws Exception {
		((ViewGroup) findTab().findViewById(R.id.ll_events)).getChildAt(0).performClick();
		Activity page = follow("the event page");
		ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview_content));
		assertTrue(web.getLastLoadedUrl().endsWith("/page/event?id=1"));
		// The Token header carries CommUtil.TOKEN and a device-info header is added to the load.
		assertEquals(CommUtil.TOKEN, web.getLastAdditionalHttpHeaders().get("Token"));
		assertTrue(web.getLastAdditionalHttpHeaders().containsKey("X-Device-Info"));
		String other = server.getBaseUrl() + "/page/event?id=2";
		// Returning true means the client handled the link; for the same host it reloads it in the
		// WebView with the same headers.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading((WebView) page.findViewById(R.id.webview_content), other));
		assertEquals(other, web.getLastLoadedUrl());
		assertEquals(CommUtil.TOKEN, web.getLastAdditionalHttpHeaders().get("Token"));
		// A link to another host leaves the page (and its bridge) for the browser.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading((WebView) page.findViewById(R.id.webview_content), "http://other.example/x"));
		// The last loaded URL stays the same-host page; the other host's link goes out instead as
		// a started intent with the URL as its data.
		assertEquals(other, web.getLastLoadedUrl());
		assertEquals("http://other.example/x", nextStarted().getDataString());

		JavascriptInterface bridge = (JavascriptInterface) web.getJavascriptInterface("MobileJavascriptInterface");
		// A WebView calls bridge methods off the main thread, so the redirect runs through
		// onBridgeThread; idling afterwards lets work posted to the main thread start the screen.
		onBridgeThread(() -> bridge.IntentRedirectInterface("{\"action\":{\"rel\":\"app.main.find.jfshop\",\"href\":\"" + server.getMainUrl() + "\"}}"));
		assertEquals("app.main.find.jfshop", opened(JfShopMainActivity.class).rel);
		// The call interface runs straight on the test thread, and its dial intent uses the tel:
		// scheme with the number as given.
		bridge.IntentCallInterface("02088880001");
		assertEquals("tel:02088880001", nextStarted().getDataString());
		// show_index 1 arrives as extra_nowCurrent, and each pics entry becomes a PhotoInfo whose
		// path_absolute is its src, in order.
		onBridgeThread(() -> bridge.IntentRedirectInterface("{\"action\":{\"rel\":\"redirect.goods_pic_album\"},\"data\":{\"pics\":[{\"src\":\"a.png\"},{\"src\":\"b.png\"}],\"show_index\":1}}"));
		Intent album = nextStarted();
		assertEquals(PreviewDialogActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(1, album.getIntExtra("extra_nowCurrent", 0));
		assertEquals("b.png", ((ArrayList<PhotoInfo>) album.getSerializableExtra("extra_photos")).get(1).path_absolute);

		onBridgeThread(() -> bridge.IntentShareInterface("夏日补水节", "补水护理低至5折", "http://share.example/e1", "http://share.example/e1.png"));
		Map<String, Object> shared = shareTo(R.id.ll_weixin);
		assertEquals("夏日补水节", shared.get("title"));
		assertEquals("补水护理低至5折", shared.get("text"));
		assertEquals("http://share.example/e1", shared.get("titleUrl"));
		assertEquals("http://share.example/e1.png", shared.get("imageUrl"));

		// It plays a track to its end, then two more one after the other: each plays, and a finished player is released.
		List<MediaPlayer> players = new ArrayList<>();
		// Every player created is recorded, and EMULATE makes calls in a state the real player
		// rejects behave as on a device instead of being ignored.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			players.add(player);
		});
		for (String track : new String[] {"a", "b", "c"}) {
			// Each track is registered with a 1000 ms duration and a preparation delay of 0.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://audio.example/" + track), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		bridge.IntentPlayAudioInterface("http://audio.example/a");
		// Two seconds of looper time let the 1000 ms track a play to its end before b is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		bridge.IntentPlayAudioInterface("http://audio.example/b");
		bridge.IntentPlayAudioInterface("http://audio.example/c");
		// The last player created is c's and must be playing, while the first, finished player has
		// been released into END.
		MediaPlayer last = players.get(players.size() - 1);
		assertTrue(last.isPlaying());
		assertEquals(DataSource.toDataSource("http://audio.example/c"), shadowOf(last).getDataSource());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	// The photo preview keeps its photo when Android rebuilds the screen, e.g. on rotation.
	@Test
	public void photoPreviewSurvivesRecreation() {
		ArrayList<PhotoInfo> photos = new ArrayList<>();
		photos.add(new PhotoInfo(server.getBaseUrl() + "/img/a.png"));
		ActivityController<PreviewActivity> preview = Robolectric.buildActivity(PreviewActivity.class, new Intent(app, PreviewActivity.class).putExtra("photos", photos)).setup();
		preview.recreate();
		waitUntil("the photo", () -> {
			Drawable photo = ((ImageView) preview.get().findViewById(R.id.iv_photo)).getDrawable();
			// The wait ends once the rebuilt screen's ImageView holds a bitmap 32 pixels wide, the
			// width expected of the served a.png.
			return photo instanceof BitmapDrawable && ((BitmapDrawable) photo).getBitmap().getWidth() == 32;
		});
	}

	// J59: the profile's invite page has the "邀请好友" button, which shares the user's invitation.
	@Test
	public void inviteFriends() {
		MainTabActivity main = main();
		main.findViewById(R.id.rb_profile).performClick();
		// The profile fragment is tagged tab2; the nickname check waits for its user data to bind.
		View profile = main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
		waitUntil("the profile", () -> "小丽".equals(text(profile, R.id.tv_nick)));
		profile.findViewById(R.id.ll_get_coupon).performClick();
		Activity invite = follow("the invite page");
		assertTrue(shadowOf((WebView) invite.findViewById(R.id.webview_content)).getLastLoadedUrl().endsWith("/page/html5.u.myInviteCode"));
		TextView button = invite.findViewById(R.id.tv_right);
		assertEquals("邀请好友", button.getText().toString());
		button.performClick();
		Map<String, Object> shared = shareTo(R.id.ll_pengyouquan);
		assertEquals("WechatMoments", shared.get("platform"));
		assertEquals("邀请您加入O2O", shared.get("title"));
		assertEquals("分享成功", lastToast());
	}

	// J65 with its rule: a goods page shares by SMS with the link in the text and no picture; copy link puts the
	// url on the clipboard.
	@Test
	public void shareGoodsBySmsAndCopyItsLink() {
		Activity goods = goodsPage(findTab());
		goods.findViewById(R.id.iv_right).performClick();
		Map<String, Object> shared = shareTo(R.id.ll_msg);
		String url = server.getBaseUrl() + "/page/goods?goodsId=1";
		// For SMS the link is appended to the text after a space and also given as url, and no
		// image is set.
		assertEquals("200积分兑换保湿护手霜 " + url, shared.get("text"));
		assertEquals(url, shared.get("url"));
		assertFalse(shared.containsKey("imageUrl"));
		assertEquals(4, shared.get("shareType"));

		// Copy link needs the share dialog opened again; it puts the page URL on the system
		// clipboard and toasts.
		goods.findViewById(R.id.iv_right).performClick();
		shareTo(R.id.ll_copy);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已经复制..", lastToast());
	}

	// ---------------- steps ----------------

	private MainTabActivity main() {
		login("13800000001", "123456");
		MainTabActivity main = launch(MainTabActivity.class, new Intent(app, MainTabActivity.class));
		// Draining every intent started during launch leaves nextStarted and opened seeing only
		// intents from the test's own taps.
		while (nextStarted() != null) {
		}
		return main;
	}

	/** The discover tab of the main screen, loaded. */
	private View findTab() {
		MainTabActivity main = main();
		main.findViewById(R.id.rb_find).performClick();
		View find = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
		// The tab counts as loaded once ll_events has a child, that is once event cards have been
		// bound from the reply.
		waitUntil("the discover tab", () -> ((ViewGroup) find.findViewById(R.id.ll_events)).getChildCount() > 0);
		return find;
	}

	/** The first goods of the discover tab's grid, its detail loaded. */
	private Activity goodsPage(View find) {
		((ViewGroup) find.findViewById(R.id.ll_goods)).getChildAt(0).findViewById(R.id.ll_item01).performClick();
		Activity detail = follow("the goods page");
		// rl_exchange becomes visible once the goods detail has arrived, which marks the page as
		// ready.
		waitUntil("the goods detail", () -> detail.findViewById(R.id.rl_exchange).getVisibility() == View.VISIBLE);
		return detail;
	}

	/** Taps a platform in the share dialog now showing; returns what was shared (null for copy link). */
	private Map<String, Object> shareTo(int platform) {
		// Idling first lets the dialog from the last tap appear; idling after the platform tap
		// lets the share run before its record is read.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("the share dialog shows", dialog.isShowing());
		dialog.findViewById(platform).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return Platform.lastSharedForTest();
	}

	/** Calls the page's JS bridge as a WebView does: on a thread of its own. */
	private static void onBridgeThread(Runnable call) throws Exception {
		// get blocks until the call ends and rethrows anything it threw as an ExecutionException,
		// failing the test.
		FutureTask<Void> task = new FutureTask<>(call, null);
		new Thread(task).start();
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The action of the screen the app opened, which must be of this class. */
	private ActionDomain opened(Class<? extends Activity> cls) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = nextStarted();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return (ActionDomain) next.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
	}

	/** Scrolls down as a user does until the list holds all its rows: showing its bottom loads the next page. */
	private void scrollToEnd(ListView list, int rows) {
		waitUntil("the end of the list", () -> {
			// Each probe idles 50 ms so a page in flight is delivered, then selects the last row,
			// which makes the list ask for its next page; it stops when the count equals rows.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// No adapter is set until the first page arrives.
			if (list.getAdapter() == null) {
				return false;
			}
			list.setSelection(list.getAdapter().getCount() - 1);
			return list.getAdapter().getCount() == rows;
		});
		// A last idle lets the request that follows the final row, the empty page, go out and come
		// back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Scrolls to the list's bottom until its load-more fails and offers a retry. */
	private void scrollToAFailedLoadMore(Activity a, ListView list) {
		waitUntil("the failed load-more", () -> {
			// Selecting on every probe repeats the scroll, so each successful load-more triggers
			// the next until the footer shows the failed-with-retry text.
			list.setSelection(list.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return "加载失败，点击重试".equals(footer(a));
		});
	}

}
