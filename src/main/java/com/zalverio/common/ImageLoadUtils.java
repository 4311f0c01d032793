package com.zalverio.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ImageLoadUtils {
    /**
     * 使用universal-image-loader图片加载库异步加载图片
     *
     * @param loadUrl
     * @param mImageView
     */
    public static void loadImage(String loadUrl, ImageView mImageView) {
        ImageLoader.getInstance().displayImage(loadUrl, mImageView);
    }

    /**
     * 使用universal-image-loader图片加载库异步加载图片(带异常状态设置)
     *
     * @param loadUrl
     * @param mImageView
     * @param opts
     */
    public static void loadImage(String loadUrl, ImageView mImageView, DisplayImageOptions opts) {
        ImageLoader.getInstance().displayImage(loadUrl, mImageView, opts);
    }
    /**
     * 使用fresco图片加载库异步加载图片
     *
     * @param loadUrl
     * @param mImageView
     */
    public static void loadFrescoImage(String loadUrl, SimpleDraweeView  mImageView) {
        mImageView.setImageURI(loadUrl);
    }

    /**
     * 使用Picasso图片加载库异步加载图片
     *
     * @param loadUrl
     * @param errorId
     * @param placeholderId
     * @param mImagView
     */
    public static void loadImage(String loadUrl, int errorId, int placeholderId, ImageView mImagView) {
        // A null or empty url loads nothing, so no placeholder or error drawable is set and the
        // view keeps its current image.
        if (!TextUtils.isEmpty(loadUrl)) {
            Picasso.with(mImagView.getContext()).load(loadUrl)
                    .error(errorId)
                    .placeholder(placeholderId)
                    .into(mImagView);
        }
    }

    public static void loadImageTarget(Context context, String url, Target target) {
        if (!TextUtils.isEmpty(url)) {
            // ARGB_8888 decodes all colour and alpha channels, at four bytes per pixel. An empty url never
            // calls the target back.
            Picasso.with(context).load(url).config(Bitmap.Config.ARGB_8888).into(target);
        }
    }

}
