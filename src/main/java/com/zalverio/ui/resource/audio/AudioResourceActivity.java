/*
 * Plays a list of audio resources through a bound MusicService and mirrors its state on screen.
 * initData turns the intent's Resource list into a parallel MusicInfo list. The service connection
 * hands that list to the service. The playback listener then drives the play button, progress bar,
 * lyrics, cover rotation and blurred background. Controls send action intents to the service with
 * startService, and the listening time is sent to the presenter before most track changes and on
 * destroy. The static is_auto_jump flag, kept across onStop and onResume, decides whether a
 * finished track leads to the next course item through AutoTurnUtils.
 */
package com.zalverio.ui.resource.audio;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.base.basesdk.data.response.Resource;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.TimeHelper;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.R;
import com.zalverio.common.AutoTurnUtils;
import com.zalverio.common.cacheUtils.CacheAudioAndVideoUtils;
import com.zalverio.common.helper.ShowReportHelper;
import com.zalverio.download.DownloadService;
import com.zalverio.eventbusbean.MusicInfo;
import com.zalverio.eventbusbean.ShowNextEvent;
import com.zalverio.hybrid.WebViewActivity;
import com.zalverio.listener.OnMediaStateChangedListener;
import com.zalverio.listener.OnPlaybackStateChangeListener;
import com.zalverio.service.MusicService;
import com.zalverio.service.helper.LyricHelper;
import com.zalverio.utils.BitmapUtils;
import com.zalverio.utils.OptionsUtil;
import com.zalverio.widget.CircleImageView;
import com.zalverio.widget.dialog.AudioBottomEnterDialog;
import com.zalverio.widget.dialog.DialogManager;
import com.zalverio.widget.dialog.TimerDialog;
import com.zalverio.widget.lrc.ILrcView;
import com.zalverio.widget.lrc.LrcRow;
import com.zalverio.widget.lrc.LrcView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AudioResourceActivity extends BaseActivity<AudioResourceContract.Presenter> implements AudioResourceContract.View {

    private static final String TAG = "AudioResourceActivity";
    /**
     * Static, so one value is shared by every instance; it is set from the intent in initData and
     * cleared by a manual play-mode change, by cancelling the timer dialog and by the fallback
     * branch of turnToNext.
     */
    public static boolean is_auto_jump = false;
    FrameLayout fl_root;
    ImageView back;
    TextView tv_songtitle;
    FrameLayout fl_lyric;
    LrcView lrv;
    ImageView lyric_close;
    LinearLayout ll_main;
    CircleImageView civ_icon;
    ImageView offline_bt;
    TextView tv_current_time;
    SeekBar sb_song_progress;
    TextView tv_total_time;
    ImageView ib_play_mode;
    ImageButton ib_play_previous;
    ImageButton ib_play_or_pause;
    ImageButton ib_play_next;
    ImageView ib_playqueue;
    ImageView lyric_open;
    private String from_where;
    private AudioBottomEnterDialog mBottomEnterDialog;
    private MusicService.MusicPlaybackLocalBinder mMusicServiceBinder;
    private boolean mIsPlay = false;
    private boolean mIsSeeking = false;// 是否正在拖动进度条
    /**
     * Null while nothing is loaded; set in onPlayNewSong and cleared in onMusicStopped, and both
     * seek paths do nothing while it is null.
     */
    private MusicInfo mPlaySong = null;
    /**
     * Index i here matches index i in mTrackInfoList, and the service's play position is used to
     * index this list in offline and updateDuration.
     */
    private List<Resource> mAudioData;
    private List<MusicInfo> mTrackInfoList = new ArrayList<>();

    /**
     * Holds the last direction button pressed (prev_bt = 1, next_bt = 2), so onMusicPlayeLimit can
     * skip a limited track in the same direction; the initial 0 behaves like next.
     */
    public int is_click_bt = 0;
    public int prev_bt = 1;
    public int next_bt = 2;
    /**
     * Remembers across onStop and onResume whether is_auto_jump was set when the activity left the
     * foreground.
     */
    private boolean is_background_changle_auto_jump = false;
    /**
     * Callbacks arrive after bindService returns, so mMusicServiceBinder stays null until then and
     * every other use checks it first.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mMusicServiceBinder = (MusicService.MusicPlaybackLocalBinder) service;
            // Both listeners are registered before the empty-list check, so the UI still follows
            // the service when there is nothing to hand over.
            mMusicServiceBinder.registerOnPlaybackStateChangeListener(mOnPlaybackStateChangeListener);
            mMusicServiceBinder.registerOnMediaStateChangedListenter(mOnMediaStateChangedListener);
            if (mTrackInfoList == null || mTrackInfoList.size() == 0) {
                return;
            }
            mMusicServiceBinder.setCurrentPlayList(mTrackInfoList);
            // mAudioData has at least one element here, since mTrackInfoList was built from it and
            // is not empty.
            if (presenter.checkIsHasPlay(mTrackInfoList)) {
                clickListPlayMusic(mAudioData.get(0).getResource_id());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // The binder reference is kept here, so onDestroy still unbinds and unregisters.
            if (mMusicServiceBinder != null) {
                mMusicServiceBinder.unregisterOnPlaybackStateChangeListener(mOnPlaybackStateChangeListener);
            }
        }
    };

    /**
     * Music服务监听事件
     */
    private OnPlaybackStateChangeListener mOnPlaybackStateChangeListener = new OnPlaybackStateChangeListener() {
        @Override
        public void onMusicPlayed() {
            mIsPlay = true;
            ib_play_or_pause.setImageResource(R.drawable.ic_audio_resource_play);
            startAnim();
        }

        @Override
        public void onMusicPaused() {
            mIsPlay = false;
            ib_play_or_pause.setImageResource(R.drawable.ic_audio_resource_pause);
            stopAnim();
        }

        @Override
        public void onMusicStopped() {
            mIsPlay = false;
            ib_play_or_pause.setImageResource(R.drawable.ic_audio_resource_pause);
            tv_total_time.setText(TimeHelper.milliSecondsToFormatTimeString(0L));
            tv_songtitle.setText("");
            tv_current_time.setText(TimeHelper.milliSecondsToFormatTimeString(0L));
            sb_song_progress.setProgress(0);
            mPlaySong = null;
        }

        @Override
        public void onPlayNewSong(MusicInfo playingSong, int totalSize, int currentPos) {
            mPlaySong = playingSong;
            if (playingSong != null) {
                tv_total_time.setText(TimeHelper.milliSecondsToFormatTimeString(0L));
                tv_songtitle.setText(playingSong.getName());
                tv_current_time.setText(TimeHelper.milliSecondsToFormatTimeString(0L));
                sb_song_progress.setProgress(0);
                loadCoverImage(playingSong.getCover());

                // 歌词设置
                mLyricHelper.stopLrc();
                mLyricHelper.setUpLyric(playingSong.getLyric());

                // Previous and next are disabled only when presenter.hasPlayNum returns exactly 1
                // for the list.
                if (presenter.hasPlayNum(mTrackInfoList) == 1) {
                    ib_play_previous.setEnabled(false);
                    ib_play_next.setEnabled(false);
                } else {
                    ib_play_previous.setEnabled(true);
                    ib_play_next.setEnabled(true);
                }
            }
        }

        @Override
        public void onPlayModeChanged(int playMode) {
            setPlayModeImage(playMode);
        }

        @Override
        public void onPlayProgressUpdate(int currentMillis, int duration) {
            tv_current_time.setText(TimeHelper.milliSecondsToFormatTimeString(currentMillis));
            tv_total_time.setText(TimeHelper.milliSecondsToFormatTimeString(duration));
            // While the user drags, the bar is left alone so the thumb does not jump back under
            // the finger; the text and lyrics still advance.
            if (!mIsSeeking) {
                sb_song_progress.setMax(duration);
                sb_song_progress.setProgress(currentMillis);
            }
            mLyricHelper.playLrc(currentMillis);
        }

        @Override
        public void onMusicPlayeLimit(MusicInfo playingSong) {
            if (is_click_bt == prev_bt) {
                ib_play_previous.performClick();
            } else if (is_click_bt == next_bt) {
                ib_play_next.performClick();
            } else {
                ib_play_next.performClick();
            }
        }

        @Override
        public void onMusicCompleteAutoJump() {
            ib_play_or_pause.performClick();
            turnToNext();
        }
    };
    /**
     * 媒体状态监听
     */
    private OnMediaStateChangedListener mOnMediaStateChangedListener = new OnMediaStateChangedListener() {
        @Override
        public void onCompleted() {
            updateDuration();
        }
    };
    private Dialog mBuyDialog;
    private LyricHelper mLyricHelper;
    private int mCurrentCourseId;
    private int mCurrentSectionId;
    private String mCurrentShopUrl;
    private String mCurrentBookName;
    /**
     * One entry per audio item, passed unchanged to the presenter with every duration update.
     */
    private boolean[] finishStatusListData;
    /**
     * The last action intent sent; onDestroy stops the service with it.
     */
    private Intent servceIntent;
    private ObjectAnimator objAnim;
    /**
     * Last rotation angle of the cover, kept across stop and start so the spin resumes where it
     * paused.
     */
    private float currentValue = 0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_audio_resource);
        bindPresenter(new AudioResourcePresenter(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = new Intent(this, MusicService.class);
        bindService(intent, mServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (is_background_changle_auto_jump) {
            is_auto_jump = true;
        }
    }

    @Override
    protected String setMobClickPagerName() {
        return TAG;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (is_auto_jump) {
            is_background_changle_auto_jump = true;
        } else {
            is_background_changle_auto_jump = false;
        }
        is_auto_jump = false;
    }

    @Override
    protected void onDestroy() {
        // Runs before the binder is cleared because updateDuration returns early without a binder.
        updateDuration();
        if (mMusicServiceBinder != null) {
            unbindService(mServiceConnection);
            mMusicServiceBinder.unregisterOnPlaybackStateChangeListener(mOnPlaybackStateChangeListener);
            mMusicServiceBinder.unregisterOnMediaStateChangedListenter(mOnMediaStateChangedListener);
            mMusicServiceBinder = null;
        }
        if (servceIntent != null) {
            stopService(servceIntent);
        }
        if (mLyricHelper != null) {
            mLyricHelper = null;
        }
        if (objAnim != null) {
            objAnim.cancel();
            objAnim = null;
        }
        // Removes decrypted media files written by the cache utility.
        CacheAudioAndVideoUtils.clearDecryptionFile();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        if (from_where != null && from_where.equals("SectionFragment")) {
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
        } else {
            overridePendingTransition(R.anim.act_in_left, R.anim.act_out_right);
        }
    }

    @Override
    public void initData() {
        is_auto_jump = getIntent().getBooleanExtra("is_auto_jump", false);

        mCurrentCourseId = getIntent().getIntExtra("it_course_id", -100);
        mCurrentSectionId = getIntent().getIntExtra("it_section_id", -100);

        mCurrentShopUrl = getIntent().getStringExtra("it_url");
        // 购买弹窗所需
        mCurrentBookName = getIntent().getStringExtra("it_book_name");

        mAudioData = (List<Resource>) getIntent().getSerializableExtra("it_audios");
        from_where = getIntent().getStringExtra("it_from_where");
        if (from_where != null && from_where.equals("SectionFragment")) {
            back.setImageResource(R.drawable.ic_audio_resource_close);
        } else {
            back.setImageResource(R.drawable.ic_course_articles_back);
        }
        // With auto-jump and no audio the result is OK and the activity closes, but the method
        // continues past finish(); the null check below still guards the list building.
        if ((mAudioData == null || mAudioData.isEmpty()) && is_auto_jump) {
            setResult(RESULT_OK);
            finish();
        }

        if (mAudioData != null) {
            for (int i = 0; i < mAudioData.size(); i++) {
                Resource item = mAudioData.get(i);
                // Built in the same order as mAudioData so both lists share indexes.
                MusicInfo mTrackInfo = new MusicInfo(item.getResource_id(), item.getResource_name(), item.getResource_cover(), item.getAudio_lyric(), item.getAudio_url(), item.getIs_visible());
                mTrackInfoList.add(mTrackInfo);
            }
            finishStatusListData = new boolean[mAudioData.size()];
            tv_current_time.setText(TimeHelper.milliSecondsToFormatTimeString(0L));
            tv_total_time.setText(TimeHelper.milliSecondsToFormatTimeString(0L));
        }
        // A blurred default background (radius 4) shows until loadCoverImage blurs the cover in
        // its place.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.audio_play_bg);
        BitmapUtils.blur(this, fl_root, bitmap, 4f);

        // Created after lrv is known; the playback listener drives it on every new song and
        // progress update.
        mLyricHelper = new LyricHelper(this, lrv);
    }

    @Override
    public void initView() {
        fl_root = (FrameLayout) findViewById(R.id.fl_act_audio_resource_root);
        back = (ImageView) findViewById(R.id.iv_act_audio_resource_back);
        tv_songtitle = (TextView) findViewById(R.id.tv_act_audio_resource_title);
        fl_lyric = (FrameLayout) findViewById(R.id.fl_act_audio_resource_lyric);
        lrv = (LrcView) findViewById(R.id.lrv_act_audio_resource);
        lyric_close = (ImageView) findViewById(R.id.iv_act_audio_resource_lyric_close);
        ll_main = (LinearLayout) findViewById(R.id.ll_act_audio_resource_main);
        civ_icon = (CircleImageView) findViewById(R.id.civ_act_audio_resource_icon);
        offline_bt = (ImageView) findViewById(R.id.iv_act_audio_resource_offline);
        tv_current_time = (TextView) findViewById(R.id.tv_act_audio_resource_progress);
        sb_song_progress = (SeekBar) findViewById(R.id.sb_act_audio_resource);
        tv_total_time = (TextView) findViewById(R.id.tv_act_audio_resource_duration);
        ib_play_mode = (ImageView) findViewById(R.id.iv_act_audio_resource_loop);
        ib_play_previous = (ImageButton) findViewById(R.id.iv_act_audio_resource_prev);
        ib_play_or_pause = (ImageButton) findViewById(R.id.iv_act_audio_resource_play);
        ib_play_next = (ImageButton) findViewById(R.id.iv_act_audio_resource_next);
        ib_playqueue = (ImageView) findViewById(R.id.iv_act_audio_resource_list);
        lyric_open = (ImageView) findViewById(R.id.iv_act_audio_resource_lyric);
    }

    @Override
    public void bindEvent() {
        // The activity is the one click listener for these views, and onClick dispatches by view
        // id.
        back.setOnClickListener(this);
        ib_play_mode.setOnClickListener(this);
        ib_play_previous.setOnClickListener(this);
        ib_play_or_pause.setOnClickListener(this);
        ib_play_next.setOnClickListener(this);
        ib_playqueue.setOnClickListener(this);
        lyric_open.setOnClickListener(this);
        lyric_close.setOnClickListener(this);
        offline_bt.setOnClickListener(this);
        sb_song_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIsSeeking = false;
                if (mMusicServiceBinder != null && mPlaySong != null) {
                    mMusicServiceBinder.seekToSpecifiedPosition(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsSeeking = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user update the time text; updates from onPlayProgressUpdate
                // have fromUser false.
                if (fromUser && mPlaySong != null) {
                    tv_current_time.setText(TimeHelper.milliSecondsToFormatTimeString(progress));
                }
            }
        });

        lrv.setListener(new ILrcView.LrcViewListener() {
            @Override
            public void onLrcSeeked(int newPosition, LrcRow row) {
                // Tapping a lyric line seeks to that row's time, cut down to int milliseconds.
                if (mMusicServiceBinder != null && mPlaySong != null) {
                    mMusicServiceBinder.seekToSpecifiedPosition((int) row.time);
                }
            }
        });
    }

    /**
     * AutoTurnUtils names the next target. Video, practice and section each show the countdown
     * dialog with their own title. Otherwise the activity closes when a report is due, or else
     * auto-jump is cleared and the list restarts from its first resource.
     */
    private void turnToNext() {
        String mCurrentVtype = AutoTurnUtils.getInstance().getNextTarget();
        if ("video".equals(mCurrentVtype)) {
            String finalTitle = getString(R.string.go_to_next_3);
            showTimerDialog(finalTitle);
            return;
        }
        if ("practice".equals(mCurrentVtype)) {
            String finalTitle = getString(R.string.go_to_next_4);
            showTimerDialog(finalTitle);
            return;
        }
        if ("section".equals(mCurrentVtype)) {
            String finalTitle = getString(R.string.go_to_next_1);
            showTimerDialog(finalTitle);
            return;
        }
        boolean isShowReport = ShowReportHelper.getInstance().isShowReport(this);
        if (isShowReport) {
            finish();
            return;
        }
        is_auto_jump = false;
        if (presenter.checkIsHasPlay(mTrackInfoList)) {
            clickListPlayMusic(mAudioData.get(0).getResource_id());
        }
    }

    private void showTimerDialog(String title) {
        // When the countdown ends, a ShowNextEvent with the section id is posted and the activity
        // closes downward. Cancelling stops auto-jump and restarts the first resource.
        DialogManager.getInstance().showTimerDialog(this, title, new TimerDialog.OnTimeEnd() {
            @Override
            public void onTimeEnd() {
                EventBus.getDefault().post(new ShowNextEvent(mCurrentSectionId));
                finish();
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
            }

            @Override
            public void onCancelClick() {
                is_auto_jump = false;
                AutoTurnUtils.getInstance().onCancleAutoJump();
                clickListPlayMusic(mAudioData.get(0).getResource_id());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_act_audio_resource_back:
                finish();
                break;
            case R.id.iv_act_audio_resource_lyric_close:
                fl_lyric.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_act_audio_resource_offline:
                if (CheckUtil.checkHttp()) {
                    offline();
                } else {
                    ToastUtils.shortToast(R.string.check_http_failure);
                }
                break;
            case R.id.iv_act_audio_resource_lyric:
                fl_lyric.setVisibility(View.VISIBLE);
                ll_main.setVisibility(View.GONE);
                break;
            case R.id.iv_act_audio_resource_loop:
                if (presenter.checkIsHasPlay(mTrackInfoList)) {
                    is_auto_jump = false;
                    if (mMusicServiceBinder != null) {
                        mMusicServiceBinder.changePlayMode();
                    }
                }
                break;
            case R.id.iv_act_audio_resource_prev:
                if (presenter.checkIsHasPlay(mTrackInfoList)) {
                    // The direction is stored before the request so a limit callback can repeat
                    // it, and updateDuration records the outgoing track first.
                    is_click_bt = prev_bt;
                    updateDuration();
                    servceIntent = new Intent("com.zalverio.action.PREVIOUS");
                    servceIntent.setPackage(getPackageName());
                    startService(servceIntent);
                }
                break;
            case R.id.iv_act_audio_resource_play:
                if (presenter.checkIsHasPlay(mTrackInfoList)) {
                    // PAUSE records the listened time first; PLAY resumes without a resource id.
                    if (mIsPlay) {
                        updateDuration();
                        servceIntent = new Intent("com.zalverio.action.PAUSE");
                        servceIntent.setPackage(getPackageName());
                        startService(servceIntent);
                    } else {
                        servceIntent = new Intent("com.zalverio.action.PLAY");
                        servceIntent.setPackage(getPackageName());
                        startService(servceIntent);
                    }
                }
                break;
            case R.id.iv_act_audio_resource_next:
                if (presenter.checkIsHasPlay(mTrackInfoList)) {
                    is_click_bt = next_bt;
                    updateDuration();
                    servceIntent = new Intent("com.zalverio.action.NEXT");
                    servceIntent.setPackage(getPackageName());
                    startService(servceIntent);
                }
                break;
            case R.id.iv_act_audio_resource_list:
                // The dialog and its listener are made once and reused; the clicked position
                // indexes mAudioData directly.
                if (mBottomEnterDialog == null) {
                    mBottomEnterDialog = new AudioBottomEnterDialog(this);
                    mBottomEnterDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Resource item = mAudioData.get(position);
                            // Only items with is_visible 1 play; any other value opens the
                            // purchase dialog, and the list closes either way.
                            if (item.getIs_visible() == 1) {
                                updateDuration();
                                clickListPlayMusic(mAudioData.get(position).getResource_id());
                            } else {
                                showLimitDialog();
                            }
                            mBottomEnterDialog.dismiss();
                        }
                    });
                }
                // Shown only once bound, since the highlighted row comes from the service's play
                // position.
                if (mMusicServiceBinder != null) {
                    mBottomEnterDialog.showDialog(R.layout.dialog_bottom_audio_resource, mAudioData, mMusicServiceBinder.getPlayPos());
                }
                break;
        }
    }

    @Override
    public void showLimitDialog() {
        if (mBuyDialog == null) {
            mBuyDialog = getConfirmDialog(AudioResourceActivity.this, getString(R.string.please_purchase_service, mCurrentBookName), getString(R.string.cancel), getString(R.string.go_to_shop_and_buy), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AudioResourceActivity.this, WebViewActivity.class);
                    intent.putExtra("it_url", mCurrentShopUrl);
                    startActivity(intent);
                    if (null != mBuyDialog) {
                        mBuyDialog.dismiss();
                        mBuyDialog = null;
                    }
                    if (presenter.getIsAllVisible()) {
                        finish();
                    }
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != mBuyDialog) {
                        mBuyDialog.dismiss();
                        mBuyDialog = null;
                    }
                    if (presenter.getIsAllVisible()) {
                        finish();
                    }
                }
            });
        }
        mBuyDialog.show();
    }

    private void clickListPlayMusic(int resource_id) {
        // Marked with is_resource_id so the service reads request_play_id as a resource id.
        servceIntent = new Intent("com.zalverio.action.PLAY");
        servceIntent.setPackage(getPackageName());
        servceIntent.putExtra("request_play_id", resource_id);
        servceIntent.putExtra("is_resource_id", true);
        startService(servceIntent);
    }

    private void setPlayModeImage(int mode) {
        // Only 0 and 1 have icons; any other mode leaves the current image.
        switch (mode) {
            case 0:
                ib_play_mode.setImageResource(R.drawable.ic_audio_resource_loop_single);
                break;
            case 1:
                ib_play_mode.setImageResource(R.drawable.ic_audio_resource_loop_all);
                break;
        }
    }

    private void loadCoverImage(String url) {
        // On success the cover replaces the image and is blurred into the background; on failure
        // both stay as they were.
        ImageLoader.getInstance().displayImage(url, civ_icon, OptionsUtil.transparentOption, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                civ_icon.setImageBitmap(bitmap);
                BitmapUtils.blur(AudioResourceActivity.this, fl_root, bitmap, 4f);
            }
        });
    }

    private void startAnim() {
        if (objAnim != null) {
            objAnim.cancel();
        }
        // Goes from currentValue - 360 to currentValue, so a cover paused at 90 degrees spins from
        // -270 to 90, one full turn every 6000 ms, forever, with no visible jump.
        objAnim = ObjectAnimator.ofFloat(civ_icon, "Rotation", currentValue - 360f, currentValue);
        objAnim.setDuration(6000);
        objAnim.setInterpolator(new LinearInterpolator());
        objAnim.setRepeatCount(ValueAnimator.INFINITE);
        objAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame's angle is stored so stopAnim can cancel without losing the position.
                currentValue = (float) animation.getAnimatedValue();
            }
        });
        objAnim.start();
    }

    private void stopAnim() {
        // Cancel keeps the view and currentValue at the last angle, so the next startAnim
        // continues from it.
        if (objAnim != null) {
            objAnim.cancel();
        }
    }

    private void offline() {
        if (mMusicServiceBinder == null) {
            return;
        }
        // The service's play position indexes mAudioData, so both lists must keep the same order.
        int mCurrentIndex = mMusicServiceBinder.getPlayPos();
        // Limited items open the purchase dialog instead of being downloaded.
        if (mAudioData.get(mCurrentIndex).getIs_visible() != 1) {
            showLimitDialog();
        } else {
            DownloadService.getDownloadManager().startDownload(mAudioData.get(mCurrentIndex));
        }
    }

    private void updateDuration() {
        // Skips reporting when no course or section id came with the intent (default -100) or the
        // service isn't bound.
        if (mCurrentCourseId < 0 || mCurrentSectionId < 0 || mMusicServiceBinder == null) {
            return;
        }
        int resource_id = mMusicServiceBinder.getResourceId();
        int pos = mMusicServiceBinder.getPlayPos();
        // Milliseconds to whole seconds: 65400 becomes 65, and anything under 1000 becomes 0 and
        // isn't reported.
        int duration = mMusicServiceBinder.getCurrentMusicPosition() / 1000;
        if (duration > 0) {
            presenter.updateDuration(mCurrentCourseId, mCurrentSectionId, pos, resource_id, duration, finishStatusListData);
        }
    }
}
