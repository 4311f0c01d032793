/*
 * A video control overlay built on the ExoMedia VideoControls base that adds a seek bar, back and
 * full-screen buttons, a chapter list dialog and a three-option definition picker, and reports
 * user actions through OnControllerEventCallback. Playback state comes in through setPosition,
 * setDuration, updateProgress, updatePlaybackState and the loading methods. Clicks go out either
 * straight to videoView or to the callback set with setListener. The shouldShowTitleBar flag,
 * rewritten by setFullScreen on every landscape or portrait change, decides whether the title
 * container is shown and animated. The view fields are filled in retrieveViews, so every setter
 * that touches them needs that lookup to have run first.
 */
package com.zalverio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.IntRange;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.devbrackets.android.exomedia.d.g;
import com.devbrackets.android.exomedia.ui.a.b;
import com.devbrackets.android.exomedia.ui.widget.VideoControls;
import com.zalverio.R;
import com.zalverio.reponse.Resource;
import com.zalverio.util.NetworkUtils;
import com.zalverio.view.dialog.VideoRightEnterDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class SuperVideoController extends VideoControls {

    /**
     * Receives the user actions this controller does not fully handle itself; every call site
     * checks for a null listener first, so leaving it unset just drops the events.
     */
    public interface OnControllerEventCallback {

        void onPaused();

        void onBackClick();

        void onListItemClick(int position);

        /**
         * 当需要购买课程时调用，此时不切换视频源地址，不调用播放, 也不调用暂停
         */
        void shouldBuyDialogShow();

        /**
         * 切换全屏时调用
         */
        void onToFullScreen();

        /**
         * 切换清晰度时调用
         */
        void onDefinitionItemClick(int type);
    }

    /**
     * Auto-hide delay in milliseconds, used both as the base hideDelay and when playback starts.
     */
    private static final int CONTROLLER_HIDE_DELAY = 6000;

    /**
     * Created lazily on the first list click and then reused, so its item listener is attached
     * only once.
     */
    private VideoRightEnterDialog mListDialog;
    private OnControllerEventCallback mListener;
    /**
     * Owned copy of the chapter list; the dialog's item positions index straight into it.
     */
    private List<Resource> mVideoListData = new ArrayList<>();

    private ImageView iv_back, iv_fullscreen;
    private TextView tv_list, tv_current_definition, tv_definition_1, tv_definition_2, tv_definition_3;
    private SeekBar sb;
    private LinearLayout ll_definition;
    private FrameLayout fl_current_definition;

    private boolean shouldShowTitleBar; // 打开/关闭 title、返回键
    private boolean shouldShowListIcon; // 打开/关闭 右侧列表按钮
    private boolean canShowDefinitionBox; // 允许清晰度框显示的标志
    private boolean hasShownDefinitionBox;  // 清晰度框显示标志
    private boolean userInteracting;
    /**
     * Position in mVideoListData of the chapter being played; it is passed to the dialog so it can
     * mark that row.
     */
    private int mCurrentIndex;

    /**
     * The fullScreen argument becomes the initial title-bar flag and is applied through
     * setFullScreen.
     */
    public SuperVideoController(Context context, boolean fullScreen, boolean canShowDefinitionBox, boolean shouldShowListIcon) {
        super(context);
        init(fullScreen, canShowDefinitionBox, shouldShowListIcon);
    }

    private void init(boolean shouldShowTitleBar, boolean canShowDefinitionBox, boolean shouldShowListIcon) {
        this.shouldShowTitleBar = shouldShowTitleBar;
        // Goes through the setter rather than the field so the list button's visibility is applied
        // immediately, which relies on tv_list already having been found.
        setCanShowListIcon(shouldShowListIcon);
        this.canShowDefinitionBox = canShowDefinitionBox;

        // Picks the initial definition from the network type: type 0 selects option 1, type 1
        // selects option 3, and any other type leaves no option selected and the current label
        // untouched.
        if (NetworkUtils.getNetworkType() == 0) {
            setCurrentDefinition(1);
        } else if (NetworkUtils.getNetworkType() == 1) {
            setCurrentDefinition(3);
        }
        setFullScreen(shouldShowTitleBar);
        this.hideDelay = CONTROLLER_HIDE_DELAY;
    }

    @Override
    public void setPosition(@IntRange(from = 0) long position) {
        // Unlike updateProgress, this is applied even while the user is dragging the seek bar.
        currentTime.setText(g.a(position));
        sb.setProgress((int) position);
    }

    @Override
    public void setDuration(@IntRange(from = 0) long duration) {
        // Skips the work when the bar already holds this maximum, so repeated calls with the same
        // duration do not rewrite the end time.
        if (duration == sb.getMax()) return;
        endTime.setText(g.a(duration));
        sb.setMax((int) duration);
    }

    @Override
    public void updatePlaybackState(boolean playing) {
        updatePlayPauseImage(playing);

        // Playing schedules the controls to hide after the delay; pausing keeps them on screen by
        // calling show().
        if (playing) {
            progressPollRepeater.b();
            hideDelayed(CONTROLLER_HIDE_DELAY);
        } else {
            progressPollRepeater.c();
            show();
        }
    }

    @Override
    public void updateProgress(@IntRange(from = 0) long position, @IntRange(from = 0) long duration,
                               @IntRange(from = 0, to = 100) int bufferPercent) {
        // While the user drags the seek bar, ticks are ignored so the thumb and time text follow
        // the finger, not the player.
        if (userInteracting) return;
        // Updates the progress bar and time strings
        sb.setMax((int) duration);
        // Buffered amount as a share of the bar: with a maximum of 60000 and bufferPercent 50 the
        // secondary progress becomes 30000.
        sb.setSecondaryProgress((int) (sb.getMax() * (bufferPercent / 100f)));
        sb.setProgress((int) position);
        currentTime.setText(g.a(position));
        endTime.setText(g.a(duration));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.view_super_video_controller;
    }

    @Override
    protected void animateVisibility(boolean toVisible) {
        // Runs only on a real change, so repeated show or hide calls start no new animations.
        if (isVisible != toVisible) {
            // The title container animates only when the title bar is enabled; in the
            // non-full-screen layout it stays gone.
            if (shouldShowTitleBar) {
                textContainer.startAnimation(new b(textContainer, toVisible, 300L));
            }
            // Loading state is handled at the container level, so skip the animation while loading
            if (!isLoading) {
                controlsContainer.startAnimation(new com.devbrackets.android.exomedia.ui.a.a(controlsContainer,
                        toVisible, 300L));
            }
            // Hiding the controls also closes an open definition box and resets its flag and
            // button image, so the next toggle reopens it instead of closing an already hidden
            // box.
            if (!toVisible && ll_definition.getVisibility() == View.VISIBLE) {
                ll_definition.startAnimation(new com.devbrackets.android.exomedia.ui.a.a(ll_definition, false, 300L));
                hasShownDefinitionBox = false;
                fl_current_definition.setBackgroundResource(R.drawable.ic_video_definition_open);
            }
            isVisible = toVisible;
            onVisibilityChanged();
        }
    }

    @Override
    protected void updateTextContainerVisibility() {
        // Does nothing while the controls are hidden or the title bar is disabled.
        if (!isVisible || !shouldShowTitleBar) return;
        // Since isTextContainerEmpty always returns false here, the hide branch is never taken;
        // only the show branch can run, when the container is not yet visible.
        boolean textEmpty = isTextContainerEmpty();
        if (hideEmptyTextContainer && textEmpty && textContainer.getVisibility() == View.VISIBLE) {
            textContainer.clearAnimation();
            textContainer.startAnimation(new b(textContainer, false, 300L));
        } else if ((!hideEmptyTextContainer || !textEmpty) && textContainer.getVisibility() != View.VISIBLE) {
            textContainer.clearAnimation();
            textContainer.startAnimation(new b(textContainer, true, 300L));
        }
    }

    @Override
    protected boolean isTextContainerEmpty() {
        return false;
    }

    @Override
    public void showLoading(boolean initialLoad) {
        // Guard against re-entry; the flag is cleared only by finishLoading.
        if (isLoading) return;
        isLoading = true;

        // Only the controls row is swapped for the spinner; the title container stays as it was.
        controlsContainer.setVisibility(INVISIBLE);
        loadingProgress.setVisibility(VISIBLE);

        // Makes sure the controller is visible
        show();
    }

    @Override
    public void finishLoading() {
        // Called without a matching showLoading: the controller is put into the paused state,
        // which shows it, and the spinner is hidden.
        if (!isLoading) {
            updatePlaybackState(false);
            loadingProgress.setVisibility(INVISIBLE);
            return;
        }

        isLoading = false;
        controlsContainer.setVisibility(VISIBLE);
        loadingProgress.setVisibility(INVISIBLE);
        // A missing videoView is treated as not playing, so the controls stay shown.
        updatePlaybackState(videoView != null && videoView.isPlaying());
    }

    @Override
    protected void retrieveViews() {
        super.retrieveViews();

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

        // Re-applies the flags now that the views exist; at this point shouldShowTitleBar may
        // still hold its default.
        tv_list.setVisibility(shouldShowListIcon ? VISIBLE : INVISIBLE);
        textContainer.setVisibility(shouldShowTitleBar ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void registerListeners() {
        setButtonListener(new VideoControls.a() {
            @Override
            public boolean onPlayPauseClicked() {
                // With no video attached the click is reported as not handled.
                if (videoView == null) {
                    return false;
                }

                if (videoView.isPlaying()) {
                    videoView.pause();
                    if (mListener != null) {
                        // Only the pause direction notifies the listener; starting or restarting
                        // playback sends no callback.
                        mListener.onPaused();
                    }
                } else {
                    // At or past the end, playback restarts from the beginning rather than
                    // resuming at the end.
                    if (videoView.getCurrentPosition() >= videoView.getDuration()) {
                        videoView.restart();
                    } else {
                        videoView.start();
                    }
                }
                return true;
            }
        });

        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayPauseClick();
            }
        });

        sb.setOnSeekBarChangeListener(new SeekBarChanged());

        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBackClick();
                }
            }
        });

        iv_fullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onToFullScreen();
                }
            }
        });

        tv_list.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controls are hidden at once so they do not cover the side dialog.
                hideDelayed(0);
                if (mListDialog == null) {
                    mListDialog = new VideoRightEnterDialog(getContext());
                    mListDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The dialog position maps one-to-one onto mVideoListData, so the list
                            // must not change between showing the dialog and a click.
                            final Resource resource = mVideoListData.get(i);
                            // An open chapter switches the source; any other is_visible value
                            // leaves index, source and dialog unchanged and only asks the listener
                            // to offer a purchase.
                            if (resource.getIs_visible() == 1) { // 开放当前章节
                                mCurrentIndex = i;
                                // The source is switched only when there is a video and a
                                // non-empty play URL; otherwise the index, title and callback are
                                // still updated but the old video keeps playing.
                                if (videoView != null && resource.getMvs_video_info() != null && resource.getMvs_video_info().getVideo_play_url() != null && !TextUtils.isEmpty(resource.getMvs_video_info().getVideo_play_url().getF30())) {
                                    // Reset before setting the new path so the previous source is
                                    // fully released before the next one starts.
                                    videoView.reset(); // 重置播放器
                                    videoView.setVideoPath(resource.getMvs_video_info().getVideo_play_url().getF30());
                                    videoView.start();
                                }
                                titleView.setText(resource.getResource_name());
                                mListDialog.dismiss();
                                if (mListener != null) {
                                    mListener.onListItemClick(i);
                                }
                            } else { // 未购买
                                if (mListener != null) {
                                    mListener.shouldBuyDialogShow();
                                }
                            }
                        }
                    });
                }
                // Shown on every click with the current list and index, so the latest setListData
                // and setCurrentIndex values are used.
                mListDialog.showDialog(R.layout.dialog_right_video_resource, mVideoListData, mCurrentIndex);
            }
        });

        fl_current_definition.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored unless the box has been allowed by the constructor or
                // setCanShowDefinitionBox.
                if (canShowDefinitionBox) {
                    toggleDefinitionBox();
                }
            }
        });

        tv_definition_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option selects itself, toggles the box (closed again, since it was open to
                // be clicked) and then reports its number; options 2 and 3 follow the same order.
                setCurrentDefinition(1);
                toggleDefinitionBox();
                if (mListener != null) {
                    mListener.onDefinitionItemClick(1);
                }
            }
        });

        tv_definition_2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentDefinition(2);
                toggleDefinitionBox();
                if (mListener != null) {
                    mListener.onDefinitionItemClick(2);
                }
            }
        });

        tv_definition_3.setOnClickListener(new OnClickListener() {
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
        // Landscape switches to the full-screen layout and portrait back; other orientation values
        // leave the layout as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullScreen(false);
        }
    }

    /**
     * Marks exactly one of the three options as selected and copies its text into the
     * current-definition label; a value outside 1 to 3 changes nothing.
     */
    public void setCurrentDefinition(int definition) {
        switch (definition) {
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
     * Turns seek bar drags into seek events for the base listeners, with special handling for
     * drags that end near the end of the bar.
     */
    private class SeekBarChanged implements SeekBar.OnSeekBarChangeListener {
        /**
         * Player position seen on the last user-driven change; it stays 0 when no video is
         * attached.
         */
        private int lastTime;
        private int seekToTime;

        @Override
        public void onProgressChanged(SeekBar seekBar, int timeMs, boolean fromUser) {
            // Programmatic progress changes from setPosition and updateProgress are ignored, so
            // only drags update the target and time text.
            if (!fromUser) return;
            if (videoView != null) {
                lastTime = videoView.getCurrentPosition();
            }
            seekToTime = timeMs;
            if (currentTime != null) {
                currentTime.setText(g.a(seekToTime));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userInteracting = true;
            // A custom seekListener gets first refusal; the internal listener runs only when there
            // is none or it returns false.
            if (seekListener == null || !seekListener.onSeekStarted()) {
                internalListener.onSeekStarted();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Cleared first so progress ticks resume even when the seek is dropped below.
            userInteracting = false;
            // A position of 100 or more means playback is under way: a drop within 100 of the
            // maximum is turned into a seek to 0, so with a maximum of 60000 a drop at 59950
            // restarts the video.
            if (lastTime >= 100) {
                // Seeking to the end starts over from the beginning
                if (seekToTime >= seekBar.getMax() - 100) {
                    seekToTime = 0;
                    seekBar.setProgress(seekToTime);
                }
                if (seekListener == null || !seekListener.onSeekEnded(seekToTime)) {
                    internalListener.onSeekEnded(seekToTime);
                }
            } else {
                // Near the start, a seek to the end is ignored
                if (seekToTime >= seekBar.getMax() - 100) {
                    return;
                }
                if (seekListener == null || !seekListener.onSeekEnded(seekToTime)) {
                    internalListener.onSeekEnded(seekToTime);
                }
            }
        }
    }

    /**
     * Disables or enables play/pause, seeking and the definition button together.
     */
    public void setPlayPauseBtnEnable(boolean enabled) {
        playPauseButton.setEnabled(enabled);
        sb.setEnabled(enabled);
        fl_current_definition.setEnabled(enabled);
    }

    @Override
    protected void updateButtonDrawables() {
        //Loads the default drawables
        defaultPlayDrawable = getContext().getResources().getDrawable(R.drawable.ic_video_play);
        // The button starts with the play image; the pause image is kept for the base class to
        // switch to.
        defaultPauseDrawable = getContext().getResources().getDrawable(R.drawable.ic_video_pause);
        playPauseButton.setImageDrawable(defaultPlayDrawable);
    }

    public void setListener(OnControllerEventCallback listener) {
        this.mListener = listener;
    }

    /**
     * 是否显示课程列表
     */
    public void setCanShowListIcon(boolean shouldShowListIcon) {
        this.shouldShowListIcon = shouldShowListIcon;
        // Uses INVISIBLE, not GONE, so the list button keeps its space in the layout.
        tv_list.setVisibility(this.shouldShowListIcon ? VISIBLE : INVISIBLE);
    }

    /**
     * 是否允许选择清晰度框显出
     */
    public void setCanShowDefinitionBox(boolean canShowDefinitionBox) {
        // Only gates future clicks; a box that is already open stays open.
        this.canShowDefinitionBox = canShowDefinitionBox;
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // Forces a redraw after the title text changes.
        invalidate();
    }

    public void setCurrentIndex(int index) {
        this.mCurrentIndex = index;
        // An open dialog is updated in place; otherwise the index is used the next time the list
        // is shown.
        if (mListDialog != null && mListDialog.isShowing()) {
            mListDialog.updateCurrentIndex(index);
        }
    }

    public void setListData(List<Resource> listData) {
        // A null list is ignored and keeps the old data; otherwise the contents are copied into
        // the owned list, replacing what was there.
        if (listData == null) return;
        mVideoListData.clear();
        mVideoListData.addAll(listData);
    }

    /**
     * 切换清晰度框是否显示
     */
    private void toggleDefinitionBox() {
        // Flips both the box visibility and its flag, then sets the button image to match the new
        // state.
        ll_definition.setVisibility(hasShownDefinitionBox ? INVISIBLE : VISIBLE);
        hasShownDefinitionBox = !hasShownDefinitionBox;
        fl_current_definition.setBackgroundResource(hasShownDefinitionBox ? R.drawable.ic_video_definition_close : R.drawable.ic_video_definition_open);
    }

    /**
     * Full screen shows the definition button and title and hides the full-screen button; the
     * other mode does the reverse and hides the definition button, so it cannot be reached there.
     */
    public void setFullScreen(boolean fullVideo) {
        if (fullVideo) {
            fl_current_definition.setVisibility(VISIBLE);
            iv_fullscreen.setVisibility(View.GONE);
            textContainer.setVisibility(VISIBLE);
            // Overwrites the flag from the constructor, so later calls to animateVisibility and
            // updateTextContainerVisibility follow the current mode.
            shouldShowTitleBar = true;
        } else {
            fl_current_definition.setVisibility(View.GONE);
            iv_fullscreen.setVisibility(VISIBLE);
            textContainer.setVisibility(View.GONE);
            shouldShowTitleBar = false;
        }
        invalidate();
    }

    public ImageButton getPlayPauseButton() {
        return playPauseButton;
    }
}
