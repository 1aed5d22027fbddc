package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * A stand-in for the JPush SDK's JPushInterface, written from this app's calls.
 * No push server exists here: init/onResume/onPause only log in debug mode, the alias is kept
 * in memory. Pushed messages reach the app as broadcasts with the actions and extras below.
 */
public class JPushInterface {

    private static final String TAG = "JPush";

    /** 自定义消息到达 */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** 用户点开了通知 */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";

    private static boolean debugMode;

    private static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init " + context.getPackageName());
        }
    }

    public static void onResume(Context context) {
        if (debugMode) {
            Log.d(TAG, "onResume " + context.getClass().getSimpleName());
        }
    }

    public static void onPause(Context context) {
        if (debugMode) {
            Log.d(TAG, "onPause " + context.getClass().getSimpleName());
        }
    }

    /** 设置别名，推送按别名发到这台设备 */
    public static void setAlias(Context context, String alias) {
        JPushInterface.alias = alias;
        if (debugMode) {
            Log.d(TAG, "setAlias " + alias);
        }
    }

    /** 当前别名，未设置时为 null */
    public static String getAlias() {
        return alias;
    }
}
