package com.weldara.app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.tool.DES3Tool;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.app.sdk.tool.MD5Tool;
import com.weldara.app.sdk.tool.SharedPreferencesTool;
import com.weldara.app.sdk.view.pullrefresh.PullToRefreshBase;
import com.weldara.app.sdk.view.pullrefresh.PullToRefreshListView;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.server.ApiServer;
import com.weldara.o2o.ui.acitivty.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Arrays;

/** Rules of the maker's SDK that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void des3RoundTripsThroughTheServersDecode() throws Exception {
		String plain = "{\"app_name\":\"o2o\",\"uuid\":\"02:00:00:00:00:00\",\"mobile\":\"13800000001\",\"昵称\":\"张三\"}";
		String sent = DES3Tool.encode(plain);
		assertFalse(sent.contains("13800000001") || sent.contains("\n"));
		Method decode = ApiServer.class.getDeclaredMethod("des3Decode", String.class);
		decode.setAccessible(true);
		assertEquals(plain, decode.invoke(null, sent));
	}

	@Test
	public void md5IsThirtyTwoLowerHexDigits() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Tool.getMD5("abc"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Tool.getMD5(""));
	}

	@Test
	public void preferencesRoundTripAndClear() {
		assertTrue(SharedPreferencesTool.getSharedPreferences(app, "sp_switch_msg", true));
		SharedPreferencesTool.setEditor(app, "sp_switch_msg", false);
		SharedPreferencesTool.setEditor(app, "sp_city_id", "3");
		assertFalse(SharedPreferencesTool.getSharedPreferences(app, "sp_switch_msg", true));
		assertEquals("3", SharedPreferencesTool.getSharedPreferences(app, "sp_city_id", "1"));
		SharedPreferencesTool.clearEditor(app);
		assertEquals("1", SharedPreferencesTool.getSharedPreferences(app, "sp_city_id", "1"));
	}

	@Test
	public void intentCarriesTheActionUnderItsExtra() {
		ActionDomain action = new ActionDomain("sys.u.login", "http://127.0.0.1/rest/api/sys.u.login", "登录", "POST", "type=1");
		IntentTool.startActivity(app, LoginActivity.class, action);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Parcel parcel = Parcel.obtain();
		started.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent received = Intent.CREATOR.createFromParcel(parcel);
		received.setExtrasClassLoader(ActionDomain.class.getClassLoader());
		ActionDomain got = (ActionDomain) received.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		assertEquals(Arrays.asList("sys.u.login", "POST", "type=1"), Arrays.asList(got.rel, got.method, got.params));
	}

	@Test
	public void pullListCallsItsListenerForRefreshAndForMoreUntilTheEnd() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView pull = new PullToRefreshListView(activity);
		pull.getRefreshableView().setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		activity.setContentView(pull);
		shadowOf(Looper.getMainLooper()).idle();
		int[] calls = new int[2];
		pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onPullDownToRefresh() {
				calls[0]++;
			}

			@Override
			public void onPullUpToRefresh() {
				calls[1]++;
			}
		});
		drag(pull, 100, 500);
		assertEquals(1, calls[0]);
		pull.onPullDownRefreshComplete();
		drag(pull, 500, 100);
		assertEquals(1, calls[1]);
		pull.onPullUpRefreshComplete();
		pull.setHasMoreData(false);
		drag(pull, 500, 100);
		assertEquals(Arrays.asList(1, 1), Arrays.asList(calls[0], calls[1]));
	}

	private static void drag(View view, float from, float to) {
		long t = SystemClock.uptimeMillis();
		float[] ys = { from, from + (to - from) / 4, to };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent ev = MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[Math.min(i, 2)], 0);
			view.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}
}
