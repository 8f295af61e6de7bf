package com.lidroid.xutils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.business.html.MyAjaxCallBack;
import com.weldara.o2o.AppTestBase;
import com.weldara.o2o.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

/** The xUtils replacement: HTTP round trips through HttpResultTool to the local server, and view injection. */
public class XUtilsTest extends AppTestBase {

	static class Reply extends MyAjaxCallBack {
		String body;
		HttpException error;

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			body = response.result;
		}

		@Override
		public void onFailure(HttpException e, String msg) {
			error = e;
		}
	}

	@Test
	public void getAndPostReachTheServerAndAClosedPortFails() throws IOException {
		Reply get = new Reply();
		HttpResultTool.baseGet(server.getMainUrl(), map("content", "from a GET"), map("Method", "app.u.feedback"), get);
		waitUntil("the GET reply", () -> get.body != null);
		assertTrue(get.body, get.body.contains("感谢您的反馈"));

		Reply post = new Reply();
		HttpResultTool.basePost(server.getMainUrl(), map("content", "来自 POST"), map("Method", "app.u.feedback"), post);
		waitUntil("the POST reply", () -> post.body != null);
		assertTrue(post.body, post.body.contains("感谢您的反馈"));

		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		Reply refused = new Reply();
		HttpResultTool.baseGet("http://127.0.0.1:" + closed + "/rest/api", null, map("Method", "api.main"), refused);
		waitUntil("the failure", () -> refused.error != null);
		assertNull(refused.body);
	}

	public static class Screen extends Activity {
		@ViewInject(R.id.rl_logo)
		View logo;
		@ViewInject(R.id.rl_network_error)
		LinearLayout error;
		@ViewInject(R.id.viewpager)
		View notInLayout;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_logo);
			ViewUtils.inject(this);
		}
	}

	@Test
	public void injectFillsAnActivitysFieldsFromItsLayout() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		assertNotNull(screen.logo);
		assertSame(screen.findViewById(R.id.rl_logo), screen.logo);
		assertSame(screen.findViewById(R.id.rl_network_error), screen.error);
		assertNull(screen.notInLayout);
	}

	private static Map<String, String> map(String key, String value) {
		Map<String, String> map = new HashMap<>();
		map.put(key, value);
		return map;
	}
}
