/*
 * Audio player screen that binds to MusicService2, mirrors its playback state onto the title, time
 * labels, seek bar, play button, rotating cover and lyrics, and sends user commands back to the
 * service as action intents through startService. onStart binds the service. onServiceConnected
 * registers the two listeners and then posts initAudioData, which loads the track list and current
 * song from MusicPlayManager. initAudioData relies on mLyricHelper, which initData creates in a
 * posted runnable, and on the views that initView finds. The static mTrackInfoList, mPlaySong,
 * mIsPlay and mMusicServiceBinder are shared across the listener callbacks, the click handlers and
 * the dialogs. The screen also opens playlist dialogs, queues offline downloads, shows a purchase
 * dialog and reports listening progress through the presenter's updateDuration.
 */
package zalverio.com.resource.ui;

import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalverio.widget.CircleImageView;
import com.zalverio.widget.CircleIndicator;
import com.zalverio.widget.ios.AlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import zalverio.com.api.data.response.bookShelfResponse.PlayListBean;
import zalverio.com.api.service.BookshelfApiWrapper;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.download.helper.DownloadHelper;
import zalverio.com.download.helper.OfflineHelper;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadService;
import zalverio.com.download.utils.CacheAudioAndVideoUtils;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.bean.MusicInfo;
import zalverio.com.hbase.eventbusbean.ClearCurrentSongEvent;
import zalverio.com.hbase.eventbusbean.RefreshPlayListEvent;
import zalverio.com.hbase.listener.OnMediaStateChangedListener;
import zalverio.com.hbase.listener.OnPlaybackStateChangeListener;
import zalverio.com.hbase.service.MusicService2;
import zalverio.com.hbase.service.constants.MusicConstant;
import zalverio.com.hbase.service.helper.LyricHelper;
import zalverio.com.hbase.service.helper.MusicPlayManager;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.hybrid.WebViewActivity;
import zalverio.com.resource.R;
import zalverio.com.resource.adapter.AudioFragmentAdapter;
import zalverio.com.resource.helper.AudioVideoPlayHelper;
import zalverio.com.resource.ui.contract.AudioResourceContract2;
import zalverio.com.resource.ui.presenter.AudioResourcePresenter2;
import zalverio.com.resource.widget.dialog.AudioBottomEnterDialog2;
import zalverio.com.resource.widget.dialog.AudioPlayListDialog;
import zalverio.com.resource.widget.dialog.PlayListMoveDialog;
import zalverio.com.resource.widget.dialog.TipDialog;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.BlurUtil;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.time.TimeHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * 音频播放界面!
 */
@Route(path = "/resource/AudioResourceActivity2")
public class AudioResourceActivity2 extends HBaseActivity<AudioResourceContract2.Presenter> implements AudioResourceContract2.View {

    /**
     * Static and replaced by every control command just before startService, so it always holds
     * the last command intent this screen sent.
     */
    public static Intent servceIntent;
    /**
     * Static track list for this screen; the service's play position and the list dialog's row
     * index are both used as indexes into it. It is replaced in initAudioData and after a whole
     * playlist is started from the playlist dialog.
     */
    public static List<MusicInfo> mTrackInfoList = new ArrayList<>();

    /**
     * Set in onClick to prev_bt (1) or next_bt (2) before the matching command is sent.
     */
    public int is_click_bt = 0;// 判断点击了咩个按钮
    public int prev_bt = 1;// 点击了哪个按钮
    public int next_bt = 2;// 点击了哪个按钮
    /**
     * Decides whether the play button and a re-tapped list row send PAUSE2 or PLAY2; the service
     * callbacks and initAudioData keep it up to date.
     */
    private boolean mIsPlay = false;// 当前播放状态
    /**
     * True from touch-down to release on the seek bar, so service progress updates stop moving the
     * thumb under the user's finger.
     */
    private boolean mIsSeeking = false;// 是否正在拖动进度条
    private static final String TAG = "AudioResourceActivity2";

    View backImg;
    private ImageView moreImg;
    TextView tv_songtitle;

    FrameLayout fl_root;
    private CircleImageView audioResourceIcon;
    private LrcFragment mLrcFragment;
    private ViewPager mViewPager;
    private TransparentFragment mImgAnimFragment;

    ImageView offline_bt;//离线下载 圆形ImageView
    TextView tv_current_time;// 播放时间 左边的
    TextView tv_total_time;// 播放时间 右边的(总时间)

    SeekBar sb_song_progress;// 显示播放进度和缓冲进度。
    ImageView ib_play_mode;// 播放模式开关
    ImageButton ib_play_previous; // 上一首
    ImageButton ib_play_or_pause; // 暂停
    ImageButton ib_play_next; // 下一首
    ImageView ib_playqueue; // 进入播放列表

    /**
     * Null after onMusicStopped; seeking from the seek bar or from a lyric row is ignored while it
     * is null.
     */
    private MusicInfo mPlaySong = null;// 当前的播放对象
    /**
     * Set in onServiceConnected and cleared in onDestroy; most service calls here check it for
     * null first.
     */
    public MusicService2.MusicPlaybackLocalBinder mMusicServiceBinder;

    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private CircleIndicator ci;

    /**
     * 图书快捷跳转,课程id和小节id
     */
    private int mCurrentCourseId;
    /**
     * Both ids default to -100 when the extras are missing, and updateDuration only reports
     * progress when both are zero or greater.
     */
    private int mCurrentSectionId;
    private AlertDialog mBuyDialog;
    private String mCurrentShopUrl;
    private String mCurrentBookName;

    /**
     * Read from the intent in initData, then overwritten with 3 in offline() before a download
     * task is built.
     */
    private int download_source_form = -1;//下载来源1.图书详情内容的下载 2.课程的下载  3.课程详情和小节的下载 4 离线中心
    private int download_source_type_id = -1;// Id  1 对应介绍内容音频  2 对应课程id 请各位同时对应下载来源  3  对应图书Id  4 对应课程Id 有则填，无则不填
    private boolean is_background_changle_auto_jump = false;// 是不是-车轮战

    private AudioBottomEnterDialog2 mBottomEnterDialog;
    private AudioPlayListDialog mAudioPlayListDialog;
    private PlayListMoveDialog mPlayListMoveDialog;
    private ArrayList<PlayListBean> playListBeanList;
    private LyricHelper mLyricHelper;
    private ObjectAnimator objAnim;
    /**
     * Last rotation angle of the cover. It is kept across stopAnim so that the next startAnim goes
     * on from the same angle instead of jumping back to zero.
     */
    private float currentValue = 0.0f;
    private String from_where;
    /**
     * Passed as it is to the presenter's updateDuration together with the progress values.
     */
    private boolean[] finishStatusListData;

    /**
     * Set when the service had no current list and the saved list was loaded instead; in that case
     * initAudioData pushes the list and play position into the service.
     */
    private boolean isPlayHistory = false; //用于判断播放列表是不是历史记录

    /**
     * Receives the service's playback callbacks and copies them onto the views. It is registered
     * in onServiceConnected and removed in onDestroy.
     */
    private OnPlaybackStateChangeListener mOnPlaybackStateChangeListener = new OnPlaybackStateChangeListener() {

        @Override
        public void onMusicPlayed() {
            mIsPlay = true;
            ib_play_or_pause.setImageResource(R.mipmap.resource_audio_play);
            // Starts the cover rotation again from currentValue, so the cover does not jump when
            // playback resumes.
            startAnim();
        }

        @Override
        public void onMusicPaused() {
            mIsPlay = false;
            ib_play_or_pause.setImageResource(R.mipmap.resource_audio_timeout);
            // Cancelling the animator leaves currentValue at the angle where the cover stopped.
            stopAnim();
        }

        @Override
        public void onMusicStopped() {
            mIsPlay = false;
            ib_play_or_pause.setImageResource(R.mipmap.resource_audio_timeout);
            // A stop resets both time labels and the seek bar to zero and clears mPlaySong, which
            // switches off seeking until a new song arrives.
            tv_total_time.setText(TimeHelper.milliSecondsToFormatTimeString(0));
            tv_songtitle.setText("");
            tv_current_time.setText(TimeHelper.milliSecondsToFormatTimeString(0));
            sb_song_progress.setProgress(0);
            mPlaySong = null;
        }

        @Override
        public void onPlayNewSong(MusicInfo song, int playPos, int musicDuration) {
            // mPlaySong is assigned even when song is null, but the views are only refreshed for a
            // non-null song. The total time shows zero until the first progress update brings the
            // real duration.
            mPlaySong = song;
            if (song != null) {
                tv_total_time.setText(TimeHelper.milliSecondsToFormatTimeString(0));
                tv_songtitle.setText(song.resource_name);
                tv_current_time.setText(TimeHelper.milliSecondsToFormatTimeString(0));
                sb_song_progress.setProgress(0);
                loadCoverImage(song.resource_cover);
                // mLyricHelper can still be null if the runnable posted in initData has not run
                // yet. The old lyric is stopped before the new one is loaded so two lyrics never
                // run at once.
                if (mLyricHelper != null) {
                    mLyricHelper.stopLrc();
                    mLyricHelper.setUpLyric(song.audio_lyric);
                }
            }
        }

        @Override
        public void onPlayModeChanged(int playMode) {
            setPlayModeImage(playMode);
        }

        @Override
        public void onPlayProgressUpdate(int position, int duration) {
            // Both values are in milliseconds. The seek bar's max is reset to duration on every
            // update, so its progress is also in milliseconds and can be handed straight to
            // seekToSpecifiedPosition when the user lets go of the thumb.
            tv_current_time.setText(TimeHelper.milliSecondsToFormatTimeString(position));
            tv_total_time.setText(TimeHelper.milliSecondsToFormatTimeString(duration));
            if (!mIsSeeking) {
                sb_song_progress.setMax(duration);
                sb_song_progress.setProgress(position);
            }
            if (mLyricHelper != null) {
                // Moves the lyric highlight to the row for the current position on every progress
                // tick.
                mLyricHelper.playLrc(position);
            }
        }

        @Override
        public void onMusicCompleteAutoJump() {
            // Simulates a tap on the play button, so onClick sends PAUSE2 or PLAY2 according to
            // mIsPlay, after the same checkIsHasPlay check as a real tap.
            ib_play_or_pause.performClick();
        }

        @Override
        public void onMusicPlayeLimit(MusicInfo song) {
        }
    };

    @Override
    public int onSetLayoutId() {
        return R.layout.act_audio_resource2;
    }

    /**
     * Reads the launch extras (-100 when an int extra is missing) and writes is_auto_jump into the
     * static MusicConstant field, where code outside this class can read it. The lyric setup is
     * posted because mLrcFragment, added to the pager in initView, may not have created its view
     * yet.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initData() {

        MusicConstant.is_auto_jump = getIntent().getBooleanExtra("is_auto_jump", false);
        mCurrentCourseId = getIntent().getIntExtra("it_course_id", -100);
        mCurrentSectionId = getIntent().getIntExtra("it_section_id", -100);
        mCurrentShopUrl = getIntent().getStringExtra("it_url");
        mCurrentBookName = getIntent().getStringExtra("it_book_name");
        download_source_form = getIntent().getIntExtra("download_source_form", -100);
        download_source_type_id = getIntent().getIntExtra("download_source_type_id", -100);
        fl_root.setBackgroundResource(R.drawable.audio_play_bg);

        backImg.post(() -> {
            // The LyricHelper is created even when the lyric view is null; only the row listener
            // below is skipped in that case.
            mLyricHelper = new LyricHelper(this, mLrcFragment.getLrcView());
            if (mLrcFragment.getLrcView() == null) return;
            // Tapping a lyric row seeks to that row's time, cast to int milliseconds. This works
            // only while the service is bound and a song is loaded.
            mLrcFragment.getLrcView().setListener((index, row) -> {
                if (mMusicServiceBinder != null && mPlaySong != null) {
                    mMusicServiceBinder.seekToSpecifiedPosition((int) row.time);
                }
            });
        });
    }

    /**
     * The order matters. updateDuration runs before the binder is released because it reads the
     * position from the binder. Unbinding and removing both listeners come next, and the
     * decryption file cleanup runs just before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (objAnim != null) {
            objAnim.cancel();
            objAnim = null;
        }
        updateDuration();
        if (mMusicServiceBinder != null) {
            unbindService(mServiceConnection);
            mMusicServiceBinder.unregisterOnPlaybackStateChangeListener(mOnPlaybackStateChangeListener);
            mMusicServiceBinder.unregisterOnMediaStateChangedListenter(mOnMediaStateChangedListener);
            mMusicServiceBinder = null;
        }
        if (mLyricHelper != null) {
            mLyricHelper = null;
        }
        CacheAudioAndVideoUtils.clearDecryptionFile();
        super.onDestroy();
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast only works when the service hands back its local binder, meaning it runs in
            // the same process as this activity.
            mMusicServiceBinder = (MusicService2.MusicPlaybackLocalBinder) service;
            mMusicServiceBinder.registerOnPlaybackStateChangeListener(mOnPlaybackStateChangeListener);
            mMusicServiceBinder.registerOnMediaStateChangedListenter(mOnMediaStateChangedListener);
            // initAudioData is posted, and any exception it throws is printed and swallowed. A
            // failure there leaves the views at their initial values rather than closing the
            // screen.
            backImg.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        initAudioData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the playback listener is removed here; the binder field and the media listener
            // stay set until onDestroy.
            if (mMusicServiceBinder != null) {
                mMusicServiceBinder.unregisterOnPlaybackStateChangeListener(mOnPlaybackStateChangeListener);
            }
        }

    };

    /**
     * When a track finishes, the listening progress is reported through updateDuration.
     */
    private OnMediaStateChangedListener mOnMediaStateChangedListener = new OnMediaStateChangedListener() {
        @Override
        public void onCompleted() {
            updateDuration();
        }
    };

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Back does the same thing as the back arrow in onClick.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Builds the screen from MusicPlayManager. If the service has no current list, it falls back
     * to the saved list and saved playlist bean and marks isPlayHistory. If no song is current, it
     * picks the first visible track. It then fills in the title, time labels, cover, lyric and
     * play state.
     */
    private void initAudioData() {
        mTrackInfoList = MusicPlayManager.getInstance().getCurrentPlayList();
        if(mTrackInfoList == null || mTrackInfoList.size() == 0) {
            // History fallback: the saved list and its playlist bean become current in the
            // manager, so later playlist actions see a current bean.
            mTrackInfoList = MusicPlayManager.getInstance().getSaveMusiceInfoData();
            PlayListBean playListBean = MusicPlayManager.getInstance().getSavePlayListBean();
            MusicPlayManager.getInstance().setCurrentPlayListBean(playListBean);
            isPlayHistory = true;
            mIsPlay = false;
        }
        mPlaySong = MusicPlayManager.getInstance().getCurrentSong();
        int visibleSong = 0;
        if(mPlaySong == null) { //当前没有播放歌曲时，取第一首可见歌曲作为播放歌曲
            // The presenter picks the index of the first playable track. An empty or null list
            // makes the get below throw, and both callers catch and print that exception.
            visibleSong = presenter.getFirstIsVisibleSong(mTrackInfoList);
            mPlaySong = mTrackInfoList.get(visibleSong);
            MusicPlayManager.getInstance().setPlayPos(visibleSong);
        }
        // The song's own duration string is shown until the first progress callback replaces it;
        // "00:00" is used when that string is empty.
        String duration = !TextUtils.isEmpty(mPlaySong.duration) ? mPlaySong.duration : "00:00";
        tv_total_time.setText(duration);
        tv_songtitle.setText(mPlaySong.resource_name);
        tv_current_time.setText(TimeHelper.milliSecondsToFormatTimeString(0));
        sb_song_progress.setProgress(0);

        sb_song_progress.post(new Runnable() {
            @Override
            public void run() {
                loadCoverImage(mPlaySong.resource_cover);
            }
        });

        // mLyricHelper is used here without a null check, so this method needs the lyric runnable
        // from initData to have run already.
        mLyricHelper.stopLrc();
        mLyricHelper.setUpLyric(mPlaySong.audio_lyric);
        // The play state is read from the manager instead of waiting for a callback, because the
        // screen can open while a track is already playing.
        if (MusicPlayManager.getInstance().isPlaying()) {
            ib_play_or_pause.setImageResource(R.mipmap.resource_audio_play);
            mIsPlay = true;
            startAnim();
        } else {
            ib_play_or_pause.setImageResource(R.mipmap.resource_audio_timeout);
            mIsPlay = false;
        }
        // When there was a current song, visibleSong is still 0, so the service's play position is
        // set to 0. For example, with a restored history list whose current song is at index 3,
        // the service is told position 0.
        if (isPlayHistory && mTrackInfoList != null && mTrackInfoList.size() != 0) {
            mMusicServiceBinder.setCurrentPlayList(mTrackInfoList);
            mMusicServiceBinder.setPlayPos(visibleSong);
        }

    }

    /**
     * Clears the cached playlists, so the next tap on moreImg or on the add button fetches them
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(RefreshPlayListEvent event) {
        playListBeanList = null;
    }

    /**
     * Rebuilds the screen from the manager's current state after the current song is cleared, with
     * the same exception catching as after the service connects.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ClearCurrentSongEvent event) {
        try {
            initAudioData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public AudioResourceContract2.Presenter onSetPresent() {
        return new AudioResourcePresenter2(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binds on each onStart with BIND_AUTO_CREATE, which creates the service if it is not
        // running yet; the unbind happens in onDestroy.
        bindService(new Intent(this, MusicService2.class), mServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void initView() {
        super.initView();
        fl_root = (FrameLayout) findViewById(R.id.fl_act_audio_resource_root);
        backImg = (ImageView) findViewById(R.id.iv_act_audio_resource_back);
        tv_songtitle = (TextView) findViewById(R.id.tv_act_audio_resource_title);

        audioResourceIcon = (CircleImageView) findViewById(R.id.civ_act_audio_resource_icon);
        offline_bt = (ImageView) findViewById(R.id.iv_act_audio_resource_offline);

        tv_current_time = (TextView) findViewById(R.id.tv_act_audio_resource_progress);
        sb_song_progress = (SeekBar) findViewById(R.id.sb_act_audio_resource);
        tv_total_time = (TextView) findViewById(R.id.tv_act_audio_resource_duration);

        ib_play_mode = (ImageView) findViewById(R.id.iv_act_audio_resource_loop);
        ib_play_previous = (ImageButton) findViewById(R.id.iv_act_audio_resource_prev);
        ib_play_or_pause = (ImageButton) findViewById(R.id.iv_act_audio_resource_play);
        ib_play_next = (ImageButton) findViewById(R.id.iv_act_audio_resource_next);
        ib_playqueue = (ImageView) findViewById(R.id.iv_act_audio_resource_list);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        ci = (CircleIndicator) findViewById(R.id.ci_act_course_contents);

        moreImg = (ImageView) findViewById(R.id.more_img);

        // Two pages in the pager: page 0 is the transparent fragment with the cover visible
        // underneath, and page 1 is the lyrics. The indicator count has to match the size of
        // fragmentList.
        ci.setItemCount(2);
        ci.setSelection(0);
        mImgAnimFragment = TransparentFragment.newInstance();
        mLrcFragment = LrcFragment.newInstance();
        fragmentList.add(mImgAnimFragment);
        fragmentList.add(mLrcFragment);
        AudioFragmentAdapter adapter = new AudioFragmentAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(adapter);
        // Posted so that moreImg has been laid out before the tip popup is anchored to it.
        moreImg.post(new Runnable() {
            @Override
            public void run() {
                setNewGuidanceTip();
            }
        });
    }

    /**
     * Shows the "switch play list quickly" tip under moreImg for as long as the preference flag is
     * true. The flag is only cleared in showAudioPlayList, so the tip keeps coming back on every
     * launch until the playlist dialog has been opened once.
     */
    public void setNewGuidanceTip() {
        try {
            if (moreImg == null) return;
            boolean showGuidance = SharedPreferencesUtils.getBooleanValue("play_pager_changle_palylist_first", true);
            if (showGuidance) {
                TipDialog tipDialog = new TipDialog(mContext);
                // The tip's arrow is moved 105dp from the left, and the popup is pulled up by 8dp
                // under moreImg.
                int lefrMargin = (DimenUtils.dp2px(105));
                tipDialog.setArrowImgLeftMargin(lefrMargin);
                tipDialog.setTipText("快速切换播放列表");
                // Skips showing the popup when the activity is already finishing, since the popup
                // needs a live window to attach to.
                if (isFinishing()) return;
                tipDialog.showAsDropDown(moreImg, 0, -DimenUtils.dp2px(8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindEvent() {
        backImg.setOnClickListener(this);
        ib_play_mode.setOnClickListener(this);
        ib_play_previous.setOnClickListener(this);
        ib_play_or_pause.setOnClickListener(this);
        ib_play_next.setOnClickListener(this);
        ib_playqueue.setOnClickListener(this);
        offline_bt.setOnClickListener(this);
        moreImg.setOnClickListener(this);

        // Fades the cover while the user swipes from page 0 to the lyrics. At halfway,
        // positionOffset 0.5 gives alpha 0.5. Offsets reported for position 1 are ignored.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 1) return;
                audioResourceIcon.setAlpha(1.0f - positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                ci.setSelection(position);
            }
        });

        // The label follows the thumb while the user drags, but the service is only asked to seek
        // when the thumb is released.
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
                if (fromUser) {
                    if (mPlaySong != null) {
                        tv_current_time.setText(TimeHelper.milliSecondsToFormatTimeString(progress));
                    }
                }
            }

        });
    }

    /**
     * Spins the cover one full turn every 24 seconds, linearly and without end, from currentValue
     * - 360 to currentValue. For example, with currentValue at 90 it runs from -270 to 90. If it
     * stops at 150 and starts again, it runs from -210 to 150. The "Rotation" property is found by
     * the animator through the view's setRotation.
     */
    public void startAnim() {
        if (objAnim != null) {
            objAnim.cancel();
        }
        objAnim = ObjectAnimator.ofFloat(audioResourceIcon, "Rotation", currentValue - 360, currentValue);
        objAnim.setDuration(24 * 1000);
        objAnim.setInterpolator(new LinearInterpolator());
        objAnim.setRepeatCount(ObjectAnimator.INFINITE);
        // Saves every frame's angle so that the next startAnim can go on from it.
        objAnim.addUpdateListener(animation -> {
            currentValue = (float) animation.getAnimatedValue();
        });
        objAnim.start();
    }

    public void stopAnim() {
        if (objAnim != null) {
            objAnim.cancel();
        }
    }

    /**
     * Sends each click to the right action by view id. Mode, previous, play/pause and next only
     * act when the presenter's checkIsHasPlay accepts mTrackInfoList. Each command intent is
     * limited to this app's own package before startService, so only this app's service can
     * receive it.
     */
    @Override
    public void onClick(View v) {
        int rId = v.getId();
        /**
         * 返回
         */
        if (rId == R.id.iv_act_audio_resource_back) {
            finish();
            /**
             * 离线下载
             */
        } else if (rId == R.id.iv_act_audio_resource_offline) {
            offline();
            /**
             * 播放模式
             */
        } else if (rId == R.id.iv_act_audio_resource_loop) {
            if (presenter.checkIsHasPlay(mTrackInfoList)) {

                // Changing the mode by hand turns auto-continue off through the static flag.
                MusicConstant.is_auto_jump = false;// 手动切换播放模式后不再自动连播
                if (mMusicServiceBinder != null) {
                    mMusicServiceBinder.changePlayMode();
                }
            }
            /**
             * 上一首
             */
        } else if (rId == R.id.iv_act_audio_resource_prev) {
            if (presenter.checkIsHasPlay(mTrackInfoList)) {
                is_click_bt = prev_bt;
                // Reports progress for the track being left before the service switches away from
                // it; the pause branch below does the same.
                updateDuration();
                servceIntent = new Intent("com.zalverio.action.PREVIOUS2");
                servceIntent.setPackage(mContext.getPackageName());
                startService(servceIntent);
            }
            /**
             * 暂停/播放
             */
        } else if (rId == R.id.iv_act_audio_resource_play) {
            if (presenter.checkIsHasPlay(mTrackInfoList)) {
                if (mIsPlay) {
                    updateDuration();
                    servceIntent = new Intent("com.zalverio.action.PAUSE2");
                    servceIntent.setPackage(mContext.getPackageName());
                    startService(servceIntent);
                } else {
                    servceIntent = new Intent("com.zalverio.action.PLAY2");
                    servceIntent.setPackage(mContext.getPackageName());
                    startService(servceIntent);
                }

            }
            /**
             * 下一首
             */
        } else if (rId == R.id.iv_act_audio_resource_next) {
            if (presenter.checkIsHasPlay(mTrackInfoList)) {
                is_click_bt = next_bt;// 点击了下一首播放的按钮
                updateDuration();
                servceIntent = new Intent("com.zalverio.action.NEXT2");
                servceIntent.setPackage(mContext.getPackageName());
                startService(servceIntent);
            }
            /**
             * 播放队列
             */
        } else if (rId == R.id.iv_act_audio_resource_list) {
            resourceListButtonClick();
        } else if (rId == R.id.more_img) {
            // Uses the cached playlists when there are any. Otherwise it fetches them, with
            // moreImg disabled until the fetch succeeds or fails, so repeated taps cannot start a
            // second fetch.
            if (playListBeanList != null) {
                showAudioPlayList();
            } else {
                moreImg.setEnabled(false);
                AudioVideoPlayHelper.getInstance().getPlayList(presenter, new AudioVideoPlayHelper.GetPlayListListener() {
                    @Override
                    public void onCallError(Exception e) {
                        moreImg.setEnabled(true);
                    }

                    @Override
                    public void onCallNext(ArrayList<PlayListBean> playListBeans) {
                        moreImg.setEnabled(true);
                        playListBeanList = playListBeans;
                        showAudioPlayList();
                    }
                });
            }
        }
    }

    /**
     * Creates a new bottom list dialog on each tap. A visible row that is already selected toggles
     * pause and play and updates the dialog's icon. Any other visible row plays that track by
     * resource id and becomes the selected row. Rows whose is_visible is not 1 only show an "audio
     * trial expired" toast.
     */
    private void resourceListButtonClick() {
        mBottomEnterDialog = new AudioBottomEnterDialog2(AudioResourceActivity2.this);
        mBottomEnterDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes mTrackInfoList directly, so the rows must be in the
                // same order as the list passed to showDialog at the end of this method.
                MusicInfo musicInfo = mTrackInfoList.get(position);
                if (musicInfo.is_visible == 1) {
                    updateDuration();
                    if ((mBottomEnterDialog.getSelectedIndex()) == position) {
                        if (mIsPlay) {
                            servceIntent = new Intent("com.zalverio.action.PAUSE2");
                            servceIntent.setPackage(mContext.getPackageName());
                            mContext.startService(servceIntent);
                            mBottomEnterDialog.notifyDataSetChanged(false);
                        } else {
                            servceIntent = new Intent("com.zalverio.action.PLAY2");
                            servceIntent.setPackage(mContext.getPackageName());
                            mContext.startService(servceIntent);
                            mBottomEnterDialog.notifyDataSetChanged(true);
                        }
                    } else {
                        clickListPlayMusic(musicInfo.resource_id);
                        // Moves the selection to the new row so that a later tap on that row
                        // toggles pause and play.
                        mBottomEnterDialog.setSelectedIndex(position);// 必须要有这个，这是顺序播放状态。
                    }
                } else {
                    ToastUtils.showShort("噢噢，音频已过了试听期哦");
                }
            }
        });
        mBottomEnterDialog.setOnClickAddListentr(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayListBean playListBean = MusicPlayManager.getInstance().getCurrentPlayListBean();
                // With no current playlist bean, the tracks can only be moved into a playlist, so
                // the move dialog is shown, after fetching the playlists if none are cached. With
                // a bean, its details screen is opened and the list dialog is closed.
                if (playListBean == null) {
                    if (playListBeanList != null) {
                        showMoveDialog();
                    } else {
                        moreImg.setEnabled(false);
                        AudioVideoPlayHelper.getInstance().getPlayList(presenter, new AudioVideoPlayHelper.GetPlayListListener() {
                            @Override
                            public void onCallError(Exception e) {
                                moreImg.setEnabled(true);
                            }

                            @Override
                            public void onCallNext(ArrayList<PlayListBean> playListBeans) {
                                moreImg.setEnabled(true);
                                playListBeanList = playListBeans;
                                showMoveDialog();
                            }
                        });
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data_key", playListBean);
                    bundle.putSerializable("it_playlistbeanlist", playListBeanList);
                    turnToActHasAnim(PlayListDetailsActivity.class, bundle);
                    if (mBottomEnterDialog != null && mBottomEnterDialog.isShowing()) {
                        mBottomEnterDialog.dismiss();
                    }
                }
            }
        });
        // The dialog is only shown once the service is bound, because it needs the binder's play
        // position to mark the current row.
        if (mMusicServiceBinder == null) return;
        mBottomEnterDialog.showDialog(mTrackInfoList, mMusicServiceBinder.getPlayPos(), mIsPlay);
    }

    /**
     * The OK button asks the presenter to add the whole mTrackInfoList to the selected playlists,
     * and the result comes back through moveAudioToPlayListSuccess or moveAudioToPlayListFail. The
     * create entry closes this dialog and opens the create-playlist screen.
     */
    private void showMoveDialog() {
        mPlayListMoveDialog = new PlayListMoveDialog(this, playListBeanList);
        mPlayListMoveDialog.setOnClickButtonListener(new PlayListMoveDialog.OnClickButtonListener() {
            @Override
            public void onClickOkButton(List<PlayListBean> selectedList) {
                presenter.moveAudioToPlayList(mTrackInfoList, selectedList);
            }

            @Override
            public void onClickCreate() {
                mPlayListMoveDialog.dismiss();
                turnToActHasAnim(CreatePlayListActivity.class);
            }
        });
        mPlayListMoveDialog.show();
    }

    private void showAudioPlayList() {
        // Opening this dialog clears the first-time flag, which stops the guidance tip from
        // appearing again.
        SharedPreferencesUtils.setBoolean("play_pager_changle_palylist_first", false);
        mAudioPlayListDialog = new AudioPlayListDialog(this, playListBeanList);
        mAudioPlayListDialog.setOnItemClickListener(new AudioPlayListDialog.OnItemClickListener() {
            @Override
            public void onItemclick(PlayListBean bean, int position) {
                // The create entry opens the create-playlist screen. An empty playlist, or a tap
                // made without network, does nothing.
                if (bean.isCreateData) {
                    mAudioPlayListDialog.dismiss();
                    turnToActHasAnim(CreatePlayListActivity.class);
                } else {
                    if (bean.resource_count == 0) return;
                    if (!checkHttp()) return;
                    showLoadingDialog();
                    Subscription temp = BookshelfApiWrapper.getInstance().getPlayListAudios(bean.playlist_id + "").subscribe(new SimpleCommonCallBack<PlayListBean>(presenter.getCompositeSubscription()) {
                        @Override
                        public void onCallError(Exception e) {
                            hideLoadingDialog();
                        }

                        @Override
                        public void onCallNext(PlayListBean playListBeen) {
                            hideLoadingDialog();
                            if (playListBeen == null || playListBeen.resources == null) return;
                            // When the presenter's check returns true, the toast is shown and
                            // nothing is played. Otherwise the manager plays the whole playlist,
                            // and this screen's list is replaced with the manager's saved data.
                            boolean checkResourceStatus = presenter.checkResourceListIsHasPlay(playListBeen.resources);
                            if (checkResourceStatus) {
                                ToastUtils.showShort("噢噢，音频已过了试听期哦");
                            } else {
                                MusicPlayManager.getInstance().playListPagerPlayAllMusic(mContext, playListBeen.resources, playListBeen);
                                mTrackInfoList = MusicPlayManager.getInstance().getSaveMusiceInfoData();
                                mAudioPlayListDialog.dismiss();
                            }
                        }
                    });
                    // The request is tracked by the presenter's composite subscription, which is
                    // also given to the callback.
                    presenter.getCompositeSubscription().add(temp);
                }
            }
        });
        mAudioPlayListDialog.show();
    }

    @Override
    public void moveAudioToPlayListSuccess() {
        ToastUtils.showShort("成功加入播放列表");
        if (mPlayListMoveDialog != null && mPlayListMoveDialog.isShowing()) {
            mPlayListMoveDialog.dismiss();
        }
        // Clears the cached playlists so the next use fetches them again after the move.
        playListBeanList = null;
    }

    @Override
    public void moveAudioToPlayListFail() {
    }

    /**
     * The purchase dialog is built once and reused until one of its buttons dismisses it and sets
     * it to null. The buy button opens the shop URL from the launch intent in WebViewActivity.
     * Either button closes this screen when the presenter's getIsAllVisible returns true.
     */
    @Override
    public void showLimitDialog() {
        if (mBuyDialog == null) {
            mBuyDialog = DialogManager.getInstance().createAlertDialog(this,
                    getString(R.string.please_purchase_service, mCurrentBookName),
                    getString(R.string.go_to_shop_and_buy),
                    getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(AudioResourceActivity2.this, WebViewActivity.class);
                            intent.putExtra("it_url", mCurrentShopUrl);
                            startActivity(intent);
                            if (mBuyDialog != null) {
                                mBuyDialog.dismiss();
                                mBuyDialog = null;
                            }
                            if (presenter.getIsAllVisible()) {
                                finish();
                            }
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mBuyDialog != null) {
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

    /**
     * PLAY2 with a resource id and the is_resource_id flag asks the service to play that track
     * instead of resuming the current one.
     */
    private void clickListPlayMusic(int reourceId) {
        servceIntent = new Intent("com.zalverio.action.PLAY2");
        servceIntent.setPackage(mContext.getPackageName());
        servceIntent.putExtra("request_play_id", reourceId);
        servceIntent.putExtra("is_resource_id", true);
        startService(servceIntent);
    }

    private void setPlayModeImage(int playMode) {
        // Only REPEAT_SINGLE and REPEAT have icons; any other mode leaves the current image as it
        // is.
        switch (playMode) {
            case MusicService2.PlayMode.REPEAT_SINGLE:
                ib_play_mode.setImageResource(R.mipmap.resourse_cycle_1);
                break;
            case MusicService2.PlayMode.REPEAT:
                ib_play_mode.setImageResource(R.mipmap.resourse_cycle);
                break;
        }
    }

    /**
     * Puts the loaded cover on the round view and a blurred copy of it behind the whole screen,
     * using BlurUtil with the values 4f and 60. If blurring throws, the previous background stays,
     * which at first is audio_play_bg from initData.
     */
    private void loadCoverImage(String imageUrl) {
        ImageLoader.getInstance().displayImage(imageUrl, audioResourceIcon, OptionsUtil.transparentOption, new SimpleImageLoadingListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                audioResourceIcon.setImageBitmap(loadedImage);
                try {
                    Bitmap blurBitmap = BlurUtil.getBlurImage(loadedImage, 4f, 60);
                    fl_root.setBackground(new BitmapDrawable(mContext.getResources(), blurBitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected String setReportPagerName() {
        return "AudioResourceActivity2";
    }

    /**
     * 离线下载点击事件
     **/
    private void offline() {
        // Downloading the current track needs network and a bound service. A track that is not
        // visible opens the purchase dialog instead of downloading.
        if (!checkHttp()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            return;
        }
        if (mMusicServiceBinder == null) return;
        int playPos = mMusicServiceBinder.getPlayPos();
        // No list, or a stale play position outside it, does nothing.
        if (mTrackInfoList == null || playPos < 0 || mTrackInfoList.size() <= playPos) return;
        final MusicInfo mMusicInfo = mTrackInfoList.get(playPos);
        if (mMusicInfo.is_visible != 1) {
            showLimitDialog();
            return;
        }
        // The source is fixed to 3 and the type id becomes the track's isbn_id. Both are read when
        // the download info is built in the callback below.
        download_source_form = 3; //1.图书详情内容的下载 2.课程的下载  3.课程详情和小节的下载 4 离线中心
        download_source_type_id = mMusicInfo.isbn_id;// Id  1 对应介绍内容音频  2 对应课程id 请各位同时对应下载来源  3  对应图书Id  4 对应课程Id 有则填，无则不填
        OfflineHelper helper = new OfflineHelper();
        // OfflineHelper runs the click callback once its network check lets the download go ahead;
        // the callback turns the track into a DownloadInfo and queues it.
        helper.checkNetToDownload(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final DownloadInfo info = DownloadHelper.formMusicInfoToDownloadInfo(mMusicInfo, download_source_form, download_source_type_id, mMusicInfo.resource_id);
                DownloadService.getDownloadManager().addTask(info, null, false);
            }
        });
    }

    /**
     * Reports how far the current track has been played, but only when both course and section ids
     * are zero or greater and the service is bound. The position is truncated to whole seconds:
     * 59999 ms gives 59, and anything under 1000 ms gives 0, which reports nothing.
     */
    private void updateDuration() {
        if (mCurrentCourseId < 0 || mCurrentSectionId < 0) return;
        if (mMusicServiceBinder == null) return;
        int resourceId = mMusicServiceBinder.getResourceId();
        int playPos = mMusicServiceBinder.getPlayPos();
        int seconds = mMusicServiceBinder.getCurrentMusicPosition() / 1000;
        if (seconds <= 0) return;
        presenter.updateDuration(mCurrentCourseId, mCurrentSectionId, playPos, resourceId, seconds, finishStatusListData);
    }
}
