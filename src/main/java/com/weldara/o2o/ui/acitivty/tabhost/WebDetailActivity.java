/*
 * Shows a web page of one of two kinds: a plain page loaded from the action's href, or a
 * points-goods detail whose data is fetched first and whose own href is loaded afterwards.
 * intentData reads the action, the is_html flag, an optional title and optional share data. initUI
 * then either loads the page at once or sends request 100, and a successful reply drives setUI and
 * the exchange button. Each loaded page gets a JavaScript bridge. Its calls come back through
 * onJavascriptExecute and become share dialogs, photo previews or navigation by action. Links to
 * other hosts are opened outside the WebView.
 */
package com.weldara.o2o.ui.acitivty.tabhost;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.business.log.LogHelper;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.app.sdk.domain.ImageDomain;
import com.weldara.app.sdk.tool.GsonUtil;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.business.share.ShareDialog;
import com.weldara.o2o.comm.html.JavascriptInterface;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.domain.find.Html5GoodsDomain;
import com.weldara.o2o.domain.http.service.photo.HttpResultPhotoDomain;
import com.weldara.o2o.domain.http.service.web.HttpJSBaseDomain;
import com.weldara.o2o.domain.http.service.web.HttpJSGoodsDetailDomain;
import com.weldara.o2o.domain.http.service.web.HttpJSShareDomain;
import com.weldara.o2o.domain.http.service.web.HttpResultWebShareDomain;
import com.weldara.o2o.domain.photo.PhotoInfo;
import com.weldara.o2o.domain.share.ShareDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;
import com.weldara.o2o.ui.acitivty.base.photo.PreviewDialogActivity;
import com.weldara.o2o.ui.acitivty.find.SubmitJfGoodsActivity;
import com.weldara.o2o.ui.widgets.webview.MultiWebView;

import java.util.ArrayList;

public class WebDetailActivity extends BaseFragmentActivity implements JavascriptInterface.JavascriptInterfaceCallback {
	public static final String EXTRA_IS_HTML = "is_html";
	/**
	 * intentData sets this flag, and it defaults to true when the extra is absent.
	 */
	private boolean is_html = false;

	@ViewInject(R.id.webview_content)
	MultiWebView webview_content;
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	@ViewInject(R.id.iv_right)
	View iv_right;

	/** share */
	ShareDomain share;

	private String str_title;
	@ViewInject(R.id.rl_title)
	View rl_title;
	ActionDomain actionDomain;

	HttpJSGoodsDetailDomain resultDomain;
	Html5GoodsDomain goodsDomain;

	HttpResultPhotoDomain resultPhotoDomain;
	PhotoInfo photoDomain;

	/**
	 * 兑换相关
	 */
	@ViewInject(R.id.btn_exchange)
	TextView btn_exchange;
	@ViewInject(R.id.rl_exchange)
	View rl_exchange;

	HttpResultDomain baseResultDomain;
	HttpResultWebShareDomain resultWebShareDomain;

	@Override
	protected void initUI() {
		initTitle();
		if (is_html) {// 是html
			loadHtml5Content(actionDomain.href);
		} else {
			loadInitData();
		}
	}

	protected void gotoPreview() {
		// resultPhotoDomain must already be set by an album call from the page. Each image src
		// becomes a PhotoInfo path, and show_index is passed as the starting photo.
		if (resultPhotoDomain.data.pics != null) {
			ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
			PhotoInfo photo;
			for (ImageDomain imageDomain : resultPhotoDomain.data.pics) {
				photo = new PhotoInfo();
				photo.path_absolute = imageDomain.src;
				photos.add(photo);
			}
			Intent intent = new Intent(WebDetailActivity.this,
					PreviewDialogActivity.class);
			intent.putExtra("extra_photos", photos);
			intent.putExtra("extra_nowCurrent",
					resultPhotoDomain.data.show_index);
			IntentTool.startActivity(ct, intent);
		}
	}

	/**
	 * 加载Html5内容页面
	 */
	private void loadHtml5Content(final String href) {
		// The headers from Http2Service go only with this first load and with same-origin
		// navigations below, never to another host.
		webview_content.loadUrl(href, Http2Service.getHeader());// 加载的url
		// Page script reaches this activity under the name MobileJavascriptInterface, with this
		// activity as the callback.
		webview_content.addJavascriptInterface(new JavascriptInterface(this,
				this,
				JavascriptInterface.JavascriptType.activity), "MobileJavascriptInterface");
		webview_content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isSameOrigin(href, url)) {
					view.loadUrl(url, Http2Service.getHeader());
					return true;
				}
				// Another host's page opens in the browser, away from this page's JavaScript bridge.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
		});
	}

	/**
	 * Hosts must match, ignoring case, and the target scheme must equal the base scheme or be
	 * https. For example, an http base and an https target on the same host pass, while an https
	 * base and an http target fail. A null input, a base without a host, or a target without a
	 * scheme or host never passes.
	 */
	private static boolean isSameOrigin(String base, String url) {
		if (base == null || url == null) {
			return false;
		}
		Uri baseUri = Uri.parse(base);
		Uri uri = Uri.parse(url);
		String baseHost = baseUri.getHost();
		String scheme = uri.getScheme();
		if (baseHost == null || scheme == null
				|| !baseHost.equalsIgnoreCase(uri.getHost())) {
			return false;
		}
		return scheme.equalsIgnoreCase(baseUri.getScheme())
				|| "https".equalsIgnoreCase(scheme);
	}

	// 初始化标题栏
	private void initTitle() {
		// The title comes from the intent, or else from the action text; setUI later replaces it
		// with a fixed goods-detail title.
		if (TextUtils.isEmpty(str_title)) {// 如果没有标题，就去action里取
			str_title = actionDomain.text;
		}
		if (str_title != null && !str_title.equals("")) {// 有标题，就显示
			rl_title.setVisibility(View.VISIBLE);
			MyViewTool.setTitileInfo(this, str_title, null);
		} else {// 连赋值的标题都没有，隐藏标题栏
			rl_title.setVisibility(View.GONE);
		}
		// Share data passed in through the intent adds an invite button that opens the share
		// dialog.
		if (share != null) {
			tv_right.setText("邀请好友");
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					gotoShare(share);
				}
			});
		}
	}

	/**
	 * 读取意图中的参数
	 */
	@Override
	protected boolean intentData() {
		Intent intent = getIntent();
		actionDomain = (ActionDomain) intent
				.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		// A caller that leaves out the flag gets the plain-page path, not the goods request.
		is_html = intent.getBooleanExtra(EXTRA_IS_HTML, true);
		str_title = intent.getStringExtra(CommUtil.EXTRA_TITLE);
		share = (ShareDomain) intent.getSerializableExtra(CommUtil.EXTRA_SHARE);
		if (actionDomain == null) {// 对象为空,则直接返回
			finish();
			return false;
		} else {
			if (TextUtils.isEmpty(str_title)) {
				str_title = actionDomain.text;
			}
			return true;
		}
	}

	@Override
	protected void loadInitData() {
		// Request code 100 is the only one handleHttpResult acts on.
		setLoadProgerss(true);
		Http2Service2.doHttp(
				HttpJSGoodsDetailDomain.class, actionDomain,
				null, this, 100);
	}

	@Override
	public void onJavascriptExecute(final JavascriptInterface.JavascriptAction js_action, final String... flags) {
		// A WebView calls its bridge on its own thread: the work runs on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				executeJavascript(js_action, flags);
			}
		});
	}

	/**
	 * An ActivityShare call expects four flags in order: title, desc, url and picUrl. Any other
	 * call expects JSON in flags[0]. If that JSON cannot be parsed, actionDomain stays null and
	 * nothing happens. The local actionDomain shadows the field, so page calls never change this
	 * screen's own action.
	 */
	private void executeJavascript(JavascriptInterface.JavascriptAction js_action, String... flags) {
		// A page's share call hands title, content, url and pic, not JSON.
		if (js_action == JavascriptInterface.JavascriptAction.ActivityShare) {
			ShareDomain share = new ShareDomain();
			share.title = flags[0];
			share.desc = flags[1];
			share.url = flags[2];
			share.picUrl = flags[3];
			gotoShare(share);
			return;
		}
		ActionDomain actionDomain = null;
		String json = flags[0];
		LogHelper.i("JS", json);
		try {
			HttpJSBaseDomain resultHTMLDomain = GsonUtil.toDomain(json,
					HttpJSBaseDomain.class);
			actionDomain = resultHTMLDomain.action;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (actionDomain != null) {
			// The rel is checked only when goActivityByAction returns false. A share rel parses
			// the whole JSON as a share domain, an album rel parses it as a photo result and
			// previews it, and a check-order rel does nothing.
			if (!MyViewTool.goActivityByAction(this, actionDomain)) {
				if (RelUtil.REDIRECT_SHARE.equals(actionDomain.rel)) {
					HttpJSShareDomain domain = GsonUtil.toDomain(json,
							HttpJSShareDomain.class);
					gotoShare(domain.data);
				} else if (RelUtil.REDIRECT_CHECK_ORDER
						.equals(actionDomain.rel)) {

				} else if (RelUtil.REDIRECT_GOODS_PIC_ALBUM
						.equals(actionDomain.rel)) {
					resultPhotoDomain = GsonUtil.toDomain(json,
							HttpResultPhotoDomain.class);
					gotoPreview();
				}
			}
		}
	}

	private void gotoShare(ShareDomain shareDomain) {
		if (shareDomain != null) {
			// The share SDK is initialised before every dialog, and the dialog reports back
			// through shareHandler.
			ShareSDK.initSDK(ct);
			new ShareDialog(shareDomain, ct, shareHandler);
		}
	}

	Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The share dialog reports 1 for success, 0 for failure and -1 for cancel; any other
			// code is ignored.
			switch (msg.what) {
			case 1:
				showTost("分享成功");
				break;
			case 0:
				showTost("分享失败");
				break;
			case -1:
				showTost("分享取消");
				break;
			}
		}
	};

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_new_detail);
	}

	@Override
	protected void setUI() {
		// Reached only after a 100 reply with api_status 1, so resultDomain is set.
		goodsDomain = resultDomain.data;
		str_title = "商品详情";
		initTitle();
		if (goodsDomain.share != null) {
			iv_right.setBackgroundResource(R.drawable.home_btn_share_xml);
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					gotoShare(goodsDomain.share);
				}
			});
		}
		rl_exchange.setVisibility(View.VISIBLE);
		// The button is disabled when the price is higher than the user's points. A price of 500
		// against 300 points disables it, while equal values leave it enabled.
		if (goodsDomain.jf_price > goodsDomain.jifen) {
			btn_exchange.setEnabled(false);
			btn_exchange.setText("积分不足");
		}
		btn_exchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The submit screen opens only once the login check passes, and it receives the
				// whole goods object.
				if (MyViewTool.checkLogin(ct)) {
					Intent intent = new Intent(ct, SubmitJfGoodsActivity.class);
					intent.putExtra(SubmitJfGoodsActivity.EXTRA_GOODS,
							goodsDomain);
					IntentTool.startActivity(WebDetailActivity.this, intent);
				}
			}
		});
		// The goods page is loaded last, after the title, share icon and exchange bar are set.
		loadHtml5Content(goodsDomain.href);
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// The progress view and dialog are dismissed before the reply is examined, so they close
		// on every path.
		setProgerssDismiss();
		DismissDialog();
		if (errCode == HttpResultTool.HTTP_OK) {
			switch (what) {
			case 100:
				resultDomain = (HttpJSGoodsDetailDomain) data;
				if (resultDomain.api_status == 1) {
					setUI();
				} else {
					// A failed first request leaves nothing to show, so the screen closes both
					// here and on a transport error.
					finish();
				}
				showTost(resultDomain.info);
				break;
			default:
				break;
			}
		} else {
			if (100 == what) {
				finish();
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

	private static final int HANDLER_COLLECT_GOODS = 11;// 收藏 商品
	private boolean TYPE_COLLECTION;
}
