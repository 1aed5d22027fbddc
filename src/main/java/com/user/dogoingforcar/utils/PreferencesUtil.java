/*
 * Reads and writes strings and booleans in one private SharedPreferences file whose name comes
 * from ConstantUtil. Every call looks the file up again through the application Context, so
 * nothing is cached here. Writes use apply, which updates memory at once and saves to disk in the
 * background.
 */
package com.user.dogoingforcar.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.user.dogoingforcar.application.DoGoingForCarApplication;
import com.user.dogoingforcar.constant.ConstantUtil;

/**
 * 偏好设置读写
 */
public class PreferencesUtil {

    private static SharedPreferences getPreferences() {
        // ConstantUtil 可能在 Application 设置 context 之前加载，此时用 mInstance
        Context context = DoGoingForCarApplication.context != null
                ? DoGoingForCarApplication.context : DoGoingForCarApplication.mInstance;
        return context.getSharedPreferences(ConstantUtil.SHAREDPREFERENCE_FILENAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply reports no result, but a read made right after it already sees the new value.
        getPreferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
