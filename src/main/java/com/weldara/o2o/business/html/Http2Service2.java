/*
 * Sends app requests to one server endpoint and turns the JSON replies into typed domain objects,
 * which are handed to an IDataCallBack together with a status code and the caller's what id.
 * doHttp picks doPost or doGet from action.method. Both of those, and uploadImage, first check
 * connectivity, then merge action.params into the caller's map and attach the headers from
 * getHeader. On success the body passes through checkCentreState before Gson parsing. getHeader
 * loads the shared static CommUtil.TOKEN from the database when it is empty and builds a fresh
 * device-info JSON header on every call. Every path ends in exactly one handleHttpResult call,
 * except a null action in doHttp.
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
import com.weldara.app.sdk.tool.MD5Tool;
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
 * 二次封装HTTP相关
 *
 */
public class Http2Service2 {

    /**
     * Log tag used for the file-size and platform-status lines.
     */
    public static String STR_TAG = "Http2Service";

    /**
     * 上传设备信息(DES3加密)
     *
     * @param actionDomain
     * @param device
     * @param callBack
     * @param what
     */
    public static void uploadDeviceInfoToken(ActionDomain actionDomain, DeviceInfoDomain device, IDataCallBack callBack, int what) {
        // A null device still sends DEVICE_INFO, with an empty string encoded in place of the
        // JSON.
        String deviceInfo = "";
        if (device != null) {
            deviceInfo = GsonUtil.toJson(device);
        }
        Map<String, String> params = new HashMap<String, String>();
        try {
            // If encoding throws, DEVICE_INFO is left out of the map and the request is still
            // posted.
            params.put("DEVICE_INFO", DES3Tool.encode(deviceInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always posts, whatever action.method says, and always parses the reply as
        // HttpResultLoginDomain.
        doPost(HttpResultLoginDomain.class, actionDomain, params, callBack, what);
    }

    /**
     * 上传图片
     *
     * @param clazz
     * @param action
     * @param paths
     * @param callBack
     * @param what
     */
    public static <T> void uploadImage(final Class<T> clazz, ActionDomain action, final List<String> paths, final IDataCallBack callBack, final int what) {

        // A negative network type means there is no connection, matching the < 0 check in doPost
        // and doGet.
        if (NetworkTool.NetworkType(GoGoApp.getContext()) >= 0) {
            RequestParams params = new RequestParams();
            try {
                // Files are sent under keys numbered by list position: two paths become userfile0
                // and userfile1. An empty list sends no file parts. A null list throws, which the
                // catch reports as HTTP_ERROR.
                for (int i = 0; i < paths.size(); i++) {
                    params.addBodyParameter("userfile" + i, new File(paths.get(i)));
                }
            } catch (Exception e) {
                callBack.handleHttpResult(HttpResultTool.HTTP_ERROR, what, null);
                return;
            }

            // Logging only, and it runs after the parts are built, so a size failure here cannot
            // stop the upload.
            for (String f : paths) {
                LogHelper.i(STR_TAG, "fileLength:" + FileTool.getFileSize(f));
            }

            // Only action.rel is used, as the Method header; unlike doPost and doGet,
            // action.params is not merged into the upload.
            HttpResultTool.uploadFile(HttpServicePath.MAIN, params, getHeader(action.rel), new MyAjaxCallBack() {
                Message msg = new Message();

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    super.onSuccess(response);
                    // When the platform status is not 1, checkCentreState has already reported
                    // HTTP_ERROR, so nothing more is sent.
                    if (checkCentreState(response.result, callBack, what)) {
                        try {
                            msg.what = what;
                            // A null result and a JsonSyntaxException both fall through to
                            // HTTP_JSON_ERROR below.
                            T domain = GsonUtil.toDomain(response.result, clazz);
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

                @Override
                public void onFailure(HttpException error, String strMsg) {
                    super.onFailure(error, strMsg);
                    // Transport-level failures report HTTP_ERROR with no payload, the same code
                    // checkCentreState uses for platform errors.
                    callBack.handleHttpResult(HttpResultTool.HTTP_ERROR, what, null);
                }
            });
        } else {
            callBack.handleHttpResult(HttpResultTool.HTTP_NO_NETWORK, what, null);
        }
    }

    /**
     * 执行请求(params中已有的参数优先于action里面的params)
     *
     * @param clazz      领域类
     * @param action     请求路径参数
     * @param params     请求参数
     * @param callBack   app处理回调函数
     * @param what       app处理标识int值(根据该值识别不通命令的处理)
     */
    public static <T> void doHttp(Class<T> clazz, ActionDomain action, Map<String, String> params, IDataCallBack callBack, int what) {
        // A null action returns silently and the callback is never called. A null params is
        // replaced because doPost and doGet write merged values into the map.
        if (action != null) {
            if (params == null) {
                params = new HashMap<String, String>();
            }
            // The comparison is exact and case-sensitive, so "post", a null method or anything
            // else goes through doGet.
            if ("POST".equals(action.method)) {
                doPost(clazz, action, params, callBack, what);
            } else {
                doGet(clazz, action, params, callBack, what);
            }
        }
    }

    /**
     * 执行POST请求(params中已有的参数优先于action里面的params)
     *
     * @param clazz      领域类
     * @param action     请求路径参数
     * @param params     请求参数
     * @param callBack   app处理回调函数
     * @param what       app处理标识int值(根据该值识别不通命令的处理)
     */
    public static <T> void doPost(final Class<T> clazz, ActionDomain action, Map<String, String> params, final IDataCallBack callBack, final int what) {
        if (NetworkTool.NetworkType(GoGoApp.getContext()) < 0) {
            callBack.handleHttpResult(HttpResultTool.HTTP_NO_NETWORK, what, null);
            return;
        }
        // Merges action.params into params, changing the caller's map. For example, "a=1&&b=2"
        // splits on runs of & into "a=1" and "b=2". With params {a=9}, a stays 9 and b=2 is added,
        // because existing keys win. A piece with no "=", or "k=" (which splits to one element),
        // is skipped. "k=x=y" stores k=x and drops the rest.
        if (!TextUtils.isEmpty(action.params)) {
            String str_params[] = action.params.split("&+");
            if (str_params != null && str_params.length > 0) {
                for (String s : str_params) {
                    String key_value[] = s.split("=");
                    if (key_value != null && key_value.length >= 2) {
                        if (!params.containsKey(key_value[0])) {
                            params.put(key_value[0], key_value[1]);
                        }
                    }
                }
            }
        }
        // Every call posts to the same MAIN URL; the Method header built from action.rel is what
        // tells requests apart.
        HttpResultTool.basePost(HttpServicePath.MAIN, params, getHeader(action.rel),
                new MyAjaxCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        super.onSuccess(response);

                        // The order is platform status check, then Gson parse; each failure
                        // reports once and stops.
                        if (checkCentreState(response.result, callBack, what)) {
                            try {
                                T domain = GsonUtil.toDomain(response.result, clazz);
                                if (domain != null) {
                                    callBack.handleHttpResult(HttpResultTool.HTTP_OK, what, domain);
                                    return;
                                }

                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }

                            // Reached on a null domain or a JsonSyntaxException.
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
     * 执行GET请求(params中已有的参数优先于action里面的params)
     *
     * @param clazz      领域类
     * @param action     请求路径参数
     * @param params     请求参数
     * @param callBack   app处理回调函数
     * @param what       app处理标识int值(根据该值识别不通命令的处理)
     */
    public static <T> void doGet(final Class<T> clazz, ActionDomain action, Map<String, String> params, final IDataCallBack callBack, final int what) {
        if (NetworkTool.NetworkType(GoGoApp.getContext()) < 0) {
            callBack.handleHttpResult(HttpResultTool.HTTP_NO_NETWORK, what, null);
            return;
        }
        // Same merge rules as doPost: caller keys win, and malformed pairs are skipped.
        if (!TextUtils.isEmpty(action.params)) {
            String str_params[] = action.params.split("&+");
            if (str_params != null && str_params.length > 0) {
                for (String s : str_params) {
                    String key_value[] = s.split("=");
                    if (key_value != null && key_value.length >= 2) {
                        if (!params.containsKey(key_value[0])) {
                            params.put(key_value[0], key_value[1]);
                        }
                    }
                }
            }
        }
        // Uses the same headers and success handling as doPost; only the HTTP verb differs.
        HttpResultTool.baseGet(HttpServicePath.MAIN, params, getHeader(action.rel), new MyAjaxCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                super.onSuccess(response);
                if (checkCentreState(response.result, callBack, what)) {
                    try {
                        T domain = GsonUtil.toDomain(response.result, clazz);
                        if (domain != null) {
                            callBack.handleHttpResult(HttpResultTool.HTTP_OK, what, domain);
                            return;
                        }

                    } catch (JsonSyntaxException e) {
                    }

                    // Here the JsonSyntaxException is swallowed without printing, but the result
                    // is still HTTP_JSON_ERROR, as in doPost.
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
     * Builds the three headers: Token, X-Device-Info and Method. When CommUtil.TOKEN is empty, it
     * is loaded once from the stored account and then reused by later calls. With no stored
     * account, the empty or null token is sent as is. Clearing CommUtil.TOKEN forces a reload on
     * the next request.
     */
    public static Map<String, String> getHeader(String rel) {
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(CommUtil.TOKEN)) {
            CommDBDAO commDBDAO = CommDBDAO.getInstance(GoGoApp
                    .getContext());
            AccountDomain accountDomain = commDBDAO.getAccount();
            if (accountDomain != null) {
                CommUtil.TOKEN = accountDomain.token;
            }
        }

        // One timestamp feeds both the time field and the sign, so the two always agree within a
        // header.
        long time = System.currentTimeMillis();
        String device_info_json = getDeviceInfoHeader(time);
        map.put("Token", CommUtil.TOKEN);
        map.put("X-Device-Info", device_info_json);
        map.put("Method", rel);

        return map;
    }

    /**
     * 生成设备信息
     *
     * @param time
     * @return
     */
    private static String getDeviceInfoHeader(long time) {
        // Collects the device fields into a flat string map that is returned as one JSON string.
        Map<String, String> device_info_map = new HashMap<String, String>();
        // Falls back to "1" when no city id has been saved.
        device_info_map.put("site", SharedPreferencesTool.getSharedPreferences(GoGoApp.getContext(), PathUtil.SP_CITY_ID, "1")); // 城市ID
        device_info_map.put("network", NetworkTool.NetworkType(GoGoApp.getContext()) + ""); // 网络类型
        LocationProvider locationProvider = GoGoApp.getInstance().getLocationProvider();
        // A longitude of exactly 0 counts as "no fix". The last saved location JSON is used
        // instead, and when none is saved, lng and lat are left out.
        if (locationProvider.getLongitude() == 0) {
            String last_location = SharedPreferencesTool.getSharedPreferences(GoGoApp.getContext(), PathUtil.SP_LAST_LOACTION, "");
            if (!TextUtils.isEmpty(last_location)) {
                LocationDomain locationDomain = GsonUtil.toDomain(last_location, LocationDomain.class);
                // The field name lontitude is used as LocationDomain declares it.
                device_info_map.put("lng", locationDomain.lontitude + ""); // 经度
                device_info_map.put("lat", locationDomain.latitude + ""); // 纬度
            }
        } else {
            device_info_map.put("lng", locationProvider.getLongitude() + ""); // 经度
            device_info_map.put("lat", locationProvider.getLatitude() + ""); // 纬度
        }

        device_info_map.put("version", DeviceInfoTool.getVersion(GoGoApp.getContext()) + ""); // 应用程序版本
        device_info_map.put("api_version", DeviceInfoTool.getVersionName(GoGoApp.getContext()) + ""); // 接口版本
        device_info_map.put("time", time + ""); // 请求接口时系统时间
        device_info_map.put("os_type", RelUtil.OS_TYPE_ANDROID + ""); // 操作系统
        device_info_map.put("uuid", NetworkTool.getMac(GoGoApp.getContext()) + ""); // 设备
        try {
            // The sign depends only on the time, e.g. time 1000 gives the MD5 of
            // "time=1000&&android". If MD5 throws, sign is omitted from the header.
            device_info_map.put("sign", MD5Tool.getMD5("time=" + time + "&&android") + ""); // 签名
        } catch (Exception e) {
            e.printStackTrace();
        }
        return GsonUtil.toJson(device_info_map);
    }

    /**
     * 平台中心的处理
     *
     * @param json
     * @param callBack 回传数据接收
     * @param what
     * @return true为继续后续操作
     */
    public static boolean checkCentreState(String json, IDataCallBack callBack, int what) {
        // Returns false only when sys_status parses and is not 1. In that case it reports
        // HTTP_ERROR with the info text, or null when info is missing or JSON null. JSON that does
        // not parse, or that has no sys_status, is ignored and returns true, leaving the Gson step
        // to decide.
        try {
            JSONObject jsonObject = new JSONObject(json);
            int status = jsonObject.getInt("sys_status");//状态码
            String info = jsonObject.isNull("info") ? null : jsonObject.optString("info");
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
