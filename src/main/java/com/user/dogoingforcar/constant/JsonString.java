/*
 * Names the keys of the server's JSON response envelope and its result codes. codeToMessage reads
 * the code and message through AnalyzeJson and turns a response into user-facing text.
 */
package com.user.dogoingforcar.constant;

import android.util.Log;

import com.user.dogoingforcar.internet.AnalyzeJson;

import org.json.JSONObject;

/**
 * Json字段名及返回码常量
 */
public class JsonString {

    public static final String IS_SUCCESS = "IsSuccess";
    public static final String CODE = "ErrorCode";
    public static final String MESSAGE = "ErrorMessage";
    public static final String DATA = "Result";
    public static final String PAGE = "page";
    public static final String DATE_TIME_NOW = "DateTimeNow";

    /**
     * Only these three codes get special handling in codeToMessage; every other value falls
     * through to the generic apology.
     */
    public static final int SUCCESS = 0;//返回正确  0 成功
    public static final int FAIL = 40003;//错误
    public static final int NEED_UPDATE = 40005;//升级

    /**
     * 错误码转换
     *
     * @param json 数据
     * @return 信息
     */
    public static String codeToMessage(JSONObject json) {
        // 4004 matches no case, so if reading the code throws, the switch reaches default and the
        // generic message below is returned.
        int code = 4004;
        String message = "很抱歉！服务器走神儿了：（请稍后再试。";
        try {
            code = AnalyzeJson.getCode(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("dogoing",code+"---->");
        switch (code) {
            case SUCCESS:// 0 成功
                message = "成功";
                break;
            // For FAIL and NEED_UPDATE the server's own message replaces the default; if reading
            // it throws, the generic text stays.
            case FAIL:// 错误
                try {
                    message = AnalyzeJson.getMessage(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case NEED_UPDATE:// 升级
                try {
                    message = AnalyzeJson.getMessage(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return message;
    }
}
