// Stands in for ShareSDK's Platform (cn.sharesdk.framework): a third-party account. No service can be
// reached, so a sign-in (showUser) completes only for a user a test has set with setTestUser; otherwise
// it is cancelled and the platform stays signed out. A share always completes; the last share's
// parameters are kept for tests. Listeners are called on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Platform {
	private static final int ACTION_USER_INFOR = 8;
	private static final int SHARE = 9;

	/** The user each platform signs in as, set by tests. */
	private static final Map<String, String> testUsers = new HashMap<String, String>();
	/** The signed-in user of each platform. */
	private static final Map<String, String> accounts = new HashMap<String, String>();

	private final String name;
	private PlatformActionListener listener;

	/** Test hook: the user that signing in to this platform gives; null signs no one in. */
	public static void setTestUser(String platformName, String userId) {
		synchronized (accounts) {
			if (userId == null) {
				testUsers.remove(platformName);
				accounts.remove(platformName);
			} else {
				testUsers.put(platformName, userId);
			}
		}
	}

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isValid() {
		return getDb().getUserId() != null;
	}

	public Db getDb() {
		return new Db();
	}

	public void removeAccount() {
		synchronized (accounts) {
			accounts.remove(name);
		}
	}

	/**
	 * Does nothing here; in ShareSDK, SSOSetting(true) stops sign-in through the platform's
	 * installed client app.
	 */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Signs in and reports the user: onComplete with name/nickname, or onCancel when no user is set. */
	public void showUser(String account) {
		// The account argument is ignored and the user comes only from setTestUser, unlike
		// ShareSDK, where it names the account to look up.
		final String userId;
		synchronized (accounts) {
			userId = testUsers.get(name);
			if (userId != null) {
				accounts.put(name, userId);
			}
		}
		report(userId == null ? null : userInfo(userId), ACTION_USER_INFOR);
	}

	/** The parameters of the last share on any platform (name -> value, with "platform"), for tests. */
	private static Map<String, Object> lastShared;

	public static Map<String, Object> lastSharedForTest() {
		return lastShared;
	}

	public void share(ShareParams params) {
		params.values.put("platform", name);
		// Keeps a reference to the params' own map, so a later setter on the same params also
		// changes what lastSharedForTest returns.
		lastShared = params.values;
		report(new HashMap<String, Object>(), SHARE);
	}

	private static HashMap<String, Object> userInfo(String userId) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("name", userId);
		res.put("nickname", userId);
		return res;
	}

	private void report(final HashMap<String, Object> res, final int action) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			if (res != null) {
				l.onComplete(this, action, res);
			} else {
				l.onCancel(this, action);
			}
		});
	}

	/** The platform's stored account (ShareSDK's PlatformDb). */
	public class Db {
		/** The signed-in user's id, or null when signed out. */
		public String getUserId() {
			synchronized (accounts) {
				return accounts.get(name);
			}
		}
	}

	/** The share contents; the stand-in shares to no one and only keeps them by name. */
	public static class ShareParams {
		final Map<String, Object> values = new HashMap<String, Object>();

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			values.put("siteUrl", siteUrl);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setText(String text) {
			values.put("text", text);
		}
	}
}
