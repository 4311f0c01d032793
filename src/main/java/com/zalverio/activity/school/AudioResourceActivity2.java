/*
 * Plays a course section's audio resources through a bound MusicService and mirrors its state in
 * this screen: title, seek bar, times, scrolling lyrics, a spinning cover and a blurred
 * background. initData turns the Serializable "it_audios" list into MusicInfo entries, onStart
 * binds the service, and onServiceConnected hands it that list and starts the first resource.
 * Buttons send PLAY, PAUSE, PREVIOUS and NEXT action intents to the service, whose playback
 * listener then redraws the UI. A track change, the previous or next button, or the service's
 * completion callback reports listened seconds to the server once per track index. The static
 * isAutoJump flag and AppConfig's auto-jump type decide whether finishing the list leads on to
 * another section.
 */
package com.zalverio.activity.school;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.WebViewActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.bean.MusicInfo;
import com.zalverio.bean.ShowNextEvent;
import com.zalverio.callback.ImageCallback;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.common.AppConfig;
import com.zalverio.download.DownloadCallback;
import com.zalverio.download.DownloadInfo;
import com.zalverio.download.DownloadManager;
import com.zalverio.download.DownloadState;
import com.zalverio.listener.OnMediaStateChangedListener;
import com.zalverio.listener.OnPlaybackStateChangeListener;
import com.zalverio.reponse.Resource;
import com.zalverio.service.LyricController;
import com.zalverio.service.MusicService;
import com.zalverio.util.ImageBlurUtils;
import com.zalverio.util.NetworkUtils;
import com.zalverio.util.TimeFormatter;
import com.zalverio.util.ToastUtils;
import com.zalverio.view.CircleImageView;
import com.zalverio.view.dialog.AudioBottomEnterDialog;
import com.zalverio.view.dialog.DialogManager;
import com.zalverio.view.dialog.TimerDialog;
import com.zalverio.view.lrc.ILrcView;
import com.zalverio.view.lrc.LrcRow;
import com.zalverio.view.lrc.LrcView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is attached through the xUtils ContentView annotation, and every ViewInject field
 * below is filled from it rather than with findViewById.
 */
@ContentView(R.layout.act_audio_resource2)
public class AudioResourceActivity2 extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AudioResourceActivity2";

    /**
     * Static, so it is shared by every instance of this screen and can be read or set from other
     * classes; it is set from the "is_auto_jump" extra and cleared when the user takes over (loop
     * button, timer cancel, or falling back to replay).
     */
    public static boolean isAutoJump = false;

    @ViewInject(R.id.iv_act_audio_resource_back)
    private ImageView backButton;

    @ViewInject(R.id.fl_act_audio_resource_root)
    private FrameLayout rootLayout;
    @ViewInject(R.id.fl_act_audio_resource_lyric)
    private FrameLayout lyricLayout;
    @ViewInject(R.id.ll_act_audio_resource_main)
    private LinearLayout mainLayout;
    @ViewInject(R.id.civ_act_audio_resource_icon)
    private CircleImageView iconView;

    @ViewInject(R.id.sb_act_audio_resource)
    private SeekBar seekBar;

    @ViewInject(R.id.iv_act_audio_resource_loop)
    private ImageButton loopButton;
    @ViewInject(R.id.iv_act_audio_resource_prev)
    private ImageButton prevButton;
    @ViewInject(R.id.iv_act_audio_resource_play)
    private ImageButton playButton;
    @ViewInject(R.id.iv_act_audio_resource_next)
    private ImageButton nextButton;
    @ViewInject(R.id.iv_act_audio_resource_list)
    private ImageButton listButton;

    @ViewInject(R.id.tv_act_audio_resource_title)
    private TextView titleView;
    @ViewInject(R.id.tv_act_audio_resource_progress)
    private TextView progressView;
    @ViewInject(R.id.tv_act_audio_resource_duration)
    private TextView durationView;

    @ViewInject(R.id.iv_act_audio_resource_lyric)
    private ImageView lyricButton;
    @ViewInject(R.id.iv_act_audio_resource_lyric_close)
    private ImageView lyricCloseButton;
    @ViewInject(R.id.iv_act_audio_resource_offline)
    private ImageView offlineButton;
    @ViewInject(R.id.lrv_act_audio_resource)
    private LrcView lrcView;

    private ImageOptions imageOptions;

    private int userId;
    private String token;
    private int babyId;
    private int courseId;
    private int sectionId;
    private String bookUrl;
    private String bookName;
    private List<Resource> resources;
    /**
     * Holds the most recent action intent sent to the service, so onDestroy can pass it to
     * stopService; it stays null if no button was ever pressed and no resource was requested.
     */
    private Intent serviceIntent;
    private Dialog purchaseDialog;
    private MusicService.MusicBinder musicService;
    /**
     * Follows only the service's played and paused callbacks, and the play button uses it to
     * choose between PAUSE and PLAY.
     */
    private boolean isPlaying = false;
    /**
     * True while the user drags the seek bar, so progress updates from the service do not move the
     * thumb away from the finger.
     */
    private boolean isSeeking = false;
    private MusicInfo currentMusic = null;
    private List<MusicInfo> musicList = new ArrayList<>();
    private LyricController lyricController;
    /**
     * Remembers which way the user last skipped (modePrev or modeNext); onMusicPlayeLimit repeats
     * that direction, and the initial 0 counts as forward.
     */
    public int playMode = 0;
    public int modePrev = 1;
    public int modeNext = 2;
    /**
     * Set by checkPlayable when no resource has is_visible == 1, so closing the purchase dialog
     * also closes this screen, since nothing could be played.
     */
    private boolean noPlayableAudio = false;
    /**
     * Carries isAutoJump across onStop and onResume, because onStop clears the static flag while
     * the screen is hidden.
     */
    private boolean resumeAutoJump = false;
    private AudioBottomEnterDialog listDialog;
    /**
     * One flag per resource, indexed like musicList and the service's current index, marking
     * tracks whose progress the server has already accepted so they are not reported again.
     */
    private boolean[] completedFlags;
    private DownloadManager downloadManager;

    /**
     * The service binder is used only after this callback fires, so every path that touches
     * musicService before then must check for null.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicService = (MusicService.MusicBinder) service;
            musicService.addOnPlaybackStateChangeListener(playbackListener);
            musicService.addOnMediaStateChangedListener(mediaStateListener);
            // With an empty list the listeners are still registered, but nothing is handed to the
            // service or played.
            if (musicList == null || musicList.size() == 0) {
                return;
            }
            musicService.setMusicList(musicList);
            // checkPlayable shows the purchase toast and dialog when no track is visible, so a
            // fully locked list stops here without starting playback.
            if (checkPlayable(musicList)) {
                playResource(resources.get(0).getResource_id());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the playback listener is removed here, while onDestroy removes both listeners.
            if (musicService != null) {
                musicService.removeOnPlaybackStateChangeListener(playbackListener);
            }
        }
    };

    /**
     * Every UI change that comes from the service passes through these callbacks, so button
     * handlers only send intents and wait for the result here.
     */
    private OnPlaybackStateChangeListener playbackListener = new OnPlaybackStateChangeListener() {
        @Override
        public void onMusicPlayed() {
            isPlaying = true;
            playButton.setImageResource(R.drawable.ic_audio_resource_play);
            startRotation();
        }

        @Override
        public void onMusicPaused() {
            isPlaying = false;
            playButton.setImageResource(R.drawable.ic_audio_resource_pause);
            stopRotation();
        }

        @Override
        public void onMusicStopped() {
            isPlaying = false;
            playButton.setImageResource(R.drawable.ic_audio_resource_pause);
            durationView.setText(TimeFormatter.format(0L));
            titleView.setText("");
            progressView.setText(TimeFormatter.format(0L));
            seekBar.setProgress(0);
            // Clearing currentMusic also turns off seek-bar and lyric seeking, since both check it
            // before calling seekTo.
            currentMusic = null;
        }

        @Override
        public void onPlayNewSong(MusicInfo music, int listSize, int position) {
            // currentMusic is assigned before the null check, so a null song also stops seeking
            // from taking effect.
            currentMusic = music;
            if (music == null) {
                return;
            }
            durationView.setText(TimeFormatter.format(0L));
            titleView.setText(music.getName());
            progressView.setText(TimeFormatter.format(0L));
            seekBar.setProgress(0);

            loadCover(music.getCover());
            // The lyric view is reset before the new track's lyric is loaded, so lines from the
            // previous track are not left on screen.
            lyricController.reset();
            lyricController.loadLyric(music.getLyric());
            // Prev and next are enabled only where a neighbour exists: with 3 tracks, position 2
            // disables next and enables prev, position 0 does the reverse, and position 1 enables
            // both; a single track at position 0 takes this first branch and disables both.
            if (position == listSize - 1) {
                nextButton.setEnabled(false);
                if (listSize == 1) {
                    prevButton.setEnabled(false);
                } else {
                    prevButton.setEnabled(true);
                }
            } else {
                if (position == 0) {
                    prevButton.setEnabled(false);
                    if (listSize == 1) {
                        nextButton.setEnabled(false);
                    } else {
                        nextButton.setEnabled(true);
                    }
                } else {
                    prevButton.setEnabled(true);
                    nextButton.setEnabled(true);
                }
            }
        }

        @Override
        public void onPlayModeChanged(int mode) {
            updateLoopMode(mode);
        }

        @Override
        public void onPlayProgressUpdate(int progress, int duration) {
            progressView.setText(TimeFormatter.format(progress));
            durationView.setText(TimeFormatter.format(duration));
            // While the user drags, only the time labels and lyrics follow playback; the bar's max
            // and position wait until the finger is lifted.
            if (!isSeeking) {
                seekBar.setMax(duration);
                seekBar.setProgress(progress);
            }
            // Lyric highlighting follows the same millisecond-style progress value the service
            // reports, so that it matches row.time used for lyric seeks.
            lyricController.updateProgress(progress);
        }

        @Override
        public void onMusicPlayeLimit(MusicInfo music) {
            // When the service reports that a track may not be played, this clicks prev or next
            // again in the same direction, so a locked track is skipped the way the user was
            // moving.
            if (playMode == modePrev) {
                prevButton.performClick();
            } else if (playMode == modeNext) {
                nextButton.performClick();
            } else {
                nextButton.performClick();
            }
        }

        @Override
        public void onMusicCompleteAutoJump() {
            // performClick goes through onClick, so with isPlaying still true this sends PAUSE
            // before the auto-jump choice is made.
            playButton.performClick();
            handleAutoJump();
        }
    };

    /**
     * On each media completion, the listened time of the track that just ended is reported.
     */
    private OnMediaStateChangedListener mediaStateListener = new OnMediaStateChangedListener() {

        @Override
        public void onCompleted() {
            AudioResourceActivity2.this.reportProgress();
        }
    };
    private ObjectAnimator rotateAnimator;
    /**
     * Keeps the last angle reached by the cover, so the next startRotation continues from where
     * the spin stopped instead of jumping back to 0.
     */
    private float rotationAngle = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before initViews because initViews attaches listeners that read state
        // created in initData, such as lyricController.
        initData();
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = new Intent(this, MusicService.class);
        // The service is bound on every onStart, so onServiceConnected can run again after the
        // screen comes back, and then it re-sends the list and restarts the first resource.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
        // Restores the auto-jump flag that onStop saved, so a screen brought back to the front
        // still moves on when its list finishes.
        if (resumeAutoJump) {
            isAutoJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The current auto-jump state is saved into resumeAutoJump before the static flag is
        // cleared, so another screen of this kind sees false while this one is hidden.
        if (isAutoJump) {
            resumeAutoJump = true;
        } else {
            resumeAutoJump = false;
        }
        isAutoJump = false;
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed after unbinding but before musicService is nulled, so the binder
        // reference is still available for the removal calls.
        if (musicService != null) {
            unbindService(serviceConnection);
            musicService.removeOnPlaybackStateChangeListener(playbackListener);
            musicService.removeOnMediaStateChangedListener(mediaStateListener);
            musicService = null;
        }
        // Stops the service with the last action intent, so playback does not outlive the screen;
        // if no intent was ever sent, the service is only unbound.
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
        if (lyricController != null) {
            lyricController = null;
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
    }

    private void initData() {
        downloadManager = DownloadManager.getInstance();
        // Auto-jump mode comes from the caller and decides below whether an empty list should end
        // the screen at once.
        isAutoJump = getIntent().getBooleanExtra("is_auto_jump", false);
        userId = getApp().getIntData("sp_user_id");
        token = getApp().getStringData("sp_token");
        babyId = getApp().getIntData("sp_baby_id");
        // -100 is the default when the extra is missing; reportProgress skips any id that is not
        // positive, so a missing course or section id turns reporting off.
        courseId = getIntent().getIntExtra("it_course_id", -100);
        sectionId = getIntent().getIntExtra("it_section_id", -100);
        bookUrl = getIntent().getStringExtra("it_url");
        bookName = getIntent().getStringExtra("it_book_name");

        resources = (List<Resource>) getIntent().getSerializableExtra("it_audios");
        // Only in auto-jump mode does an empty or missing list return RESULT_OK and finish;
        // otherwise the screen stays open with nothing loaded.
        if (resources == null || resources.isEmpty()) {
            if (isAutoJump) {
                setResult(RESULT_OK);
                finish();
            }
        }
        if (resources != null) {
            // Each Resource becomes a MusicInfo at the same index, which lets
            // resources.get(position) and the service's current index refer to the same track.
            for (int i = 0; i < resources.size(); i++) {
                Resource resource = resources.get(i);
                MusicInfo music = new MusicInfo(resource.getResource_id(), resource.getResource_name(), resource.getResource_cover(),
                        resource.getAudio_lyric(), resource.getAudio_url(), resource.getIs_visible());
                musicList.add(music);
            }
            // completedFlags stays null when no resources were passed.
            completedFlags = new boolean[resources.size()];
        }

        imageOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setLoadingDrawableId(R.drawable.ic_write_diary_video)
                .setFailureDrawableId(R.drawable.ic_write_diary_video)
                .build();
        // The background is first blurred from the bundled placeholder, and loadCover replaces it
        // once a real cover arrives.
        Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_write_diary_video);
        ImageBlurUtils.blur(this, rootLayout, defaultBitmap, 4f);
        // Built once here and reset for each new song in onPlayNewSong, rather than created per
        // track.
        lyricController = new LyricController(this, lrcView);
    }

    private void initViews() {
        progressView.setText(TimeFormatter.format(0L));
        durationView.setText(TimeFormatter.format(0L));

        backButton.setOnClickListener(this);
        loopButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        lyricButton.setOnClickListener(this);
        lyricCloseButton.setOnClickListener(this);
        offlineButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the time label here, and only while a track is loaded;
                // the actual seek happens when the finger is lifted.
                if (fromUser) {
                    if (currentMusic != null) {
                        progressView.setText(TimeFormatter.format(progress));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // From now until onStopTrackingTouch, onPlayProgressUpdate leaves the bar alone.
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
                if (musicService != null && currentMusic != null) {
                    // The service seeks once, to the final drag position, rather than on every
                    // change during the drag.
                    musicService.seekTo(seekBar.getProgress());
                }
            }
        });

        lrcView.setListener(new ILrcView.LrcViewListener() {
            @Override
            public void onLrcSeeked(int index, LrcRow row) {
                if (musicService != null && currentMusic != null) {
                    // Tapping a lyric row seeks to that row's time stamp, cast to int for the
                    // service.
                    musicService.seekTo((int) row.time);
                }
            }
        });
    }

    /**
     * Returns true as soon as one track has is_visible == 1, and also updates noPlayableAudio;
     * when none is visible it shows the toast and purchase dialog itself, so each button that
     * calls it may pop up the dialog.
     */
    private boolean checkPlayable(List<MusicInfo> list) {
        boolean hasPlayableAudio = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIs_visible() == 1) {
                hasPlayableAudio = true;
                noPlayableAudio = false;
                break;
            }
        }
        if (!hasPlayableAudio) {
            noPlayableAudio = true;
            // The toast text is shown as is and does not come from string resources.
            ToastUtils.show("您没有可以播放的音频，快去购买吧！");
            showPurchaseDialog();
        }
        return hasPlayableAudio;
    }

    private void handleAutoJump() {
        // The auto-jump type from AppConfig selects which "go to next" message the countdown
        // dialog shows; any other value, including none, ends auto-jump and plays the list again
        // from its first resource.
        String category = AppConfig.getInstance().getAutoJumpType();
        if ("video".equals(category)) {
            showTimerDialog2(getString(R.string.go_to_next_3));
        } else if ("practice".equals(category)) {
            showTimerDialog2(getString(R.string.go_to_next_4));
        } else if ("section".equals(category)) {
            showTimerDialog2(getString(R.string.go_to_next_1));
        } else {
            isAutoJump = false;
            if (checkPlayable(musicList)) {
                playResource(resources.get(0).getResource_id());
            }
        }
    }

    /**
     * The countdown either runs out, which moves on and closes this screen, or is cancelled, which
     * stays here and restarts the audio.
     */
    private void showTimerDialog2(String content) {
        DialogManager.getInstance().showTimerDialog(this, content, new TimerDialog.OnTimeEnd() {
            @Override
            public void onTimeEnd() {
                // A ShowNextEvent with this sectionId is passed on before the screen finishes with
                // the same slide-down transition as the back button.
                org.a.a.c.a().d(new ShowNextEvent(sectionId));
                finish();
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
            }

            @Override
            public void onCancelClick() {
                // Cancelling clears both the static flag and the stored auto-jump type, so
                // finishing the list again will not bring the countdown back.
                isAutoJump = false;
                AppConfig.getInstance().clearAutoJumpType();
                playResource(resources.get(0).getResource_id());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_act_audio_resource_back:
                finish();
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
                break;
            case R.id.iv_act_audio_resource_lyric_close:
                lyricLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_act_audio_resource_offline:
                if (NetworkUtils.isConnected()) {
                    downloadCurrent();
                } else {
                    Toast.makeText(AudioResourceActivity2.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_act_audio_resource_lyric:
                lyricLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_act_audio_resource_loop:
                if (checkPlayable(musicList)) {
                    isAutoJump = false;
                    if (musicService != null) {
                        // The service switches its own play mode and reports it through
                        // onPlayModeChanged, which updates the icon here.
                        musicService.switchPlayMode();
                    }
                }
                break;
            case R.id.iv_act_audio_resource_prev:
                if (checkPlayable(musicList)) {
                    // The direction is recorded before the skip, so a locked neighbour reported by
                    // onMusicPlayeLimit is skipped the same way.
                    playMode = modePrev;
                    // The track being left is reported first, while the service still points at
                    // it.
                    reportProgress();
                    serviceIntent = new Intent("com.zalverio.action.PREVIOUS");
                    serviceIntent.setPackage(getPackageName());
                    startService(serviceIntent);
                }
                break;
            case R.id.iv_act_audio_resource_play:
                if (checkPlayable(musicList)) {
                    // isPlaying comes only from service callbacks, so a tap sends the intent and
                    // the icon changes only when the service answers.
                    if (isPlaying) {
                        serviceIntent = new Intent("com.zalverio.action.PAUSE");
                        serviceIntent.setPackage(getPackageName());
                        startService(serviceIntent);
                    } else {
                        serviceIntent = new Intent("com.zalverio.action.PLAY");
                        serviceIntent.setPackage(getPackageName());
                        startService(serviceIntent);
                    }
                }
                break;
            case R.id.iv_act_audio_resource_next:
                if (checkPlayable(musicList)) {
                    playMode = modeNext;
                    reportProgress();
                    serviceIntent = new Intent("com.zalverio.action.NEXT");
                    serviceIntent.setPackage(getPackageName());
                    startService(serviceIntent);
                }
                break;
            case R.id.iv_act_audio_resource_list:
                // The list dialog and its click listener are built once and reused; the listener
                // reads resources at tap time.
                if (listDialog == null) {
                    listDialog = new AudioBottomEnterDialog(this);
                    listDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A locked row opens the purchase dialog instead of playing, and the
                            // list closes in both cases.
                            if (resources.get(position).getIs_visible() == 1) {
                                playResource(resources.get(position).getResource_id());
                            } else {
                                showPurchaseDialog();
                            }
                            listDialog.dismiss();
                        }
                    });
                }
                // Without a bound service the current index is unknown, so the list is not shown
                // at all.
                if (musicService != null) {
                    listDialog.showDialog(R.layout.dialog_bottom_audio_resource, resources, musicService.getCurrentIndex());
                }
                break;
            default:
                break;
        }
    }

    private void showPurchaseDialog() {
        // The dialog is built lazily and reused; both buttons dismiss it and set it to null, so
        // the next call builds it again.
        if (purchaseDialog == null) {
            purchaseDialog = showConfirmDialog(this,
                    getString(R.string.please_purchase_service, bookName),
                    getString(R.string.cancel),
                    getString(R.string.go_to_shop_and_buy),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AudioResourceActivity2.this, WebViewActivity.class);
                            intent.putExtra("it_url", bookUrl);
                            startActivity(intent);
                            // The shop page opens in WebViewActivity with the book's URL before
                            // the dialog is dismissed.
                            if (purchaseDialog != null) {
                                purchaseDialog.dismiss();
                                purchaseDialog = null;
                            }
                            // If nothing in the list is playable, buying or cancelling both leave
                            // this screen, since it has nothing to play.
                            if (noPlayableAudio) {
                                finish();
                            }
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (purchaseDialog != null) {
                                purchaseDialog.dismiss();
                                purchaseDialog = null;
                            }
                            if (noPlayableAudio) {
                                finish();
                            }
                        }
                    });
        }
        purchaseDialog.show();
    }

    /**
     * Sends a PLAY intent for one resource; the "is_resource_id" extra marks "request_play_id" as
     * a resource id, not a list index.
     */
    private void playResource(int resourceId) {
        serviceIntent = new Intent("com.zalverio.action.PLAY");
        serviceIntent.setPackage(getPackageName());
        serviceIntent.putExtra("request_play_id", resourceId);
        serviceIntent.putExtra("is_resource_id", true);
        startService(serviceIntent);
    }

    /**
     * Mode 0 shows the single-loop icon and mode 1 the loop-all icon; any other mode leaves the
     * icon as it was.
     */
    private void updateLoopMode(int contentMode) {
        switch (contentMode) {
            case 0:
                loopButton.setImageResource(R.drawable.ic_audio_resource_loop_single);
                break;
            case 1:
                loopButton.setImageResource(R.drawable.ic_audio_resource_loop_all);
                break;
            default:
                break;
        }
    }

    private void loadCover(String url) {
        // The callback fires later, after xUtils loads the image with imageOptions, and its
        // placeholder and failure image are the same bundled drawable used for the first blur.
        x.image().loadDrawable(url, imageOptions, new ImageCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                iconView.setImageDrawable(drawable);
                // The same bitmap fills the round icon and, blurred with the 4f factor used in
                // initData, the background.
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                ImageBlurUtils.blur(AudioResourceActivity2.this, rootLayout, bitmap, 4f);
            }
        });
    }

    private void startRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        // Animating from rotationAngle - 360 to rotationAngle is one full turn ending at the saved
        // angle; at 90 it runs from -270 to 90, so the cover continues without a jump.
        rotateAnimator = ObjectAnimator.ofFloat(iconView, "Rotation", rotationAngle - 360, rotationAngle);
        rotateAnimator.setDuration(6000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        // One turn takes 6000 ms at constant speed and repeats until cancelled.
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame saves its angle, so the place where the spin stopped is known when
                // it starts again.
                rotationAngle = (Float) animation.getAnimatedValue();
            }
        });
        rotateAnimator.start();
    }

    /**
     * Cancelling freezes the cover at its current angle, which rotationAngle already holds for the
     * next startRotation.
     */
    private void stopRotation() {
        rotateAnimator.cancel();
    }

    private void downloadCurrent() {
        if (resources == null || resources.isEmpty()) {
            Toast.makeText(AudioResourceActivity2.this, R.string.offline_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        if (musicService == null) {
            return;
        }
        // The track to download is the service's current index, which matches resources because
        // musicList was built from it in the same order.
        int pos = musicService.getCurrentIndex();
        // Locked tracks open the purchase dialog instead of downloading.
        if (resources.get(pos).getIs_visible() != 1) {
            showPurchaseDialog();
        } else {
            // 判断是否已经下载
            DownloadCallback downloadCallback = new OfflineDownloadCallback(null, null);
            if (resources != null && !resources.isEmpty()) {
                // A URL the download manager has not seen starts a new download; a known one only
                // shows a toast for its state.
                if (!downloadManager.hasDownload(resources.get(pos).getAudio_url())) {
                    Toast.makeText(AudioResourceActivity2.this, R.string.offline_start, Toast.LENGTH_SHORT).show();
                    // The resource is marked with type 3 before it goes to the app's download
                    // starter.
                    resources.get(pos).setResource_type(3);
                    getApp().startDownload(resources.get(pos), null, true, false, null, downloadCallback);
                } else {
                    DownloadInfo downloadInfo = downloadManager.getDownloadInfo(resources.get(pos).getAudio_url());
                    // Only FINISHED, WAITING and STARTED have messages; other states of a known
                    // download show no toast, and missing info counts as a failure.
                    if (downloadInfo != null) {
                        if (downloadInfo.getState() == DownloadState.FINISHED) {
                            Toast.makeText(AudioResourceActivity2.this, R.string.offline_finished, Toast.LENGTH_SHORT).show();
                        } else if (downloadInfo.getState() == DownloadState.WAITING) {
                            Toast.makeText(AudioResourceActivity2.this, R.string.offline_waiting, Toast.LENGTH_SHORT).show();
                        } else if (downloadInfo.getState() == DownloadState.STARTED) {
                            Toast.makeText(AudioResourceActivity2.this, R.string.offline_started, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AudioResourceActivity2.this, R.string.offline_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(AudioResourceActivity2.this, R.string.offline_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the current track's listened seconds once per index, and only when there is time to
     * send, the track is not yet marked done, all three ids are positive and the network is up.
     */
    private void reportProgress() {
        final int resourceId = musicService.getCurrentResourceId();
        final int pos = musicService.getCurrentIndex();
        // Played time is divided by 1000 and truncated, so 45500 gives 45 seconds and anything
        // under 1000 gives 0, which is not reported.
        int duration = musicService.getPlayedTime() / 1000;
        if (duration <= 0) {
            return;
        }
        if (completedFlags[pos]) {
            return;
        }
        if (babyId <= 0 || courseId <= 0 || sectionId <= 0) {
            return;
        }
        if (!NetworkUtils.isConnected()) {
            return;
        }
        ApiClient.reportAudioProgress(userId, token, babyId, courseId, sectionId, resourceId, duration, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Only a successful reply marks the index as done; a failed request leaves it
                // open, so the next skip or completion tries again.
                completedFlags[pos] = true;
            }
        }, null);
    }

    /**
     * Reacts to offline downloads started from this screen with toasts; it has no view or
     * DownloadInfo of its own, so it passes nulls to DownloadCallback.
     */
    private class OfflineDownloadCallback extends DownloadCallback {

        OfflineDownloadCallback(View view, DownloadInfo downloadInfo) {
            super(view, null, downloadInfo);
        }

        /**
         * Left empty, so starting a download shows nothing beyond the toast shown by
         * downloadCurrent.
         */
        @Override
        protected void onPrepare() {

        }

        @Override
        public void onSuccess2(File result) {
            super.onSuccess2(result);
            // The toast uses x.app() instead of this activity as its context.
            Toast.makeText(x.app(), R.string.offline_finished, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            Toast.makeText(x.app(), R.string.offline_fail, Toast.LENGTH_SHORT).show();
        }

        /**
         * Cancellation is handled silently, with no toast.
         */
        @Override
        public void onCancelled() {

        }
    }
}
