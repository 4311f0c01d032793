/*
 * Static holder read by the other utilities. core is used by NetWorkUtils, the no-argument
 * AppCheckUtils checks, OSUtil.getVersion and OSUtil.refreshMediaStore(File, String), which
 * dereference it, so the app must assign it before their first call. Each init method only assigns
 * its field, so a later call replaces the earlier service.
 */
package zalverio.com.utilscollection;

import android.app.Application;

import zalverio.com.utilscollection.inter.GlobalInterceptExceptionListener;
import zalverio.com.utilscollection.inter.PayService;
import zalverio.com.utilscollection.inter.PushInterface;
import zalverio.com.utilscollection.inter.Reporter;
import zalverio.com.utilscollection.inter.ThirdShareService;

/**
 * Shared state of the utility collection: the application context every utility reads, and the
 * services the app plugs in at start (statistics, share, pay, push and the global request
 * exception listener). Each stays null until the app sets it.
 */
public class UtilsCollection {

    /**
     * Application context used by every utility that needs one.
     */
    public static Application core;

    /**
     * True for the complete (release) project: errors are then reported instead of only logged.
     */
    public static boolean sConfig;

    public static Reporter sReporter;

    public static ThirdShareService sThirdShareService;

    public static PayService sPayService;

    public static PushInterface mPushInterface;

    /**
     * Told when a request fails in a way the whole app must react to (login expired and the
     * like); the int is the flag the listener switches on.
     */
    public static GlobalInterceptExceptionListener sGlobalInterceptExceptionListener;

    /**
     * The private constructor leaves only the static state and methods.
     */
    private UtilsCollection() {
    }

    /**
     * Plain assignment with no null check, so passing null clears the reporter.
     */
    public static void initReporter(Reporter reporter) {
        sReporter = reporter;
    }

    public static void initShare(ThirdShareService thirdShareService) {
        sThirdShareService = thirdShareService;
    }

    public static void initGlobalInterceptRequestExListener(GlobalInterceptExceptionListener listener) {
        sGlobalInterceptExceptionListener = listener;
    }

    public static void initPay(PayService payService) {
        sPayService = payService;
    }

    public static void initPush(PushInterface pushInterface) {
        mPushInterface = pushInterface;
    }
}
