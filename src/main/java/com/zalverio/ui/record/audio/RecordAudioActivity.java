/*
 * Records a voice clip to an MP3 file, plays it back, and passes the result to the diary editor. A
 * single status value drives one button through idle, recording, recorded, playing, paused and
 * played-through states. startRecord/stopRecord and startPlay/stopPlay do the media work, and the
 * chronometer tick listener tracks recording length and playback position. Reset deletes the file
 * and returns to idle. Finish forwards the path, the duration and the incoming book name and
 * origin to WriteDiaryActivity. An MP3 picked in the system chooser takes the same route through
 * onActivityResult.
 */
package com.zalverio.ui.record.audio;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.thirdparty.klog.KLog;
import com.base.basesdk.utils.ToastUtils;
import com.czt.mp3recorder.MP3Recorder;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.common.helper.RecordHelper;
import com.zalverio.ui.record.writediary.WriteDiaryActivity;
import com.zalverio.utils.MyFileUtils;
import com.zalverio.utils.OSUtil;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.dialog.DialogManager;
import com.zalverio.widget.dialog.ExitDialog;
import com.zalverio.widget.dialog.PermissionsDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class RecordAudioActivity extends BaseActivity {

    private final static String TAG = RecordAudioActivity.class.getSimpleName();

    @BindView(R.id.nbv_act_record_audio)
    NavigationBarView nbv;
    @BindView(R.id.tv_act_record_audio_tips_top)
    TextView tv_tips_top;
    @BindView(R.id.c_act_record_audio_time)
    Chronometer c_time;

    @BindView(R.id.iv_act_record_audio_reset)
    ImageView iv_reset;

    @BindView(R.id.iv_act_record_audio_record)
    ImageView iv_record;
    @BindView(R.id.iv_act_record_audio_mic)
    ImageView iv_mic;

    @BindView(R.id.iv_act_record_audio_finish)
    ImageView iv_finish;
    @BindView(R.id.ll_act_record_audio_time)
    LinearLayout ll_time;

    private AnimationDrawable animationDrawable;
    private ExitDialog mExitDialog;
    /**
     * Static, so every instance of this screen shares it and it outlives any one of them.
     * onDestroy and back navigation set it back to IDLE, so a new screen starts from the idle
     * branch of onRecordClick.
     */
    private static STATUS mCurrentStatus = STATUS.IDLE;
    private String mCurrentAudioPath, mCurrentBookName, mFromWhere;
    private MP3Recorder mRecorder;
    private long countUp;
    private MediaPlayer mPlayer;

    /**
     * Playback position in ms. The tick listener adds 1000 per tick, stopPlay overwrites it with
     * the player's position, and onPrepared seeks to it, which is how a paused clip resumes where
     * it stopped. Completion and reset set it to 0.
     */
    private int currentPlayDuration = 0;
    /**
     * Recording length in ms, measured from wall-clock time on each tick and sent as
     * it_record_duration. Playback never changes it.
     */
    private long mCurrentDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_record_audio);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        // Reset before the media is released, so a later instance does not start in a recording or
        // playing state.
        mCurrentStatus = STATUS.IDLE;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mRecorder != null) {
            // Stopping the recorder here ends capture if the screen closes mid-recording; the file
            // it wrote stays on disk.
            mRecorder.stop();
            mRecorder = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void bindEvent() {
        this.nbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both stop calls check for null, so this works from any state, including idle.
                stopRecord();
                stopPlay();
                iv_reset.setVisibility(View.INVISIBLE);
                iv_finish.setVisibility(View.INVISIBLE);
                mCurrentStatus = STATUS.IDLE;
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        // Dimmed until the first record tap, which raises the timer to full opacity and the mic to
        // 0.7.
        c_time.setAlpha(0.3f);
        iv_mic.setAlpha(0.3f);
        nbv.setLeftTxtColor(getResources().getColor(R.color.txt_white));
        nbv.setRightTxtColor(getResources().getColor(R.color.txt_white));
        nbv.setRootBackground(Color.parseColor("#83c4e6"));
        nbv.shouldShowLine(false);
        // The mic image's drawable must be an AnimationDrawable. The stop routines call
        // selectDrawable(0) on it to leave it on its first frame.
        animationDrawable = ((AnimationDrawable) iv_mic.getDrawable());
        animationDrawable.stop();
    }

    @Override
    public void initData() {
        OSUtil.refreshMediaStore(ZalveRioApplication.getInstance());
        // Both extras may be absent. The book name is forwarded only when non-empty, while the
        // origin is forwarded as is, null included.
        mCurrentBookName = getIntent().getStringExtra("it_book_name");
        mFromWhere = getIntent().getStringExtra("it_from_where");
    }

    private void showExitDialog() {
        mExitDialog = DialogManager.getInstance().showExitDialog(this, "您确定放弃当前录音吗？", new ExitDialog.OnButtonClickClick() {
            @Override
            public void onClickRight() {
                mExitDialog.dismiss();
                // A clip that is playing is stopped first, so playback halts before resetRecord
                // deletes its file.
                if (mCurrentStatus == STATUS.PLAYING) {
                    stopPlay();
                    iv_record.setImageResource(R.drawable.ic_record_play);
                    mCurrentStatus = STATUS.PAUSE;
                }
                // Zeroed so that a new recording plays from the start.
                currentPlayDuration = 0;
                resetRecord();
            }

            @Override
            public void onClickLeft() {
                mExitDialog.dismiss();
            }
        });
        mExitDialog.setLeftText("取消");
        mExitDialog.setRightText("放弃");
    }

    @OnClick(R.id.iv_act_record_audio_reset)
    public void onResetClick(View view) {
        showExitDialog();
    }

    @OnClick(R.id.iv_act_record_audio_record)
    public void onRecordClick(View view) {
        //防止连续点击录音和播放按钮
        iv_record.setEnabled(false);
        // The button is re-enabled after 1000 ms. The null check skips this if the field has been
        // cleared by then.
        iv_record.postDelayed(
                new Runnable() {
                    public void run() {
                        if (iv_record != null) {
                            iv_record.setEnabled(true);
                        }
                    }
                }, 1000);

        // Transitions: IDLE goes to RECORDING only when startRecord succeeds, RECORDING goes to
        // RECORD_FINISH, PLAYING goes to PAUSE, and RECORD_FINISH, PAUSE or PLAY_FINISH go to
        // PLAYING. The same two icons mark the busy and ready states for both recording and
        // playback.
        if (mCurrentStatus == STATUS.IDLE) {
            c_time.setAlpha(1f);
            iv_mic.setAlpha(0.7f);

            boolean isSucc = startRecord();
            if (isSucc) {
                iv_record.setImageResource(R.drawable.ic_record_recording);
                mCurrentStatus = STATUS.RECORDING;
            }
        } else if (mCurrentStatus == STATUS.RECORDING) {
            stopRecord();
            iv_record.setImageResource(R.drawable.ic_record_play);
            mCurrentStatus = STATUS.RECORD_FINISH;
        } else if (mCurrentStatus == STATUS.RECORD_FINISH) {
            startPlay();
            iv_record.setImageResource(R.drawable.ic_record_recording);
            mCurrentStatus = STATUS.PLAYING;
        } else if (mCurrentStatus == STATUS.PLAYING) {
            stopPlay();
            iv_record.setImageResource(R.drawable.ic_record_play);
            mCurrentStatus = STATUS.PAUSE;
        } else if (mCurrentStatus == STATUS.PAUSE) {
            startPlay();
            iv_record.setImageResource(R.drawable.ic_record_recording);
            mCurrentStatus = STATUS.PLAYING;
        } else if (mCurrentStatus == STATUS.PLAY_FINISH) {
            startPlay();
            iv_record.setImageResource(R.drawable.ic_record_recording);
            mCurrentStatus = STATUS.PLAYING;
        }
    }

    @OnClick(R.id.iv_act_record_audio_finish)
    public void onFinishClick(View view) {
        if (mCurrentStatus == STATUS.PLAYING) {
            stopPlay();
            iv_record.setImageResource(R.drawable.ic_record_play);
            mCurrentStatus = STATUS.PAUSE;
        }
        animationDrawable.stop();
        animationDrawable.selectDrawable(0);
        // Stays null until startRecord or startPlay assigns a path, and is empty after a reset.
        if (TextUtils.isEmpty(mCurrentAudioPath)) {
            ToastUtils.showShort("录制文件失败！");
        } else {
            try {
                File file = new File(mCurrentAudioPath);
                // The name is the text after the last slash, so a/b/c.mp3 gives c.mp3. A failed
                // media-store refresh is only logged, and the editor still opens.
                String fname = mCurrentAudioPath.substring(mCurrentAudioPath.lastIndexOf("/") + 1);
                OSUtil.refreshMediaStore(file, fname);//该行代码能将文件立马显示在各种音乐播放器的歌曲Tab里
            } catch (Exception e) {
                e.printStackTrace();
                KLog.e(e);
            }
            Intent intent = new Intent(this, WriteDiaryActivity.class);
            intent.putExtra("it_record_audio_path", mCurrentAudioPath);
            // These are the same content-type value and keys as the picked-file path in
            // onActivityResult. The duration is the recording length in ms.
            intent.putExtra("it_content_type", 3);
            intent.putExtra("it_record_duration", mCurrentDuration);
            intent.putExtra("is_add_1", false);
            if (!TextUtils.isEmpty(mCurrentBookName)) {
                intent.putExtra("it_book_name", mCurrentBookName);
            }
            intent.putExtra("it_from_where", mFromWhere);
            startActivity(intent);
            finish();
        }
    }

    private void stopPlay() {
        stopChronometer();
        if (mPlayer != null) {
            // The player is stopped but not released. startPlay builds a new one, so resuming
            // relies on the saved position rather than on this instance.
            mPlayer.stop();
            currentPlayDuration = mPlayer.getCurrentPosition();
        }
        animationDrawable.stop();
        animationDrawable.selectDrawable(0);
        // Reset and finish are shown again whenever playback or recording stops.
        iv_reset.setVisibility(View.VISIBLE);
        iv_finish.setVisibility(View.VISIBLE);
    }

    private void startPlay() {
        try {
            // A stopped MediaPlayer has to be prepared again before it can play, so the old one is
            // released and a fresh one is built on every start.
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = new MediaPlayer();
            if (mCurrentAudioPath == null) {
                mCurrentAudioPath = getFileName();
            }
            mPlayer.setDataSource(mCurrentAudioPath);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // When the clip ends on its own, the position goes back to 0 and the state
                    // becomes PLAY_FINISH, so the next tap replays from the beginning.
                    stopPlay();
                    iv_record.setImageResource(R.drawable.ic_record_play);
                    mCurrentStatus = STATUS.PLAY_FINISH;
                    currentPlayDuration = 0;

                }
            });
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Seeks only when the saved position lies inside the clip, e.g. 4000 ms into a
                    // 10000 ms clip. A position at or past the end plays from 0.
                    if (currentPlayDuration < mPlayer.getDuration()) {
                        mPlayer.seekTo(currentPlayDuration);
                    }
                    mPlayer.start();
                }
            });
            // Preparation is asynchronous, so the animation and timer start before any sound. An
            // IOException from setDataSource skips them, but reset and finish are still shown.
            mPlayer.prepareAsync();
            animationDrawable.start();
            startChronometer(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        iv_reset.setVisibility(View.VISIBLE);
        iv_finish.setVisibility(View.VISIBLE);
    }

    private void stopRecord() {
        if (mRecorder != null) {
            // Nulled so that a later onDestroy or back tap does not stop the same recorder twice.
            mRecorder.stop();
            mRecorder = null;
        }
        animationDrawable.stop();
        animationDrawable.selectDrawable(0);

        stopChronometer();
        iv_reset.setVisibility(View.VISIBLE);
        iv_finish.setVisibility(View.VISIBLE);
    }

    private boolean startRecord() {
        boolean result = true;
        animationDrawable.start();
        // The timer row replaces the top tip, and reset and finish stay hidden while capture runs.
        ll_time.setVisibility(View.VISIBLE);
        tv_tips_top.setVisibility(View.INVISIBLE);
        iv_reset.setVisibility(View.INVISIBLE);
        iv_finish.setVisibility(View.INVISIBLE);
        // Each recording gets a new path from MyFileUtils; this method removes no earlier file.
        mCurrentAudioPath = getFileName();
        mRecorder = new MP3Recorder(new File(mCurrentAudioPath));
        try {
            mRecorder.start();
            startChronometer(true);
        } catch (Exception e) {
            // If the recorder fails to start, the UI is rolled back and a record-permission dialog
            // is shown whose two buttons both close the screen. Returning false keeps the state at
            // IDLE.
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
            stopChronometer();
            DialogManager.getInstance().showPermissionsDialog(this, PermissionsDialog.RecordAudioPermissions, new PermissionsDialog.OnButtonClickClick() {
                @Override
                public void onClickLeft() {
                    finish();
                }

                @Override
                public void onClickRight() {
                    finish();
                }
            });
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private void startChronometer(final boolean isRecordTime) {
        if (isRecordTime) {
            // Only a recording run zeroes the length. A playback run leaves mCurrentDuration alone
            // and counts from currentPlayDuration instead.
            mCurrentDuration = 0;
        }
        c_time.setVisibility(View.VISIBLE);
        // The start time is captured once per run, and each recording tick measures from it.
        final long time = System.currentTimeMillis();
        final SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // UTC keeps the elapsed milliseconds from being shifted by the local time zone, so 75000
        // ms formats as 01:15.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        c_time
                .setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer chronometer) {
                        long tp = System.currentTimeMillis();
                        if (isRecordTime) {
                            mCurrentDuration = tp - time;
                            c_time.setText(sdf
                                    .format(new Date(mCurrentDuration)));
                            // 1000 * 60 * 15 is 900000 ms, so recording stops itself at 15
                            // minutes, just as if the button had been tapped.
                            if (mCurrentDuration >= 1000 * 60 * 15) {
                                if (mCurrentStatus == STATUS.RECORDING) {
                                    stopRecord();
                                    mCurrentStatus = STATUS.RECORD_FINISH;
                                    iv_record.setImageResource(R.drawable.ic_record_play);
                                }
                            }
                        } else {
                            // Playback counts one tick per second, e.g. three ticks after resuming
                            // from 4000 ms show 00:07.
                            currentPlayDuration += 1000;
                            c_time.setText(sdf
                                    .format(new Date(currentPlayDuration)));
                        }
                    }
                });
        c_time.start();
    }

    private void stopChronometer() {
        if (c_time != null) {
            c_time.stop();
        }
    }

    /**
     * 获取音频文件路径
     */
    private String getFileName() {
        return MyFileUtils.getRecordAudioFilePathName();
    }

    private void resetRecord() {
        // The recorded file is deleted first, if it exists.
        if (mCurrentAudioPath != null) {
            File f = new File(mCurrentAudioPath);
            if (f != null && f.exists()) {
                f.delete();
            }
        }
        // Only in the recording state; stopRecord also halts the timer and the animation.
        if (mCurrentStatus == STATUS.RECORDING) {
            stopRecord();
        }
        iv_record.setImageResource(R.drawable.ic_record_audio_idle);
        iv_reset.setVisibility(View.INVISIBLE);
        iv_finish.setVisibility(View.INVISIBLE);
        c_time.setText(R.string.default_time);
        // Set to empty rather than null, so onFinishClick reports no file until a new recording
        // assigns a path.
        mCurrentAudioPath = "";
        mCurrentStatus = STATUS.IDLE;
    }

    private void showFileChooser() {
        // Opens the system picker for any audio type. The 1030 request code is what
        // onActivityResult matches.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.please_select_one_file_to_upload)), 1030);
        } catch (ActivityNotFoundException ex) {
            ToastUtils.shortToast(R.string.please_install_file_chooser);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1030 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // 104857600 is 100 × 1024 × 1024 bytes, so files up to 100 MiB are accepted. A larger
            // file only shows the size-limit toast.
            if (RecordHelper.getSize(this, uri) <= 104857600L) {
                String url = RecordHelper.getPath(this, uri);
                if (url == null) {
                    ToastUtils.showShort("获取音频文件失败！");
                } else {
                    // Only the path's ending is checked, in all-lower or all-upper case, so a
                    // mixed-case ending such as Mp3 is rejected.
                    if (!url.endsWith("mp3") && !url.endsWith("MP3")) {
                        ToastUtils.showShort("请选择mp3格式音频！");
                    } else {
                        Intent intent = new Intent(this, WriteDiaryActivity.class);
                        intent.putExtra("it_record_audio_path", url);
                        intent.putExtra("it_content_type", 3);
                        if (!TextUtils.isEmpty(mCurrentBookName)) {
                            intent.putExtra("it_book_name", mCurrentBookName);
                        }
                        intent.putExtra("it_from_where", mFromWhere);
                        // The duration from RecordHelper is sent plus 1000, so a value of 59000
                        // becomes 60000.
                        intent.putExtra("it_record_duration", RecordHelper.getDuration(this, uri) + 1000L);
                        startActivity(intent);
                        finish();
                    }
                }
            } else {
                ToastUtils.shortToast(R.string.audio_file_size_limit);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after finish so the screen closes with the fade-in and pop-to-bottom animation
        // pair.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
    }

    /**
     * PAUSE and PLAY_FINISH act the same on the next tap. They differ only in whether
     * currentPlayDuration was kept or zeroed.
     */
    private enum STATUS {IDLE, PAUSE, PLAYING, RECORDING, RECORD_FINISH, PLAY_FINISH}

}
