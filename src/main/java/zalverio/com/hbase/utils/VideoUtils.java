/*
 * Gets video thumbnails in two ways. One is through the system media store: firstThumbnail queries
 * one row and asks MediaStore for its MINI_KIND thumbnail. The other decodes a frame straight from
 * a file with MediaMetadataRetriever. The two media-store overloads differ only in the filter and
 * sort they pass, and every failure becomes null.
 */
package zalverio.com.hbase.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

/**
 * 视频缩略图
 */
public class VideoUtils {

    /**
     * 系统媒体库中最新一个视频的缩略图, 没有时为null
     */
    public static Bitmap getVideoThumbnail(Context context) {
        // A null selection returns every external video; sorting by DATE_ADDED descending puts the
        // most recently added one first.
        return firstThumbnail(context.getContentResolver(), null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
    }

    /**
     * 系统媒体库为该视频文件保存的缩略图, 文件不在媒体库中时为null
     */
    public static Bitmap getVideoThumbnail(Context context, String videoPath) {
        if (videoPath == null) {
            return null;
        }
        // Matches the DATA column exactly, so the path must be spelled the way the media store
        // recorded it.
        return firstThumbnail(context.getContentResolver(), MediaStore.Video.Media.DATA + "=?", new String[]{videoPath}, null);
    }

    /**
     * 按条件查询媒体库, 取第一个视频的缩略图
     */
    private static Bitmap firstThumbnail(ContentResolver resolver, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID}, selection, selectionArgs, sortOrder);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            // The thumbnail lookup may itself return null, which is passed straight to the caller.
            return MediaStore.Video.Thumbnails.getThumbnail(resolver, id, MediaStore.Video.Thumbnails.MINI_KIND, null);
        } catch (Exception e) {
            return null;
        } finally {
            // Closed in finally, so the cursor is released on the early null return and after an
            // exception as well.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 从视频文件中取一帧作为缩略图(耗时, 在子线程调用), 取不到时为null
     */
    public static Bitmap getVideoThumbnail(String videoPath) {
        if (videoPath == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // With no time argument the retriever picks a representative frame, not necessarily
            // the first one.
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
