/*
 * Gives the app a named cache subfolder, preferring external cache storage.
 */
package zalverio.com.hbase;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录
 */
public class Utils {

    /**
     * The folder {@code name} under the app's external cache folder, or under its internal cache
     * folder when no external storage is mounted. It is created if missing.
     */
    public static File getCacheDir(Context context, String name) {
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        // The name may contain slashes, e.g. "img/thumbs", since mkdirs creates every missing
        // level.
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
