// Stands in for xUtils 2's BitmapDisplayConfig (com.lidroid.xutils, not served by Maven Central):
// the loading and failure images of a display.
package com.lidroid.xutils.bitmap;

import android.graphics.drawable.Drawable;

public class BitmapDisplayConfig {

    private final Drawable loadingDrawable;
    private final Drawable loadFailedDrawable;

    /**
     * xUtils's has a no-argument constructor and setters instead.
     */
    public BitmapDisplayConfig(Drawable loadingDrawable, Drawable loadFailedDrawable) {
        this.loadingDrawable = loadingDrawable;
        this.loadFailedDrawable = loadFailedDrawable;
    }

    public Drawable getLoadingDrawable() {
        return loadingDrawable;
    }

    public Drawable getLoadFailedDrawable() {
        return loadFailedDrawable;
    }
}
