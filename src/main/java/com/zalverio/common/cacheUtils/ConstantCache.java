/*
 * Holds process-wide mutable state in static fields: the current ISBN id and book name, course
 * progress, video cover bitmaps, and a download-event flag. clearVideoCoverBitmap passes the
 * clearing of the single cover and both cover lists to the application executor, so it runs off
 * the caller's thread.
 */
package com.zalverio.common.cacheUtils;

import android.graphics.Bitmap;

import com.zalverio.ZalveRioApplication;

import java.util.ArrayList;
import java.util.List;

public class ConstantCache {

    public static int sCurrentIsbnId;
    public static String sCurrentBookName;
    /**当前课程已学完的阶段数*/
    public static int current_course_stage = -1;
    /**当前的课程的视频封面*/
    public static Bitmap currentVideoCoverBitmap = null;
    public static List<Bitmap> currentVideoCoverBitmapList = new ArrayList<>();
    public static List<Bitmap> currentVideoCoverBottomBitmapList = new ArrayList<>();
    public static List<Bitmap> readCircleItemPicList = new ArrayList<>();
    /**是否发送下载页面的提示*/
    public static boolean isSendDownloadProgressEvent = false;

    public static void clearVideoCoverBitmap(){
        // If the executor is already shut down, nothing is cleared and the call returns without
        // error.
        if (!ZalveRioApplication.getExecutor().isShutdown()) {
            ZalveRioApplication.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    clearBitmap(currentVideoCoverBitmap);

                    clearBitmapList(currentVideoCoverBitmapList);

                    clearBitmapList(currentVideoCoverBottomBitmapList);
                }
            });
        }
    }

    public static void clearBitmap(Bitmap bt){
    }

    public static void clearBitmapList(List<Bitmap> list){
        // A null or empty list is left as is; otherwise every entry is removed.
        if(null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Bitmap item = list.get(i);
            }
            list.clear();
        }
    }
}
