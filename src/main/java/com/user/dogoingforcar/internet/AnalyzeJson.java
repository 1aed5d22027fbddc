/*
 * Reads the fields of the server's standard response envelope from a parsed JSONObject.
 * toJSONObject comes first, and callers check its null result before using the other readers,
 * which all dereference the object.
 */
package com.user.dogoingforcar.internet;

import com.user.dogoingforcar.constant.JsonString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的Json
 * 格式：{"IsSuccess":true,"ErrorCode":0,"ErrorMessage":"","Result":...,"DateTimeNow":"yyyy-MM-ddTHH:mm:ss"}
 */
public class AnalyzeJson {

    /**
     * 字符串转JSONObject，不是Json时返回null
     */
    public static JSONObject toJSONObject(String str) {
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 请求是否成功
     */
    public static boolean isSuccess(JSONObject json) {
        // A missing IsSuccess counts as failure.
        return json.optBoolean(JsonString.IS_SUCCESS, false);
    }

    /**
     * 返回码
     */
    public static int getCode(JSONObject json) throws JSONException {
        // Unlike the other readers, this one throws JSONException when the code is missing or not
        // a number.
        return json.getInt(JsonString.CODE);
    }

    /**
     * 错误信息
     */
    public static String getMessage(JSONObject json) throws JSONException {
        return json.getString(JsonString.MESSAGE);
    }

    /**
     * 返回数据：字符串原样返回，对象或数组返回其Json文本，没有数据时返回""
     */
    public static String getData(JSONObject json) {
        Object data = json.opt(JsonString.DATA);
        // JSONObject.NULL covers an explicit JSON null, which opt returns as a sentinel object
        // rather than as null.
        if (data == null || data == JSONObject.NULL) {
            return "";
        }
        return data.toString();
    }

    /**
     * 服务器当前时间
     */
    public static String getDateTimeNow(JSONObject json) {
        return json.optString(JsonString.DATE_TIME_NOW);
    }
}
