/*
 * Shows one courseware item of a course pager: an image, a video or a plain course card, chosen by
 * refreshPagerFragment from the item's type. Outside after-live replay, a video can only be played
 * once CourseResourceManager reports its download finished. Until then, a shared DownloadListener
 * drives a progress and error overlay, and any seek requested by playVideo(time, video_time) waits
 * in toSeekTime. During a live session, taps on the play icon post CoursePlayEvent commands
 * through EventBus, and CourseVideoPlay events from the room call playVideo or pauseVideo. In
 * replay mode, the video view gets a CourseSuperVideoController with its own gestures, preview
 * image and full-screen handling. Callers configure the fragment through the chained setters
 * before initData, which reads mCourseAware and liveState to build the first layout.
 */
package zalverio.com.course.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.VideoControlsVisibilityListener;
import com.socks.library.KLog;

import zalverio.com.api.data.response.course.CourseAware;
import zalverio.com.baseui.base.BaseFragment;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.course.ChatRoomCmdManager2;
import zalverio.com.course.CourseLiveActivity;
import zalverio.com.course.R;
import zalverio.com.course.common.CourseAwareCmd;
import zalverio.com.course.domain.ChatRoomExtensionCmd;
import zalverio.com.course.helper.CourseResourceManager;
import zalverio.com.course.video.CourseSuperVideoController;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadListener;
import zalverio.com.download.okodownload.DownloadManager;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.hbase.eventbean.NoneEvent;
import zalverio.com.hbase.eventbusbean.CoursePlayEvent;
import zalverio.com.hbase.eventbusbean.CoursePlayVideoEvent;
import zalverio.com.hbase.eventbusbean.CourseVideoPlay;
import zalverio.com.hbase.eventbusbean.FullScreenEvent;
import zalverio.com.hbase.eventbusbean.NetWorkNotWifiEvent;
import zalverio.com.hbase.eventbusbean.PagerFragmentShowImageBtnAnim;
import zalverio.com.hbase.eventbusbean.RealStartTopAnimEvent;
import zalverio.com.hbase.eventbusbean.ShowLayoutEvent;
import zalverio.com.hbase.listener.NotMediaPlayListener;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.resource.lebo.HpplayAPIHelper;
import zalverio.com.resource.widget.GestureVideoView;
import zalverio.com.resource.widget.SuperVideoController;
import zalverio.com.utilscollection.info.ScreenUtils;
import zalverio.com.utilscollection.op.BitmapUtils;
import zalverio.com.utilscollection.op.BlurUtil;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the controller and player callbacks only for replay mode, where initPlayerData
 * installs this fragment as listener; live and download mode use the anonymous listeners set up in
 * bindEvent and startMediaPlay.
 */
public class PagerFragment extends BaseFragment
        implements SuperVideoController.OnControllerEventCallback,
        OnPreparedListener, OnCompletionListener {

    /**
     * When null, refreshPagerFragment, onStart and the EventBus handlers return without doing
     * anything.
     */
    public CourseAware mCourseAware;//视频对象
    ImageView mImgBlurImg;
    /**
     * When true, the play icon keeps its layout slot (VISIBLE or INVISIBLE) instead of being set
     * to GONE.
     */
    public boolean isLecture;
    /**
     * Set by a tap that pauses playback, so the next startMediaPlay only resumes with start()
     * instead of resetting and reloading the source; resetWholeLayoutAndAnim clears it.
     */
    private boolean isPause;//是否手动暂停
    SparseBooleanArray positionState = new SparseBooleanArray();
    TextView mTvLoading; //文本

    /**
     * When true, a tap that starts playback also posts a bare CoursePlayEvent carrying only the
     * video time.
     */
    private boolean isCoursePlay;//课程是否在播放

    ImageView mImgContentTop; //card封面
    ImageView mImgLoading;//进度图片
    TextView tv_content_top;
    ImageView mImgPlayIcon; //播放开始与暂停
    private int mCurrentPosition;

    public int postion;

    /**
     * Shared main-thread queue for the icon-hiding runnables; resetWholeLayoutAndAnim and
     * onDestroy drop everything queued on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());//UI线程

    /**
     * Second step of the icon fade. An AlphaAnimation only changes how the view is drawn, so this
     * really hides the icon and restores its alpha for the next time it is shown.
     */
    private Runnable alphaImageIconRunnable = new Runnable() {
        @Override
        public void run() {
            mImgPlayIcon.setVisibility(isLecture ? View.INVISIBLE : View.GONE);
            mImgPlayIcon.setAlpha(1f);
        }
    };//隐藏播放按钮

    /**
     * Fades the icon out over 800 ms, but only if the video is still playing.
     * alphaImageIconRunnable is queued 750 ms later, so the icon is hidden just before the
     * animation ends and the view would draw at full opacity again.
     */
    private Runnable hidePlayIconRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != mImgPlayIcon && null != mHandler && mVideoView != null && mVideoView.isPlaying()) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(800);
                mImgPlayIcon.startAnimation(alphaAnimation);
                mHandler.postDelayed(alphaImageIconRunnable, 800 - 50);
            }
        }
    };

    GestureVideoView mVideoView;//播放器
    RelativeLayout mRlLoading;//加载进度
    /**
     * Set by onPause when it pauses a playing video; onStart reads it during a live session to
     * seek back to where the room is.
     */
    private boolean isPlayStop;
    /**
     * Last value from FullScreenEvent; onToFullScreen asks the activity for the opposite state.
     */
    private boolean isSetFullScreen = false;
    /**
     * Video length in whole seconds, set when the player prepares, and sent with the
     * COURSEWARE_VIDEO_END command.
     */
    public int mDuration;//总时间
    private String title;
    /**
     * Text handed to the replay controller by initPlayerData.
     */
    private String videoDuration;
    /**
     * Compared against Constants.LIVE_STATE values: LIVING enables room commands, and
     * AFTER_LIVE_VIDEO switches to the replay controller and skips download handling.
     */
    private int liveState;
    private long stopPisition;
    /**
     * Set when initPlayerData gives the controller a source, so that the first onPrepared pauses
     * instead of auto-playing.
     */
    private boolean isFirstSet;
    private int videoRadio;

    public int getLiveState() {
        return liveState;
    }

    public PagerFragment setLiveState(int liveState) {
        this.liveState = liveState;
        return this;
    }


    /**
     * 设置课程是否在播放
     */
    public PagerFragment setCoursePlay(boolean coursePlay) {
        this.isCoursePlay = coursePlay;
        return this;
    }

    public PagerFragment setLecture(boolean lecture) {
        this.isLecture = lecture;
        return this;
    }

    /**
     * The position is stored, while the courseware decides which layout refreshPagerFragment
     * builds.
     */
    public PagerFragment setCourseWare(int mCurrentPosition, CourseAware mCourseAware) {
        this.mCurrentPosition = mCurrentPosition;
        this.mCourseAware = mCourseAware;
        return this;
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.item_top_bar_child;
    }

    @Override
    public BasePresenter onSetPresent() {
        return null;
    }

    /**
     * Every later method dereferences these views, so this lookup must run before bindEvent and
     * refreshPagerFragment.
     */
    @Override
    public void initView() {
        super.initView();
        mImgContentTop = (ImageView) mContentView.findViewById(R.id.img_content_top);
        mImgPlayIcon = (ImageView) mContentView.findViewById(R.id.img_play_icon);
        mVideoView = (GestureVideoView) mContentView.findViewById(R.id.emvv_act_video_resource);
        mImgLoading = (ImageView) mContentView.findViewById(R.id.img_loading);
        mTvLoading = (TextView) mContentView.findViewById(R.id.tv_loading);
        mTvNext = (TextView) mContentView.findViewById(R.id.tv_next);
        mRlLoading = (RelativeLayout) mContentView.findViewById(R.id.rl_loading);
        mImgBlurImg = (ImageView) mContentView.findViewById(R.id.blur_img);

        tv_content_top = (TextView) mContentView.findViewById(R.id.tv_content_top);
    }

    @Override
    public void initData() {
        super.initData();
        // The layout is built before registering for events, so room commands never arrive before
        // the first layout exists.
        refreshPagerFragment();
        EventBus.getDefault().register(this);
    }

    @Override
    public void bindEvent() {
        // The icon starts showing the paused image; startMediaPlay switches it to the playing
        // image.
        mImgPlayIcon.setImageResource(R.mipmap.video_timeout);
        mImgPlayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVideoView == null) return;
                // Tapping toggles playback. Pausing keeps the icon visible and reports the
                // position in seconds; playing starts or resumes and schedules the icon to fade.
                if (mVideoView.isPlaying()) {//暂停
                    isPause = true;
                    mVideoView.pause();
                    double videoTime = mVideoView.getCurrentPosition() / 1000;
                    // Both hide steps are cancelled so a fade queued while playing cannot hide the
                    // icon of a paused video.
                    mHandler.removeCallbacks(hidePlayIconRunnable);
                    mHandler.removeCallbacks(alphaImageIconRunnable);
                    mImgPlayIcon.setVisibility(View.VISIBLE);
                    mImgPlayIcon.setImageResource(R.mipmap.video_timeout);
                    // Play, pause and completion events are posted only while the course is live.
                    if (getLiveState() == Constants.LIVE_STATE.LIVING && mCourseAware.courseware_id != null) {
                        EventBus.getDefault().post(new CoursePlayEvent(mCourseAware.courseware_id.intValue(), CourseAwareCmd.COURSEWARE_PAUSE, videoTime));
                    }
                } else {//播放
                    double videoTime = mVideoView.getCurrentPosition() / 1000;
                    // The icon starts fading 3 s after playback resumes, if the video is still
                    // playing at that moment.
                    mHandler.postDelayed(hidePlayIconRunnable, 3000);
                    startMediaPlay();
                    if (getLiveState() == Constants.LIVE_STATE.LIVING && mCourseAware.courseware_id != null) {
                        EventBus.getDefault().post(new CoursePlayEvent(mCourseAware.courseware_id.intValue(), CourseAwareCmd.COURSEWARE_PLAY, videoTime));
                    }
                    if (getPageState()) {
                        CoursePlayEvent coursePlayEvent = new CoursePlayEvent();
                        coursePlayEvent.videoTime = videoTime;
                        EventBus.getDefault().post(coursePlayEvent);
                    }
                }
            }
        });
        // At the end of a live video, the room is told with VIDEO_END and the full duration;
        // otherwise a CoursePlayVideoEvent is posted. Both paths return to the cover with the play
        // button. In replay mode, initPlayerData replaces this listener.
        mVideoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (liveState == Constants.LIVE_STATE.LIVING) {
                    Integer coursewareId = mCourseAware.courseware_id;
                    if (coursewareId == null) return;
                    EventBus.getDefault().post(new CoursePlayEvent(coursewareId.intValue(), CourseAwareCmd.COURSEWARE_VIDEO_END, mDuration));
                } else {
                    EventBus.getDefault().post(new CoursePlayVideoEvent());
                }
                resetWholeLayoutAndAnim(true);
            }
        });
        // Only logs the error; returning true reports it as handled to the player.
        mVideoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                KLog.d("onError");
                return true;
            }
        });
    }

    private boolean getPageState() {
        return isCoursePlay;
    }

    /**
     * 刷新布局
     */
    public void refreshPagerFragment() {
        // Types other than IMAGE, VIDEO and EMPTY_COURSE leave the layout unchanged.
        if (mCourseAware == null  || mCourseAware.type == null) return;

        switch (mCourseAware.type) {
            case Constants.COURSE_WARE_TYPE.IMAGE://图片
                showImageLayout();
                break;
            case Constants.COURSE_WARE_TYPE.VIDEO://视频
                showVideoLayout();
                break;
            case Constants.COURSE_WARE_TYPE.EMPTY_COURSE://课程
                showCourseLayout();
                break;
        }
    }

    //显示课程
    private void showCourseLayout() {
        tv_content_top.setVisibility(View.VISIBLE);
        mRlLoading.setVisibility(View.GONE);
        mImgLoading.clearAnimation();
        mImgPlayIcon.setVisibility(View.GONE);
        mVideoView.setVisibility(View.GONE);
        mImgContentTop.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * 显示图片
     */
    private void showImageLayout() {
        tv_content_top.setVisibility(View.GONE);
        mRlLoading.setVisibility(View.GONE);
        mImgLoading.clearAnimation();
        mImgPlayIcon.setVisibility(View.GONE);
        mVideoView.setVisibility(View.GONE);
        mImgContentTop.setScaleType(ImageView.ScaleType.FIT_CENTER);

        /**这里判断是否本地有图片*/
        File imageFile = CourseResourceManager.getInstance().getCourseImageAndVideoUrl(mCourseAware);
        if (imageFile != null && imageFile.exists() && imageFile.length() != 0) {//本地有图片资源
            ImageLoadUtils.loadImageByPicasso(imageFile, mImgContentTop);
        } else {//本地无图片资源
            ImageLoadUtils.loadImageByPicasso(mCourseAware.url, mImgContentTop);
        }
    }

    /**
     * 显示视频
     */
    private boolean showVideoLayout() {
        tv_content_top.setVisibility(View.GONE);

        boolean isVideo = false;//视频是否显示
        boolean toListenDownLoad = false;//是否点击后重新监听下载

        if (liveState != Constants.LIVE_STATE.AFTER_LIVE_VIDEO) {//非直播视频
            /**更新下载界面*/
            int state = DownloadManager.NONE;
            DownloadInfo downloadInfo = CourseResourceManager.getInstance().getCourseVideoState(mCourseAware);
            if(downloadInfo != null){
                state = downloadInfo.getState();
            }
            switch (state) {
                case DownloadManager.NONE://未开始
                    KLog.d("downloadInfo.getState() == DownloadManager.NONE");
                    mTvNext.setVisibility(View.GONE);
                    mTvLoading.setVisibility(View.VISIBLE);
                    mTvLoading.setText("视频下载中...0%");
                    isDownLoadListenning = true;
                    CourseResourceManager.getInstance()
                        .addDownLoadListener(mCourseAware, downloadListener);//监听
                    break;
                case DownloadManager.WAITING://等待，已经加入下载队列
                    KLog.d("downloadInfo.getState() == DownloadManager.WAITING");
                    mTvLoading.setVisibility(View.VISIBLE);
                    mTvLoading.setText("视频下载等待中");
                    mTvNext.setVisibility(View.GONE);
                    break;
                case DownloadManager.DOWNLOADING://正在下载
                    resetLayoutOnProgress(downloadInfo);
                    break;
                case DownloadManager.PAUSE://下载暂停
                    mTvLoading.setVisibility(View.VISIBLE);
                    // For example, a progress of 0.42 shows "42%".
                    int percent = (int) (downloadInfo.getProgress() * 100);
                    mTvLoading.setText("视频下载中断..." + percent + "%");
                    mTvNext.setVisibility(View.VISIBLE);
                    mTvNext.setText("继续下载");
                    // The resume button restarts the task under its tag and attaches
                    // downloadListener to it.
                    mTvNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isDownLoadListenning = true;
                            CourseResourceManager.getInstance().registerDownloadListenerAndStart(
                                    CourseResourceManager.getInstance().getTaskTag2(mCourseAware, false),
                                    downloadListener, false);
                        }
                    });
                    break;
                case DownloadManager.FINISH://下载完成
                    isVideo = true;
                    break;
                case DownloadManager.ERROR://下载错误
                    KLog.d("downloadInfo.getState() == DownloadManager.ERROR");
                    resetLayoutOnError();
                    toListenDownLoad = true;
                    break;
                default:
                    break;
            }

            //是否监听下载数据
            if (!isVideo) {
                /**下载失败重新监听下载*/
                if (toListenDownLoad) {
                    mTvNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isDownLoadListenning = true;
                            CourseResourceManager.getInstance().addDownLoadListener(mCourseAware,downloadListener);//监听
                        }
                    });
                } else if (downloadInfo != null) {
                    isDownLoadListenning = true;
                    downloadInfo.setListener(downloadListener);
                }
            }
        } else {//直播视频
            isVideo = true;
        }
        // True shows the cover with the play button; false shows the pulsing loading overlay.
        resetWholeLayoutAndAnim(isVideo);
        return isVideo;
    }
    //下载监听
    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onProgress(final DownloadInfo downloadInfo) {
            if (isOnStop) return;

            resetLayoutOnProgress(downloadInfo);
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            if (isOnStop) {
                // Handled in onStart once the fragment is visible again.
                isFinishPending = true;
                isDownLoadListenning = false;
                downloadInfo.removeListener(this);
                return;
            }
            //当开始下载后，如果该视频需要跳转播放
            if (toSeekTime > 0) {
                playVideo(lastOpTime, lastVideoTime);//这里会开始播放
            } else {
                resetWholeLayoutAndAnim(true);
            }

            //不再监听下载
            isDownLoadListenning = false;
            // The listener detaches after a finish, so later state changes of this task no longer
            // touch the layout.
            downloadInfo.removeListener(this);
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            if (isOnStop) return;
            resetLayoutOnError();
        }
    };

    private boolean isDownLoadListenning;
    private boolean isOnStop;
    private boolean isFinishPending;
    /**
     * Seconds into the video where the next prepare should seek; 0 means no seek is pending.
     */
    private double toSeekTime;
    /**
     * The last room play command, kept so that a finish that happens while the video cannot play
     * can repeat it.
     */
    private double lastOpTime;
    private double lastVideoTime;
    private double totalSkipTime;

    /**
     * 播放视频并跳转到对应时间
     */
    public void playVideo(double time, double video_time) {
        if (mImgPlayIcon == null) return;
        mImgPlayIcon.post(new Runnable() {
            @Override
            public void run() {
                if (mImgPlayIcon == null) return;
                //记录上一次操作时间,和当前的视频时间
                lastOpTime = time;
                lastVideoTime = video_time;
                // time minus video_time is the wall-clock second at which the video was at
                // position 0. For example, time 1000 and video_time 30 give 970; at now 1010 the
                // room is at 40 s, and with a courseAwareDelay of 2000 ms the target is 38 s.
                totalSkipTime = time - video_time;//该视频总共跳过的时间

                //记录现在到了视频的什么时间
                double current_time = System.currentTimeMillis() / 1000.0 - totalSkipTime;
                current_time = current_time - CourseLiveActivity.courseAwareDelay / 1000L;
                //开始播放视频
                if (showVideoLayout()) {
                    toSeekTime = current_time;
                    if (mVideoView != null && !mVideoView.isPlaying()) {
                        startMediaPlay();
                    }
                } else {
                    //需要跳转播放，该视频不能播放
                    toSeekTime = current_time;
                }
            }
        });
    }

    //开始播放
    private void startMediaPlay() {
        if (isPause) {
            mVideoView.start();
            isPause = false;
        } else {
            mImgLoading.clearAnimation();
            mRlLoading.setVisibility(View.GONE);
            mImgContentTop.setVisibility(View.INVISIBLE);
            mImgPlayIcon.setVisibility(isLecture ? View.VISIBLE : View.GONE);

            mVideoView.setVisibility(View.VISIBLE);
            // Reset clears the previous source before the new path is set.
            mVideoView.reset();

            //播放视频
            File videoLocalFile = CourseResourceManager.getInstance().getCourseImageAndVideoUrl(mCourseAware);
            // Uses the cached file when the manager returns one, and otherwise streams
            // mCourseAware.url.
            String videoUrl = videoLocalFile != null ? videoLocalFile.getAbsolutePath() : mCourseAware.url;
            mVideoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared() {
                    KLog.d("Prepared!");
                    // For example, 125000 ms gives 125.
                    mDuration = (int) (mVideoView.getDuration() / 1000);
                    KLog.d(mDuration);
                    // With toSeekTime 38 and a duration of 125, it seeks to 38000 ms and clears
                    // the target. With toSeekTime 200, the room is already past the end, so
                    // playback is paused.
                    if (toSeekTime != 0) {
                        if (toSeekTime < mDuration) {
                            mVideoView.seekTo((long) (toSeekTime * 1000));
                            toSeekTime = 0;
                        }

                        if (toSeekTime > mDuration && mDuration != 0) {
                            pauseVideo();//暂停当前的视频播放
                        }
                    }
                }
            });
            mVideoView.setVideoPath(videoUrl);
            mVideoView.start();
        }
        // The icon now shows the playing image, whichever mode started playback.
        mImgPlayIcon.setImageResource(R.mipmap.video_play);
    }

    //图片原始大小
    private Drawable mOriginalTemp;
    TextView mTvNext;

    //重置布局
    public void resetWholeLayoutAndAnim(boolean visibility) {
        if(mImgContentTop == null) return;
        if (mHandler != null) {
            // Drops any queued icon fade, so it cannot act on the layout built below.
            mHandler.removeCallbacksAndMessages(null);
        }

        // Replay mode ignores the argument and creates a new controller on each call.
        if (liveState == Constants.LIVE_STATE.AFTER_LIVE_VIDEO) {//直播视频
            mImgContentTop.setVisibility(View.GONE);
            mRlLoading.setVisibility(View.GONE);
            mImgLoading.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            mImgPlayIcon.setVisibility(View.GONE);

            initPlayerData();
        } else {
            if (visibility) {
                if(mImgLoading == null) return;
                mImgLoading.clearAnimation();
                mRlLoading.setVisibility(View.GONE);

                mImgPlayIcon.setAlpha(1f);
                mImgPlayIcon.setVisibility(isLecture ? View.VISIBLE : View.GONE);

                // INVISIBLE keeps the video's layout slot, while the cover image is drawn in its
                // place.
                mVideoView.setVisibility(View.INVISIBLE);

                mImgContentTop.setVisibility(View.VISIBLE);
                mImgPlayIcon.setImageResource(R.mipmap.video_timeout);//开始按钮
                // Reset stops playback and releases the source, and isPause is cleared, so the
                // next tap reloads from the start.
                mVideoView.reset();
                isPause = false;

                File courseVideoCover = null;
                // The cached cover is only looked up when there is a courseware id; otherwise the
                // remote video_cover is loaded.
                if (null != mCourseAware.courseware_id) {
                    courseVideoCover = CourseResourceManager.getInstance().getCourseVideoCover(mCourseAware);
                }
                if (null == courseVideoCover) {
                    ImageLoadUtils.loadImageByPicasso(mCourseAware.video_cover, mImgContentTop);
                } else {
                    ImageLoadUtils.loadImageByPicasso(courseVideoCover, mImgContentTop);
                }
            } else {//视频未下载完成，显示加载中
                mRlLoading.setVisibility(View.VISIBLE);
                mImgPlayIcon.setVisibility(View.GONE);
                mVideoView.setVisibility(View.GONE);

                mImgContentTop.setImageDrawable(new ColorDrawable(Color.BLACK));//加载背景

                // A 700 ms fade that reverses endlessly makes the cloud pulse until another layout
                // calls clearAnimation.
                AlphaAnimation alphaAnimationAs = new AlphaAnimation(0f, 1f);
                alphaAnimationAs.setDuration(700);
                alphaAnimationAs.setRepeatCount(Animation.INFINITE);
                alphaAnimationAs.setRepeatMode(Animation.REVERSE);
                mImgLoading.startAnimation(alphaAnimationAs);

                mImgLoading.setImageResource(R.mipmap.course_cloud);
            }
        }
    }

    /**
     * Only created in replay mode; it stays null otherwise, which isPlaying, onPause and the event
     * handlers check.
     */
    private CourseSuperVideoController controller;


    /**
     * 直播视频,初始化其他的数据
     */
    private void initPlayerData() {
        controller = new CourseSuperVideoController(mContext, true, false, false);
        ImageView ivBack = controller.get_iv_back();
        ivBack.setImageResource(zalverio.com.resource.R.mipmap.down);
        if (mCourseAware.course_id != null) {
            controller.setCourse_id(mCourseAware.course_id.toString());
        }
        // Controller show and hide are forwarded so other views can follow its visibility.
        controller.setVisibilityListener(new VideoControlsVisibilityListener() {
            @Override
            public void onControlsShown() {
                EventBus.getDefault().post(new ShowLayoutEvent(true));
            }

            @Override
            public void onControlsHidden() {
                EventBus.getDefault().post(new ShowLayoutEvent(false));
            }
        });
        controller.setListener(this);
        controller.setCurrentDefinition(3);
        controller.setVideoDuration(videoDuration);
        mVideoView.setOnPreparedListener(this);
        // Replaces the completion listener from bindEvent, so in replay mode a finished video
        // reloads its URL instead of posting room events.
        mVideoView.setOnCompletionListener(this);
        mVideoView.setControls(controller);
        // Gestures on the video view go to the controller.
        mVideoView.setListener(controller);  //直播 手势识别
        mVideoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                KLog.d("onPrepared");
                PagerFragment.this.onPrepared();
            }
        });
        String URL = mCourseAware.url;
        //设置预览图
        ImageView previewImageView = mVideoView.getPreviewImageView();
        ImageLoadUtils.loadImage(mCourseAware.video_cover,zalverio.com.hbase.R.drawable.default_invalid_name,zalverio.com.hbase.R.drawable.default_invalid_name,previewImageView);
        // isFirstSet makes the first prepare pause; with an empty URL no source is set and the
        // preview image stays.
        if (!TextUtils.isEmpty(URL)) {
            isFirstSet = true;
            controller.setVideoPath(URL);
        }
    }

    /**
     * 暂停视频播放
     */
    public void pauseVideo() {
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    /**
     * Shows the error icon and text and turns the button into a retry that restarts the download.
     * The overlay shows 0% right away, before the first progress callback.
     */
    private void resetLayoutOnError() {
        if (mImgLoading != null)
            mImgLoading.setImageResource(R.mipmap.course_load_error);

        if (mTvLoading != null)
            mTvLoading.setText("视频下载失败");

        if (mTvNext != null) {
            if (mTvNext.getVisibility() == View.GONE) {
                mTvNext.setVisibility(View.VISIBLE);
            }

            mTvNext.setText("重新下载");
            mTvNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //重新下载
                    CourseResourceManager.getInstance().registerDownloadListenerAndStart(mCourseAware, downloadListener);
                    setOnProgress(0);
                }
            });
        }
    }

    /**
     * 更新数据
     */
    private void resetLayoutOnProgress(DownloadInfo downloadInfo) {
        float progress = downloadInfo.getProgress();
        if (progress < 0) progress = 0;
        int percent = (int) (100 * progress);
        KLog.d("resetLayoutOnProgress progress1=" + progress);
        KLog.d("resetLayoutOnProgress progress=" + percent);
        setOnProgress(percent);
    }

    /**
     * 设置进度显示
     */
    private void setOnProgress(int percent) {
        if (mTvLoading != null) {
            mTvLoading.setVisibility(View.VISIBLE);
            mTvLoading.setText("视频下载中..." + percent + '%');
        }
        if (mTvNext != null && mTvNext.getVisibility() == View.VISIBLE) {
            mTvNext.setVisibility(View.GONE);
        }
    }

    /**
     * Only acts while playing, resetting to the cover with the play button.
     */
    public void stopVideoPlay() {
        if (mImgPlayIcon == null) {
            return;
        }
        if (mVideoView != null && mVideoView.isPlaying()) {
            mImgPlayIcon.clearAnimation();
            mImgPlayIcon.setAlpha(1f);
            resetWholeLayoutAndAnim(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the icon over a playing video and queues its fade 3 s later.
     */
    public void startShowImageBtnAnim() {
        if (mImgPlayIcon == null) {
            return;
        }
        if (mVideoView != null && mVideoView.isPlaying()) {
            mImgPlayIcon.setVisibility(View.VISIBLE);
            mHandler.postDelayed(hidePlayIconRunnable, 3000);
        }
    }

    /**
     * In replay mode, pausing goes through the controller's play/pause button so its UI stays in
     * sync. isPlayStop is set whenever a video was playing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null && mVideoView.isPlaying()) {
            isPlayStop = true;
            CourseSuperVideoController courseSuperVideoController = controller;
            if (null != courseSuperVideoController) {
                courseSuperVideoController.getPlayPauseButton().performClick();
            }
        }
    }

    private Thread mThread;

    private void setVideoCover() {
        final String videoPath = mVideoView.getVideoUri().toString();
        if (videoPath != null) {
            mThread = new Thread(new Runnable() {
                public void run() {
                    final Bitmap localBitmap = BitmapUtils.getVideoNetThumbnail(videoPath, mVideoView.getCurrentPosition());
                    if (localBitmap != null) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageView previewImageView = mVideoView.getPreviewImageView();

                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(videoPath, new HashMap<String, String>());
                                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                try {
                                    retriever.release();
                                } catch (Exception ignored) {
                                }

                                float videoWidth = (float) (Double.parseDouble(width) / Double.parseDouble(height));

                                RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) previewImageView.getLayoutParams());
                                layoutParams.width = ScreenUtils.getScreenWidth(mContext);
                                layoutParams.height = (int) (ScreenUtils.getScreenWidth(mContext) * videoWidth);
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                previewImageView.setLayoutParams(layoutParams);
                                previewImageView.setVisibility(View.VISIBLE);

                                mVideoView.setPreviewImage(localBitmap);
                            }
                        });
                    }

                }
            });
            mThread.start();
        }
    }

    /**
     * Order matters: a deferred download finish is handled first, then the live position is
     * resynced, and isOnStop is cleared last so download callbacks stay ignored until this is
     * done.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (null == mCourseAware) return;

        if (isFinishPending) {
            isFinishPending = false;
            if (toSeekTime > 0) {
                playVideo(lastOpTime, lastVideoTime);
            } else {
                resetWholeLayoutAndAnim(true);
            }
        }

        if (isPlayStop && liveState == Constants.LIVE_STATE.LIVING) {
            isPlayStop = false;

            ChatRoomExtensionCmd.CmdBean lastCmd = ChatRoomCmdManager2.getInstance().getLastCmd();
            // A last command for another courseware is ignored.
            if (lastCmd != null && null != mCourseAware.courseware_id &&
                    lastCmd.courseware_id != mCourseAware.courseware_id)
                return;

            if (lastCmd != null) {
                //播放视频
                if (lastCmd.cmd_type == CourseAwareCmd.COURSEWARE_PLAY) {
                    // time minus video_time is the wall-clock second at which the video was at 0.
                    // For example, 1000 − 30 = 970; at now 1010 with a 2000 ms delay, the target
                    // is 38 s, or 38000 ms, and the seek only happens if that lies between 0 and
                    // the duration.
                    int lastCmdTime = (int) (lastCmd.time - lastCmd.video_time);

                    int nowTime = (int) TimeUtil.getCurrentUnixTimeInLong();

                    int time = (int) (nowTime - lastCmdTime - CourseLiveActivity.courseAwareDelay / 1000);

                    time = time * 1000;

                    if (null != mVideoView) {
                        long duration = mVideoView.getDuration();
                        if (0 < time && time < duration) {
                            mVideoView.seekTo(time);
                        }
                    }
                }

            }
        }
        isOnStop = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here on, download callbacks only record a finish for onStart.
        isOnStop = true;
    }

    /**
     * Pending icon runnables are dropped and EventBus delivery stops before the base class tears
     * down.
     */
    @Override
    public void onDestroy() {
        HpplayAPIHelper.create().PlayContinueAsSDKExit();
        isPlayStop = false;
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    protected String setMobClickPagerName() {
        return null;
    }

    /**
     * 获取当前视频播放时间
     */
    public int getCurrentVideoTime() {
        if (mVideoView == null) return 0;
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        return (int) (mVideoView.getCurrentPosition() / 1000);
    }

    @Override
    public void shouldBuyDialogShow() {

    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void onListItemClick(int position) {

    }

    @Override
    public void onDefinitionItemClick(int definition) {

    }

    @Override
    public void onPaused() {

    }

    /**
     * Always false outside replay mode, because no controller exists there; a loading controller
     * counts as playing.
     */
    public boolean isPlaying() {
        if (mVideoView == null)
            return false;

        if (controller == null)
            return false;

        return controller.isLoading() || mVideoView.isPlaying();
    }

    /**
     * Only the first prepare after initPlayerData pauses; later prepares play normally.
     */
    @Override
    public void onPrepared() {
        if (isFirstSet) {
            mVideoView.pause();
            isFirstSet = false;

        }
    }

    @Override
    public void onToFullScreen() {
        if (isSetFullScreen) {
            ((FullScreenListener) getActivity()).setToFullScreen(false);
        } else {
            ((FullScreenListener) getActivity()).setToFullScreen(true);
        }
    }

    /**
     * Reloads the same URL after playback ends, so the replay can be started again.
     */
    @Override
    public void onCompletion() {
        String URL = mCourseAware.url;
        mVideoView.reset();
        if (!TextUtils.isEmpty(URL)) {
            mVideoView.setVideoURI(Uri.parse(URL));
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Builds the same pulsing overlay as the not-downloaded layout, but shows upload progress in
     * percent.
     */
    public void uploadProgress(int progress) {
        mRlLoading.setVisibility(View.VISIBLE);
        mImgPlayIcon.setVisibility(View.GONE);
        mVideoView.setVisibility(View.GONE);

        mImgContentTop.setImageDrawable(new ColorDrawable(Color.BLACK));

        AlphaAnimation alphaAnimationAs = new AlphaAnimation(0f, 1f);
        alphaAnimationAs.setDuration(700);
        alphaAnimationAs.setRepeatCount(Animation.INFINITE);
        alphaAnimationAs.setRepeatMode(Animation.REVERSE);
        mImgLoading.startAnimation(alphaAnimationAs);

        mImgLoading.setImageResource(R.mipmap.course_cloud);
        mTvNext.setVisibility(View.GONE);
        mTvLoading.setVisibility(View.VISIBLE);
        mTvLoading.setText("视频上传中..." + progress + '%');
    }

    /**
     * Acts only for this fragment's courseware id: type 0 plays and seeks to the room's position,
     * any other type pauses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CourseVideoPlay event) {
        if (null == mCourseAware) return;

        Integer video_id = mCourseAware.courseware_id;
        if (null == video_id) return;

        if (event.courseware_id != video_id) return;

        if(event.type == 0){
            playVideo(event.time,event.video_time);
        }else{
            pauseVideo();
        }
    }

    /**
     * Shows the play icon and its delayed fade, only for this fragment's courseware.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(PagerFragmentShowImageBtnAnim event) {
        if (null == mCourseAware) return;

        Integer video_id = mCourseAware.courseware_id;
        if (null == video_id) return;

        if (event.courseware_id != video_id) return;

        startShowImageBtnAnim();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(NoneEvent event) {

    }

    /**
     * Ignored while the video view is not visible; it resizes the view and then, in replay mode,
     * updates the controller's full-screen flag and icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(FullScreenEvent event) {
        if (mVideoView == null || mVideoView.getVisibility() != View.VISIBLE)
            return;

        isSetFullScreen = event.isFullScreen;
        if (isSetFullScreen && mVideoView.getVisibility() == View.VISIBLE) {
            setHorizontalScreen();

        } else {
            setPortraitScreen();
        }
        if (controller == null) return;

        controller.isFullScreen = event.isFullScreen;
        controller.iv_fullscreen.setImageResource(event.isFullScreen ? R.mipmap.exitfullscreen : R.mipmap.fullscreen);
    }

    /**
     * Uses the screen height as the view width. For example, 1920 at 16:9 (0.5625) gives a height
     * of 1080, or 1440 at 4:3.
     */
    private void setPortraitScreen() {
        int height = DimenUtils.getScreenHeight();
        float radio = ((CourseLiveActivity) getActivity()).getIs4v3Radio() ?
                0.75F
                :
                0.5625F;
        int videoHeight = (int) (height * radio);
        mVideoView.setLayoutParams(new FrameLayout.LayoutParams(height, videoHeight, Gravity.CENTER));
    }

    /**
     * The screen width becomes the height; for example, 1080 / 0.5625 gives a width of 1920.
     */
    private void setHorizontalScreen() {
        int width = DimenUtils.getScreenWidth();
        float radio = ((CourseLiveActivity) getActivity()).getIs4v3Radio() ?
                0.75F
                :
                0.5625F;
        int videoWidth = (int) (width / radio);
        mVideoView.setLayoutParams(new FrameLayout.LayoutParams(videoWidth, width, Gravity.CENTER));
    }

    /**
     * Must be implemented by the host activity for onToFullScreen to work.
     */
    public interface FullScreenListener {
        void setToFullScreen(boolean isFullScreen);
    }


    /**
     * Set when shrink handling pauses a playing video; while it is true, the cover image branch is
     * skipped.
     */
    private boolean isVideoPause;
    private Bitmap blurImgFromView;

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(RealStartTopAnimEvent event) {
        if (mImgBlurImg == null) return;

        boolean condition = mImgContentTop.getVisibility() == View.VISIBLE && !isVideoPause;//图片
        if (condition) {
            if (event.isShrink) {
                showBlurImageView(mImgContentTop);
            } else {
                hideBlurImageView();
            }
            return;
        }

        if (controller == null) return;
        /**视频*/
        controller.setVisibility(View.INVISIBLE);
        if (!event.isShrink) {
            controller.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (controller == null) return;
                    controller.setVisibility(View.VISIBLE);
                }
            }, 500);
        }

        ImageView previewImage = mVideoView.getPreviewImageView();
        if (previewImage != null && previewImage.getVisibility() == View.VISIBLE) {//预览图片
            /**视频预览界面*/
            if (event.isShrink) {
                showBlurImageView(previewImage);
            } else {
                hideBlurImageView();
            }
        } else {
            if (mVideoView != null && mVideoView.isPlaying()) {
                isVideoPause = true;
                mVideoView.pause();
            }
            /**视频播放界面*/
            if (event.isShrink) {
                showBlurImageView(mVideoView, true);
            } else {
                hideBlurImageView();
            }

        }
    }

    /**
     * Cached blur. The one-argument show reuses it once made, while the video variant called with
     * true always rebuilds it, because the frame changes.
     */
    private Bitmap sBlurBg;

    private void showBlurImageView(View view) {
        if (sBlurBg == null) {
            sBlurBg = BlurUtil.getBlurImgFromView(view);
        }
        mImgBlurImg.setImageBitmap(sBlurBg);
        mImgBlurImg.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mImgBlurImg, "alpha", 0f, 1f);
        animator.setDuration(500);
        animator.start();
    }

    private void showBlurImageView(View view, boolean isVideoViewChild) {
        if (sBlurBg == null || isVideoViewChild) {
            sBlurBg = BlurUtil.getBlurImgFromView(view);
        }
        mImgBlurImg.setImageBitmap(sBlurBg);
        mImgBlurImg.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mImgBlurImg, "alpha", 0f, 1f);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Fades out over 500 ms, then sets the view to GONE so it no longer takes touches or space.
     */
    private void hideBlurImageView() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mImgBlurImg, "alpha", 1f, 0f);
        animator.setDuration(500);
        animator.start();

        mImgBlurImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mImgBlurImg == null) return;
                mImgBlurImg.setVisibility(View.GONE);
            }
        }, 500);
    }

    private void hideBlurImageView(boolean isVideo) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mImgBlurImg, "alpha", 1f, 0f);
        animator.setDuration(500);
        animator.start();


        if (isVideo) {
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(mVideoView, "translationY", -(DimenUtils.dp2px(211) - DimenUtils.dp2px(50)), 0);
            animator2.setDuration(500);
            animator2.start();
        }


        mImgBlurImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mImgBlurImg == null) return;
                mImgBlurImg.setVisibility(View.GONE);
            }
        }, 500);
    }


    /**
     * Read by initPlayerData, so it must be set before the replay layout is built.
     */
    public PagerFragment setVideoTime(String videoDuration) {
        this.videoDuration = videoDuration;
        return this;
    }

    /**
     * Resumes the current source without changing the layout or seeking.
     */
    public void playVideo() {
        if (mVideoView == null) return;
        mVideoView.start();
    }

    /**
     * Only in replay mode, with a controller and a playing video, does the not-Wi-Fi dialog get
     * hooks to play, pause and query the player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(NetWorkNotWifiEvent event) {
        if (liveState != Constants.LIVE_STATE.AFTER_LIVE_VIDEO)
            return;
        if (controller == null)
            return;

        if (mVideoView != null && mVideoView.isPlaying()) {
            BaseApplication.notWifiDialog(mContext, controller, new NotMediaPlayListener() {
                @Override
                public void play() {
                    if (mVideoView != null) mVideoView.start();
                }

                @Override
                public void pause() {
                    if (mVideoView != null) mVideoView.pause();
                }

                @Override
                public boolean isPlaying() {
                    if (mVideoView != null) return mVideoView.isPlaying();
                    return false;
                }
            });
        }
    }

    /**
     * Delegates to the replay controller; does nothing outside replay mode.
     */
    public void startPushVideo(Context context, String localUrl, Bitmap bitmap) {
        if (null != controller) {
            controller.clickPushVideo(context, localUrl, bitmap);
        }
    }


}
