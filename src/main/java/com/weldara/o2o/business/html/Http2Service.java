/*
 * Static helpers send HTTP requests to the backend through HttpResultTool and report each outcome
 * to an IDataCallBack as a result code plus the caller's what value. A request first checks for a
 * network and a non-empty URL, attaches headers built by getHeader (a token and a JSON device-info
 * blob), and on success runs checkCentreState before parsing the body with Gson into the caller's
 * class. The codes used are HTTP_NO_NETWORK, HTTP_URL_NULL, HTTP_ERROR for a transport failure or
 * a sys_status other than 1, HTTP_JSON_ERROR when parsing yields nothing or throws, and HTTP_OK
 * with the parsed object. The auth token is cached in the shared static CommUtil.TOKEN and is
 * loaded from the local account database whenever it is empty.
 */
package com.weldara.o2o.business.html;

import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.business.html.IDataCallBack;
import com.weldara.app.sdk.business.html.MyAjaxCallBack;
import com.weldara.app.sdk.business.log.LogHelper;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.tool.DES3Tool;
import com.weldara.app.sdk.tool.FileTool;
import com.weldara.app.sdk.tool.GsonUtil;
import com.weldara.app.sdk.tool.NetworkTool;
import com.weldara.app.sdk.tool.SharedPreferencesTool;
import com.weldara.o2o.android.app.GoGoApp;
import com.weldara.o2o.business.baidulocation.LocationProvider;
import com.weldara.o2o.comm.tool.DeviceInfoTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.PathUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.dao.CommDBDAO;
import com.weldara.o2o.domain.base.LocationDomain;
import com.weldara.o2o.domain.http.service.login.HttpResultLoginDomain;
import com.weldara.o2o.domain.logo.AccountDomain;
import com.weldara.o2o.domain.logo.DeviceInfoDomain;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android与后台交互
 *
 */
public class Http2Service {

    public static String STR_TAG = "Http2Service";

    /**
     * 更新设备信息,推送token
     */
    public static void uploadDeviceInfoToken(String url, DeviceInfoDomain domain, IDataCallBack callBack, int what) {
        // Serializes the domain to JSON and DES3-encodes it into the single DEVICE_INFO form
        // field. The reply is parsed as HttpResultLoginDomain through doPost.
        String result = "";
        if (domain != null) {
            result = GsonUtil.toJson(domain);
        }
        try {
            result = DES3Tool.encode(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("DEVICE_INFO", result);
        doPost(HttpResultLoginDomain.class, url, params, callBack, what);
    }

    /**
     * 文件上传
     *
     * @param url 要上传的路径
     */
    public static <T> void uploadImage(final Class<T> clazz, String url, List<String> urls, IDataCallBack callBack, int what) {
        // Network is checked before the URL, so with no network and an empty URL the caller sees
        // HTTP_NO_NETWORK. A negative NetworkType result is taken as no connection.
        int type = NetworkTool.NetworkType(GoGoApp.getContext());
        if (type < 0) {
            callBack.handleHttpResult(HttpResultTool.HTTP_NO_NETWORK, what, null);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            callBack.handleHttpResult(HttpResultTool.HTTP_URL_NULL, what, null);
            return;
        }
        RequestParams params = new RequestParams();
        try {
            // Each path becomes a multipart file part named "userfile" plus its index, so two
            // paths are sent as userfile0 and userfile1. Any exception while building the parts is
            // reported as HTTP_ERROR and nothing is sent.
            for (int i = 0; i < urls.size(); i++) {
                params.addBodyParameter("userfile" + i, new File(urls.get(i)));
            }
        } catch (Exception e) {
            callBack.handleHttpResult(HttpResultTool.HTTP_ERROR, what, null);
            return;
        }
        for (String path : urls) {
            LogHelper.i(STR_TAG, "fileLength:" + FileTool.getFileSize(path));
        }
        HttpResultTool.uploadFile(url, params, getHeader(), new MyAjaxCallBack() {

            Message msg = new Message();

            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // When checkCentreState returns false it has already reported HTTP_ERROR, so the
                // callback gets nothing more here.
                if (checkCentreState(responseInfo.result, callBack, what)) {
                    try {
                        msg.what = what;
                        // A null parse result and a JsonSyntaxException both fall through to
                        // HTTP_JSON_ERROR below; the return skips that only after HTTP_OK has been
                        // sent.
                        T domain = GsonUtil.toDomain(responseInfo.result, clazz);
                        if (domain != null) {
                            callBack.handleHttpResult(HttpResultTool.HTTP_OK, what, domain);
                            return;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    callBack.handleHttpResult(HttpResultTool.HTTP_JSON_ERROR, what, null);
                }
            }

            public void onFailure(HttpException error, String strMsg) {
                super.onFailure(error, strMsg);
                callBack.handleHttpResult(HttpResultTool.HTTP_ERROR, what, null);
            }

        });

    }

    /**
     * 按照action 进行操作
     */
    public static <T> void
    doHttp(Class<T> clazz, ActionDomain action, Map<String, String> params, IDataCallBack callBack, int what) {
        // A null action makes no request and never calls back. Only a method of exactly "POST"
        // posts; any other value, including null or lowercase, sends a GET to the action's href.
        if (action != null) {
            if ("POST".equals(action.method))
                doPost(clazz, action.href, params, callBack, what);
            else
                doGet(clazz, action.href, params, callBack, what);
        }
    }

    /**
     * 采用post 发送数据
     *
     * @param url      网络请求接口URL
     * @param params   网络请求参数
     * @param callBack 回调函数
     * @param what     判断是哪个方法回调的标志
     */
    public static <T> void
    doPost(final Class<T> clazz, String url, Map<String, String> params, IDataCallBack callBack, int what) {
        // Uses the same network-then-URL checks and the same outcome mapping as uploadImage, but
        // sends params as a form POST through basePost.
        int type = NetworkTool.NetworkType(GoGoApp.getContext());
        if (type < 0) {
            callBack.handleHttpResult(HttpResultTool.HTTP_NO_NETWORK, what, null);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            callBack.handleHttpResult(HttpResultTool.HTTP_URL_NULL, what, null);
            return;
        }
        HttpResultTool.basePost(url, params, getHeader(), new MyAjaxCallBack() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                if (checkCentreState(responseInfo.result, callBack, what)) {
                    try {
                        T t = GsonUtil.toDomain(responseInfo.result, clazz);
                        if (t != null) {
                            callBack.handleHttpResult(HttpResultTool.HTTP_OK, what, t);
                            return;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    callBack.handleHttpResult(HttpResultTool.HTTP_JSON_ERROR, what, null);
                }
            }

            public void onFailure(HttpException error, String strMsg) {
                super.onFailure(error, strMsg);
                callBack.handleHttpResult(HttpResultTool.HTTP_ERROR, what, null);
            }
        });
    }

    /**
     * 采用get方法进行操作
     */
    public static <T> void
    doGet(final Class<T> clazz, String href, IDataCallBack callBack, int what) {
        // Overload that sends no query parameters by passing a new empty map.
        doGet(clazz, href, new HashMap<String, String>(), callBack, what);
    }

    /**
     * 采用get方法进行操作
     */
    public static <T> void
    doGet(final Class<T> clazz, String href, Map<String, String> params, IDataCallBack callBack, int what) {
        int type = NetworkTool.NetworkType(GoGoApp.getContext());
        if (type < 0) {
            callBack.handleHttpResult(HttpResultTool.HTTP_NO_NETWORK, what, null);
            return;
        }
        if (TextUtils.isEmpty(href)) {
            callBack.handleHttpResult(HttpResultTool.HTTP_URL_NULL, what, null);
            return;
        }
        HttpResultTool.baseGet(href, params, getHeader(), new MyAjaxCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                super.onSuccess(response);
                // Unlike doPost, a JsonSyntaxException here is dropped without printing before
                // HTTP_JSON_ERROR is reported.
                if (checkCentreState(response.result, callBack, what)) {
                    try {
                        T t = GsonUtil.toDomain(response.result, clazz);
                        if (t != null) {
                            callBack.handleHttpResult(HttpResultTool.HTTP_OK, what, t);
                            return;
                        }
                    } catch (JsonSyntaxException e) {
                    }
                    callBack.handleHttpResult(HttpResultTool.HTTP_JSON_ERROR, what, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String strMsg) {
                super.onFailure(error, strMsg);
                callBack.handleHttpResult(HttpResultTool.HTTP_ERROR, what, null);
            }
        });
    }

    /**
     * Builds new headers on every call, so the device-info time is current. If the cached token is
     * empty, it is loaded from the stored account into CommUtil.TOKEN, which all later requests
     * share. With no stored account, the Token header carries whatever empty value is cached.
     */
    public static Map<String, String> getHeader() {
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(CommUtil.TOKEN)) {
            CommDBDAO commDBDAO = CommDBDAO.getInstance(GoGoApp.getContext());
            AccountDomain domain = commDBDAO.getAccount();
            if (domain != null)
                CommUtil.TOKEN = domain.token;
        }
        long time = System.currentTimeMillis();
        String device_info_json = getDeviceInfoHeader(time);
        map.put("Token", CommUtil.TOKEN);
        map.put("X-Device-Info", device_info_json);
        return map;
    }

    private static String getDeviceInfoHeader(long time) {
        Map<String, String> device_info_map;
        device_info_map = new HashMap<String, String>();

        device_info_map.put("site", SharedPreferencesTool.getSharedPreferences(GoGoApp.getContext(), PathUtil.SP_CITY_ID, ""));
        device_info_map.put("network", NetworkTool.NetworkType(GoGoApp.getContext()) + "");
        // 需要经纬度取值
        LocationProvider locationProvider = GoGoApp.getInstance().getLocationProvider();
        // A longitude of exactly 0 is treated as no current fix, and the last saved location JSON
        // is used instead. If none is saved, the lng and lat keys are left out.
        if (locationProvider.getLongitude() == 0) {
            String last_location = SharedPreferencesTool.getSharedPreferences(GoGoApp.getContext(), PathUtil.SP_LAST_LOACTION, "");
            if (!TextUtils.isEmpty(last_location)) {
                LocationDomain locationDomain = GsonUtil.toDomain(last_location, LocationDomain.class);
                device_info_map.put("lng", locationDomain.lontitude + "");
                device_info_map.put("lat", locationDomain.latitude + "");
            }

        } else {

            device_info_map.put("lng", locationProvider.getLongitude() + "");
            device_info_map.put("lat", locationProvider.getLatitude() + "");
        }
        // Image quality defaults to "high" when no preference is stored. Every value is turned
        // into a string, so the header is a flat JSON object of string pairs.
        device_info_map.put("pic_quality", SharedPreferencesTool.getSharedPreferences(GoGoApp.getContext(), PathUtil.SP_IMAGE_QUALITY, "high"));
        device_info_map.put("version", DeviceInfoTool.getVersion(GoGoApp.getContext()) + "");
        device_info_map.put("api_version", DeviceInfoTool.getVersionName(GoGoApp.getContext()) + "");
        device_info_map.put("time", time + "");
        device_info_map.put("os_type", RelUtil.OS_TYPE_ANDROID + "");
        return GsonUtil.toJson(device_info_map);
    }

    /**
     * 判断返回是否成功
     *
     * @param json     待处理json信息
     * @param callBack 回调函数
     * @param what     判断是哪个方法回调的标志
     */
    public static boolean checkCentreState(String json, IDataCallBack callBack, int what) {
        // Returns false only when sys_status parses and is not 1, after reporting HTTP_ERROR with
        // the info text (null when info is absent or JSON null). Unparseable JSON or a missing
        // sys_status throws a JSONException, which is swallowed, so the method returns true and
        // the caller's Gson parse decides the outcome. For example, {"sys_status":0,"info":"x"}
        // gives HTTP_ERROR with "x", while plain text gives true.
        try {
            JSONObject object = new JSONObject(json);
            int status = object.getInt("sys_status");
            String info = object.isNull("info") ? null : object.optString("info");
            LogHelper.i(STR_TAG, "平台status:" + status);
            if (status != 1) {
                callBack.handleHttpResult(HttpResultTool.HTTP_ERROR, what, info);
                return false;
            }
        } catch (JSONException e) {
        }
        return true;
    }
}
