/*
 * Extends a fullscreen video view with an inflated overlay holding play/pause, back, a seek bar,
 * elapsed and total time, a title, a definition picker and a dialog listing other videos. Playback
 * calls (start, pause, stop, reset, completion, error) keep a repeating timer task and the play
 * icon in step. The timer task reads the position every 33 ms off the UI thread and passes it
 * through the TIME_THREAD handler to updateCounter. Touches toggle the overlay, and a fading
 * runnable posted after a delay hides it unless the definition box is open or playback has
 * completed. When the player becomes prepared, playback resumes from a position stored on the
 * application, and events go to an OnVideoEventCallback.
 */
package com.zalverio.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.rtoshiro.view.video.FullscreenVideoView;
import com.zalverio.R;
import com.zalverio.application.ZalverioApplication;
import com.zalverio.helper.Global;
import com.zalverio.listener.OnVideoEventCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.x;

import zalverio.com.api.data.response.global.Resource;
import zalverio.com.resource.widget.dialog.VideoRightEnterDialog;

/**
 * <pre>
 * A {@link FullscreenVideoView} with its own playback controller overlay.
 * </pre>
 *
 */
public class HorizontalVideoLayout extends FullscreenVideoView implements
        MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener {

    protected View.OnTouchListener touchListener;
    /**
     * Created as a daemon timer, so it does not keep the process alive. It is reused for every
     * UpdateTimerTask, since only the tasks are cancelled.
     */
    protected Timer mTimer = new Timer(true);
    /**
     * The one task currently scheduled on mTimer. startCounter cancels it before replacing it, so
     * position updates never run twice.
     */
    protected UpdateTimerTask updateTimerTask;
    protected SeekBar sb;
    protected ImageView iv_play;
    protected ImageView iv_nb_left;
    protected TextView tv_current;
    protected TextView tv_total;
    protected TextView tv_title;
    protected TextView tv_all_videos;

    /**
     * Length of the video in milliseconds, read in tryToPrepare. It stays 0 until a duration above
     * zero is known, and it is the seek bar maximum.
     */
    protected int mDuration;

    /**
     * Read only by updateViews, so a change takes effect through setShouldShowListIcon, which
     * rebuilds the overlay.
     */
    protected boolean shouldShowListIcon;
    protected OnVideoEventCallback videoListener;

    protected VideoRightEnterDialog mListDialog;
    protected List<Resource> mVideoListData = new ArrayList<Resource>();
    /**
     * Position in mVideoListData of the entry being played. The dialog uses it to mark the current
     * item.
     */
    protected int mCurrentIndex;
    protected TextView tv_definition;
    protected TextView tv_definition_1;
    protected TextView tv_definition_2;
    protected TextView tv_definition_3;
    protected View v_definition;
    protected View v_root;
    protected View v_current_definition;
    /**
     * Holds 1, 2 or 3 for the three definition options. Other values are stored but select no
     * option.
     */
    protected int mCurrentDefinition;
    protected OnShouldPopupBuyDialogListener mBuyListener;

    protected boolean shouldShowDefinitionBox;
    /**
     * True while the definition box is open. It stops the auto-hide runnable from fading or hiding
     * the overlay.
     */
    protected boolean hasShownDefinitionBox;
    /**
     * Set on completion and cleared on start, so the overlay stays visible after the video ends.
     */
    protected boolean hasCompleted;

    protected Context mContext;

    public void setBuyListener(OnShouldPopupBuyDialogListener
                                       mBuyListener) {
        this.mBuyListener = mBuyListener;
    }

    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
    }


    public void setVideoListener(OnVideoEventCallback videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Copies the entries into the owned list instead of keeping the caller's list. A null list
     * leaves the current entries in place.
     */
    public void setListData(List<Resource> list) {
        if (list != null) {
            mVideoListData.clear();
            mVideoListData.addAll(list);
        }
    }

    public void setTitle(String title) {
        if (tv_title != null) {
            if (!TextUtils.isEmpty(title)) {
                tv_title.setVisibility(VISIBLE);
                tv_title.setText(title);
            } else {
                // INVISIBLE rather than GONE, so the title keeps its space in the layout.
                tv_title.setVisibility(INVISIBLE);
            }
        }
    }

    public HorizontalVideoLayout(Context context) {
        super(context);
        mContext = context;
    }

    public HorizontalVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public HorizontalVideoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    @SuppressLint("InflateParams")
    protected void init() {
        super.init();
        // Uses the context field of the superclass, which must be an Activity, or this cast
        // throws.
        initialConfigOrientation = ((Activity) context).getRequestedOrientation();
        updateViews();

        // Maps the stored global setting onto an option: 0 selects option 1 and 1 selects option
        // 3. Any other value keeps whatever setCurrentDefinition was last given.
        if (Global.getDefinition() == 0) {
            setCurrentDefinition(1);
        } else if (Global.getDefinition() == 1) {
            setCurrentDefinition(3);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_view_horizontal_video_controller_nb_left: {
                if (videoListener != null) {
                    videoListener.onBackClick();
                }
            }
            break;
            case R.id.tv_view_horizontal_video_controller_all_videos: {
                // The overlay is hidden before the list dialog slides in over the video.
                hideControls();
                // 全部视频
                if (mListDialog == null) {
                    // The dialog and its item listener are built once and reused. The listener
                    // reads mVideoListData when a click happens, so later setListData calls are
                    // reflected.
                    mListDialog = new VideoRightEnterDialog(mContext);
                    mListDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Resource r = mVideoListData.get(position);
                            // Only entries with visible flag 1 can play. For the rest, the buy
                            // listener is asked to show its prompt and the dialog stays open.
                            if (r.getIs_visible() == 1) {
                                // The index changes even if the entry has no usable URL. In that
                                // case nothing plays, but the dialog still closes.
                                mCurrentIndex = position;
                                if (r.getMvs_video_info() != null && r.getMvs_video_info()
                                        .getVideo_play_url() != null && !TextUtils
                                        .isEmpty(r
                                                .getMvs_video_info()
                                                .getVideo_play_url()
                                                .getF30())) {

                                    try {
                                        // Reset comes first so the player can take a new path.
                                        // start then runs this class's override, which restarts
                                        // the counter and notifies the listener.
                                        reset();
                                        setVideoPath(r
                                                .getMvs_video_info()
                                                .getVideo_play_url()
                                                .getF30());
                                        start();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }
                                mListDialog.dismiss();
                            } else {
                                if (mBuyListener != null) {
                                    mBuyListener.shouldShow();
                                }
                            }
                        }
                    });
                }
                mListDialog.showDialog(R.layout.dialog_right_video_resource, mVideoListData,
                        mCurrentIndex);
            }
            break;
            case R.id.iv_view_horizontal_video_controller_play: {
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
            break;
            case R.id.fl_view_horizontal_video_controller_current_definition: {
                // While the box is disabled, tapping the current definition does nothing.
                if (shouldShowDefinitionBox) {
                    toggleDefinitionBox();
                }
            }
            break;
            case R.id.tv_view_horizontal_video_controller_definition_3: {
                // Each option click selects its option, closes the open box (which schedules the
                // auto-hide) and reports the new value to the listener.
                setCurrentDefinition(3);
                toggleDefinitionBox();
                if (videoListener != null) {
                    videoListener.onDefinitionChanged(mCurrentDefinition);
                }
            }
            break;
            case R.id.tv_view_horizontal_video_controller_definition_2: {
                setCurrentDefinition(2);
                toggleDefinitionBox();
                if (videoListener != null) {
                    videoListener.onDefinitionChanged(mCurrentDefinition);
                }
            }
            break;
            case R.id.tv_view_horizontal_video_controller_definition_1: {
                setCurrentDefinition(1);
                toggleDefinitionBox();
                if (videoListener != null) {
                    videoListener.onDefinitionChanged(mCurrentDefinition);
                }
            }
            break;
        }
    }

    protected void toggleDefinitionBox() {
        // Visibility is set from the old flag before the flag flips. An open box is hidden and a
        // closed one is shown.
        v_definition.setVisibility(hasShownDefinitionBox ? INVISIBLE : VISIBLE);
        hasShownDefinitionBox = !hasShownDefinitionBox;
        v_current_definition.setBackgroundResource(hasShownDefinitionBox ? R.drawable
                .ic_video_definition_close : R.drawable.ic_video_definition_open);
        // Only closing the box restarts auto-hide, 4 seconds later. While it is open, the fading
        // runnable does nothing.
        if (!hasShownDefinitionBox) {
            TIME_THREAD.postDelayed(hiddenControllerRunnable, 4000);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Position updates stop while the user drags, so the timer does not pull the thumb back.
        stopCounter();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek bar max is the duration in milliseconds, so its progress is a position ready to
        // pass to seekTo.
        seekTo(seekBar.getProgress());
        if (isPlaying()) {
            startCounter();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN toggles the overlay, so a single gesture cannot flip it several times.
        if (event.getAction() == MotionEvent.ACTION_DOWN && v_root != null) {
            if (v_root.getVisibility() == View.VISIBLE) {
                hideControls();
            } else
                showControls();
        }
        // Returns whatever the external touch listener returns, or false when none is set.
        return (touchListener != null) && (touchListener.onTouch(this, event));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        super.onCompletion(mp);
        stopCounter();
        // Passing mDuration takes the else branch of updateCounter, which fills the seek bar and
        // copies the total time into the elapsed text.
        updateCounter(mDuration);
        updateControls();
        // The flag is set before showControls so no auto-hide is posted and the finished overlay
        // stays up.
        hasCompleted = true;
        showControls();

        if (videoListener != null) {
            videoListener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Keeps the superclass's result, which tells the media player whether the error was
        // handled.
        boolean result = super.onError(mp, what, extra);
        stopCounter();
        updateControls();
        return result;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The counter is stopped on detach only when the player reports the END state.
        if (getCurrentState() == FullscreenVideoView.State.END) {
            stopCounter();
        }
    }

    public void setShouldShowDefinitionBox(boolean shouldShowDefinitionBox) {
        this.shouldShowDefinitionBox = shouldShowDefinitionBox;
        // Each call inflates and adds a fresh overlay and rebinds every view field to it.
        updateViews();
    }

    public void setShouldShowListIcon(boolean shouldShowListIcon) {
        this.shouldShowListIcon = shouldShowListIcon;
        updateViews();
    }

    private void updateViews() {
        // Inflated with attachToRoot false so addView can attach it with match-parent
        // RelativeLayout params.
        v_root = LayoutInflater.from(context).inflate(R.layout.view_horizontal_video_controller, this, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams
                .MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(v_root, params);

        sb = (SeekBar) v_root.findViewById(R.id.sb_view_horizontal_video_controller);
        v_definition = v_root.findViewById(R.id.ll_view_horizontal_video_controller_definition);
        v_current_definition = v_root.findViewById(R.id
                .fl_view_horizontal_video_controller_current_definition);
        iv_play = (ImageView) v_root.findViewById(R.id.iv_view_horizontal_video_controller_play);
        iv_nb_left = (ImageView) v_root.findViewById(R.id.iv_view_horizontal_video_controller_nb_left);
        tv_total = (TextView) v_root.findViewById(R.id.tv_view_horizontal_video_controller_total);
        tv_current = (TextView) v_root.findViewById(R.id.tv_view_horizontal_video_controller_current);
        tv_title = (TextView) v_root.findViewById(R.id
                .tv_view_horizontal_video_controller_title);
        tv_all_videos = (TextView) v_root.findViewById(R.id
                .tv_view_horizontal_video_controller_all_videos);
        tv_definition = (TextView) v_root.findViewById(R.id.tv_view_horizontal_video_controller_definition);
        tv_definition_1 = (TextView) v_root.findViewById(R.id
                .tv_view_horizontal_video_controller_definition_1);
        tv_definition_2 = (TextView) v_root.findViewById(R.id
                .tv_view_horizontal_video_controller_definition_2);
        tv_definition_3 = (TextView) v_root.findViewById(R.id
                .tv_view_horizontal_video_controller_definition_3);

        // put listener after views created
        super.setOnTouchListener(this);
        iv_play.setOnClickListener(this);
        iv_nb_left.setOnClickListener(this);
        v_current_definition.setOnClickListener(this);
        if (shouldShowListIcon) {
            tv_all_videos.setVisibility(VISIBLE);
            tv_all_videos.setOnClickListener(this);
        } else {
            tv_all_videos.setVisibility(INVISIBLE);
            tv_all_videos.setOnClickListener(null);
        }
        // Reapplies the stored option to the newly inflated option views. Before init sets it, the
        // value is 0 and nothing is selected.
        setCurrentDefinition(mCurrentDefinition);

        tv_definition_1.setOnClickListener(this);
        tv_definition_2.setOnClickListener(this);
        tv_definition_3.setOnClickListener(this);

        sb.setOnSeekBarChangeListener(this);

        // The overlay starts hidden. tryToPrepare shows it once the player is prepared or started.
        v_root.setVisibility(View.INVISIBLE);
        v_definition.setVisibility(View.INVISIBLE);

    }

    public void setCurrentDefinition(int definition) {
        mCurrentDefinition = definition;
        switch (definition) {
            case 1: {
                tv_definition_2.setSelected(false);
                tv_definition_3.setSelected(false);
                tv_definition_1.setSelected(true);
                // The current-definition label copies the chosen option's text, so the labels come
                // only from the layout.
                tv_definition.setText(tv_definition_1.getText());
            }
            break;
            case 2: {
                tv_definition_1.setSelected(false);
                tv_definition_3.setSelected(false);
                tv_definition_2.setSelected(true);
                tv_definition.setText(tv_definition_2.getText());
            }
            break;
            case 3: {
                tv_definition_1.setSelected(false);
                tv_definition_2.setSelected(false);
                tv_definition_3.setSelected(true);
                tv_definition.setText(tv_definition_3.getText());
            }
            break;
        }
    }

    @Override
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    protected void tryToPrepare() {
        super.tryToPrepare();
        // The resume, duration and overlay steps run only once the superclass has moved the player
        // to PREPARED or STARTED.
        if (getCurrentState() == FullscreenVideoView.State.PREPARED
                || getCurrentState() == FullscreenVideoView.State.STARTED) {
            if (videoListener != null){
                videoListener.onPrepared();
            }
            // resume from the saved position, 3 seconds earlier
            int progress = ((ZalverioApplication) x.app()).getIntData("sp_progress");
            if (progress >= 0){
                if (progress - 3000 >= 0){
                    progress -= 3000;
                }else {
                    progress = 0;
                }
                seekTo(progress);
                ((ZalverioApplication) x.app()).setIntData("sp_progress", -100);
            }

            mDuration = getDuration();
            if (mDuration > 0) {
                sb.setMax(mDuration);
                sb.setProgress(0);
                Log.d("test", "tryToPrepare:total=" + mDuration);
                // Hours are taken modulo 24. For example, 3725000 ms gives second 3725, h 1, m 2,
                // s 5, so the total reads 1:02:05, while 125000 ms reads 02:05.
                int second = mDuration / 1000;
                long s = second % 60;
                long m = (second / 60) % 60;
                long h = (second / 3600) % 24;
                if (h > 0) {
                    // The elapsed text starts in the same form as the total, with hours only when
                    // the total has them.
                    tv_current.setText("00:00:00");
                    tv_total.setText(String.format("%d:%02d:%02d", h, m, s));
                } else {
                    tv_current.setText("00:00");
                    tv_total.setText(String.format("%02d:%02d", m, s));
                }
            }
            v_root.setVisibility(View.VISIBLE);
        }
    }

    protected void updateControls() {
        // The pause icon appears only in STARTED. Every other state shows the play icon.
        if (getCurrentState() == FullscreenVideoView.State.STARTED) {
            iv_play.setImageResource(R.drawable.ic_video_pause);
        } else {
            iv_play.setImageResource(R.drawable.ic_video_play);
        }
    }

    @Override
    public void start() throws IllegalStateException {
        // The guard keeps repeated starts from restarting the counter, posting more auto-hide
        // runnables or notifying the listener again.
        if (!isPlaying()) {
            super.start();
            hasCompleted = false;
            startCounter();
            updateControls();
            if (videoListener != null){
                videoListener.onStarted();
            }
            if (!hasShownDefinitionBox) {
                // The first auto-hide after starting waits 6 seconds. Later shows wait 3, and
                // closing the definition box waits 4.
                TIME_THREAD.postDelayed(hiddenControllerRunnable, 6000);
            }
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (isPlaying()) {
            // The counter is cancelled before the player pauses, so no further position update
            // lands after the pause.
            stopCounter();
            super.pause();
            // Pausing shows the overlay and, unless completed or the box is open, queues a hide
            // after 3 seconds.
            showControls();
            updateControls();
            if (videoListener != null){
                videoListener.onPaused();
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        stopCounter();
        updateControls();
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        stopCounter();
        updateControls();
    }

    public void hideControls() {
        if (v_root != null) {

            v_root.setVisibility(View.INVISIBLE);
            if (v_definition != null) {
                v_definition.setVisibility(View.INVISIBLE);
            }
            // Clearing the flag keeps it in step with the hidden box, so the next toggle opens it
            // and auto-hide works again.
            hasShownDefinitionBox = false;
        }
    }

    public void showControls() {
        if (v_root != null) {
            v_root.setVisibility(View.VISIBLE);
            // No hide is queued while the definition box is open or after completion, so the
            // overlay stays until the user acts.
            if (!hasShownDefinitionBox && !hasCompleted) {
                TIME_THREAD.postDelayed(hiddenControllerRunnable, 3000);
            }
        }
    }

    // Utils
    protected void startCounter() {
        stopCounter();
        updateTimerTask = new UpdateTimerTask();
        // Runs at once and then every 33 ms on the timer thread. The task itself only posts
        // messages, so views change on the handler's thread.
        mTimer.schedule(updateTimerTask, 0, 33);
    }

    protected void stopCounter() {
        // Cancelling only stops future runs. The task field keeps the old object until
        // startCounter replaces it.
        if (updateTimerTask != null)
            updateTimerTask.cancel();
    }

    @SuppressLint("DefaultLocale")
    protected void updateCounter(int current) {
        // Positions inside the video update the thumb and the elapsed text with the same format as
        // the total. Negative positions change nothing.
        if (current >= 0 && current < mDuration) {
            sb.setMax(mDuration);
            sb.setProgress(current);
            int second = current / 1000;
            long s = second % 60;
            long m = (second / 60) % 60;
            long h = (second / 3600) % 24;
            if (h > 0) {
                tv_current.setText(String.format("%d:%02d:%02d", h, m, s));
            } else {
                tv_current.setText(String.format("%02d:%02d", m, s));
            }
        } else if (current >= mDuration) {
            sb.setMax(mDuration);
            sb.setProgress(sb.getMax());
            tv_current.setText(tv_total.getText());
        }
    }

    /**
     * Called when a tapped list entry's visible flag is not 1.
     */
    public interface OnShouldPopupBuyDialogListener {
        void shouldShow();
    }

    protected class UpdateTimerTask extends TimerTask {
        @Override
        public void run() {
            // Reads the player state and position from the timer thread and sends what=1 with the
            // position in arg1 only while prepared or started.
            if (getCurrentState() == FullscreenVideoView.State.PREPARED
                    || getCurrentState() == FullscreenVideoView.State.STARTED) {
                Message msg = TIME_THREAD.obtainMessage(1, getCurrentPosition(), 0);
                TIME_THREAD.sendMessage(msg);
            }
        }
    }

    /**
     * Fades the overlay from opaque to clear over 500 ms, then hides it and restores alpha 1 so
     * the next show is opaque. The flags are checked before starting, on each frame and at the
     * end, so opening the box or completing playback stops the fade.
     */
    protected Runnable hiddenControllerRunnable = new Runnable() {
        @Override
        public void run() {
            ValueAnimator ofFloat = ValueAnimator.ofFloat(1f, 0f);
            ofFloat.setDuration(500);
            ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (!hasShownDefinitionBox && !hasCompleted) {
                        float f = (Float) valueAnimator.getAnimatedValue();
                        v_root.setAlpha(f);
                    }
                }
            });
            ofFloat.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!hasShownDefinitionBox && !hasCompleted) {
                        hideControls();
                        v_root.setAlpha(1);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            if (!hasShownDefinitionBox && !hasCompleted) {
                ofFloat.start();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    protected Handler TIME_THREAD = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 carries a position in arg1 for updateCounter; what 0 stops the counter.
            switch (msg.what) {
                case 1:
                    updateCounter(msg.arg1);
                    break;
                case 0:
                    stopCounter();
                    break;
            }
        }
    };
}
