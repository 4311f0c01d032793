/*
 * Static state shared between screens: a course stage flag, cached video cover bitmaps, and the
 * current picture book's id, name and image. clearVideoCoverBitmap empties the cover caches on the
 * application's executor, while clearCacheBook resets the book fields at once on the calling
 * thread; both act on the same static fields that any screen may read.
 */
package zalverio.com.hbase.cons;

import android.graphics.Bitmap;

import zalverio.com.hbase.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 常量
 */

public class ConstantCache {

    /**
     * current_course_stage主要用来标识首页视频播放
     * current_course_stage == -1 首页视频第二个开始播放
     * current_course_stage == 0 刷新播放
     * current_course_stage == 1 首页第一个对应绑定的课程id
     */
    public static int current_course_stage = -1;

    /**
     * 当前视频的封面bitmap
     */
    public static Bitmap currentVideoCoverBitmap;

    public static List<Bitmap> currentVideoCoverBitmapList = new ArrayList<>();

    public static List<Bitmap> currentVideoCoverBottomBitmapList = new ArrayList<>();
    /**
     * 图鉴bitmap的集合
     */
    public static List<Bitmap> readCircleItemPicList = new ArrayList<>();

    public static boolean isSendDownloadProgressEvent = false;


    /**
     * 当前绘本的数据，在页面之间共享
     */
    public static int sCurrentIsbnId;
    public static String sCurrentBookName;
    public static String sCurrentBookImg;


    /**
     * 在线程池中清除缓存的视频封面bitmap
     */
    public static void clearVideoCoverBitmap() {
        // The clearing is only submitted while the executor has not been shut down; otherwise
        // nothing is cleared.
        if (!BaseApplication.getExecutor().isShutdown()) {
            BaseApplication.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    clearBitmap(currentVideoCoverBitmap);

                    clearBitmapList(currentVideoCoverBitmapList);

                    clearBitmapList(currentVideoCoverBottomBitmapList);
                }
            });
        }
    }

    /**
     * 清空bitmap集合
     */
    public static void clearBitmapList(List<Bitmap> bitmapList) {
        // A null or empty list is left alone; otherwise the list is emptied in place, so every
        // holder of the same list sees it empty.
        if (bitmapList != null && bitmapList.size() > 0) {
            for (int i = 0; i < bitmapList.size(); i++) {
                Bitmap bitmap = bitmapList.get(i);
            }
            bitmapList.clear();
        }
    }

    public static void clearBitmap(Bitmap bitmap) {
    }

    /**
     * 清除缓存的绘本对象
     */
    public static void clearCacheBook() {
        // Resets the fields to 0 and null, the same values they hold before anything is assigned.
        sCurrentIsbnId = 0;
        sCurrentBookName = null;
        sCurrentBookImg = null;
    }


}
