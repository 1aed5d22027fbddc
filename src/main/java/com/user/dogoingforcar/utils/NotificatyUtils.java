/*
 * Shows and removes one ongoing test-mode notification. senNotify posts it under a fixed ID and
 * cancle removes that same ID, so a second senNotify replaces the first instead of adding another.
 * On Android 8.0 and later, the test_mode channel is created first, because notifications there
 * need a channel.
 */
package com.user.dogoingforcar.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.user.dogoingforcar.R;

/**
 * 测试模式通知
 */
public class NotificatyUtils {

    private static final int NOTIFY_ID = 31415926;
    private static final String CHANNEL_ID = "test_mode";

    /**
     * 显示测试模式通知（常驻）
     */
    public static void senNotify(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance shows the notification without sound. Creating a channel that already
            // exists does not add a second one.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "测试模式", NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("测试模式")
                .setContentText("当前为测试模式")
                .setOngoing(true);
        // The notification is ongoing, so the user cannot swipe it away; only cancle removes it.
        manager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * 取消测试模式通知
     */
    public static void cancle(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFY_ID);
    }
}
