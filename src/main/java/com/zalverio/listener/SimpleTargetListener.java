/*
 * Leaves onBitmapFailed and onPrepareLoad empty, so a subclass writes only onBitmapLoaded and
 * failures and placeholders pass silently.
 */
package com.zalverio.listener;

import android.graphics.drawable.Drawable;

import com.squareup.picasso.Target;

/**
 * Picasso target for callers that only handle the loaded bitmap.
 */
public abstract class SimpleTargetListener implements Target {

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
