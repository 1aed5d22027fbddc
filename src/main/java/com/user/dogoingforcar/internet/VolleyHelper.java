/*
 * Sends HTTP requests through Volley and turns each reply into a call on a VolleyListener. Each
 * public method first calls DoGoingForCarApplication.removeRequest with its tag. It then builds a
 * request whose headers carry the stored Token, and usually an AppId made from the package version
 * name, and hands it to DoGoingForCarApplication.addRequest. A reply that AnalyzeJson reports as
 * successful gives the listener the server time and data string; any other outcome gives it a
 * message, either from JsonString or a fixed network-error text. The "WithCircle" variants show
 * the shared CircleDialog before enqueueing and dismiss it in both callbacks.
 */
package com.user.dogoingforcar.internet;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.user.dogoingforcar.R;
import com.user.dogoingforcar.application.DoGoingForCarApplication;
import com.user.dogoingforcar.constant.JsonString;
import com.user.dogoingforcar.utils.PreferencesUtil;
import com.user.dogoingforcar.views.CircleDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求工具
 */
public class VolleyHelper {

    /**
     * post请求
     *
     * @param tag 请求标识
     * @param url 请求路径
     * @param map 请求参数
     */
    public static void post(String tag, String url, HashMap<String, Object> map, final VolleyListener listener) {

        // Logs the URL together with the serialized parameters; the same map is serialized again
        // below to become the request body.
        Log.e("dogoing", url + "请求参数" + new JSONObject(map).toString());
        // Clears anything the application holds under this tag before the new request is
        // registered under the same tag at the end of this method.
        DoGoingForCarApplication.removeRequest(tag);

        // The Object-valued map becomes the JSON body as is, so a value of 3 is sent as the number
        // 3, not as the string "3".
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(map),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("VolleyHelper", response.toString());

                        if (response != null) {
                            // AnalyzeJson.isSuccess chooses the callback; on success the listener
                            // receives the server's current time first and the data part second,
                            // both as strings.
                            if (AnalyzeJson.isSuccess(response)) {
                                listener.success(AnalyzeJson.getDateTimeNow(response), AnalyzeJson.getData(response));
                            } else {
                                // A reply that arrived but reports failure is mapped to user text
                                // by JsonString.codeToMessage, so the listener sees a
                                // code-specific message rather than the generic network text.
                                listener.error(JsonString.codeToMessage(response));
                            }
                        } else {
                            listener.error("网络错误，请稍后再试。");
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as a timeout, no connection or an HTTP error status,
                // collapses into one fixed message; the VolleyError detail is not passed to the
                // listener.
                listener.error("网络错误，请稍后再试。");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> mapHeader = new HashMap<String, String>();
                // A logged-out user still gets a Token header, only with an empty value, so this
                // header is present on every request built here.
                if (PreferencesUtil.getBoolean("isLogin", false)) {
                    mapHeader.put("Token", PreferencesUtil.getString("token"));
                } else {
                    mapHeader.put("Token", "");
                }

                String appid = getVersionName();
                if (appid != null && !appid.equals("")) {
                    mapHeader.put("AppId", "1.2." + appid);
                }

                return mapHeader;
            }

        };
        // The tag set here is the one removeRequest looks for on the next call with the same tag.
        jsonObjRequest.setTag(tag);

        DoGoingForCarApplication.addRequest(jsonObjRequest);
    }

    /**
     * post请求  (带画圈)
     *
     * @param tag 请求标识
     * @param url 请求路径
     * @param map 请求参数
     */
    public static void postWithCircle(String tag, String url, HashMap<String, String> map, final VolleyListener listener, boolean canCancel) {
        // Only the URL is logged here; the parameters are not.
        Log.e("dogoing", url);

        DoGoingForCarApplication.removeRequest(tag);

        // The map holds only strings, so every value is sent as a JSON string; an id of 3 travels
        // as "3".
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(map),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before the listener runs, so the dialog is already closed when
                        // success or error code updates the screen.
                        CircleDialog.getInstance().dismiss();

                        Log.e("VolleyHelper", response.toString());
                        if (response != null) {
                            if (AnalyzeJson.isSuccess(response)) {
                                listener.success(AnalyzeJson.getDateTimeNow(response), AnalyzeJson.getData(response));
                            } else {
                                listener.error(JsonString.codeToMessage(response));
                            }
                        } else {
                            listener.error("网络错误，请稍后再试。");
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is also closed on failure; otherwise it would stay on screen, since
                // neither callback would dismiss it.
                CircleDialog.getInstance().dismiss();
                listener.error("网络错误，请稍后再试。");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> mapHeader = new HashMap<String, String>();
                if (PreferencesUtil.getBoolean("isLogin", false)) {
                    mapHeader.put("Token", PreferencesUtil.getString("token"));
                } else {
                    mapHeader.put("Token", "");
                }

                String appid = getVersionName();
                if (appid != null && !appid.equals("")) {
                    mapHeader.put("AppId", "1.2." + appid);
                }

                return mapHeader;
            }

        };
        // The dialog is shown on the listener's context, with its loading text taken from that
        // context's resources, and canCancel is passed on to CircleDialog.
        CircleDialog.getInstance().showDialog(listener.context, listener.context.getString(R.string.loading), canCancel);
        jsonObjRequest.setTag(tag);
        DoGoingForCarApplication.addRequest(jsonObjRequest);
    }

    /**
     * post请求  (带画圈) 同时可以提交差异数据类型
     *
     * @param tag 请求标识
     * @param url 请求路径
     * @param map 请求参数
     */
    public static void postWithCircleObject(String tag, String url, HashMap<String, Object> map, final VolleyListener listener, boolean canCancel) {
        // Logs the URL and the serialized body, separated by an arrow.
        Log.e("dogoing", url + "--->" + new JSONObject(map).toString());

        DoGoingForCarApplication.removeRequest(tag);

        // Same flow as postWithCircle, but the map takes mixed value types, so numbers and
        // booleans keep their JSON types in the body.
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(map),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        CircleDialog.getInstance().dismiss();

                        Log.e("VolleyHelper", response.toString());
                        if (response != null) {
                            if (AnalyzeJson.isSuccess(response)) {
                                listener.success(AnalyzeJson.getDateTimeNow(response), AnalyzeJson.getData(response));
                            } else {
                                listener.error(JsonString.codeToMessage(response));
                            }
                        } else {
                            listener.error("网络错误，请稍后再试。");
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CircleDialog.getInstance().dismiss();
                listener.error("网络错误，请稍后再试。");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> mapHeader = new HashMap<String, String>();
                if (PreferencesUtil.getBoolean("isLogin", false)) {
                    mapHeader.put("Token", PreferencesUtil.getString("token"));
                } else {
                    mapHeader.put("Token", "");
                }

                String appid = getVersionName();
                if (appid != null && !appid.equals("")) {
                    mapHeader.put("AppId", "1.2." + appid);
                }

                return mapHeader;
            }
        };
        CircleDialog.getInstance().showDialog(listener.context, listener.context.getString(R.string.loading), canCancel);
        jsonObjRequest.setTag(tag);
        DoGoingForCarApplication.addRequest(jsonObjRequest);
    }

    /**
     * get请求
     *
     * @param tag 请求标识
     * @param url 请求路径
     */
    public static void get(String tag, String url, final VolleyListener listener) {
        DoGoingForCarApplication.removeRequest(tag);
        // The body is fetched as raw text and parsed below, rather than as a JSONObject.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // 处理返回的数据
                        Log.e("VolleyHelper", response);
                        // A null result from AnalyzeJson.toJSONObject is reported through the
                        // generic network-error message, the same as a transport failure.
                        JSONObject json = AnalyzeJson.toJSONObject(response);
                        if (json != null) {
                            if (AnalyzeJson.isSuccess(json)) {
                                listener.success(AnalyzeJson.getDateTimeNow(json), AnalyzeJson.getData(json));
                            } else {
                                listener.error(JsonString.codeToMessage(json));
                            }
                        } else {
                            listener.error("网络错误，请稍后再试。");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // 处理错误信息
                listener.error("网络错误，请稍后再试。");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> mapHeader = new HashMap<String, String>();
                if (PreferencesUtil.getBoolean("isLogin", false)) {
                    mapHeader.put("Token", PreferencesUtil.getString("token"));
                } else {
                    mapHeader.put("Token", "");
                }

                String appid = getVersionName();
                if (appid != null && !appid.equals("")) {
                    mapHeader.put("AppId", "1.2." + appid);
                }

                return mapHeader;
            }

            @Override
            public String getBodyContentType() {
                // Declares a JSON content type, matching the POST methods, although this GET
                // request sends no body from this class.
                return "application/json; charset=utf-8";
            }
        };
        stringRequest.setTag(tag);
        DoGoingForCarApplication.addRequest(stringRequest);
    }

    /**
     * get请求
     *
     * @param tag 请求标识
     * @param url 请求路径
     */
    public static void getWithCircle(String tag, String url, final VolleyListener listener, boolean canCancle) {
        DoGoingForCarApplication.removeRequest(tag);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // 处理返回的数据
                        Log.e("VolleyHelper", response);
                        // Dismissed before the reply is parsed, so the dialog closes whichever
                        // branch follows.
                        CircleDialog.getInstance().dismiss();
                        JSONObject json = AnalyzeJson.toJSONObject(response);
                        if (json != null) {
                            if (AnalyzeJson.isSuccess(json)) {
                                listener.success(AnalyzeJson.getDateTimeNow(json), AnalyzeJson.getData(json));
                            } else {
                                listener.error(JsonString.codeToMessage(json));
                            }
                        } else {
                            // An unparseable reply gets its own message here, unlike the
                            // transport-failure message in the error listener below.
                            listener.error("很抱歉！服务器走神儿了：（请稍后再试。");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CircleDialog.getInstance().dismiss();
                // 处理错误信息
                listener.error("网络错误，请稍后再试。");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> mapHeader = new HashMap<String, String>();
                if (PreferencesUtil.getBoolean("isLogin", false)) {
                    mapHeader.put("Token", PreferencesUtil.getString("token"));
                } else {
                    mapHeader.put("Token", "");
                }
                String appid = getVersionName();
                if (appid != null && !appid.equals("")) {
                    mapHeader.put("AppId", "1.2." + appid);
                }
                return mapHeader;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Shown after the request is built but before it is enqueued; canCancle decides through
        // CircleDialog whether the user can dismiss it.
        CircleDialog.getInstance().showDialog(listener.context, listener.context.getString(R.string.loading), canCancle);
        stringRequest.setTag(tag);
        DoGoingForCarApplication.addRequest(stringRequest);
    }

    /**
     * get请求
     *
     * @param tag 请求标识
     * @param url 请求路径
     */
    public static void get(String tag, String url, final boolean noSendAppid, final VolleyListener listener) {
        DoGoingForCarApplication.removeRequest(tag);
        Log.e("dogoing", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // 处理返回的数据
                        Log.e("dogoing", response);
                        JSONObject json = AnalyzeJson.toJSONObject(response);
                        if (json != null) {
                            if (AnalyzeJson.isSuccess(json)) {
                                listener.success(AnalyzeJson.getDateTimeNow(json), AnalyzeJson.getData(json));
                            } else {
                                listener.error(JsonString.codeToMessage(json));
                            }
                        } else {
                            listener.error("网络错误，请稍后再试。");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // 处理错误信息
                listener.error("网络错误，请稍后再试。");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> mapHeader = new HashMap<String, String>();
                // Only a Token header is sent, read straight from preferences without checking the
                // isLogin flag, and no AppId header is added.
                mapHeader.put("Token", PreferencesUtil.getString("token"));
                return mapHeader;
            }
        };

        stringRequest.setTag(tag);
        DoGoingForCarApplication.addRequest(stringRequest);
    }


    /**
     * 获取版本号
     */
    private static String getVersionName() {
        // Stays null if the package's versionName is null, which the header code checks for next
        // to the empty case.
        String version = null;
        try {
            PackageManager packageManager = DoGoingForCarApplication.context.getPackageManager();
            // Looks up this app's own package with flags 0, since only versionName is read.
            PackageInfo packInfo = packageManager.getPackageInfo(DoGoingForCarApplication.context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string on lookup failure makes the callers omit the AppId header.
            version = "";
        }
        return version;
    }

}
