/*
 * Routes JPush broadcasts to screens. Received notifications are only logged. When a notification
 * is opened, its extra JSON is read for action_type and action_content: open_url starts an
 * ACTION_VIEW intent for the content URI, and message opens MessageActivity. Custom messages are
 * ignored. The app's own action_local_push opens MissionsActivity when the stored user id is
 * positive and LoginActivity otherwise.
 */
package com.zalverio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.zalverio.mine.growing.MissionsActivity;
import com.zalverio.mine.message.MessageActivity;
import com.socks.library.KLog;

import cn.jpush.android.api.JPushInterface;
import zalverio.com.account.view.LoginActivity;
import zalverio.com.hbase.BaseApplication;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
            try {
                // The extra must be JSON holding both keys. org.json's getString throws when
                // either key is missing, which lands in the catch below, so nothing is launched.
                JSONObject jsonObject = new JSONObject(message);
                String action_type = jsonObject.getString("action_type");
                String action_content = jsonObject.getString("action_content");
                // "default", and any type other than open_url or message, falls through without
                // starting an activity.
                if (action_type != null && !action_type.equals("default")) {
                    if (action_type.equals("open_url")) {
                        if (action_content != null) {
                            Uri uri = Uri.parse(action_content);
                            Intent linkIntent = new Intent(Intent.ACTION_VIEW, uri);
                            // NEW_TASK is needed because a broadcast receiver's context is not an
                            // activity, and an activity cannot be started from it without a task
                            // flag.
                            linkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(linkIntent);
                        }

                    } else if (action_type.equals("message")) {
                        //打开通知列表
                        Intent messageIntent = new Intent(context, MessageActivity.class);
                        messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(messageIntent);
                    }
                }
            } catch (Exception e) {
                // Any parse or launch failure is only logged, so a malformed payload opens nothing
                // and the broadcast is otherwise dropped.
                KLog.e(e);
            }

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // custom messages are not handled
        } else if ("action_local_push".equals(intent.getAction())) {
            //打开成长计划详情
            if (BaseApplication.getUserId() > 0) {
                // A user id above zero counts as logged in here. Zero or a negative id routes to
                // LoginActivity instead of the missions screen.
                Intent messageIntent = new Intent(context, MissionsActivity.class);
                messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(messageIntent);
            } else {
                Intent messageIntent = new Intent(context, LoginActivity.class);
                messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(messageIntent);
            }

        }
    }
}
