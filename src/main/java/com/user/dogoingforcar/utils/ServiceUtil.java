/*
 * Starts TimerPOIService with an explicit Intent.
 */
package com.user.dogoingforcar.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 后台服务工具
 */
public class ServiceUtil {

    /**
     * 启动定时定位上传服务
     */
    public static void invokeTimerPOIService(Context context) {
        // Repeated calls reach the running service's onStartCommand. Its onCreate, which starts
        // location and the upload timer, runs once per service instance.
        context.startService(new Intent(context, TimerPOIService.class));
    }
}
