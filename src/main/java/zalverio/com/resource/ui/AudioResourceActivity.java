/*
 * Runs an audio player screen that plays either an online list of Resource items or an offline
 * list of MusicInfo items from the launching intent. It binds to MusicService, hands it the shared
 * track list and controls playback by starting the service with action intents (PLAY, PAUSE, NEXT,
 * PREVIOUS). The service reports back through OnPlaybackStateChangeListener, which drives the play
 * button, seek bar, time labels, rotating cover and lyrics. Listening time is sent to the
 * presenter before track changes, pauses, completion and destruction. initData reads views that
 * initView assigns, so initView must run first. Static mTrackInfoList, servceIntent and
 * MusicConstant.is_auto_jump are shared beyond one instance.
 */
package zalverio.com.resource.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.zalverio.widget.lrc.ILrcView;
import com.zalverio.widget.lrc.LrcRow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import zalverio.com.api.data.response.global.Resource;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.baseui.dialog.TimerDialog;
import zalverio.com.download.helper.DownloadHelper;
import zalverio.com.download.helper.OfflineHelper;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadService;
import zalverio.com.download.utils.CacheAudioAndVideoUtils;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.bean.MusicInfo;
import zalverio.com.hbase.helper.AutoTurnUtils;
import zalverio.com.hbase.helper.ShowReportHelper;
import zalverio.com.hbase.listener.OnMediaStateChangedListener;
import zalverio.com.hbase.listener.OnPlaybackStateChangeListener;
import zalverio.com.hbase.service.MusicService;
import zalverio.com.hbase.service.constants.MusicConstant;
import zalverio.com.hbase.service.helper.LyricHelper;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.hybrid.WebViewActivity;
import zalverio.com.resource.R;
import zalverio.com.resource.adapter.AudioFragmentAdapter;
import zalverio.com.resource.bean.ShowNextEvent;
import zalverio.com.resource.ui.contract.AudioResourceContract;
import zalverio.com.resource.ui.presenter.AudioResourcePresenter;
import zalverio.com.resource.widget.dialog.AudioBottomEnterDialog;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.BlurUtil;
import zalverio.com.utilscollection.time.TimeHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/resource/AudioResourceActivity")
public class AudioResourceActivity extends HBaseActivity<AudioResourceContract.Presenter>
        implements AudioResourceContract.View {

    /**
     * Also returned by setReportPagerName as the page name used for reporting.
     */
    private static final String TAG = "AudioResourceActivity";
    FrameLayout fl_root;
    View backImg;
    ImageView offline_bt;
    TextView tv_songtitle;
    private CircleImageView audioResourceIcon;
    TextView tv_current_time;
    SeekBar sb_song_progress;
    TextView tv_total_time;
    ImageView ib_play_mode;
    ImageButton ib_play_previous;
    ImageButton ib_play_or_pause;
    ImageButton ib_play_next;
    ImageView ib_playqueue;
    private CircleIndicator ci;
    /**
     * Static and shared, so initData clears it before refilling; onServiceConnected gives it to
     * the service as the current play list, and for online data its indexes line up with
     * mAudioData.
     */
    public static List<MusicInfo> mTrackInfoList = new ArrayList<>();
    private ViewPager mViewPager;
    private TransparentFragment mImgAnimFragment;
    private LrcFragment mLrcFragment;
    private AudioBottomEnterDialog mBottomEnterDialog;
    private AlertDialog mBuyDialog;
    private LyricHelper mLyricHelper;
    private String mCurrentShopUrl;
    private String mCurrentBookName;
    /**
     * Recreated by every startAnim call and cancelled by stopAnim and onDestroy.
     */
    private ObjectAnimator objAnim;
    private List<MusicInfo> musicInfoList;
    /**
     * Sized to the number of online audios in initData and left null for an offline list; passed
     * as-is to presenter.updateDuration.
     */
    private boolean[] finishStatusListData;//各音频的完成状态，用于上报的参数
    /**
     * Stays 0 until prev or next is pressed; onMusicPlayeLimit treats 0 the same as next.
     */
    public int is_click_bt = 0;// 播放受限时，判断最后点击的是上一首还是下一首按钮
    public int prev_bt = 1;// 点击了上一首按钮
    public int next_bt = 2;// 点击了下一首按钮
    private List<Resource> mAudioData;
    /**
     * Defaults to -100 when the extra is missing, and any negative value makes updateDuration skip
     * reporting.
     */
    private int mCurrentSectionId;
    private int mCurrentCourseId;
    private String from_where;
    /**
     * Mirrors the service state and is changed only by the played, paused and stopped callbacks;
     * onClick uses it to choose between PAUSE and PLAY.
     */
    private boolean mIsPlay = false;
    private boolean mIsSeeking = false;// 是否正在拖动进度条
    /**
     * Null until onServiceConnected and set back to null in onDestroy, so every use checks for
     * null first.
     */
    public MusicService.MusicPlaybackLocalBinder mMusicServiceBinder;
    /**
     * Track most recently announced by onPlayNewSong; null before the first one and after
     * onMusicStopped, and seek gestures do nothing while it is null.
     */
    private MusicInfo mPlaySong = null;
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    /**
     * Static, holding the last action intent sent to the service; onDestroy uses it to stop the
     * service.
     */
    public static Intent servceIntent;
    /**
     * The -1 initializer is replaced in initData, which uses -100 when the extra is absent.
     */
    private int download_source_form = -1;//下载的资源来自课程/集合/系列等
    private int download_source_type_id = -1; //下载来自课程/集合/系列等的id
    private boolean is_background_changle_auto_jump = false;//进入后台时记录自动跳转标记
    /**
     * Last rotation angle the animator reported, so a restarted spin continues from the same
     * orientation.
     */
    private float currentValue = 0;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_audio_resource;
    }

    @Override
    public AudioResourceContract.Presenter onSetPresent() {
        return new AudioResourcePresenter(this);
    }

    @Override
    public void onStart() {
        // Binds on every start; BIND_AUTO_CREATE creates the service if it is not yet running, and
        // the binder arrives later in onServiceConnected.
        super.onStart();
        Intent bindIntent = new Intent(this, MusicService.class);
        bindService(bindIntent, mServiceConnection, BIND_AUTO_CREATE);
    }
    @Override
    protected void onResume(){
        super.onResume();
        // Restores the auto-jump flag that onStop cleared, so auto-jump is only switched on while
        // this screen is visible.
        if (is_background_changle_auto_jump)
            MusicConstant.is_auto_jump = true;
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Remembers whether auto-jump was on, then clears the shared flag while the screen is
        // hidden; onResume puts it back.
        if (MusicConstant.is_auto_jump){
            is_background_changle_auto_jump = true;//回到前台时恢复自动跳转标记
        }else
            is_background_changle_auto_jump = false;
        MusicConstant.is_auto_jump = false;
    }
    @Override
    protected void onDestroy() {
        // Stops the endless rotation so it no longer updates the view of a destroyed screen.
        if (objAnim != null) {
            objAnim.cancel();
            objAnim=null;
        }
        // Reports listening time before the binder is released below, because updateDuration needs
        // the binder.
        updateDuration();
        //通知Service
        if (mMusicServiceBinder != null) {
            // Unbinds and removes both listeners so the service no longer calls back into this
            // activity.
            unbindService(mServiceConnection);
            mMusicServiceBinder.unregisterOnPlaybackStateChangeListener(mOnPlaybackStateChangeListener);
            mMusicServiceBinder.unregisterOnMediaStateChangedListenter(mOnMediaStateChangedListener);
            mMusicServiceBinder = null;
        }
        // Stops the service only if this screen has sent it an action intent.
        if (servceIntent != null)
            stopService(servceIntent);
        if (mLyricHelper != null) {
            mLyricHelper = null;
        }
        CacheAudioAndVideoUtils.clearDecryptionFile();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Delegates to finish so the exit transition chosen there is applied.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Screens opened from "SectionFragment" leave with a fade and a drop to the bottom; all
        // others slide out to the right.
        if (from_where != null && from_where.equals("SectionFragment"))
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
        else
            overridePendingTransition(R.anim.act_in_left, R.anim.act_out_right);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void initData() {
        // Seeds the shared auto-jump flag from the intent, defaulting to false.
        MusicConstant.is_auto_jump = getIntent().getBooleanExtra("is_auto_jump", false);
        // -100 marks a missing course or section id.
        mCurrentCourseId = getIntent().getIntExtra("it_course_id", -100);
        mCurrentSectionId = getIntent().getIntExtra("it_section_id", -100);
        mCurrentShopUrl = getIntent().getStringExtra("it_url");
        mCurrentBookName = getIntent().getStringExtra("it_book_name");
        // Online audios; when null, the offline MusicInfo list read next is used instead.
        mAudioData = (List<Resource>) getIntent().getSerializableExtra("it_audios");
        musicInfoList = (List<MusicInfo>) getIntent().getSerializableExtra("it_musicinfo_list");//离线音频的入参
        from_where = getIntent().getStringExtra("it_from_where");//标记该返回什么动画


        download_source_form = getIntent().getIntExtra("download_source_form", -100);
        download_source_type_id = getIntent().getIntExtra("download_source_type_id", -100);

        // Offline playback hides the previous and next buttons.
        if (from_where != null && from_where.equals("is_offine_pager")) {
            ib_play_previous.setVisibility(View.GONE);//离线音频不允许上下切换
            ib_play_next.setVisibility(View.GONE);
        }
        //没有音频数据且处于自动跳转时，直接结束
        if ((mAudioData == null || mAudioData.isEmpty()) && MusicConstant.is_auto_jump) {
            setResult(RESULT_OK);
            finish();
        }
        // Clears tracks that a previous player screen may have left in the static list.
        mTrackInfoList.clear();
        // Converts each Resource in order, so index i of mTrackInfoList is index i of mAudioData;
        // offline() and the list dialog rely on that match.
        if (mAudioData != null) {
            for (int i = 0; i < mAudioData.size(); i++) {
                Resource bean = mAudioData.get(i);
                MusicInfo musicInfo = new MusicInfo(
                        bean.getResource_id(),//资源id
                        bean.getResource_name(),//资源名称
                        bean.getResource_cover(),//资源图片url
                        bean.getAudio_lyric(),//资源歌词
                        bean.getAudio_url(),
                        bean.getIs_visible());
                mTrackInfoList.add(musicInfo);
            }
            // One status flag per online audio, all false at first.
            finishStatusListData = new boolean[mAudioData.size()];
            tv_current_time.setText(TimeHelper.milliSecondsToFormatTimeString(0));//进度
            tv_total_time.setText(TimeHelper.milliSecondsToFormatTimeString(0));

        } else {
            // Offline list: copied as-is, and the download button is hidden.
            if (musicInfoList != null) {
                mTrackInfoList.addAll(musicInfoList);
                offline_bt.setVisibility(View.GONE);
                tv_current_time.setText(TimeHelper.milliSecondsToFormatTimeString(0));//进度
                tv_total_time.setText(TimeHelper.milliSecondsToFormatTimeString(0));

            }
        }

        fl_root.setBackgroundResource(R.drawable.audio_play_bg);
        // Posted so it runs after the current layout pass, when the lyrics fragment may have a
        // view; LyricHelper is built before the null check, so it exists even when the seek
        // listener cannot be set.
        backImg.post(new Runnable() {
            @Override
            public void run() {
                mLyricHelper = new LyricHelper(AudioResourceActivity.this, mLrcFragment.getLrcView());
                //初始化歌词的拖动进度的监听
                if (mLrcFragment.getLrcView() == null) {
                    return;
                }
                mLrcFragment.getLrcView().setListener(new ILrcView.LrcViewListener() {
                    @Override
                    public void onLrcSeeked(int newPosition, LrcRow row) {
                        // Dragging the lyrics seeks playback to the row's time, but only once a
                        // track is loaded and the service is bound.
                        if (mMusicServiceBinder != null && mPlaySong != null) {
                            mMusicServiceBinder.seekToSpecifiedPosition((int) row.time);
                        }
                    }
                });
            }
        });

    }

    @Override
    public void initView() {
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
        // 设置ViewPager
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        ci = (CircleIndicator) findViewById(R.id.ci_act_course_contents);
        // Two pages: index 0 shows the cover and index 1 shows the lyrics.
        ci.setItemCount(2);
        ci.setSelection(0);
        mImgAnimFragment = TransparentFragment.newInstance();
        mLrcFragment = LrcFragment.newInstance();
        fragmentList.add(mImgAnimFragment);
        fragmentList.add(mLrcFragment);

        AudioFragmentAdapter adapter = new AudioFragmentAdapter(getSupportFragmentManager(), fragmentList);

        mViewPager.setAdapter(adapter);
    }

    @Override
    public void bindEvent() {
        // All buttons go to onClick, which dispatches on the view id.
        backImg.setOnClickListener(this);
        ib_play_mode.setOnClickListener(this);
        ib_play_previous.setOnClickListener(this);
        ib_play_or_pause.setOnClickListener(this);
        ib_play_next.setOnClickListener(this);
        ib_playqueue.setOnClickListener(this);
        offline_bt.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fades the cover while swiping from page 0 toward the lyrics: positionOffset goes
                // from 0 to 1, so alpha goes from 1 to 0, for example 0.5 halfway; scroll events
                // for page 1 are ignored.
                if (position == 1) {
                    return;
                }
                audioResourceIcon.setAlpha(1 - positionOffset);

            }

            @Override
            public void onPageSelected(int position) {
                ci.setSelection(position);
            }
        });

        // While the user drags, mIsSeeking blocks progress updates from the service; on release
        // playback seeks to the thumb position, which is in milliseconds because the max is set to
        // the duration.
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
                // Only changes made by the user update the time label here; progress set from code
                // is already labelled in onPlayProgressUpdate.
                if (fromUser) {
                    if (mPlaySong == null) {
                        return;
                    }
                    tv_current_time.setText(TimeHelper.milliSecondsToFormatTimeString(progress));
                }
            }
        });
    }

    /*开始旋转动画*/
    public void startAnim() {
        if (objAnim != null) {
            objAnim.cancel();
        }
        // Spins one full turn every 6000 ms, forever and at constant speed, ending at the last
        // angle; for example, after stopping at 90 it restarts from -270 to 90, which looks the
        // same as 90, so the cover does not jump.
        objAnim = ObjectAnimator.ofFloat(audioResourceIcon, "Rotation", currentValue - 360, currentValue);
        objAnim.setDuration(6000);
        objAnim.setInterpolator(new LinearInterpolator());
        objAnim.setRepeatCount(ValueAnimator.INFINITE);
        objAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Stores each frame's angle so the next startAnim can continue from it.
                currentValue = (float) animation.getAnimatedValue();
            }
        });
        objAnim.start();
    }

    /*停止动画*/
    public void stopAnim() {
        // Cancelling leaves the icon at its current angle, which currentValue already holds.
        if (objAnim != null) {
            objAnim.cancel();
        }
    }

    /*下一个* */
    private void turnToNext() {
        // Targets "video", "practice" and "section" show a countdown with matching text; otherwise
        // the screen either finishes for the report or turns auto-jump off and restarts from the
        // first audio if the presenter allows playback.
        String target = AutoTurnUtils.getInstance().getNextTarget();
        if ("video".equals(target)) {
            String msg = getString(R.string.go_to_next_3);
            showTimerDialog(msg);
        } else if ("practice".equals(target)) {
            String msg = getString(R.string.go_to_next_4);
            showTimerDialog(msg);
        } else if ("section".equals(target)) {
            String msg = getString(R.string.go_to_next_1);
            showTimerDialog(msg);
        } else {
            if (ShowReportHelper.getInstance().isShowReport(this)) {
                finish();
            } else {
                MusicConstant.is_auto_jump = false;
                if (presenter.checkIsHasPlay(mTrackInfoList)) {//是否能正常加载资源项
                    clickListPlayMusic(mAudioData.get(0).getResource_id());
                }
            }

        }
    }

    /*自动跳转倒计时提示*/
    private void showTimerDialog(String msg) {
        // When the countdown ends, posts ShowNextEvent with the section id for whoever moves to
        // the next item, then closes this screen.
        DialogManager.getInstance().showTimerDialog(AudioResourceActivity.this, msg, new TimerDialog.OnTimeEnd() {
            @Override
            public void onTimeEnd() {
                EventBus.getDefault().post(new ShowNextEvent(mCurrentSectionId));
                finish();
                // Forces the drop-to-bottom exit whatever from_where chose in finish.
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
            }

            @Override
            public void onCancelClick() {
                // Cancelling turns auto-jump off, tells AutoTurnUtils, and replays the list from
                // its first audio.
                MusicConstant.is_auto_jump = false;//取消
                AutoTurnUtils.getInstance().onCancleAutoJump();
                clickListPlayMusic(mAudioData.get(0).getResource_id());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Playback controls act only when presenter.checkIsHasPlay accepts the track list.
        int i = view.getId();
        if (i == R.id.iv_act_audio_resource_back) {
            finish();
        } else if (i == R.id.iv_act_audio_resource_offline) {
            offline();
        } else if (i == R.id.iv_act_audio_resource_loop) {
            if (presenter.checkIsHasPlay(mTrackInfoList)) {
                // Changing the play mode by hand also turns auto-jump off.
                MusicConstant.is_auto_jump=false;//手动转换播放模式，关闭自动跳转
                if (mMusicServiceBinder != null) {
                    mMusicServiceBinder.changePlayMode();
                }
            }
        } else if (i == R.id.iv_act_audio_resource_prev) {
            if (presenter.checkIsHasPlay(mTrackInfoList)) {
                // Remembers the direction so a limited track can be skipped the same way, and
                // reports time for the track being left.
                is_click_bt = prev_bt;
                updateDuration();
                // setPackage limits the action intent to this app's own package.
                servceIntent = new Intent("com.zalverio.action.PREVIOUS");
                servceIntent.setPackage(mContext.getPackageName());
                startService(servceIntent);

            }
        } else if (i == R.id.iv_act_audio_resource_play) {
            if (presenter.checkIsHasPlay(mTrackInfoList)) {
                // Pausing reports the time listened first; resuming sends PLAY with no extras.
                if (mIsPlay) {
                    updateDuration();
                    servceIntent = new Intent("com.zalverio.action.PAUSE");
                    servceIntent.setPackage(mContext.getPackageName());
                    startService(servceIntent);
                } else {
                    servceIntent = new Intent("com.zalverio.action.PLAY");
                    servceIntent.setPackage(mContext.getPackageName());
                    startService(servceIntent);
                }
            }
        } else if (i == R.id.iv_act_audio_resource_next) {
            if (presenter.checkIsHasPlay(mTrackInfoList)) {
                is_click_bt = next_bt;
                updateDuration();
                servceIntent = new Intent("com.zalverio.action.NEXT");
                servceIntent.setPackage(mContext.getPackageName());
                startService(servceIntent);
            }

        } else if (i == R.id.iv_act_audio_resource_list) {
            // Created once and reused; a tapped row index selects the matching entry in
            // mAudioData, playing it if visible and otherwise offering the purchase dialog.
            if (mBottomEnterDialog == null) {
                mBottomEnterDialog = new AudioBottomEnterDialog(this);
                mBottomEnterDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if (mAudioData != null && mAudioData.size() > 0) {
                            if (mAudioData.get(i).getIs_visible() == 1) {
                                updateDuration();
                                clickListPlayMusic(mAudioData.get(i).getResource_id());
                            } else {
                                showLimitDialog();
                            }

                            mBottomEnterDialog.dismiss();
                        }
                    }
                });
            }
            // Shown only when the service is bound, because the highlighted position comes from
            // the binder.
            if (mMusicServiceBinder == null){
                return;
            }
            mBottomEnterDialog.showDialog(R.layout.dialog_bottom_audio_resource, mTrackInfoList, mMusicServiceBinder.getPlayPos(), mIsPlay);
        }
    }

    /* 设置播放状态变化的观察者*/
    private OnPlaybackStateChangeListener mOnPlaybackStateChangeListener = new OnPlaybackStateChangeListener() {

        @Override
        public void onMusicPlayed() {
            mIsPlay = true;
            // Updates the button icon and starts the cover spin whenever the service reports
            // playback.
            ib_play_or_pause.setImageResource(R.mipmap.resource_audio_play);
            startAnim();

        }

        @Override
        public void onMusicPaused() {
            mIsPlay = false;
            ib_play_or_pause.setImageResource(R.mipmap.resource_audio_timeout);
            stopAnim();
        }

        @Override
        public void onMusicStopped() {
            // Resets the title, times and seek bar, and clears mPlaySong so seek gestures are
            // ignored until a new song arrives.
            mIsPlay = false;
            ib_play_or_pause.setImageResource(R.mipmap.resource_audio_timeout);
            tv_total_time.setText(TimeHelper.milliSecondsToFormatTimeString(0));
            tv_songtitle.setText("");
            tv_current_time.setText(TimeHelper.milliSecondsToFormatTimeString(0));
            sb_song_progress.setProgress(0);
            mPlaySong = null;
        }

        @Override
        public void onPlayNewSong(MusicInfo musicInfo, int playbackQueuePosition, int playerbackQueueSize) {
            // Resets the times and progress for the new track, loads its cover, and swaps the
            // lyrics once LyricHelper exists.
            mPlaySong = musicInfo;
            if (mPlaySong != null) {
                tv_total_time.setText(TimeHelper.milliSecondsToFormatTimeString(0));
                tv_songtitle.setText(musicInfo.resource_name);
                tv_current_time.setText(TimeHelper.milliSecondsToFormatTimeString(0));
                sb_song_progress.setProgress(0);
                loadCoverImage(musicInfo.resource_cover);
                if (mLyricHelper != null) {
                    mLyricHelper.stopLrc();
                    //设置歌词
                    mLyricHelper.setUpLyric(musicInfo.audio_lyric);
                }
            }
        }

        @Override
        public void onPlayModeChanged(int mode) {
            // Called by the service after a play mode change.
            setPlayModeImage(mode);
        }

        @Override
        public void onPlayProgressUpdate(int progress, int duration) {
            // Both values are in milliseconds; the seek bar max is reset on every tick, and
            // updates are skipped while dragging so the thumb stays under the finger.
            tv_current_time.setText(TimeHelper.milliSecondsToFormatTimeString(progress));
            tv_total_time.setText(TimeHelper.milliSecondsToFormatTimeString(duration));
            if (!mIsSeeking) {
                sb_song_progress.setMax(duration);
                sb_song_progress.setProgress(progress);
            }
            if (mLyricHelper != null) {
                // Moves the lyrics to the current position.
                mLyricHelper.playLrc(progress);
            }
        }

        //播放受限时回调
        @Override
        public void onMusicPlayeLimit(MusicInfo musicInfo) {//按最后点击的按钮方向，模拟触发跳转
            // Repeats the last pressed direction through onClick, which sends another NEXT or
            // PREVIOUS, so limited tracks are stepped over one at a time; with no press yet it
            // goes forward.
            if (is_click_bt == prev_bt) {
                ib_play_previous.performClick();
            } else if (is_click_bt == next_bt) {
                ib_play_next.performClick();
            } else {
                ib_play_next.performClick();
            }
        }

        @Override
        public void onMusicCompleteAutoJump() {//音乐播放完毕，自动跳转到下一个节点
            // The click sends PAUSE if mIsPlay is true and PLAY otherwise, before deciding where
            // to go next.
            ib_play_or_pause.performClick();//暂停播放
            turnToNext();
        }
    };

    private OnMediaStateChangedListener mOnMediaStateChangedListener = new OnMediaStateChangedListener() {
        @Override
        public void onCompleted() {
            // Reports listening time when the media finishes.
            updateDuration();
        }
    };

    /*提示购买*/
    public void showLimitDialog() {
        // Built once with the current book name; both buttons dismiss it and set it to null so the
        // next call builds it again, and both close this screen when presenter.getIsAllVisible
        // returns true.
        if (mBuyDialog == null) {
            mBuyDialog = DialogManager.getInstance().createAlertDialog(
                    AudioResourceActivity.this,
                    getString(R.string.please_purchase_service, mCurrentBookName),
                    getString(R.string.go_to_shop_and_buy),
                    getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the shop URL from the intent in WebViewActivity.
                            Intent webActivity = new Intent(AudioResourceActivity.this, WebViewActivity.class);
                            webActivity.putExtra("it_url", mCurrentShopUrl);
                            startActivity(webActivity);
                            if (mBuyDialog != null) {
                                mBuyDialog.dismiss();
                                mBuyDialog = null;
                            }
                            if (presenter.getIsAllVisible()) {
                                finish();
                            }
                        }
                    }, new View.OnClickListener() {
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
     * Asks the service to play by resource id rather than list position; each call replaces
     * servceIntent.
     */
    private void clickListPlayMusic(int resource_id) {
        //按资源id播放
        servceIntent = new Intent("com.zalverio.action.PLAY");
        servceIntent.setPackage(mContext.getPackageName());
        servceIntent.putExtra("request_play_id", resource_id);
        servceIntent.putExtra("is_resource_id", true);
        startService(servceIntent);
    }

    /*改变播放图标*/
    private void setPlayModeImage(int mode) {
        // Only single-repeat and list-repeat have icons; any other mode leaves the icon as it is.
        switch (mode) {
            case MusicService.PlayMode.REPEAT_SINGLE:
                ib_play_mode.setImageResource(R.mipmap.resourse_cycle_1);
                break;
            case MusicService.PlayMode.REPEAT:
                ib_play_mode.setImageResource(R.mipmap.resourse_cycle);
                break;
        }

    }

    /*加载封面*/
    private void loadCoverImage(String imgUrl) {
        // On success, shows the image on the cover and a blurred copy as the background; if
        // blurring throws, the background set earlier stays.
        ImageLoader.getInstance().displayImage(imgUrl, audioResourceIcon, OptionsUtil.transparentOption, new SimpleImageLoadingListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                audioResourceIcon.setImageBitmap(loadedImage);
                try {
                    Bitmap blurBitmap = BlurUtil.getBlurImage(loadedImage, 4, 60);
                    fl_root.setBackground(new BitmapDrawable(mContext.getResources(), blurBitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void offline() {
        // Needs network, a bound service and a visible current track, or it stops with a toast, a
        // silent return or the purchase dialog.
        if (!checkHttp()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            return;
        }
        if (mMusicServiceBinder == null) {
            return;
        }
        // The service play position indexes mAudioData, and is held final so the download callback
        // uses the same index.
        final int mCurrentIndex = mMusicServiceBinder.getPlayPos();
        if (mAudioData.get(mCurrentIndex).getIs_visible() != 1) {
            showLimitDialog();
            return;
        }
        OfflineHelper offlineHelper = new OfflineHelper();
        // The callback turns the current Resource, with its source kind and id, into a
        // DownloadInfo and adds it to the download manager's queue.
        offlineHelper.checkNetToDownload(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadInfo mDownloadInfo = DownloadHelper.formResourceToDownloadInfo(mAudioData.get(mCurrentIndex), download_source_form, download_source_type_id, mAudioData.get(mCurrentIndex).getResource_id());
                DownloadService.getDownloadManager().addTask(mDownloadInfo, null, false);
            }
        });


    }

    /*服务连接*/
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Listeners are registered before anything else, so they are active even when the list
            // is empty below.
            mMusicServiceBinder = (MusicService.MusicPlaybackLocalBinder) service;
            mMusicServiceBinder.registerOnPlaybackStateChangeListener(mOnPlaybackStateChangeListener);
            mMusicServiceBinder.registerOnMediaStateChangedListenter(mOnMediaStateChangedListener);
            // Returns with nothing playing when there are no tracks.
            if (mTrackInfoList == null || mTrackInfoList.size() == 0) {
                return;
            }
            mMusicServiceBinder.setCurrentPlayList(mTrackInfoList);//离线时是musicInfoList
            // Starts with the first track by resource id: the first Resource when online,
            // otherwise the first MusicInfo.
            if (presenter.checkIsHasPlay(mTrackInfoList)) {
                if (mAudioData!=null)
                    clickListPlayMusic(mAudioData.get(0).getResource_id());
                else clickListPlayMusic(mTrackInfoList.get(0).resource_id);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Removes only the playback listener; the media listener stays registered here.
            if (mMusicServiceBinder != null) {
                mMusicServiceBinder.unregisterOnPlaybackStateChangeListener(mOnPlaybackStateChangeListener);
            }
        }

    };

    private void updateDuration() {
        // Skips reporting for -100 or other negative ids, an unbound service, or less than one
        // second of playback.
        if (mCurrentCourseId < 0 || mCurrentSectionId < 0 || null == mMusicServiceBinder) {
            return;
        }
        int resourceId = mMusicServiceBinder.getResourceId();
        int mCurrentIndex = mMusicServiceBinder.getPlayPos();
        // Integer division drops the milliseconds, so 59999 ms becomes 59 s and 800 ms becomes 0,
        // which is then skipped.
        int totalTime = mMusicServiceBinder.getCurrentMusicPosition() / 1000;//只上传秒
        if (totalTime <= 0) {
            return;
        }
        // Sends the course, section, play position, resource id, seconds and the status array to
        // the presenter.
        presenter.updateDuration(mCurrentCourseId, mCurrentSectionId, mCurrentIndex, resourceId, totalTime, finishStatusListData);
    }

    @Override
    protected String setReportPagerName() {
        return TAG;
    }
}
