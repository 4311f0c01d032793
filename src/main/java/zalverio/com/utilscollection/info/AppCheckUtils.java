/*
 * Each check asks the package manager for a package's info. Finding it means installed;
 * NameNotFoundException means not. The no-argument versions use UtilsCollection.core, so they need
 * it set, while the Context versions work with any context given.
 */
package zalverio.com.utilscollection.info;

import android.content.Context;
import android.content.pm.PackageManager;

import zalverio.com.utilscollection.UtilsCollection;

/**
 * Whether the clients needed for third-party sign-in and share are installed.
 */
public class AppCheckUtils {

    private AppCheckUtils() {
    }

    public static boolean isWeixinAvilible() {
        return isInstalled("com.tencent.mm");
    }

    public static boolean isQQClientAvailable() {
        // True when either of the two packages is present.
        return isInstalled("com.tencent.mobileqq") || isInstalled("com.tencent.tim");
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq") || isInstalled(context, "com.tencent.tim");
    }

    public static boolean isWeiBoClientAvailable() {
        return isInstalled("com.sina.weibo");
    }

    private static boolean isInstalled(String packageName) {
        return isInstalled(UtilsCollection.core, packageName);
    }

    /**
     * Flag 0 asks for basic info only. The info itself is unused; only whether the lookup throws
     * matters.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
