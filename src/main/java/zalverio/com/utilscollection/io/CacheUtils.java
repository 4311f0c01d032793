/*
 * Files are named by the MD5 code of the key, so any key string becomes a valid file name. Every
 * method locks on the class itself, so all instances share one lock, even two that point at the
 * same folder. put writes to a temp file and then renames it onto the entry's file. getAsObject
 * deserializes that file, while remove and clear delete files.
 */
package zalverio.com.utilscollection.io;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import zalverio.com.utilscollection.cipher.MD5utils;

/**
 * A disk cache of serialized objects: each cache is a folder under the app's cache dir, each
 * key one file in it. get(context) opens the default cache "CacheUtils"; get(context, name)
 * a named one. Objects survive restarts until clear() or the system clears the cache dir.
 */
public class CacheUtils {

    /**
     * Folder name used by get(context).
     */
    private static final String DEFAULT_CACHE_NAME = "CacheUtils";

    /**
     * Not created here; put creates it on first write.
     */
    private final File mCacheDir;

    private CacheUtils(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static CacheUtils get(Context context) {
        return get(context, DEFAULT_CACHE_NAME);
    }

    public static CacheUtils get(Context context, String cacheName) {
        return new CacheUtils(new File(context.getCacheDir(), cacheName));
    }

    /**
     * Stores the value under the key, replacing what was there; a null value is stored as null.
     * Failures to write are ignored: the key then reads as before or as null.
     */
    public void put(String key, Serializable value) {
        // A class-wide lock, because two instances made for the same name share a folder.
        synchronized (CacheUtils.class) {
            // Without the folder nothing can be written, so the value is dropped.
            if (!mCacheDir.exists() && !mCacheDir.mkdirs()) {
                return;
            }
            File file = fileOf(key);
            // The value goes to a temp file first and is renamed into place, so a reader never
            // sees a half-written entry.
            File temp = new File(mCacheDir, file.getName() + ".tmp");
            ObjectOutputStream out = null;
            try {
                out = new ObjectOutputStream(new FileOutputStream(temp));
                out.writeObject(value);
                // Closed before the rename so every byte is on disk. Nulling out keeps the finally
                // from closing it a second time.
                out.close();
                out = null;
                // If the rename fails, the temp file is removed and the old entry, if any, stays.
                if (!temp.renameTo(file)) {
                    temp.delete();
                }
            } catch (IOException e) {
                temp.delete();
            } finally {
                closeQuietly(out);
            }
        }
    }

    /**
     * The object stored under the key, or null when there is none or it can't be read back.
     */
    public Object getAsObject(String key) {
        synchronized (CacheUtils.class) {
            File file = fileOf(key);
            // A missing file means the key was never stored or was removed.
            if (!file.exists()) {
                return null;
            }
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(new FileInputStream(file));
                return in.readObject();
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                return null;
            } finally {
                closeQuietly(in);
            }
        }
    }

    /**
     * Removes the entry stored under the key; true when there was one.
     */
    public boolean remove(String key) {
        synchronized (CacheUtils.class) {
            // File.delete returns false when no file exists, which gives the "true when there was
            // one" result.
            return fileOf(key).delete();
        }
    }

    /**
     * Removes every entry of this cache.
     */
    public void clear() {
        synchronized (CacheUtils.class) {
            // listFiles gives null when the folder doesn't exist yet, so clear on an unused cache
            // does nothing.
            File[] files = mCacheDir.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File fileOf(String key) {
        // String.valueOf turns a null key into "null", so null and "null" share one entry.
        return new File(mCacheDir, MD5utils.getMD5Code(String.valueOf(key)));
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
