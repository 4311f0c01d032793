/*
 * Thin static wrappers over Android system services for the soft keyboard, clipboard, notification
 * permission and settings, and vibration. Each looks up the service from the given context or view
 * and does nothing when the service is absent. The Context variant of hideSoftInput finds the
 * activity and its focused view, then hands over to the View variant.
 */
package zalverio.com.utilscollection.op;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small helpers around system services: soft keyboard, clipboard, notifications and vibration.
 */
public class SimpleSystemServiceUtils {

    /**
     * Vibration length in milliseconds used by vibrate(Context).
     */
    private static final long DEFAULT_VIBRATE_MILLIS = 100L;

    private SimpleSystemServiceUtils() {
    }

    /**
     * Hides the keyboard of the focused view of the context's activity (a wrapped activity is
     * unwrapped); for a context without an activity nothing is done.
     */
    public static void hideSoftInput(Context context) {
        // Walks base contexts until an Activity turns up, so a themed or otherwise wrapped context
        // still reaches its activity; an application context ends the loop without one.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view the decor view is used; it shares the window token, so the
            // keyboard of that window is still hidden.
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(view);
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token identifies which window's keyboard to close; flag 0 asks for no
            // special hiding behaviour.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the view and shows the keyboard for it.
     */
    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        // Making the view focusable in both modes lets requestFocus succeed on views such as plain
        // layouts that do not take focus by default.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks the request as not explicitly asked for by the user, so the
            // system may decline or hide it again on its own.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Same as showSoftInput(View), after delayMillis, so the view can be laid out first.
     */
    public static void showSoftInput(final View view, long delayMillis) {
        if (view == null) {
            return;
        }
        // postDelayed runs the runnable on the view's UI thread after the delay, the same thread
        // showSoftInput(View) needs for focus changes.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(view);
            }
        }, delayMillis);
    }

    /**
     * Puts the text on the clipboard.
     */
    public static void copyContent(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // A null text is copied as an empty string; "content" is only the clip's label, not
            // the copied text.
            clipboard.setPrimaryClip(ClipData.newPlainText("content", content == null ? "" : content));
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        // Tells whether the user has left notifications enabled for this app, read through the
        // support library so the same call works on every Android version.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens the notification settings of this app (the app details page before Android 8).
     */
    public static void goToSet(Context context) {
        Intent intent;
        // From Android 8 a settings page exists for one app's notifications and is addressed by
        // package name; older versions get the app details page, addressed by a package URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is no Activity needs
            // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void vibrate(Context context) {
        startVibrate(context, DEFAULT_VIBRATE_MILLIS);
    }

    /**
     * Vibrating needs the VIBRATE permission in the manifest; devices without a vibrator are
     * skipped.
     */
    public static void startVibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(milliseconds);
        }
    }
}
