// Stands in for xUtils 2's BitmapUtils (com.lidroid.xutils, not served by Maven Central): hands each
// display on to Picasso, showing the loading image first and the failure image when the load fails.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

public class BitmapUtils {

    /** Picasso holds its targets weakly: each stays here until its load ends. */
    private static final Set<Target> LOADING = new HashSet<>();

    private final Context context;
    private int loadingImage;
    private int loadFailedImage;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    /**
     * Ignored, since caching is left to Picasso, where xUtils turns its own disk cache off or on.
     */
    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        return this;
    }

    /**
     * Ignored likewise, where xUtils would stop keeping bitmaps in its memory cache.
     */
    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        final BitmapDisplayConfig config = new BitmapDisplayConfig(
                loadingImage == 0 ? null : context.getResources().getDrawable(loadingImage),
                loadFailedImage == 0 ? null : context.getResources().getDrawable(loadFailedImage));
        show(container, config.getLoadingDrawable());
        if (TextUtils.isEmpty(uri)) {
            failed(container, uri, config, callBack);
            return;
        }
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                LOADING.remove(this);
                if (callBack != null) {
                    // Picasso's DISK source is reported as MEMORY_CACHE, where xUtils reports
                    // DISK_CACHE for a disk hit.
                    callBack.onLoadCompleted(container, uri, bitmap, config,
                            from == Picasso.LoadedFrom.NETWORK ? BitmapLoadFrom.URI : BitmapLoadFrom.MEMORY_CACHE);
                } else {
                    show(container, new BitmapDrawable(context.getResources(), bitmap));
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                LOADING.remove(this);
                failed(container, uri, config, callBack);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        LOADING.add(target);
        Picasso.with(context).load(uri).into(target);
    }

    private static <T extends View> void failed(T container, String uri, BitmapDisplayConfig config,
                                                BitmapLoadCallBack<T> callBack) {
        if (callBack != null) {
            callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
        } else {
            show(container, config.getLoadFailedDrawable());
        }
    }

    private static void show(View container, Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        } else {
            container.setBackgroundDrawable(drawable);
        }
    }
}
