/*
 * Schedules and cancels reminder alarms whose broadcasts stay inside this app's package, and
 * formats weekly repeat masks as text. setAlarm works out the first trigger time from hour, minute
 * and flag, puts the reminder data in extras and hands AlarmManager a PendingIntent keyed by id.
 * cancelAlarm builds a matching PendingIntent to remove that alarm.
 */
package com.zalverio.mine.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Calendar;

/**
 * Local reading reminders. An alarm sends the "action_local_push" broadcast, which the app's push
 * receiver turns into the missions screen.
 */
public class AlarmManagerUtil {
    public static final String ALARM_ACTION = "action_local_push";
    /**
     * Seven days in milliseconds, the repeat interval of weekly alarms.
     */
    private static final long INTERVAL_WEEK = AlarmManager.INTERVAL_DAY * 7;
    private static final String[] WEEK_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * flag 0: once at the next hour:minute; 1: every day; 2: every week on the given week day
     * (1 = Monday ... 7 = Sunday). id tells the alarms apart; tips and soundOrVibrator travel as
     * extras of the broadcast.
     */
    public static void setAlarm(Context context, int flag, int hour, int minute, int id, int week,
                                String tips, int soundOrVibrator) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Without the alarm service nothing is scheduled and the call returns quietly.
        if (am == null) {
            return;
        }
        Calendar now = Calendar.getInstance();
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are cleared so the alarm fires exactly at hour:minute.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        long interval = 0;
        if (flag == 2) {
            interval = INTERVAL_WEEK;
            int target = week % 7 + 1;  // 1 = Monday ... 7 = Sunday onto Calendar's SUNDAY = 1
            // Moves to that weekday within the current calendar week and keeps the time; if that
            // moment is not after now, the next line pushes it a week on. E.g. on a Wednesday,
            // week 1 at 09:00 lands on the following Monday.
            at.set(Calendar.DAY_OF_WEEK, target);
            if (!at.after(now)) {
                at.add(Calendar.DAY_OF_MONTH, 7);
            }
        } else {
            if (flag == 1) {
                interval = AlarmManager.INTERVAL_DAY;
            }
            // A time already past today, or equal to now, moves to tomorrow: at 20:00, a request
            // for 08:00 fires the next day at 08:00.
            if (!at.after(now)) {
                at.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        Intent intent = alarmIntent(context, ALARM_ACTION);
        intent.putExtra("intervalMillis", interval);
        intent.putExtra("msg", tips);
        intent.putExtra("id", id);
        intent.putExtra("soundOrVibrator", soundOrVibrator);
        // id is the request code, so each id owns one alarm; FLAG_UPDATE_CURRENT replaces the
        // extras of an alarm already set with the same id.
        PendingIntent sender = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Interval 0 comes from flag 0 or any flag other than 1 and 2, and gives a one-shot alarm;
        // otherwise the alarm repeats from the first trigger time.
        if (interval == 0) {
            am.set(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), sender);
        } else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), interval, sender);
        }
    }

    /**
     * Cancels the alarm with the given id; an empty action means the reminder action.
     */
    public static void cancelAlarm(Context context, String action, int id) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        // The intent must match the one setAlarm built, with the same action, package and id, for
        // AlarmManager to find the alarm; extras play no part in that match.
        Intent intent = alarmIntent(context, TextUtils.isEmpty(action) ? ALARM_ACTION : action);
        PendingIntent sender = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(sender);
    }

    /**
     * Week days of a repeat mask (bit 0 = Monday ... bit 6 = Sunday), comma separated: numbers
     * 1..7 when flag is 1, day names otherwise. An empty mask gives "".
     */
    public static String parseRepeat(int repeat, int flag) {
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            // E.g. repeat 5 has bits 0 and 2 set: flag 1 gives "1,3", and any other flag gives the
            // first and third day names joined by a comma. Bits above 6 are ignored.
            if ((repeat & (1 << i)) != 0) {
                if (days.length() > 0) {
                    days.append(',');
                }
                days.append(flag == 1 ? String.valueOf(i + 1) : WEEK_NAMES[i]);
            }
        }
        return days.toString();
    }

    private static Intent alarmIntent(Context context, String action) {
        Intent intent = new Intent(action);
        // Setting the package limits delivery to this app's own receivers, and it is part of the
        // match that cancelAlarm relies on.
        intent.setPackage(context.getPackageName());
        return intent;
    }
}
