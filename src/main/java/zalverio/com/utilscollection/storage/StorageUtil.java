/*
 * Decides where the app stores its files and whether there is room for them. Both public methods
 * go through rootDir, which picks the app's external files folder when external storage is mounted
 * and falls back to internal storage, creating the folder when needed; a StorageType then adds its
 * subfolder and space need.
 */
package zalverio.com.utilscollection.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import zalverio.com.utilscollection.manager.ToastUtils;

/**
 * Where the app writes its own files: the app's folder on external storage when it is mounted,
 * else its internal files folder, with one subfolder per StorageType.
 */
public class StorageUtil {

    private StorageUtil() {
    }

    /**
     * True when the storage has the free space the type needs; otherwise false, with a toast
     * when showToast is set.
     */
    public static boolean hasEnoughSpaceForWrite(Context context, StorageType type, boolean showToast) {
        File root = rootDir(context);
        // getUsableSpace counts only space this app may use on the root's volume, and gives 0 when
        // the root does not exist.
        boolean enough = root.getUsableSpace() >= type.getNeededBytes();
        if (!enough && showToast) {
            ToastUtils.showShort("存储空间不足");
        }
        return enough;
    }

    /**
     * Absolute path for a file of the type; its folder is created.
     */
    public static String getWritePath(Context context, String fileName, StorageType type) {
        // The path is built below the same root the space check uses, so check and write refer to
        // one volume.
        File dir = new File(rootDir(context), type.getFolder());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The folder exists afterwards but the file itself is not created; the caller writes it.
        return new File(dir, fileName).getAbsolutePath();
    }

    private static File rootDir(Context context) {
        File root = null;
        // Mounted external storage comes first.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = context.getExternalFilesDir(null);
        }
        // getExternalFilesDir can still give null, for example when the storage is not ready, so
        // internal storage is used then.
        if (root == null) {
            root = context.getFilesDir();
        }
        if (!root.exists()) {
            root.mkdirs();
        }
        return root;
    }
}
