/*
 * Builds the playback overlay for an ExoMedia video view: a seek bar with time labels, a title
 * bar, an episode list dialog, a three-level definition picker, gesture feedback, and mirroring of
 * playback to a screen-casting session run through HpplayAPIHelper. The base VideoControls feeds
 * duration, progress and play state into setDuration, updateProgress and updatePlaybackState,
 * which move sb and the labels unless the user is dragging. Gesture callbacks from
 * GestureVideoView preview a seek target, keep it as a tag on tvScroll, and hand it back in
 * milliseconds on touch-up. While the helper's isClickPushFlag is set, the loading overlay and
 * local gesture seeks are suppressed, and positions go to the cast session in whole seconds.
 * HpplayAPICallBack methods pause the local player and sync the icon and seek bar from the remote.
 * Host-facing events leave through OnControllerEventCallback.
 */
package zalverio.com.resource.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.animation.BottomViewHideShowAnimation;
import com.devbrackets.android.exomedia.ui.animation.TopViewHideShowAnimation;
import com.devbrackets.android.exomedia.ui.widget.VideoControls;

import zalverio.com.api.data.response.global.Resource;
import zalverio.com.resource.R;
import zalverio.com.resource.lebo.HpplayAPICallBack;
import zalverio.com.resource.lebo.HpplayAPIHelper;
import zalverio.com.resource.widget.dialog.VideoRightEnterDialog;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.op.BlurUtil;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

@SuppressLint("ViewConstructor")
public class SuperVideoController extends VideoControls implements GestureVideoView.ExtraGestureListener, HpplayAPICallBack {

    /**
     * Auto-hide delay in milliseconds while playing; init also copies it into the base hideDelay.
     */
    private static final int CONTROLLER_HIDE_DELAY = 6000;

    /**
     * setFullScreen overwrites this flag, so after construction it follows the full-screen state;
     * animateVisibility animates the title bar only while it is true.
     */
    public boolean shouldShowTitleBar;

    protected boolean shouldShowListIcon;
    /**
     * Gates taps on fl_current_definition; when false, the definition box cannot be opened from
     * that button.
     */
    protected boolean canShowDefinitionBox;

    // 是否有选择播放质量
    protected boolean hasShownDefinitionBox;

    protected OnControllerEventCallback mListener;
    /**
     * Created lazily on the first list tap and then reused, so its item listener is attached only
     * once.
     */
    protected VideoRightEnterDialog mListDialog;

    /**
     * Owned list that setListData clears and refills, so dialog rows and the item handler index
     * the same data.
     */
    protected List<Resource> mVideoListData = new ArrayList<>();

    /**
     * True from onStartTrackingTouch to onStopTrackingTouch; while set, updateProgress and
     * setUpdateProgress leave the seek bar alone so a drag is not overwritten by polling.
     */
    protected boolean userInteracting;
    protected SeekBar sb;
    protected TextView tv_list;
    protected TextView tv_current_definition;
    protected TextView tv_definition_1;
    protected TextView tv_definition_2;
    protected TextView tv_definition_3;

    protected LinearLayout ll_definition;
    protected ImageView iv_back;
    public ImageView iv_fullscreen;
    public FrameLayout fl_current_definition;
    protected ImageView cloudLoading;
    protected ImageView titleRightImg;

    protected RelativeLayout mLl_Vote;
    protected ImageView mVoteIcon;
    protected TextView mTv_Vote;

    protected RelativeLayout mChangeDevice;

    /**
     * Position in mVideoListData of the playing item; tapping that same position in the dialog
     * only dismisses it.
     */
    protected int mCurrentIndex;
    protected View tvPauseLayout;
    protected View llScrollProgress;
    protected TextView tvScroll;
    protected ProgressBar progressScroll;
    /**
     * Cached in retrieveViews; onScroll divides the horizontal gesture distance by it to get a
     * fraction of the duration.
     */
    protected int screenWidth;
    /**
     * Set by onScroll and cleared by onTouchUp or onTouchCancel, so the scroll overlay is hidden
     * once per gesture.
     */
    protected boolean isShowProgressLayout;

    /**
     * Seek bar position in milliseconds, saved for the delayed progress push to the cast session
     * in setUpdateProgress.
     */
    public long progress;

    public SuperVideoController(Context context, boolean shouldShowTitleBar, boolean canShowDefinitionBox,
                                boolean shouldShowListIcon) {
        super(context);
        init(shouldShowTitleBar, canShowDefinitionBox, shouldShowListIcon);
    }

    public SuperVideoController(Context context, boolean shouldShowTitleBar, boolean isFullScreen, boolean canShowDefinitionBox,
                                boolean shouldShowListIcon) {
        super(context);
        init(shouldShowTitleBar, isFullScreen, canShowDefinitionBox, shouldShowListIcon);
    }

    /**
     * In this overload, setFullScreen(shouldShowTitleBar) and the hide delay are applied only in
     * the branch where getNetworkType returns 1; for any other value they keep their previous
     * state.
     */
    private void init(boolean shouldShowTitleBar, boolean canShowDefinitionBox, boolean shouldShowListIcon) {
        this.shouldShowTitleBar = shouldShowTitleBar;
        setCanShowListIcon(shouldShowListIcon);
        this.canShowDefinitionBox = canShowDefinitionBox;

        // A network type of 0 selects definition 1, and 1 selects definition 3; any other value
        // leaves the current selection untouched.
        if (NetWorkUtils.getNetworkType() == 0) {
            setCurrentDefinition(1);
        } else if (NetWorkUtils.getNetworkType() == 1) {
            setCurrentDefinition(3);
            setFullScreen(shouldShowTitleBar);
            hideDelay = CONTROLLER_HIDE_DELAY;
        }
    }

    /**
     * Here the full-screen state and hide delay are set whatever the network type returns.
     */
    private void init(boolean shouldShowTitleBar, boolean isFullScreen, boolean canShowDefinitionBox,
                      boolean shouldShowListIcon) {
        this.shouldShowTitleBar = shouldShowTitleBar;
        setCanShowListIcon(shouldShowListIcon);
        this.canShowDefinitionBox = canShowDefinitionBox;

        if (NetWorkUtils.getNetworkType() == 0) {
            setCurrentDefinition(1);
        } else if (NetWorkUtils.getNetworkType() == 1) {
            setCurrentDefinition(3);
        }
        // setFullScreen also assigns isFullScreen to shouldShowTitleBar, so the title bar ends up
        // following isFullScreen, not the first argument.
        setFullScreen(isFullScreen);
        hideDelay = CONTROLLER_HIDE_DELAY;
    }

    @Override
    public void setPosition(@IntRange(from = 0) long position) {
        // Position is cast to int for the seek bar, so both the label and the bar are in
        // milliseconds.
        currentTimeTextView.setText(TimeUtil.formatMs(position));
        sb.setProgress((int) position);
    }

    @Override
    public void setDuration(@IntRange(from = 0) long duration) {
        // Skips the update when the max already equals the duration; for example, repeated calls
        // with 120000 only write the label and max once.
        if (duration != sb.getMax()) {
            endTimeTextView.setText(TimeUtil.formatMs(duration));
            sb.setMax((int) duration);
        }
    }

    @Override
    public void updatePlaybackState(boolean isPlaying) {
        updatePlayPauseImage(isPlaying);

        // Playing starts progress polling and schedules auto-hide after 6000 ms; pausing stops
        // polling and keeps the controls on screen.
        if (isPlaying) {
            progressPollRepeater.start();
            hideDelayed(CONTROLLER_HIDE_DELAY);
        } else {
            progressPollRepeater.stop();
            show();
        }
    }

    @Override
    public void updateProgress(@IntRange(from = 0) long position, @IntRange(from = 0) long duration,
                               @IntRange(from = 0, to = 100) int bufferPercent) {
        // Buffer fill is scaled from the duration; with duration 200000 and bufferPercent 25, the
        // secondary progress becomes 50000.
        if (!userInteracting) {
            this.sb.setMax((int) duration);
            this.sb.setSecondaryProgress((int) (((this.sb.getMax() * (bufferPercent / 100f)))));
            this.sb.setProgress((int) position);

            currentTimeTextView.setText(TimeUtil.formatMs(position));
            endTimeTextView.setText(TimeUtil.formatMs(duration));
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.view_super_video_controller;
    }

    @Override
    protected void animateVisibility(boolean toVisible) {
        // Returns early when already in the requested state, so a running animation is not
        // restarted.
        if (isVisible == toVisible) {
            return;
        }

        if (shouldShowTitleBar) {
            textContainer.startAnimation(new TopViewHideShowAnimation(textContainer, toVisible, 300));
        }
        // While loading, showLoading has made controlsContainer INVISIBLE, so it is left out of
        // the animation.
        if (!isLoading) {
            controlsContainer
                    .startAnimation(new BottomViewHideShowAnimation(controlsContainer, toVisible, 300));
        }

        // Hiding the controls also closes an open definition box and resets its flag and icon, so
        // the next tap on the button opens it again.
        if (!toVisible && ll_definition.getVisibility() == VISIBLE) {
            ll_definition.startAnimation(new BottomViewHideShowAnimation(ll_definition, false, 300));
            hasShownDefinitionBox = false;
            fl_current_definition.setBackgroundResource(R.drawable.ic_video_definition_open);
        }

        // The double-tap pause indicator is cleared on every show or hide.
        tvPauseLayout.setVisibility(View.GONE);
        isVisible = toVisible;

        onVisibilityChanged();
    }

    @Override
    protected void updateTextContainerVisibility() {
        // Because isTextContainerEmpty here returns false, the hide branch below cannot run; the
        // title bar can only be re-shown when it is not VISIBLE.
        if (!isVisible) {
            return;
        }

        if (shouldShowTitleBar) {
            boolean isEmpty = isTextContainerEmpty();
            if (hideEmptyTextContainer && isEmpty && textContainer.getVisibility() == View.VISIBLE) {
                //Makes sure the textContainer is gone and cancels any animations associated with it
                textContainer.clearAnimation();
                textContainer
                        .startAnimation(new TopViewHideShowAnimation(textContainer, false, 300));
            } else if ((!hideEmptyTextContainer || !isEmpty) && textContainer.getVisibility() != View.VISIBLE) {
                //Makes sure the textContainer is shown and cancels any animations associated with it
                textContainer.clearAnimation();
                textContainer.startAnimation(new TopViewHideShowAnimation(textContainer, true, 300));
            }
        }
    }

    @Override
    protected boolean isTextContainerEmpty() {
        // Always reports content, so the title bar is never hidden for lack of text.
        return false;
    }

    @Override
    public void showLoading(boolean initialLoad) {
        // No local spinner appears while the cast flag is set, and a call while already loading is
        // ignored.
        if (HpplayAPIHelper.create().isClickPushFlag) {
            return;
        }
        if (isLoading) {
            return;
        }

        isLoading = true;
        // The bottom controls are hidden behind the spinner, and show() keeps the overlay visible
        // during loading.
        controlsContainer.setVisibility(INVISIBLE);
        loadingProgressBar.setVisibility(VISIBLE);
        show();
    }

    @Override
    public void finishLoading() {

        // Reached when loading was never shown, such as when showLoading was skipped during
        // casting; the controls are treated as paused and kept visible.
        if (!isLoading) {
            updatePlaybackState(false);
            loadingProgressBar.setVisibility(INVISIBLE);
            return;
        }

        isLoading = false;

        controlsContainer.setVisibility(VISIBLE);
        loadingProgressBar.setVisibility(INVISIBLE);

        // The controls auto-hide after loading only if the video is actually playing; otherwise
        // updatePlaybackState(false) keeps them shown.
        boolean shouldHide = videoView != null && videoView.isPlaying();

        updatePlaybackState(shouldHide);
    }

    @Override
    protected void retrieveViews() {
        super.retrieveViews();

        screenWidth = DimenUtils.getScreenWidth();

        sb = (SeekBar) findViewById(R.id.sb);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_fullscreen = (ImageView) findViewById(R.id.iv_fullscreen);
        tv_list = (TextView) findViewById(R.id.tv_list);
        tv_current_definition = (TextView) findViewById(R.id.tv_definition);
        tv_definition_1 = (TextView) findViewById(R.id.tv_definition_1);
        tv_definition_2 = (TextView) findViewById(R.id.tv_definition_2);
        tv_definition_3 = (TextView) findViewById(R.id.tv_definition_3);
        fl_current_definition = (FrameLayout) findViewById(R.id.fl_current_definition);
        ll_definition = (LinearLayout) findViewById(R.id.ll_definition);
        cloudLoading = (ImageView) findViewById(R.id.course_exomedia_controls_video_loading);
        titleRightImg = (ImageView) findViewById(R.id.right_img);

        mLl_Vote = (RelativeLayout) findViewById(R.id.ll_vote_screen);
        mTv_Vote = (TextView) findViewById(R.id.tv_vote);
        mVoteIcon = (ImageView) findViewById(R.id.right_img_second);
        mChangeDevice = (RelativeLayout) findViewById(R.id.change_device);

        tv_list.setVisibility(shouldShowListIcon ? View.VISIBLE : View.INVISIBLE);
        textContainer.setVisibility(shouldShowTitleBar ? View.VISIBLE : View.INVISIBLE);
        tvPauseLayout = findViewById(R.id.tv_pause_layout);
        llScrollProgress = findViewById(R.id.ll_scroll_progress);
        tvScroll = (TextView) findViewById(R.id.tv_scroll);
        progressScroll = (ProgressBar) findViewById(R.id.pb_scroll);
        // A placeholder max; onScroll resets it to the duration in milliseconds on every scroll.
        progressScroll.setMax(100);

        initializeView();
        // Registers this controller with HpplayAPIHelper.create() so cast events arrive through
        // the HpplayAPICallBack methods below.
        HpplayAPIHelper.create().setHpplayAPICallBack(this);
    }

    @Override
    protected void registerListeners() {
        setButtonListener(new InternalListener() {
            @Override
            public boolean onPlayPauseClicked() {
                if (videoView == null) {
                    return false;
                }

                // Only the pause path notifies the host through onPaused; starting or restarting
                // does not.
                if (videoView.isPlaying()) {
                    videoView.pause();

                    if (mListener != null) {
                        mListener.onPaused();
                    }
                } else if (videoView.getCurrentPosition() >= videoView.getDuration()) {
                    // 已播放到结尾则从头播放
                    videoView.restart();
                } else {
                    videoView.start();
                }

                return true;
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before cast playback has started, the tap goes to the local player through
                // onPlayPauseClick. After that, it toggles the remote session and sets the icon
                // directly, since local play state no longer drives it.
                if (!HpplayAPIHelper.create().isPlayStart) {
                    onPlayPauseClick();
                } else {
                    if (HpplayAPIHelper.create().isPlaying) {
                        HpplayAPIHelper.create().play_pause();
                        playPauseButton.setImageDrawable(playDrawable);
                    } else {
                        HpplayAPIHelper.create().play_start();
                        playPauseButton.setImageDrawable(pauseDrawable);
                    }
                }
            }
        });

        sb.setOnSeekBarChangeListener(new SeekBarChanged());

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBackClick();
                }
            }
        });

        iv_fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onToFullScreen();
                }
            }
        });

        // 选集
        tv_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the controls at once so they do not sit over the list dialog.
                SuperVideoController.this.hideDelayed(0);
                if (mListDialog == null) {
                    mListDialog = new VideoRightEnterDialog(getContext());
                    mListDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Only items whose is_visible equals 1 are playable; any other value
                            // asks the host to show the purchase dialog and leaves the index and
                            // title unchanged.
                            Resource resource= mVideoListData.get(position);
                            if (resource.getIs_visible()==1){
                                if (mListener != null) {
                                    mListener.onListItemClick(position);
                                }
                                // Takes the F30 play URL, or null when the video info or the URL
                                // holder is missing.
                                String videoUrl = resource.getMvs_video_info() != null
                                        && resource.getMvs_video_info().getVideo_play_url() != null
                                        ? resource.getMvs_video_info().getVideo_play_url().getF30() : null;
                                // The local player is switched only when a URL exists. When the
                                // URL is missing, the player is left alone, but the index and
                                // title still move to the tapped item.
                                if (videoView != null && resource.getMvs_video_info() != null &&
                                        resource.getMvs_video_info().getVideo_play_url() != null &&
                                        !TextUtils.isEmpty(videoUrl)) {
                                    if (mCurrentIndex == position) {
                                        mListDialog.dismiss();
                                        return; // 视频已经在播放
                                    }
                                    // The current media is cleared before the player is pointed at
                                    // the new path.
                                    videoView.reset();
                                    videoView.setVideoPath(resource.getMvs_video_info().getVideo_play_url().getF30());
                                }
                                mCurrentIndex = position;
                                titleTextView.setText(resource.getResource_name());
                                mListDialog.dismiss();
                            }else{
                                if (mListener != null) {
                                    mListener.shouldBuyDialogShow();
                                }
                            }
                        }
                    });
                }
                // Shown on every tap with the current list and index, so the highlighted row
                // follows mCurrentIndex.
                mListDialog.showDialog(R.layout.dialog_right_video_resource, mVideoListData, mCurrentIndex);
            }
        });

        // 显示清晰度标签
        fl_current_definition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canShowDefinitionBox) {
                    toggleDefinitionBox();
                }
            }
        });

        // 切换清晰度 - 低
        tv_definition_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each definition label runs in the same order: select its level, close the box
                // (it is only tappable while open), then pass level 1, 2 or 3 to the host.
                setCurrentDefinition(1);
                toggleDefinitionBox();
                if (mListener != null) {
                    mListener.onDefinitionItemClick(1);
                }
            }
        });

        // 切换清晰度 - 中
        tv_definition_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentDefinition(2);
                toggleDefinitionBox();
                if (mListener != null) {
                    mListener.onDefinitionItemClick(2);
                }
            }
        });

        // 切换清晰度 - 高
        tv_definition_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentDefinition(3);
                toggleDefinitionBox();
                if (mListener != null) {
                    mListener.onDefinitionItemClick(3);
                }
            }
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape enters full screen and portrait leaves it; any other orientation value leaves
        // the state as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullScreen(false);
        }
    }

    /**
     * 设置当前清晰度
     *
     * @param current
     */
    public void setCurrentDefinition(int current) {
        // Keeps exactly one label selected and copies its text into the current-definition label;
        // values outside 1 to 3 change nothing.
        switch (current) {
            case 1:
                tv_definition_2.setSelected(false);
                tv_definition_3.setSelected(false);
                tv_definition_1.setSelected(true);
                tv_current_definition.setText(tv_definition_1.getText());
                break;
            case 2:
                tv_definition_1.setSelected(false);
                tv_definition_3.setSelected(false);
                tv_definition_2.setSelected(true);
                tv_current_definition.setText(tv_definition_2.getText());
                break;
            case 3:
                tv_definition_1.setSelected(false);
                tv_definition_2.setSelected(false);
                tv_definition_3.setSelected(true);
                tv_current_definition.setText(tv_definition_3.getText());
                break;
        }
    }

    /**
     * 设置章节列表数据
     *
     * @param data
     */
    public void setListData(List<Resource> data) {
        // Null is ignored and the previous list is kept; a non-null list replaces the contents.
        if (data != null) {
            mVideoListData.clear();
            mVideoListData.addAll(data);
        }
    }

    /**
     * Play, seeking and the definition button are enabled or disabled together.
     */
    public void setPlayPauseBtnEnable(boolean enabled) {
        playPauseButton.setEnabled(enabled);
        sb.setEnabled(enabled);
        fl_current_definition.setEnabled(enabled);
    }

    /**
     * 更改播放按钮样式
     */
    @Override
    protected void updateButtonDrawables() {
        // playDrawable is used for the paused look in the cast callbacks below, so setting it here
        // makes the button start in that look.
        playDrawable = getContext().getResources().getDrawable(R.mipmap.timeout);
        pauseDrawable = getContext().getResources().getDrawable(R.mipmap.play);
        playPauseButton.setImageDrawable(playDrawable);
    }

    /**
     * Empty hook, called at the end of retrieveViews once all views are bound.
     */
    public void initializeView() {

    }

    public void setListener(OnControllerEventCallback listener) {
        mListener = listener;
    }

    public void setCanShowListIcon(boolean canShowListIcon) {
        shouldShowListIcon = canShowListIcon;
        // Applies the visibility immediately, so tv_list must already be bound when this runs.
        tv_list.setVisibility(shouldShowListIcon ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCanShowDefinitionBox(boolean canShowDefinitionBox) {
        this.canShowDefinitionBox = canShowDefinitionBox;
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
        invalidate();
    }

    /**
     * 设置当前正在播放的索引
     *
     * @param position
     */
    public void setCurrentIndex(int position) {
        mCurrentIndex = position;

        // Pushes the index into an open dialog so its highlight moves; a closed dialog picks it up
        // on the next showDialog.
        if (mListDialog != null && mListDialog.isShowing()) {
            mListDialog.updateCurrentIndex(position);
        }
    }

    /**
     * Flips the box; for example, from closed it becomes VISIBLE, the flag turns true, and the
     * button shows the close icon.
     */
    private void toggleDefinitionBox() {
        ll_definition.setVisibility(hasShownDefinitionBox ? View.INVISIBLE : View.VISIBLE);
        hasShownDefinitionBox = !hasShownDefinitionBox;
        fl_current_definition
                .setBackgroundResource(hasShownDefinitionBox ? R.drawable.ic_video_definition_close
                : R.drawable.ic_video_definition_open);
    }

    /**
     * 切换全屏状态
     *
     * @param isFull
     */
    public void setFullScreen(boolean isFull) {
        // Full screen shows the definition button and title bar and hides the full-screen button;
        // the reverse holds otherwise. shouldShowTitleBar tracks the title bar so
        // animateVisibility matches it.
        if (isFull) {
            fl_current_definition.setVisibility(VISIBLE);
            iv_fullscreen.setVisibility(GONE);

            textContainer.setVisibility(VISIBLE);

            shouldShowTitleBar = true;
        } else {
            fl_current_definition.setVisibility(GONE);
            iv_fullscreen.setVisibility(VISIBLE);

            textContainer.setVisibility(GONE);

            shouldShowTitleBar = false;
        }
        invalidate();
    }

    public ImageButton getPlayPauseButton() {
        return playPauseButton;
    }

    public ImageView get_iv_back() {
        return iv_back;
    }

    public SeekBar getSB() {
        return sb;
    }

    public ImageView getTitleRightImageView() {
        return titleRightImg;
    }

    @Override
    public void onDoubleTapStart() {
        tvPauseLayout.setVisibility(View.GONE);
        // performClick goes through the play/pause click listener, so a double tap is routed to
        // the cast session as well when one has started.
        playPauseButton.performClick();
    }

    @Override
    public void onDoubleTapPause() {
        playPauseButton.performClick();
        tvPauseLayout.setVisibility(View.VISIBLE);
        // The pause indicator is shown for 500 ms, then removed by hideTvPauseLayoutDelay.
        hideTvPauseLayoutDelay();
    }

    private void hideTvPauseLayoutDelay() {
        // Posted on the base visibility handler; the null check guards the delayed run.
        visibilityHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tvPauseLayout != null) {
                    tvPauseLayout.setVisibility(View.GONE);
                }
            }
        }, 500);
    }

    @Override
    public void onScroll(int touchScrollTime, long totalDuration) {
        isShowProgressLayout = true;
        if (!HpplayAPIHelper.create().isClickPushFlag) {
            llScrollProgress.setVisibility(View.VISIBLE);
        }
        // 手势滑动的距离如果已经到了尽头则滑动不了，这里代表的是你滑动的强度，快速划动的百分比有可能已经到了最后
        // 这里算出x手势对应进度条的百分比,dx代表你在屏幕总宽度的手势强度，乘以视频的总长度换算成所应该在视频的位置
        float x = touchScrollTime * 1.f / screenWidth * 1.f;
        int newPosition = sb.getProgress() - (int) (x * totalDuration);
        // 限制在视频时长范围内
        if (newPosition > totalDuration) {
            newPosition = (int) totalDuration;
        } else if (newPosition < 0) {
            newPosition = 0;
        }

        // The tag carries the preview position to onTouchUp. While casting, setControlProgress
        // sends the position in seconds to the remote on every scroll event.
        tvScroll.setText(TimeUtil.formatMs(newPosition, false));
        tvScroll.setTag(newPosition);
        progressScroll.setMax((int) totalDuration);
        progressScroll.setProgress(newPosition);
        setControlProgress(newPosition / 1000);
    }

    @Override
    public long onTouchUp() {
        // -1 means no seek. The tag is reset to -1, not null, so a later touch-up without a scroll
        // still returns -1.
        int newPosition = -1;
        if (sb != null && tvScroll != null) {
            Object tag = tvScroll.getTag();
            if (tag != null) {
                tvScroll.setTag(-1);
                newPosition = (int) tag;
            }
        }

        // 隐藏控制进度的界面
        if (isShowProgressLayout && llScrollProgress != null) {
            isShowProgressLayout = false;
            llScrollProgress.setVisibility(View.GONE);
        }

        // While casting, the position was already sent to the remote during the scroll, so no
        // local seek is requested.
        if (HpplayAPIHelper.create().isClickPushFlag) {
            newPosition = -1;
        }
        // 注意现在newPosition的单位是毫秒，获取到进度后放入seekTo方法
        return newPosition;
    }

    @Override
    public void onTouchCancel() {
        // 防止手指还按在屏幕上，一直不抬起
        if (isShowProgressLayout && llScrollProgress != null) {
            // The same overlay cleanup as onTouchUp, for gestures that end without a touch-up.
            isShowProgressLayout = false;
            llScrollProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void hide() {
        super.hide();
        // Also clears the double-tap pause indicator, which the base hide does not know about.
        tvPauseLayout.setVisibility(View.GONE);
    }

    /**
     * Seek bar drag handler. It tracks the player position and drag target in milliseconds, then
     * decides at release whether and where to seek.
     */
    private class SeekBarChanged implements SeekBar.OnSeekBarChangeListener {
        private int lastTime;
        private int seekToTime;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }

            if (videoView != null) {
                // Captured on every user move, so at release it holds the player position seen at
                // the last move.
                lastTime = (int) videoView.getCurrentPosition();
            }
            seekToTime = progress;
            if (currentTimeTextView != null) {
                currentTimeTextView.setText(TimeUtil.formatMs(seekToTime));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userInteracting = true;
            if (seekListener == null || !seekListener.onSeekStarted()) {
                internalListener.onSeekStarted();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Worked example with max 300000: if lastTime is under 100 and the target is 299950,
            // no seek is issued at all. If lastTime is 100 or more and the target is 299950, the
            // target becomes 0 and the bar resets before seeking. Otherwise the target is passed
            // through unchanged.
            userInteracting = false;
            //练习课程的视频拖动后到视频播放完毕则归零
            //前一个判断：开始拖动的时候有进度，到这一秒小于100毫秒则可能已经结束了，归零
            //后一个判断：最后拖动的时刻小于末尾100毫秒，则进入了结束状态，归零
            if (lastTime < 100) {
                if (seekToTime < seekBar.getMax() - 100) {
                    // An external seekListener that returns true takes over, and the internal
                    // listener is skipped.
                    if (seekListener == null || !seekListener.onSeekEnded(seekToTime)) {
                        internalListener.onSeekEnded(seekToTime);
                    }
                }
            } else {
                if (seekToTime >= seekBar.getMax() - 100) {
                    seekToTime = 0;
                    seekBar.setProgress(0);
                }
                if (seekListener == null || !seekListener.onSeekEnded(seekToTime)) {
                    internalListener.onSeekEnded(seekToTime);
                }
            }
            // Sends the released position in whole seconds to the cast session, if one is active.
            setControlProgress(seekBar.getProgress() / 1000);
        }
    }

    /**
     * Host-side events: back, full-screen, episode selection, pause, definition change and
     * purchase prompt.
     */
    public interface OnControllerEventCallback {
        /**
         * 返回按钮点击事件
         */
        void onBackClick();

        /**
         * 切换至全屏
         */
        void onToFullScreen();

        /**
         * 集合点击列表数据
         *
         * @param position
         */
        void onListItemClick(int position);

        /**
         * 暂停播放
         */
        void onPaused();

        /**
         * 切换清晰度
         */
        void onDefinitionItemClick(int position);

        /**
         * 弹出购买对话框
         */
        void shouldBuyDialogShow();
    }

    //相关增加 - 乐播相关 视频投屏（乐播投屏）
    private String mUrl;

    /**
     * 显示投屏按钮并设置点击事件
     */
    public void setVoteIconVisible(String url) {
        // getContext() is cast to Activity, so the controller must be hosted directly in an
        // Activity. Each tap sends a blurred snapshot of the window as the cast image.
        mVoteIcon.setVisibility(VISIBLE);
        mVoteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取当前界面的模糊截图
                Bitmap bitmap = BlurUtil.getBlurImgFromView(((Activity) getContext()).getWindow().getDecorView());
                clickPushVideo(getContext(), url, bitmap);
            }
        });
    }

    /**
     * If a cast session is already flagged, PlayContinueAsSDKExit is called. Otherwise the local
     * player is paused and casting starts at the current second, e.g. 125430 ms becomes 125.
     * Either way, the device-change button is rebound to the URL.
     */
    public void clickPushVideo(final Context context, String mUrl, Bitmap vedioImge) {
        //公开方法（控制播放器）
        this.mUrl = mUrl;
        if (HpplayAPIHelper.create().isClickPushFlag) {
            HpplayAPIHelper.create().PlayContinueAsSDKExit();
        } else {
            if (videoView.isPlaying()) {
                onPlayPauseClick();
            }
            HpplayAPIHelper.create().startToVoteScreen(context, mUrl, vedioImge, sb.getProgress() / 1000);
        }
        clickChangeDevice();
    }

    public void clickChangeDevice() {
        // Replaces any earlier listener; it reopens the device chooser at the current seek bar
        // second.
        mChangeDevice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bitmap = BlurUtil.getBlurImgFromView(((Activity) getContext()).getWindow().getDecorView());
                HpplayAPIHelper.create().showVoteScreen(getContext(), mUrl, bitmap, sb.getProgress() / 1000);
            }
        });
    }


    /**
     * Returns playback to the local player. onPlayPauseClick toggles the player, which is normally
     * paused during casting, so here it resumes it.
     */
    public void setExitHpplay() {
        if (videoView.isPlaying()) {
            playPauseButton.setImageDrawable(pauseDrawable);
        }
        onPlayPauseClick();
        mLl_Vote.setVisibility(GONE);
        // A zero duration means the player is not yet prepared, so the start and seek to the
        // synced bar position wait for onPrepared. A position of 0 leaves the player stopped.
        if (videoView.getDuration() == 0) {
            videoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared() {
                    if (sb.getProgress() > 0) {
                        videoView.start();
                        videoView.seekTo(sb.getProgress());
                    }
                }
            });
        }
    }

    /**
     * 播放器视频投屏 按钮状态
     *
     * @param flag 是否连接状态
     */
    public void setVoteIcon(boolean flag) {
        Drawable drawable_on = getResources().getDrawable(R.mipmap.vote_screen_open);
        Drawable drawable_off = getResources().getDrawable(R.mipmap.vote_screen_close);
        // A true flag (connected) shows the close image, and false shows the open image.
        if (flag) {
            mVoteIcon.setImageDrawable(drawable_off);
        } else {
            mVoteIcon.setImageDrawable(drawable_on);
        }
    }

    /**
     * 播放投屏进度,手机遥控手机
     *
     * @param rate 播放进度
     */
    public void setUpdateProgress(float rate, boolean isOtherVote) {
        // rate is a fraction of the duration; for example, duration 600000 and rate 0.5 put the
        // bar at 300000. If the old bar was at 290000, the gap of 10000 exceeds 5000, so when the
        // remote is playing, 290 seconds is sent back to it 2 s later.
        if (!userInteracting) {
            //如果是在投屏状态，我们播放器不能再播放了
            if (videoView.isPlaying()) {
                onPlayPauseClick();
            }
            // The max is reset on every update from the end-time label, falling back to the player
            // duration.
            this.sb.setMax((int) getDurationWhenVote());
            long l = (long) (sb.getMax() * rate);
            long differentTime = Math.abs(l - sb.getProgress());
            // 超过5秒则要告诉电视看进度
            if (isOtherVote && (differentTime > 5000) && HpplayAPIHelper.create().isPlaying) {
                progress = sb.getProgress();
                Observable.timer(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .map(new Func1<Long, Object>() {
                            @Override
                            public Object call(Long aLong) {
                                HpplayAPIHelper.create().play_control_process((int) (progress / 1000));
                                return null;
                            }
                        }).subscribe();
            }
            this.sb.setProgress((int) l);
            currentTimeTextView.setText(TimeUtil.formatMs(l, true));
            // 只要保持有状态就可以了，如果进行视频操作，那么清空现在的状态
            if (HpplayAPIHelper.create().isPlayStart) {
                // Once cast playback has started, the loading state is dropped so that later
                // loading calls act normally.
                isLoading = false;
            }

            //状态进行对应
            if (HpplayAPIHelper.create().isPlaying) {
                playPauseButton.setImageDrawable(pauseDrawable);
            } else {
                playPauseButton.setImageDrawable(playDrawable);
            }
        }
    }

    /**
     * 获得播放器的时程
     */
    public long getDurationWhenVote() {
        // The end-time label is converted by TimeUtil.toFormatTurnSecond to seconds, then to
        // milliseconds; a result of 630 gives 630000. A result of 0 falls back to the local player
        // duration.
        long whenVoteFlag = TimeUtil.toFormatTurnSecond(endTimeTextView.getText().toString()) * 1000L;
        if (whenVoteFlag == 0) {
            whenVoteFlag = videoView.getDuration();
        }
        return whenVoteFlag;
    }

    //乐播的方法 实现HpplayAPICallBack接口

    @Override
    public void playClickCallBack(boolean click) {
        // Shows the connecting banner only on a click; the icon is updated in both cases.
        if (click) {
            mLl_Vote.setVisibility(VISIBLE);
            mTv_Vote.setText("正在连接...");
        }
        setVoteIcon(click);
    }

    @Override
    public void playPlayingCallBack(boolean isPlay) {
        // When the remote starts playing, the status text changes and local playback is paused.
        // Otherwise the banner is hidden, the local player is paused, and the device chooser
        // reopens at the current second.
        if (isPlay) {
            mTv_Vote.setText("电视投屏中");
            playPauseButton.setImageDrawable(pauseDrawable);
            if (videoView.isPlaying()) {
                onPlayPauseClick();
                playPauseButton.setImageDrawable(playDrawable);
            }
        } else {
            if (videoView.isPlaying()) {
                onPlayPauseClick();
                playPauseButton.setImageDrawable(playDrawable);
            }
            mLl_Vote.setVisibility(GONE);
            Bitmap bitmap = BlurUtil.getBlurImgFromView(((Activity) getContext()).getWindow().getDecorView());
            HpplayAPIHelper.create().showVoteScreen(getContext(), mUrl, bitmap, sb.getProgress() / 1000);
        }
    }

    private void setControlProgress(int time) {
        // Acts only while casting: it pauses local playback and sends the time in seconds to the
        // remote.
        if (HpplayAPIHelper.create().isClickPushFlag) {
            if (videoView.isPlaying()) {
                onPlayPauseClick();
            }
            HpplayAPIHelper.create().play_control_process(time);
        }
    }

    @Override
    public void playstartCallBack(boolean isStart) {
        // Start and pause callbacks only swap the icon; they do not touch the local player.
        if (isStart) {
            playPauseButton.setImageDrawable(pauseDrawable);
        } else {
            playPauseButton.setImageDrawable(playDrawable);
        }
    }

    @Override
    public void playPauseCallBack(boolean isPause) {
        if (isPause) {
            playPauseButton.setImageDrawable(playDrawable);
        } else {
            playPauseButton.setImageDrawable(pauseDrawable);
        }
    }

    @Override
    public void playExitCallBack(boolean isExit) {
        // Exit shows the disconnected icon, then hands playback back to the local player through
        // setExitHpplay.
        setVoteIcon(!isExit);
        setExitHpplay();
    }

    @Override
    public void playProgressCallBack(float rate, boolean isOtherVote) {
        // Remote progress goes through the same path as the controller's own sync method.
        setUpdateProgress(rate, isOtherVote);
    }

    @Override
    public void playContinueAsSDKExitCallBack(boolean isContinue) {
        // Handled the same as an exit: the icon shows disconnected and local playback resumes.
        setVoteIcon(!isContinue);
        setExitHpplay();
    }
}
