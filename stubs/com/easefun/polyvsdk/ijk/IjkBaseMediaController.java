// Stands in for the Polyv player's IjkBaseMediaController (com.easefun.polyvsdk, not served by
// Maven Central): a controller view over the player.
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class IjkBaseMediaController extends FrameLayout {

    public IjkBaseMediaController(Context context) {
        super(context);
    }

    public IjkBaseMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
