/*
 * Small helpers for blank checks, null-to-empty text, short toasts and the JPush alias tied to the
 * login state.
 */
package com.user.dogoingforcar.jpush;

import android.content.Context;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.user.dogoingforcar.application.DoGoingForCarApplication;
import com.user.dogoingforcar.utils.PreferencesUtil;

/**
 * 常用工具
 */
public class ExampleUtil {

    /**
     * 字符串为null、空或只有空白时返回true
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * null 或 "null" 转为 ""
     */
    public static String EmptyStringFormat(String s) {
        if (s == null || s.equals("null")) {
            return "";
        }
        return s;
    }

    public static void showToast(String toast, Context context) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * 设置推送别名：登录时为用户ID，未登录时清空
     */
    public static void setAlias(Context context) {
        String alias = "";
        // A logged-out device gets an empty alias instead of keeping the previous user's ID. A
        // logged-in user whose id is null or "null" also gets an empty alias.
        if (PreferencesUtil.getBoolean("isLogin", false)) {
            alias = EmptyStringFormat(DoGoingForCarApplication.user.id);
        }
        JPushInterface.setAlias(context, alias);
    }
}
