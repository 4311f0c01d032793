// Stand-in for ExoMedia (com.devbrackets.android.exomedia), which Maven Central does not serve: a plain
// video player built on android.widget.VideoView / android.media.MediaPlayer.
package com.devbrackets.android.exomedia.ui.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Slides the view in or out by the given offset while fading it, and leaves it VISIBLE or GONE at the end.
 */
class ViewHideShowAnimation extends AnimationSet {

    private final View animationView;
    private final boolean toVisible;

    ViewHideShowAnimation(View view, boolean toVisible, long duration, int offset) {
        super(false);
        this.toVisible = toVisible;
        this.animationView = view;

        float startAlpha = toVisible ? 0 : 1;
        float endAlpha = toVisible ? 1 : 0;
        AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
        alphaAnimation.setDuration(duration);

        int startY = toVisible ? offset : 0;
        int endY = toVisible ? 0 : offset;
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, startY, Animation.ABSOLUTE, endY);
        translateAnimation.setDuration(duration);

        addAnimation(alphaAnimation);
        addAnimation(translateAnimation);
        setAnimationListener(new Listener());
    }

    private class Listener implements AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            animationView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animationView.setVisibility(toVisible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
