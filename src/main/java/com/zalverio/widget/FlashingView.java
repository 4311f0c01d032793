/*
 * A plain view that blinks by fading its alpha in a loop until stopped.
 */
package com.zalverio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

public class FlashingView extends View {

    private Context context;

    public FlashingView(Context context) {
        this(context, null);
    }

    public FlashingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 开启闪烁动画
     */
    public void startFlick() {
        // Fades from opaque to transparent over one second, then back again in reverse, and
        // repeats until stopFlick. The linear interpolator keeps the fade rate even.
        Animation animation = new AlphaAnimation(1F, 0F);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        startAnimation(animation);
    }

    /**
     * 结束闪烁动画
     */
    public void stopFlick() {
        // Clearing the animation stops the fade, and the animated alpha is no longer applied when
        // the view draws.
        clearAnimation();
    }
}
