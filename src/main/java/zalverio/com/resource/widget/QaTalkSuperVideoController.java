/*
 * Controller variant with a right-hand title image. In fullscreen, the fullscreen button and that
 * image give way to the definition picker. While loading, a pulsing cloud image replaces the
 * controls. Loading is skipped entirely while HpplayAPIHelper flags a cast push.
 */
package zalverio.com.resource.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import zalverio.com.resource.R;
import zalverio.com.resource.lebo.HpplayAPIHelper;

@SuppressLint("ViewConstructor")
public class QaTalkSuperVideoController extends SuperVideoController {
    public QaTalkSuperVideoController(Context context, boolean isAutoFullScreen,
                                      boolean enableOrientation, boolean backExitFullscreen) {
        super(context, isAutoFullScreen, enableOrientation, backExitFullscreen);
    }

    @Override
    public void initializeView() {
        iv_back.setImageResource(R.mipmap.back);
        iv_fullscreen.setImageResource(R.mipmap.fullscreen);
        titleRightImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void setFullScreen(boolean fullScreen) {

        // Fullscreen shows the definition picker and hides the fullscreen button and the right
        // title image; windowed mode reverses all three. invalidate then requests a redraw.
        if (fullScreen) {
            fl_current_definition.setVisibility(VISIBLE);
            iv_fullscreen.setVisibility(GONE);
            textContainer.setVisibility(VISIBLE);
            titleRightImg.setVisibility(GONE);
            shouldShowTitleBar = true;

        } else {
            fl_current_definition.setVisibility(GONE);
            iv_fullscreen.setVisibility(VISIBLE);
            textContainer.setVisibility(VISIBLE);
            titleRightImg.setVisibility(VISIBLE);
            shouldShowTitleBar = true;

        }

        invalidate();
    }

    @Override
    public void showLoading(boolean isImmediately) {
        if (HpplayAPIHelper.create().isClickPushFlag) {
            return;
        }
        // isLoading stops a second call from restarting the animation. Only finishLoading clears
        // it.
        if (isLoading) {
            return;
        }
        isLoading = true;
        controlsContainer.setVisibility(INVISIBLE);
        cloudLoading.setVisibility(View.VISIBLE);
        // Fades the cloud from transparent to opaque over 700 ms and back again, so one full pulse
        // lasts 1.4 s. It repeats until finishLoading clears it.
        AlphaAnimation startAnimation = new AlphaAnimation(0, 1);
        startAnimation.setDuration(700);
        startAnimation.setRepeatCount(Animation.INFINITE);//无限循环
        startAnimation.setRepeatMode(Animation.REVERSE);
        cloudLoading.startAnimation(startAnimation);
        show();
    }

    @Override
    public void finishLoading() {
        // With no load pending, the indicators are still hidden and the controls show the paused
        // state. Otherwise the controls come back and the play state follows the video view, or
        // false when there is none.
        if (!isLoading) {
            this.updatePlaybackState(false);
            loadingProgressBar.setVisibility(INVISIBLE);
            cloudLoading.setVisibility(INVISIBLE);
            cloudLoading.clearAnimation();
            return;
        }
        isLoading = false;
        controlsContainer.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(INVISIBLE);
        cloudLoading.setVisibility(INVISIBLE);
        cloudLoading.clearAnimation();
        boolean isPlaying = videoView != null && videoView.isPlaying();
        this.updatePlaybackState(isPlaying);
    }
}
