/*
 * Handles JPush broadcasts. A custom message is re-broadcast under
 * ApplicationHelp.MESSAGE_RECEIVED_ACTION with its title and extras so that open screens can
 * refresh. An opened notification has its extras parsed into a PushEntity, whose Type picks the
 * screen to launch. Other actions are ignored.
 */
package com.user.dogoingforcar.jpush;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.user.dogoingforcar.activity.GoodsDetails;
import com.user.dogoingforcar.activity.HomePage;
import com.user.dogoingforcar.activity.OrderReview;
import com.user.dogoingforcar.application.ApplicationHelp;

/**
 * 推送接收：自定义消息转发给页面刷新，点击通知打开对应页面
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d("dogoing", "收到自定义消息：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            Intent msgIntent = new Intent(ApplicationHelp.MESSAGE_RECEIVED_ACTION);
            msgIntent.putExtra(ApplicationHelp.KEY_TITLE, bundle.getString(JPushInterface.EXTRA_TITLE));
            msgIntent.putExtra(ApplicationHelp.KEY_EXTRAS, bundle.getString(JPushInterface.EXTRA_EXTRA));
            context.sendBroadcast(msgIntent);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("dogoing", "用户点击打开了通知");
            // If the extras don't parse, StringToEntity returns an entity with Type 0, which
            // matches no case and opens nothing.
            startActivity(context, PushEntity.StringToEntity(bundle.getString(JPushInterface.EXTRA_EXTRA)));
        }
    }

    /**
     * 打开消息对应的页面
     */
    public static void startActivity(Context context, PushEntity pushEntity) {
        Intent intent;
        switch (pushEntity.Type) {
            case PushEntity.TYPE_GOODS_DETAILS://货源详情
                intent = new Intent(context, GoodsDetails.class);
                intent.putExtra("OrderId", pushEntity.OrderId);
                break;
            case PushEntity.TYPE_TRANSPORT://运输单
                intent = new Intent(context, HomePage.class);
                intent.putExtra("isTransport", true);
                // CLEAR_TOP finishes any activities sitting above an existing HomePage in the task
                // instead of stacking another one on top of them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case PushEntity.TYPE_ORDER_REVIEW://订单评价
                intent = new Intent(context, OrderReview.class);
                intent.putExtra("OrderId", pushEntity.OrderId);
                break;
            default:
                return;
        }
        // A receiver or application context has no task of its own, and Android requires NEW_TASK
        // to start an activity from such a context. An Activity context starts the new screen in
        // its current task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
