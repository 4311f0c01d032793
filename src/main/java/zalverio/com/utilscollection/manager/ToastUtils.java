package zalverio.com.utilscollection.manager;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.manager.toast.CustomToast;
import zalverio.com.utilscollection.manager.toast.IToast;
import zalverio.com.utilscollection.manager.toast.SystemToast;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;

/**
 * Toasts in the middle of the screen. The system toast is used while the app may show
 * notifications; otherwise, up to Android 7.0, the window-based CustomToast stands in (later
 * versions refuse its window to an app without the overlay permission). A new toast replaces the
 * one still showing, and calls from other threads are posted to the main thread.
 */
public class ToastUtils {

    private static final long DURATION_SHORT = 0;
    private static final long DURATION_LONG = 1;

    private static Handler sMainHandler;
    private static IToast sCurrentToast;

    private ToastUtils() {
    }

    public static void showShort(String message) {
        show(message, DURATION_SHORT);
    }

    public static void showShort(int resId) {
        show(UtilsCollection.core.getString(resId), DURATION_SHORT);
    }

    /**
     * Shows a toast whose whole content is the given view.
     */
    public static void showShort(final View view) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context context = UtilsCollection.core;
                IToast toast = usesSystemToast(context)
                        ? new SystemToast(context) : new CustomToast(context);
                toast.setView(view).setDuration(DURATION_SHORT).setGravity(Gravity.CENTER, 0, 0);
                replace(toast);
            }
        });
    }

    public static void shortToast(int resId) {
        showShort(resId);
    }

    public static void longToast(String message) {
        show(message, DURATION_LONG);
    }

    private static void show(final String message, final long duration) {
        // An empty message shows nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context context = UtilsCollection.core;
                IToast toast = usesSystemToast(context)
                        ? SystemToast.makeText(context, message, duration)
                        : CustomToast.makeText(context, message, duration);
                replace(toast);
            }
        });
    }

    /**
     * The system toast while the app may show notifications, and on Android 7.1 and later, which
     * refuse CustomToast's window to an app without the overlay permission.
     */
    private static boolean usesSystemToast(Context context) {
        return SimpleSystemServiceUtils.isNotificationEnabled(context) || Build.VERSION.SDK_INT > Build.VERSION_CODES.N;
    }

    private static void replace(IToast toast) {
        if (sCurrentToast != null) {
            sCurrentToast.cancel();
        }
        sCurrentToast = toast;
        toast.show();
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(runnable);
    }
}
