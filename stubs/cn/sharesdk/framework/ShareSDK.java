// Stands in for ShareSDK (cn.sharesdk, not served by Maven Central): a plain stand-in; the
// platforms it gives sign nobody in.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * Sets nothing up here, unlike ShareSDK.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
