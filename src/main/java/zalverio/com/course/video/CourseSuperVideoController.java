/*
 * Course video controller that only starts playback after a membership check and that formats its
 * time labels according to the video's length. setVideoPath only stores the URL. onPlayPauseClick
 * runs the check through CourseLivePriceHelper, records success in isPermission, and then calls
 * itself again. The first permitted click loads the stored URL and starts it once prepared; after
 * that, every click goes to the superclass play/pause toggle. setVideoDuration sets is300Time,
 * which setPosition and updateProgress pass to TimeUtil.formatMs. showLoading and finishLoading
 * are paired through the inherited isLoading flag.
 */
package zalverio.com.course.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IntRange;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

import zalverio.com.course.presenter.CourseLivePriceHelper;
import zalverio.com.hbase.eventbusbean.CourseLimitEvent;
import zalverio.com.resource.R;
import zalverio.com.resource.lebo.HpplayAPIHelper;
import zalverio.com.resource.widget.SuperVideoController;
import zalverio.com.utilscollection.op.NumberFormatterUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频控制UI
 */
@SuppressLint("ViewConstructor")
public class CourseSuperVideoController extends SuperVideoController {
    public static final long CONTROL_VISIBILITY_ANIMATION_LENGTH = 3000L;
    /**
     * Set only by setVideoDuration: true when the duration has three colon-separated parts and the
     * first one parses to nonzero, so labels then include an hour field.
     */
    private boolean is300Time; //视频时长是否超过一小时 默认没有
    /**
     * Once true it never goes back to false, so later clicks skip the remote check.
     */
    private boolean isPermission = false;
    /**
     * Becomes true on the first permitted click that loads playUrl. From then on, clicks toggle
     * through the superclass even while paused, and the URL is never reloaded.
     */
    private boolean isSetUrl = false;//判断是不是第一次调用播放
    private String playUrl;
    private String course_id;
    private String section_id;

    public CourseSuperVideoController(Context context, boolean isShowDlnaIcon, boolean isFullScreenTitleBar, boolean isShowPay) {
        super(context, false, isShowDlnaIcon, isFullScreenTitleBar, isShowPay);
        // The stock progress bar stays hidden; showLoading uses the pulsing cloudLoading view
        // instead.
        loadingProgressBar.setVisibility(GONE);
    }

    /**
     * 横竖屏 大小图标
     *
     * @param fullScreen
     */
    @Override
    public void setFullScreen(boolean fullScreen) {
        // Either value of fullScreen gives the same state here. The fullscreen icon is swapped
        // only by the click listener set in registerListeners.
        controlsContainer.setVisibility(VISIBLE);
        if (fullScreen) {
            fl_current_definition.setVisibility(GONE);
            iv_fullscreen.setVisibility(VISIBLE);
            textContainer.setVisibility(GONE);
            shouldShowTitleBar = false;
        } else {
            fl_current_definition.setVisibility(GONE);
            iv_fullscreen.setVisibility(VISIBLE);
            textContainer.setVisibility(GONE);
            shouldShowTitleBar = false;
        }
        invalidate();
    }

    public String getCourse_id() {
        return course_id;
    }

    public CourseSuperVideoController setCourse_id(String course_id) {
        this.course_id = course_id;
        return this;
    }

    @Override
    protected void retrieveViews() {
        super.retrieveViews();
        // The starting icon matches isFullScreen's default of false.
        iv_fullscreen.setImageResource(R.mipmap.fullscreen);
    }


    @Override
    protected void registerListeners() {
        super.registerListeners();
        // Flips the icon and isFullScreen before notifying mListener. After entering full screen
        // the exit icon shows, so the icon always names what the next click will do.
        iv_fullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen) {
                    iv_fullscreen.setImageResource(R.mipmap.fullscreen);
                } else {
                    iv_fullscreen.setImageResource(R.mipmap.exitfullscreen);
                }
                isFullScreen = !isFullScreen;
                if (mListener != null) mListener.onToFullScreen();
            }
        });
    }

    /**
     * Changed only by the icon click, not by setFullScreen.
     */
    public boolean isFullScreen;

    /**
     * 暂停播放
     */
    @Override
    protected void onPlayPauseClick() {
        // The asynchronous check runs only while no permission has been recorded and the helper
        // reports that a request is needed.
        if (!isPermission && CourseLivePriceHelper.getInstance().isNeedPermissionRequest()) {//如果是会员 不需要（直播增加获取会员权限）
            CourseLivePriceHelper.getInstance().getLimitApi(course_id, new CourseLivePriceHelper.SimpleCallBack() {
                @Override
                public void onSuccess() {
                    // The flag is set before the recursive call so that the call takes the else
                    // branch and does not request again.
                    isPermission = true;
                    CourseLivePriceHelper.getInstance().setCurrentCourseIsBuy(true);
                    onPlayPauseClick();
                }

                @Override
                public void onError() {
                    // On failure a CourseLimitEvent is posted for subscribers. isPermission stays
                    // false, so the next click retries the check.
                    EventBus.getDefault().post(new CourseLimitEvent());
                }
            });
        } else {
            isPermission = true;

            // Does nothing until setVideoPath has supplied a URL and a videoView exists.
            if (playUrl != null && videoView != null) {
                // First permitted click: not playing and isSetUrl false, so the path is set, the
                // preview turns black, and playback starts from onPrepared. Every later click is a
                // plain toggle.
                if (videoView.isPlaying() || isSetUrl) {
                    super.onPlayPauseClick();
                } else {
                    isSetUrl = true;
                    videoView.setVideoPath(playUrl);
                    videoView.setPreviewImage(new ColorDrawable(Color.BLACK));
                    videoView.setOnPreparedListener(new OnPreparedListener() {
                        @Override
                        public void onPrepared() {
                            videoView.start();
                        }
                    });
                }
            }

        }
    }


    /**
     * Stores the URL only. Loading waits for the first permitted play click, and a URL set after
     * that click is not loaded.
     */
    public void setVideoPath(String videoPath) {
        this.playUrl = videoPath;


    }


    @Override
    public void showLoading(boolean logMessage) {
        // Loading UI is suppressed entirely while HpplayAPIHelper's push flag is set.
        if (HpplayAPIHelper.create().isClickPushFlag) {
            return;
        }
        // Guard so repeated calls do not restart the animation or hide the controls again.
        if (isLoading) {
            return;
        }
        isLoading = true;
        controlsContainer.setVisibility(INVISIBLE);
        cloudLoading.setVisibility(View.VISIBLE);
        // Fades from 0 to 1 over 700 ms and back again, endlessly, giving a 1.4 s pulse.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(700L);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        cloudLoading.startAnimation(alphaAnimation);
        show();

    }

    @Override
    public void finishLoading() {
        // Even when not loading, the indicators are cleared and the controls show the paused
        // state, but controlsContainer's visibility is left as it is.
        if (!isLoading) {
            updatePlaybackState(false);
            loadingProgressBar.setVisibility(INVISIBLE);
            cloudLoading.setVisibility(INVISIBLE);
            cloudLoading.clearAnimation();
            return;
        }
        isLoading = false;
        controlsContainer.setVisibility(VISIBLE);
        loadingProgressBar.setVisibility(INVISIBLE);
        cloudLoading.setVisibility(View.INVISIBLE);
        cloudLoading.clearAnimation();
        // The button state follows whether the video is actually playing.
        updatePlaybackState(videoView != null && videoView.isPlaying());
    }

    public void setVideoDuration(String endTime) {
        // A null or empty duration leaves the labels and is300Time unchanged.
        if (TextUtils.isEmpty(endTime)) return;
        endTimeTextView.setText(endTime);

        // Example: "01:05:30" has a nonzero hour, so the labels keep hours. "00:45:10" shows
        // "45:10" with "00:00". "45:10" has two parts and keeps the short format.
        String[] split = endTime.split(":");
        if (split.length > 2) {
            if (NumberFormatterUtils.parseInt(split[0]) == 0) {
                is300Time = false;
                currentTimeTextView.setText("00:00");
                endTimeTextView.setText(split[1] + ":" + split[2]);
            } else {
                is300Time = true;
                currentTimeTextView.setText("00:00:00");
            }
        } else {
            is300Time = false;
            currentTimeTextView.setText("00:00");
        }
    }

    @Override
    public void setPosition(@IntRange(from = 0) long position) {
        currentTimeTextView.setText(TimeUtil.formatMs(position, is300Time));
        // Uses the same units as the max set in updateProgress, so the thumb lines up with the
        // duration.
        sb.setProgress((int) position);

    }

    @Override
    public void updateProgress(@IntRange(from = 0) long position, @IntRange(from = 0) long duration, @IntRange(from = 0, to = 100) int bufferPercent) {
        // Skipped while the user is dragging the seek bar, so the thumb does not jump under their
        // finger.
        if (!userInteracting) {
            sb.setMax((int) duration);
            // Buffered mark is max × percent / 100; for example, a duration of 200000 at 25
            // percent gives 50000.
            sb.setSecondaryProgress((int) (sb.getMax() * (bufferPercent / 100f)));
            sb.setProgress((int) position);
            currentTimeTextView.setText(TimeUtil.formatMs(position, is300Time));
            // Overwrites the text that setVideoDuration placed on each progress update.
            endTimeTextView.setText(TimeUtil.formatMs(duration, is300Time));
        }
    }


    public boolean isLoading() {
        return isLoading;
    }

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }
}
