/*
 * Sends GET, POST, upload and download requests through xUtils' HttpUtils and logs each request's
 * url, parameters and headers under STR_TAG. Each call builds its own HttpUtils and RequestParams,
 * copies map_header onto the params and hands the work to the caller's callback, which the library
 * calls back later. GET first moves any query string in the url into the parameter map and sends
 * the map as query parameters. POST sends the map as body fields.
 */
package com.weldara.app.sdk.business.html;

import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldara.app.sdk.business.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

public class HttpResultTool {
	/**
	 * 数据加载中
	 */
	public static final int HTTP_LOAD_INIT = 100;
	/**
	 * 无效数据
	 */
	public static final int HTTP_LOAD_DOWN = 101;
	/**
	 * 有效数据
	 */
	public static final int HTTP_LOAD_UP = 102;
	/**
	 * 回调handle数
	 */
	public static final int HTTP_HANDLER_RESULT = 103;

	/**
	 * 错误
	 */
	public static final int HTTP_ERROR = 0;
	/**
	 * 请求正确
	 */
	public static final int HTTP_OK = 1;
	/**
	 * token失效
	 */
	public static final int HTTP_CENTRE_TOKENERROR = 2;
	/**
	 * 黑名单用户
	 */
	public static final int HTTP_CENTRE_BLACKLIST = 3;

	/*
	 * 本地判别
	 */
	/**
	 * 解析json失败
	 */
	public static final int HTTP_JSON_ERROR = 48;
	/**
	 * 请求地址为空
	 */
	public static final int HTTP_URL_NULL = 49;
	/**
	 * 网络异常
	 */
	public static final int HTTP_NO_NETWORK = 50;
	/**
	 * 系统原因
	 */
	public static final int HTTP_SYS_ERROR = 7;

	/**
	 * LOG_TAG
	 */
	public static final String STR_TAG = "Http2Service";

	/**
	 * GET访问网络
	 * 
	 * @param url
	 *            (get参数可以在url内)
	 * @param map_data
	 *            请求参数
	 * @param map_header
	 *            头
	 * @param ajaxCallBack
	 *            MyAjaxCallBack 接口
	 */
	public static void baseGet(String url,
			Map<String, String> map_data,
			Map<String, String> map_header,
			MyAjaxCallBack ajaxCallBack) {
		// An empty or null url is reported at once through ajaxCallBack.onFailure on the calling
		// thread and no request is sent, so ajaxCallBack must not be null.
		if (TextUtils.isEmpty(url)) {
			ajaxCallBack.onFailure(new HttpException( "url为空"), "url为空");
			return;
		}

		if (map_data == null) {
			map_data = new HashMap<String, String>();
		}
		// url内的参数并入map_data
		if (url.contains("?")) {
			String[] str_params = url.split("\\?", 2);
			if (str_params.length != 2) {
				return;
			}
			url = str_params[0];

			// Url parameters are put after the caller's entries, so a key present in both keeps
			// the url's value; a caller's non-null map is changed in place.
			HttpResultTool.setParams2Map(str_params[1], map_data);
		}

		StringBuilder sb_log = new StringBuilder(url);
		if (map_data != null && map_data.size() > 0) {
			sb_log.append("?");
			for (String key : map_data.keySet()) {
				sb_log.append(key);
				sb_log.append("=");
				sb_log.append(map_data.get(key));
				sb_log.append("&");
			}
			// Drops the trailing "&" left by the loop, so the log line reads "url?a=1&b=2".
			sb_log = new StringBuilder(sb_log.subSequence(0,	sb_log.length() - 1));
		} else {
			map_data = new HashMap<String, String>();
		}
		// 1.调试log记录
		LogHelper.i(STR_TAG, "GET");
		LogHelper.i(STR_TAG, sb_log.toString());
		HttpUtils httpUtils = new HttpUtils();
		// An expiry of zero keeps xUtils from answering this GET from its response cache.
		httpUtils.configCurrentHttpCacheExpiry(0);
		// 2、网络访问
		RequestParams requestParams = new RequestParams();
		// Each entry becomes a query-string parameter that xUtils adds back onto the url, which is
		// why the query was split off above.
		HttpResultTool.setQueryBaseBody(requestParams, map_data);
		HttpResultTool.setBaseHeader(requestParams, map_header);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams,
				ajaxCallBack);
	}

	/**
	 * POST访问网络
	 * 
	 * @param url
	 *            (get参数可以在url内)
	 * @param map_data
	 *            请求参数
	 * @param map_header
	 *            头
	 * @param ajaxCallBack
	 *            MyAjaxCallBack 接口
	 */
	public static void basePost(String url,
			Map<String, String> map_data,
			Map<String, String> map_header,
			MyAjaxCallBack ajaxCallBack) {
		// Unlike baseGet, this does not split a query string out of url, so a "?" in url stays in
		// the request line.
		StringBuilder sb_log = new StringBuilder(url);
		if (map_data != null && map_data.size() > 0) {
			sb_log.append("?");
			for (String key : map_data.keySet()) {
				sb_log.append(key);
				sb_log.append("=");
				sb_log.append(map_data.get(key));
				sb_log.append("&");
			}
			sb_log = new StringBuilder(sb_log.subSequence(0,	sb_log.length() - 1));
		} else {
			// An empty or null map is replaced so setBodyBaseBody always gets a non-null map to
			// iterate.
			map_data = new HashMap<String, String>();
		}
		// 1.调试log记录
		LogHelper.i(STR_TAG, "POST");
		LogHelper.i(STR_TAG, sb_log.toString());
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		// 2、网络访问
		RequestParams requestParams = new RequestParams();
		HttpResultTool.setBodyBaseBody(requestParams, map_data);
		HttpResultTool.setBaseHeader(requestParams, map_header);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
				ajaxCallBack);
	}

	/**
	 * 上传文件
	 * 
	 * @param url
	 *            url
	 * @param params
	 *            请求参数
	 * @param map_header
	 *            头
	 * @param ajaxCallBack
	 *            ajaxCallBack
	 */
	public static void uploadFile(String url,
			RequestParams params,
			Map<String, String> map_header,
			MyAjaxCallBack ajaxCallBack) {
		LogHelper.i(STR_TAG, "POST_UPLOADFILE");
		LogHelper.i(STR_TAG, url);
		HttpUtils httpUtils = new HttpUtils();
		// A null params is replaced by an empty one so headers can still be attached; any file
		// parts must already be in params when it is passed in.
		if (params == null) {
			params = new RequestParams();
		}
		HttpResultTool.setBaseHeader(params, map_header);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, ajaxCallBack);
	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 *            地址
	 * @param filePath
	 *            保存的地址路径
	 * @param map_header
	 *            头
	 * @param requestCallBack
	 *            RequestCallBack<File>
	 */
	public static HttpHandler baseDownload(String url,
			String filePath,
			Map<String, String> map_header,
			RequestCallBack requestCallBack) {
		LogHelper.i(STR_TAG, "DOWNLOAD");
		LogHelper.i(STR_TAG, url);
		HttpUtils httpUtils = new HttpUtils();
		// 网络访问
		RequestParams params = new RequestParams();
		HttpResultTool.setBaseHeader(params, map_header);
		
		// The true argument is xUtils' autoResume flag for continuing a partial file at filePath;
		// the returned HttpHandler lets the caller cancel the download.
		return httpUtils.download(url,
				filePath, params, true, requestCallBack);
	}

	/**
	 * 设置头文件
	 * 
	 * @param params
	 * @param map_header
	 */
	private static void setBaseHeader(RequestParams params,
			Map<String, String> map_header) {
		// A null header map adds and logs nothing; otherwise every entry is added and logged as
		// one line such as "header:&k1=v1&k2=v2".
		if (map_header != null) { // 头另外来设置
			StringBuilder head_sb = new StringBuilder("header:");
			for (Map.Entry<String, String> entry : map_header.entrySet()) {
				params.addHeader(entry.getKey(), entry.getValue());
				head_sb.append("&" + entry.getKey() + "=" + entry.getValue());
			}
			LogHelper.i(STR_TAG, head_sb.toString());
		}
	}

	private static void setBodyBaseBody(RequestParams params,
			Map<String, String> map_data) {
		// map_data must not be null; basePost guarantees this by substituting an empty map.
		for (Map.Entry<String, String> entry : map_data.entrySet()) {
			params.addBodyParameter(	entry.getKey(), entry.getValue());
		}
	}

	/***
	 * 字符串转map.
	 * 
	 * @param str
	 *            a=1&b=2&c=3
	 * @param params
	 *            结果写入的map
	 */
	public static void setParams2Map(String str, Map<String, String> params) {
		if(TextUtils.isEmpty(str))return;
		
		// Runs of "&" count as one separator, so "a=1&&b=2" still yields two pairs.
		String[] pairs = str.split("&+");
		if (pairs != null && pairs.length > 0) {
			for (String s : pairs) {
				// A pair without a value, such as "a=" or "a", splits into fewer than two parts
				// and is skipped; with extra "=", as in "a=b=c", only "b" is kept.
				String[] key_value = s.split("=");
				if (key_value == null || key_value.length < 2) {
					continue;
				}
				// put overwrites earlier values, so a repeated key keeps its last value.
				params.put(key_value[0], key_value[1]);
			}
		}
	}

	/**
	 * 设置map参数
	 * 
	 * @param requestParams
	 * @param map_data
	 */
	private static void setQueryBaseBody(RequestParams requestParams,
			Map<String, String> map_data) {
		for (Map.Entry<String, String> entry : map_data.entrySet()) {
			requestParams.addQueryStringParameter(entry.getKey(),
					entry.getValue());
		}
	}

}
