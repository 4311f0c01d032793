/*
 * Static helpers for files and folders under external storage. delete and deleteAllFiles recurse
 * into each other to empty a folder tree. getFileOrFilesSize sums file lengths through sizeOf and
 * converts the total to a unit. saveBitmap and getRecordAudioFilePathName build time-stamped names
 * in a folder made by externalDir.
 */
package zalverio.com.utilscollection.io;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers. Folder arguments such as "/ayb/image" are relative to the external storage
 * root.
 */
public class FileUtils {

    /**
     * Values accepted by getFileOrFilesSize; any other value gives bytes.
     */
    private static final int SIZETYPE_B = 1;
    private static final int SIZETYPE_KB = 2;
    private static final int SIZETYPE_MB = 3;
    private static final int SIZETYPE_GB = 4;

    private FileUtils() {
    }

    /**
     * True when the path names an existing file (not a folder).
     */
    public static boolean isFile(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    /**
     * True when the path names an existing file or folder.
     */
    public static boolean isFilexists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because a folder must be empty before it can be deleted.
        if (file.isDirectory()) {
            deleteAllFiles(file);
        }
        file.delete();
    }

    /**
     * Deletes everything inside the folder and keeps the folder itself.
     */
    public static void deleteAllFiles(File root) {
        if (root == null) {
            return;
        }
        // listFiles gives null for a plain file or an unreadable folder, which ends the walk
        // there.
        File[] files = root.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Goes back through delete, so nested folders are emptied as well.
            delete(file);
        }
    }

    public static boolean renameFile(String oldPath, String newPath) {
        if (oldPath == null || newPath == null) {
            return false;
        }
        File oldFile = new File(oldPath);
        // False when the old path is missing or the rename fails.
        return oldFile.exists() && oldFile.renameTo(new File(newPath));
    }

    /**
     * Size of the file, or of everything in the folder, in the unit of sizeType
     * (1 byte, 2 KB, 3 MB, 4 GB; 1024 each), rounded to two decimals. 0 when the path doesn't
     * exist.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        // A null path counts as size 0, as a missing one does.
        long size = filePath == null ? 0 : sizeOf(new File(filePath));
        double value;
        switch (sizeType) {
            case SIZETYPE_KB:
                value = size / 1024d;
                break;
            case SIZETYPE_MB:
                value = size / (1024d * 1024d);
                break;
            case SIZETYPE_GB:
                value = size / (1024d * 1024d * 1024d);
                break;
            default:
                value = size;
                break;
        }
        // Rounds to two decimals. For example, 1536 bytes as KB gives 1.5, and 1000 bytes as MB
        // gives 0.0.
        return Math.round(value * 100) / 100d;
    }

    /**
     * Adds up file lengths recursively; folders themselves add nothing.
     */
    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Saves the bitmap as a JPEG named after the current time in the folder (relative to the
     * external storage root) and returns its absolute path; null when it can't be written.
     */
    public static String saveBitmap(String folder, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = externalDir(folder);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Two saves in the same millisecond get the same name, and the second overwrites the
        // first.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * A new path for a recording in the folder (relative to the external storage root), named
     * after the current time; the folder is created.
     */
    public static String getRecordAudioFilePathName(String folder) {
        File dir = externalDir(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, System.currentTimeMillis() + ".mp3").getAbsolutePath();
    }

    private static File externalDir(String folder) {
        // The folder is joined as plain text, so it needs a leading separator, as in "/ayb/image".
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + folder);
    }
}
