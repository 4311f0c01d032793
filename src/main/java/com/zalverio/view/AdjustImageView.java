/*
 * ImageView with adjustViewBounds turned on, so its bounds follow the image's aspect ratio.
 */
package com.zalverio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 封面图片: 宽高随图片调整
 */
public class AdjustImageView extends ImageView {

    public AdjustImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }
}
