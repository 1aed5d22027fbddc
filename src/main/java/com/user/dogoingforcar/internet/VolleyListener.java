/*
 * Callback base for VolleyHelper: holds the Context its loading dialogs use and receives
 * success(dateTime, json) or error(message).
 */
package com.user.dogoingforcar.internet;

import android.content.Context;

/**
 * 网络请求结果处理接口
 */
public abstract class VolleyListener {

    public Context context;

    public VolleyListener(Context CONTEXT) {
        context = CONTEXT;
    }

    // 请求成功
    public abstract void success(String dateTime, String json);

    // 请求失败
    public abstract void error(String message);

}
