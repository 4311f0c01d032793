/*
 * Builds the Universal Image Loader display options shared across the app. Each placeholder-based
 * option shows one drawable while loading, for an empty address and on failure. All options cache
 * in memory and on disk, follow EXIF orientation, decode to fit the target size and use RGB_565
 * pixels.
 */
package zalverio.com.hbase.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import zalverio.com.hbase.R;

/**
 * ImageLoader的显示配置: 加载中, 地址为空和加载失败时显示同一张占位图
 */
public class OptionsUtil {

    /** 用户头像 */
    public static final DisplayImageOptions ic_user_info_icon = placeholder(R.mipmap.default_avatar);

    /**
     * Same settings as ic_user_info_icon; the two fields are separate objects built from the same
     * drawable.
     */
    public static final DisplayImageOptions default_avatar = placeholder(R.mipmap.default_avatar);

    /** 矩形图片 */
    public static final DisplayImageOptions ic_unloaded_rect = placeholder(R.drawable.ic_unloaded_rect);

    public static final DisplayImageOptions ic_unloaded = placeholder(R.drawable.ic_unloaded);

    /** 白底图片 */
    public static final DisplayImageOptions ic_unloaded_white = placeholder(R.drawable.ic_unloaded_white);

    /** 书籍详情封面 */
    public static final DisplayImageOptions book_detail_option = placeholder(R.drawable.ic_unloaded_rect);

    public static final DisplayImageOptions default_baby_avatar_boy = placeholder(R.drawable.default_baby_avatar_boy);

    public static final DisplayImageOptions default_baby_avatar_girl = placeholder(R.drawable.default_baby_avatar_girl);

    /** 无占位图 */
    public static final DisplayImageOptions transparentOption = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Each call builds a new options object; RGB_565 has no alpha channel, so images with
     * transparency lose it when decoded.
     */
    private static DisplayImageOptions placeholder(int drawableId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableId)
                .showImageForEmptyUri(drawableId)
                .showImageOnFail(drawableId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
