/*
 * Turns a push broadcast into a status-bar notification. onReceive reads the int "action" extra,
 * handles only 10001, and decodes the "payload" byte array as text. A JSON array payload is parsed
 * into PushMessageBean items and summarised in a custom RemoteViews layout; any other text is
 * shown as is under the app name. The content intent depends on which task is on top, and the
 * static counter gives each notification its own id.
 */
package com.zalverio.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.bean.PushMessageBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import zalverio.com.utilscollection.info.OSUtil;

public class DataPushReceiver extends BroadcastReceiver {
    /**
     * Notification id counter shared by every receiver instance in the process. It is
     * pre-incremented before use, so the first id is 101, and each later notification gets a new
     * id instead of replacing the previous one.
     */
    private static int index = 100;

    @Override
    public void onReceive(Context ctx, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            switch (bundle.getInt("action")) {
                case 10001:
                    byte[] payload = bundle.getByteArray("payload");
                    if (payload != null) {
                        // Bytes are decoded with the platform default charset.
                        String data = new String(payload);
                        Log.e("test", "data" + data);
                        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

                        try {
                            // If the TipActivity class can't be loaded, the outer catch prints the
                            // trace and no notification is posted.
                            Intent intent1 = new Intent(ctx.getApplicationContext(), Class.forName("com.zalverio.activity.TipActivity"));
                            // A new task is needed because the activity is started from a
                            // receiver's context rather than from an activity.
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PendingIntent pendingIntent;
                            String topName = OSUtil.getTopTask(ctx.getApplicationContext());
                            // When a com.zalverio activity is already in front, the notification
                            // wraps an empty Intent instead of opening TipActivity.
                            if(topName.startsWith("com.zalverio")) {
                                pendingIntent = PendingIntent.getActivity(ctx.getApplicationContext(), 0, new Intent(), 0);
                            } else {
                                pendingIntent = PendingIntent.getActivity(ctx.getApplicationContext(), 0, intent1, 0);
                            }

                            Notification notification;
                            try {
                                // throws JSONException when the payload is plain text
                                new JSONArray(data);
                                Gson gson = new Gson();
                                // Reached only for text that parsed as a JSON array. If the
                                // elements can't map to PushMessageBean, Gson throws
                                // JsonSyntaxException and the last catch logs it without posting
                                // anything.
                                ArrayList<PushMessageBean> datas = gson.fromJson(data, new TypeToken<ArrayList<PushMessageBean>>() {
                                }.getType());
                                RemoteViews rv = new RemoteViews(ctx.getPackageName(), R.layout.notification_inc);
                                // An empty array posts nothing. With one item the body is its
                                // content. With, say, 3 items the body is the notification_count
                                // string formatted with 3 followed by the first item's content,
                                // while the ticker uses that count string plus the first item's
                                // title.
                                if (datas != null && datas.size() > 0) {
                                    rv.setImageViewResource(R.id.notification_icon, R.drawable.icon_app);
                                    rv.setTextViewText(R.id.notification_name, datas.get(0).getTitle());
                                    rv.setTextViewText(R.id.notification_fullsize, datas.size() == 1 ? datas.get(0).getContent() : (ctx.getString(R.string.notification_count, datas.size()) + datas.get(0).getContent()));
                                    // setDefaults(-1) is DEFAULT_ALL, turning on the default
                                    // sound, vibration and lights.
                                    notification = new Notification.Builder(ctx).setContent(rv).setContentIntent(pendingIntent).setAutoCancel(true).setTicker(datas.size() == 1 ? datas.get(0).getContent() : (ctx.getString(R.string.notification_count, datas.size()) + datas.get(0).getTitle())).setSmallIcon(R.drawable.icon_app).setDefaults(-1).getNotification();
                                    // Assigning flags replaces whatever bits the builder set,
                                    // leaving only auto-cancel.
                                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                                    manager.notify(++index, notification);
                                }
                            } catch (JSONException e) {
                                // Plain-text fallback: the whole decoded string becomes both the
                                // body and the ticker, titled with the app name.
                                RemoteViews rv = new RemoteViews(ctx.getPackageName(), R.layout.notification_inc);
                                rv.setImageViewResource(R.id.notification_icon, R.drawable.icon_app);
                                rv.setTextViewText(R.id.notification_name, ctx.getString(R.string.app_name));
                                rv.setTextViewText(R.id.notification_fullsize, data);
                                notification = new Notification.Builder(ctx).setContent(rv).setTicker(data).setContentIntent(pendingIntent).setAutoCancel(true).setSmallIcon(R.drawable.icon_app).setDefaults(-1).getNotification();
                                notification.flags = Notification.FLAG_AUTO_CANCEL;
                                manager.notify(++index, notification);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }

                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }
}
