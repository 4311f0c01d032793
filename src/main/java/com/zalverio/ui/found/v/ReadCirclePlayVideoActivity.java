/*
 * Plays a video chosen from the intent's list of PlaySet entries in an EMVideoView driven by a
 * ReadCircleSuperVideoController. initData reads the animation pivot and the list, then
 * initPlayerData wires the controller and listeners, picks a URL that suits the network type and
 * starts playback. Opening always scales the root view in from (x, y). Back or the controller's
 * back button either returns from landscape to portrait or scales out and finishes. onPause and
 * onResume pause and resume playback through the controller's play/pause button. When playback
 * completes, the definition-30 URL is loaded again.
 */
package com.zalverio.ui.found.v;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.base.basesdk.data.response.PlaySet;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ScreenUtils;
import com.base.basesdk.utils.ToastUtils;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.zalverio.R;
import com.zalverio.common.cacheUtils.CacheAudioAndVideoUtils;
import com.zalverio.listener.SimpleAnimationListener;
import com.zalverio.utils.BitmapUtils;
import com.zalverio.widget.ReadCircleSuperVideoController;
import com.zalverio.widget.SuperVideoController;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 播放
 */
public class ReadCirclePlayVideoActivity extends BaseActivity implements SuperVideoController.OnControllerEventCallback, OnPreparedListener, OnCompletionListener {
    /**
     * Created in initPlayerData; onPause and onResume call it, so they rely on initData having run
     * first.
     */
    private ReadCircleSuperVideoController controller;
    private ArrayList<PlaySet> mVideoData;
    private boolean shouldAutoPlay;
    /**
     * Set only when onPause itself paused the video, so onResume never restarts a video the user
     * had paused.
     */
    private boolean mPausedInPause;

    @BindView(R.id.emvv_act_channel_theory)
    EMVideoView emvv;
    //封面
    @BindView(R.id.cv_act_channel_theory_icon)
    ViewGroup cv_icon;
    //封面背景
    @BindView(R.id.cv_act_channel_theory_bg)
    ViewGroup cv_bg;
    @BindView(R.id.root_view)
    View rootView;
    /**
     * Worker that grabs a video frame in setVideoCover; onDestroy interrupts it.
     */
    private Thread mThread;
    /**
     * Pivot for the scale animations in pixels from rootView's left and top, defaulting to 0.
     */
    private int x;
    private int y;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_read_cicle_play_video);
        // Unlike the picture viewer, the scale-in here is not guarded by an intent flag.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                scaleIn();
            }
        });
    }

    @Override
    protected String setMobClickPagerName() {
        return "ReadCirclePlayVideoActivity";
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 增大view动画
     */
    public void scaleIn() {

        AnimationSet mAnimationSet = new AnimationSet(true);
        // 以(x, y)为基点从0放大到1
        ScaleAnimation mScaleAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.ABSOLUTE, x, ScaleAnimation.ABSOLUTE, y);
        // 动画的持续时间
        mScaleAnimation.setDuration(500);
        mAnimationSet.addAnimation(mScaleAnimation);
        rootView.startAnimation(mAnimationSet);
    }

    /**
     * 缩小view动画
     */
    public void scaleOut() {

        AnimationSet mAnimationSet = new AnimationSet(true);
        // Shrinks toward (x, y) over 500 ms; finish runs from the end callback, so the activity
        // closes only after the animation.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1, 0, 1, 0, ScaleAnimation.ABSOLUTE, x, ScaleAnimation.ABSOLUTE, y);
        mScaleAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }
        });
        mScaleAnimation.setDuration(500);
        mAnimationSet.addAnimation(mScaleAnimation);
        rootView.startAnimation(mAnimationSet);
    }

    @Override
    public void bindEvent() {
    }

    /**
     * Takes a frame at the current playback position on a background thread. Back on the UI
     * thread, it reads the video's width and height and sizes the preview image. The width is the
     * screen width, and the height is the screen width times width over height. Example: a 1280 by
     * 720 video on a 1080-pixel-wide screen gives a scope of about 1.78 and a height of about
     * 1920. Missing metadata makes parseDouble throw on null.
     */
    private void setVideoCover() {
        final String videoPath = emvv.getVideoUri().toString();
        if (videoPath != null) {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bt = BitmapUtils.getVideoNetThumbnail(videoPath, emvv.getCurrentPosition());
                    if (bt != null) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageView imageView = emvv.getPreviewImageView();
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(videoPath, new HashMap<String, String>());
                                String video_width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                String video_height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                retriever.release();
                                float scope = (float) (Double.parseDouble(video_width) / Double.parseDouble(video_height));
                                RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                                rootParams.width = ScreenUtils.getScreenWidth(ReadCirclePlayVideoActivity.this);
                                rootParams.height = (int) (ScreenUtils.getScreenWidth(ReadCirclePlayVideoActivity.this) * scope);
                                rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                imageView.setLayoutParams(rootParams);
                                imageView.setVisibility(View.VISIBLE);

                                emvv.setPreviewImage(bt);
                            }
                        });
                    }
                }
            });
            mThread.start();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is copied and cleared first, so one pause is resumed at most once.
        boolean pausedInPause = mPausedInPause;
        mPausedInPause = false;
        if (emvv != null && pausedInPause) {
            if (!emvv.isPlaying()) {
                // Playback is toggled through the controller's button rather than on emvv
                // directly, so the controller's own click handling runs too. Only what onPause
                // paused is resumed.
                controller.getPlayPauseButton().performClick();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a video that is actually playing is paused, and only then is the flag set.
        if (emvv != null && emvv.isPlaying()) {
            controller.getPlayPauseButton().performClick();
            mPausedInPause = true;
        }
    }

    @Override
    protected void onDestroy() {
        // interrupt only sets the thread's flag. Code that ignores it keeps running, and its
        // UI-thread task may still be posted.
        if (mThread != null) {
            mThread.interrupt();
        }
        // Called before super.onDestroy so it runs while the activity is still in place.
        CacheAudioAndVideoUtils.clearDecryptionFile();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void initData() {
        x = getIntent().getIntExtra("it_x", 0);
        y = getIntent().getIntExtra("it_y", 0);
        getIntent().getStringExtra("it_title");
        shouldAutoPlay = getIntent().getBooleanExtra("it_should_auto_play", false);
        mVideoData = (ArrayList<PlaySet>) getIntent().getSerializableExtra("it_video_data");
        initPlayerData();
    }

    private void initPlayerData() {
        // The back icon, listener and definition are set on the controller before setControls
        // hands it to the view.
        controller = new ReadCircleSuperVideoController(this, false, false, false);
        controller.get_iv_back().setImageResource(R.drawable.readcircle_guanbi);
        controller.setListener(this);
        controller.setCurrentDefinition(3);

        // Listeners are attached before a path is set and start is called, so the prepared and
        // completion callbacks reach this activity.
        emvv.setOnPreparedListener(this);
        emvv.setOnCompletionListener(this);
        emvv.setControls(controller);

        // With no list or no URL, no path is set, yet start is still called.
        if (mVideoData != null && !mVideoData.isEmpty()) {
            // -100 asks getVodVideoUrl to choose the definition from the network type.
            String url = getVodVideoUrl(-100);
            if (!TextUtils.isEmpty(url)) {
                emvv.setVideoPath(url);
            }
        }
        emvv.start();
    }

    /**
     * 播放准备好后执行
     */
    @Override
    public void onPrepared() {
    }
    @Override
    public void onPaused() {
    }
    // OnControllerEventCallback
    @Override
    public void onBackClick() {
        myExit();
    }

    @Override
    public void onBackPressed() {
        myExit();
    }
    // OnControllerEventCallback
    @Override
    public void onListItemClick(int position) {

    }

    @Override
    public void onToFullScreen() {

    }


    private void myExit() {
        // In landscape, back only forces portrait and does not finish. After 1500 ms the
        // orientation is handed back to the sensor so the device can rotate again. In any other
        // orientation, back scales out and then finishes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            emvv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }, 1500);
        } else {
            scaleOut();
        }
    }

    /**
     * 当emvv播放完成后执行
     */
    @Override
    public void onCompletion() {
        // 完成播放后，重新加载、缓冲视频
        emvv.reset();
        // Reloads the entry with definition 30, or the first entry if none has it; an empty result
        // leaves the view reset with no source.
        String url = (getVodVideoUrl(30));
        if (!TextUtils.isEmpty(url)) {
            emvv.setVideoURI(Uri.parse(url));
        }
    }

    /**
     * 更改清晰度后执行
     *
     * @param position
     */
    @Override
    public void onDefinitionItemClick(int position) {
    }

    // OnControllerEventCallback
    @Override
    public void shouldBuyDialogShow() {

    }

    /**
     * 根据网络状态加载对应清晰度
     *
     * @param definition
     * @return
     */
    private String getVodVideoUrl(int definition) {
        // Returns null for a missing or empty list, and also for the no-network case, which shows
        // a toast. A network type other than the three checked leaves definition at -100. The loop
        // keeps the last entry that matches, and with no match it falls back to the first entry.
        // Example: entries with definitions 10 and 30 and network type 1 give 30, the second
        // entry's URL; a request for 20 matches nothing and returns the first URL.
        String url = null;
        if (mVideoData != null && !mVideoData.isEmpty()) {
            if (definition == -100) {
                if (CheckUtil.getNetworkType() == -100) {//无网络
                    ToastUtils.shortToast(R.string.check_http_failure);
                    return url;
                } else {
                    if (CheckUtil.getNetworkType() == 0) {//正常
                        definition = 10;
                    } else if (CheckUtil.getNetworkType() == 1) {//高清
                        definition = 30;
                    }
                }
            }

            String videoUrl = null;
            for (int i = 0; i < mVideoData.size(); i++) {
                PlaySet item = mVideoData.get(i);
                if (item.getDefinition() == definition) {
                    videoUrl = item.getUrl();
                }
            }
            if (videoUrl != null) {
                url = videoUrl;
            } else {
                url = mVideoData.get(0).getUrl();
            }

        }
        return url;
    }
}
