/*
 * Records microphone audio to an MP3 file, plays it back, and delivers it to the caller or posts
 * it as a comment. A single static STATUS value drives a click-driven state machine: IDLE goes to
 * RECORDING only if the recorder starts, then RECORD_FINISH, then PLAYING, which alternates with
 * PAUSE; PLAY_FINISH follows a completed playback. A Chronometer tick listener measures recording
 * length, stops recording at the limit, and advances the saved playback position. The user may
 * instead pick a local MP3 through the system chooser, which onActivityResult checks for size and
 * extension before returning it. Pause and destroy callbacks stop the recorder and release the
 * player.
 */
package zalverio.com.record.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.asdf.app_record.R;
import com.czt.mp3recorder.MP3Recorder;
import com.zalverio.widget.dialog.PermissionsDialog;
import com.socks.library.KLog;

import zalverio.com.api.data.param.content.CommentsRequestParam;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.SendCommentSuccessEvent;
import zalverio.com.record.helper.RecordHelper;
import zalverio.com.record.ui.contract.RecordAudioContract;
import zalverio.com.record.ui.presenter.RecordAudioPresenter;
import zalverio.com.utilscollection.info.OSUtil;
import zalverio.com.utilscollection.io.FileUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * Reachable through the router path below; as the contract View it receives sendCommentSuccess and
 * sendCommentFail from the presenter.
 */
@Route(path = "/record/RecordAudioActivity")
public class RecordAudioActivity extends HBaseActivity<RecordAudioContract.Presenter>
        implements RecordAudioContract.View {

    private final static String TAG = "RecordAudioActivity";

    /**
     * Non-null only between a successful startRecord and the next stopRecord or onDestroy.
     */
    private MP3Recorder mRecorder;

    /**
     * Replaced on every startPlay, and the previous instance is released first, so resuming relies
     * on currentPlayDuration rather than on the old player.
     */
    private MediaPlayer mPlayer;
    Chronometer c_time;
    TextView tv_tips_top;
    ImageView iv_reset;
    ImageView iv_finish;
    ImageView iv_record;
    ImageView iv_mic;
    LinearLayout ll_time;
    private long countUp;
    private String mCurrentAudioPath;
    private String mCurrentBookName;
    /**
     * Wall-clock length of the last recording in milliseconds, set by the tick listener; returned
     * as it_record_duration or formatted for a comment.
     */
    private long mCurrentDuration;
    /**
     * Playback position in milliseconds used to resume. stopPlay reads it from the player, each
     * playback tick adds 1000, and completion or discard sets it to 0.
     */
    private int currentPlayDuration = 0;
    /**
     * The value "CommentView" selects comment mode: a 60 s limit, a hidden local-file button, and
     * posting through the presenter when finished.
     */
    private String mFromWhere;
    private AnimationDrawable animationDrawable;
    private AnimationDrawable animationDrawable1;


    private enum STATUS {
        IDLE, PAUSE, PLAYING, RECORDING, RECORD_FINISH, PLAY_FINISH
    }

    /**
     * Static, so it outlives a single screen; onDestroy and finish reset it to IDLE so the next
     * instance does not start mid-state.
     */
    private static STATUS mCurrentStatus = STATUS.IDLE;
    /**
     * 900000 ms is 15 minutes; initData overwrites it with 60000 ms, 1 minute, in comment mode.
     */
    private int max_record_time = 900000;//最大录音时间

    @Override
    public int onSetLayoutId() {
        return R.layout.act_record_audio;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // showFileChooser sets this flag before leaving, onPause then calls stopRecord, which
        // reads it to show the local-file button, and it is cleared again here.
        isToLocalFile = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs whenever the screen leaves the foreground, including when the chooser opens;
        // mCurrentStatus is left unchanged here.
        stopRecord();//页面暂停时停止录制
    }

    @Override
    public void initView() {
        super.initView();
        c_time = (Chronometer) findViewById(R.id.c_act_record_audio_time);
        tv_tips_top = (TextView) findViewById(R.id.tv_act_record_audio_tips_top);
        iv_reset = (ImageView) findViewById(R.id.iv_act_record_audio_reset);
        iv_finish = (ImageView) findViewById(R.id.iv_act_record_audio_finish);
        iv_record = (ImageView) findViewById(R.id.iv_act_record_audio_record);
        iv_mic = (ImageView) findViewById(R.id.iv_act_record_audio_mic);
        ll_time = (LinearLayout) findViewById(R.id.ll_act_record_audio_time);
        // Dimmed until the first record tap sets alpha to 1.0.
        c_time.setAlpha(0.3f);
        ll_time.setVisibility(View.GONE);
        mTv_back = (TextView) findViewById(R.id.tv_back);
        mTv_empty = (TextView) findViewById(R.id.tv_empty);
        mTv_local_audio = (TextView) findViewById(R.id.tv_local_audio);
        recordLimeTimeTv = (TextView) findViewById(R.id.record_lime_time_tv);
        iv_mic1 = (ImageView) findViewById(R.id.iv_act_record_audio_mic1);
        // The casts require the layout's mic images to use AnimationDrawables; they are stopped so
        // they stay still until recording or playback starts.
        animationDrawable = (AnimationDrawable) iv_mic.getDrawable();
        animationDrawable1 = (AnimationDrawable) iv_mic1.getDrawable();
        animationDrawable.stop();
        animationDrawable1.stop();
    }

    @Override
    public void initData() {
        //刷新媒体库
        OSUtil.refreshMediaStore(BaseApplication.getInstance());
        mCurrentBookName = getIntent().getStringExtra("it_book_name");
        mFromWhere = getIntent().getStringExtra("it_from_where");//从哪个地方进入录音页面
        // Comment mode gets the shorter limit and hides the local-file picker, since only a
        // recording can be posted as a comment.
        if (mFromWhere != null && mFromWhere.equals("CommentView")) {
            recordLimeTimeTv.setText(mContext.getResources().getString(R.string.tips_record_audio_comment));
            max_record_time = 60000;
            mTv_local_audio.setVisibility(View.GONE);
        } else {
            recordLimeTimeTv.setText(mContext.getResources().getString(R.string.tips_record_audio));
            max_record_time = 900000;
            mTv_local_audio.setVisibility(View.VISIBLE);
        }
        iv_reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        iv_record.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRecordClick();
            }
        });
        iv_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onFinishClick();
            }
        });
    }

    @Override
    public RecordAudioContract.Presenter onSetPresent() {
        return new RecordAudioPresenter(this);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        mCurrentStatus = STATUS.IDLE;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder = null;
        }
        super.onDestroy();

    }

    @Override
    protected String setReportPagerName() {
        return TAG;
    }

    private TextView mTv_back;
    private TextView mTv_empty;
    private TextView mTv_local_audio;
    private TextView recordLimeTimeTv;
    private boolean isToLocalFile;
    private ImageView iv_mic1;

    @Override
    public void bindEvent() {
        // The back and empty buttons behave the same: they stop everything and finish without
        // setting a result, so the caller receives RESULT_CANCELED.
        mTv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecord();
                stopPlay();
                mTv_empty.setVisibility(View.INVISIBLE);
                iv_reset.setVisibility(View.INVISIBLE);
                iv_finish.setVisibility(View.INVISIBLE);
                mCurrentStatus = STATUS.IDLE;
                finish();
            }
        });
        mTv_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecord();
                stopPlay();
                mTv_empty.setVisibility(View.INVISIBLE);
                iv_reset.setVisibility(View.INVISIBLE);
                iv_finish.setVisibility(View.INVISIBLE);
                mCurrentStatus = STATUS.IDLE;
                finish();
            }
        });

        mTv_local_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFileChooser();
            }
        });


    }

    private void showExitDialog() {
        // On confirm, playback is paused if running, the saved position is cleared, and
        // resetRecord deletes the file and returns to IDLE.
        DialogManager.getInstance().createAlertDialog(this, "您确定放弃当前录音吗？", "放弃", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentStatus == STATUS.PLAYING) {
                    stopPlay();
                    iv_record.setImageResource(R.drawable.ic_record_play);
                    mCurrentStatus = STATUS.PAUSE;
                }
                currentPlayDuration = 0;
                resetRecord();
            }
        });
    }

    public void onRecordClick() {
        // Disabled for one second so that a double tap cannot step the state machine twice.
        iv_record.setEnabled(false);
        iv_record.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (iv_record == null) return;
                iv_record.setEnabled(true);
            }
        }, 1000L);
        // Each tap moves one step, e.g. IDLE to RECORDING, then RECORD_FINISH, then PLAYING, and
        // another tap moves to PAUSE with the position saved.
        if (mCurrentStatus == STATUS.IDLE) {//初始状态
            c_time.setAlpha(1.0f);
            // On failure the status stays IDLE; startRecord has already shown a permission dialog
            // whose buttons close the screen.
            if (startRecord()) {
                iv_record.setImageResource(R.drawable.ic_record_recording);
                mCurrentStatus = STATUS.RECORDING;
                mTv_local_audio.setEnabled(false);
            }
        } else if (mCurrentStatus == STATUS.RECORDING) {//录音状态
            stopRecord();
            iv_record.setImageResource(R.drawable.ic_record_play);
            mCurrentStatus = STATUS.RECORD_FINISH;
        } else if (mCurrentStatus == STATUS.RECORD_FINISH) {//录音完成
            startPlay();
            iv_record.setImageResource(R.drawable.ic_record_recording);
            mCurrentStatus = STATUS.PLAYING;
        } else if (mCurrentStatus == STATUS.PLAYING) {//播放录音
            stopPlay();
            iv_record.setImageResource(R.drawable.ic_record_play);
            mCurrentStatus = STATUS.PAUSE;
        } else if (mCurrentStatus == STATUS.PAUSE) { //播放暂停
            startPlay();
            iv_record.setImageResource(R.drawable.ic_record_recording);
            mCurrentStatus = STATUS.PLAYING;
        } else if (mCurrentStatus == STATUS.PLAY_FINISH) {//录音播放完成
            startPlay();
            iv_record.setImageResource(R.drawable.ic_record_recording);
            mCurrentStatus = STATUS.PLAYING;
        }
    }

    /**
     * 完成录制
     */
    public void onFinishClick() {
        // Finishing during playback first pauses it so the player is stopped before the screen
        // closes.
        if (mCurrentStatus == STATUS.PLAYING) {
            stopPlay();
            iv_record.setImageResource(R.drawable.ic_record_play);
            mCurrentStatus = STATUS.PAUSE;
        }

        animationDrawable.stop();
        animationDrawable.selectDrawable(0);
        animationDrawable1.stop();
        animationDrawable1.selectDrawable(0);

        // Empty after a discard, because resetRecord sets the path to "", or when nothing was
        // recorded.
        if (TextUtils.isEmpty(mCurrentAudioPath)) {
            ToastUtils.showShort("录制文件失败！");
            return;
        }

        // Registers the file with the media store under the name after its last slash; a failure
        // is only logged and does not stop delivery.
        try {
            OSUtil.refreshMediaStore(
                    new File(mCurrentAudioPath),
                    mCurrentAudioPath.substring(
                            (mCurrentAudioPath.lastIndexOf("/") + 1)));
        } catch (Exception e) {
            e.printStackTrace();
            KLog.e(e);
        }

        if (mFromWhere != null && mFromWhere.equals("CommentView")) { // 评论
            final int contentId = this.getIntent().getIntExtra("content_id", -1);
            CommentsRequestParam commentsRequestParam = (CommentsRequestParam) this.getIntent().getSerializableExtra("CommentsRequestParam");
            // The caller must pass a CommentsRequestParam extra in comment mode. The hours part
            // "00:" is prefixed to the minutes and seconds that TimeUtil formats from
            // mCurrentDuration.
            commentsRequestParam.audio_duration_format = "00:" + TimeUtil.getTime(mCurrentDuration, TimeUtil.MM_AND_SS);
            presenter.sendComment(contentId, mCurrentAudioPath, commentsRequestParam);

        } else {
            // Recorded files carry is_add_1 = false, while the local-file path in onActivityResult
            // omits that extra.
            Intent intent = new Intent();
            intent.putExtra("it_record_audio_path", mCurrentAudioPath);
            intent.putExtra("it_content_type", Common.VIEW_TYPE_AUDIO);
            intent.putExtra("it_record_duration", mCurrentDuration);
            intent.putExtra("is_add_1", false);
            if (!TextUtils.isEmpty(mCurrentBookName)) {
                intent.putExtra("it_book_name", mCurrentBookName);
            }
            intent.putExtra("it_from_where", mFromWhere);
            this.setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    public void sendCommentSuccess() {
        // Closes the screen, then posts an event so other subscribers can react to the new
        // comment.
        finish();
        EventBus.getDefault().post(new SendCommentSuccessEvent());
    }

    @Override
    public void sendCommentFail() {

    }

    private void stopPlay() {
        stopChronometer();
        if (mPlayer != null) {
            mPlayer.stop();
            // The position is read after stop so that the next startPlay can seek back to it.
            currentPlayDuration = mPlayer.getCurrentPosition();
        }
        animationDrawable.stop();
        animationDrawable.selectDrawable(0);
        animationDrawable1.stop();
        animationDrawable1.selectDrawable(0);
        mTv_local_audio.setVisibility(View.GONE);
        iv_reset.setVisibility(View.VISIBLE);
        iv_finish.setVisibility(View.VISIBLE);
    }

    private void startPlay() {
        try {
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = new MediaPlayer();
            // With no path set, a fresh path from getFileName is used as the data source.
            if (mCurrentAudioPath == null) {
                mCurrentAudioPath = getFileName();
            }
            mPlayer.setDataSource(mCurrentAudioPath);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopPlay();
                    iv_record.setImageResource(R.drawable.ic_record_play);
                    mCurrentStatus = STATUS.PLAY_FINISH;
                    currentPlayDuration = 0;
                }
            });
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Resumes only inside the clip: e.g. a saved 12000 ms in a 30000 ms file seeks
                    // to 12000, while a value at or past the duration plays from the start.
                    if (currentPlayDuration < mPlayer.getDuration()) {
                        mPlayer.seekTo(currentPlayDuration);
                    }
                    mPlayer.start();
                }
            });
            // Preparation runs asynchronously and start happens in onPrepared, so animations and
            // the chronometer begin before sound does.
            mPlayer.prepareAsync();
            animationDrawable.start();
            animationDrawable1.start();
            // With false, the tick listener counts playback by adding 1000 ms per tick to
            // currentPlayDuration.
            startChronometer(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mTv_local_audio.setVisibility(View.GONE);
        iv_reset.setVisibility(View.VISIBLE);
        iv_finish.setVisibility(View.VISIBLE);
    }


    /**
     * Can be called when nothing is recording; the null check skips the recorder and only the UI
     * and chronometer are reset.
     */
    private void stopRecord() {
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder = null;
        }
        animationDrawable.stop();
        animationDrawable.selectDrawable(0);
        animationDrawable1.stop();
        animationDrawable1.selectDrawable(0);
        stopChronometer();
        iv_reset.setVisibility(View.VISIBLE);
        iv_finish.setVisibility(View.VISIBLE);

        // When leaving for the file chooser, the local-file button stays visible and the reset and
        // finish buttons are hidden; otherwise the reverse.
        if (!isToLocalFile) {
            mTv_local_audio.setVisibility(View.GONE);

            iv_reset.setVisibility(View.VISIBLE);
            iv_finish.setVisibility(View.VISIBLE);

        } else {
            mTv_local_audio.setVisibility(View.VISIBLE);
            iv_reset.setVisibility(View.GONE);
            iv_finish.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true once the recorder and chronometer have started. On any exception it undoes the
     * animations and shows a permission dialog whose buttons both finish the screen, then returns
     * false.
     */
    private boolean startRecord() {
        animationDrawable.start();
        animationDrawable1.start();
        ll_time.setVisibility(View.VISIBLE);
        tv_tips_top.setVisibility(View.INVISIBLE);
        iv_reset.setVisibility(View.INVISIBLE);
        iv_finish.setVisibility(View.INVISIBLE);
        if (mFromWhere == null || !mFromWhere.equals("CommentView")) {
            mTv_local_audio.setVisibility(View.VISIBLE);
        }


        // Each recording gets a new path; the file of an earlier take is deleted only through
        // resetRecord.
        mCurrentAudioPath = getFileName();
        mRecorder = new MP3Recorder(new File(mCurrentAudioPath));
        try {
            mRecorder.start();
            startChronometer(true);

            return true;
        } catch (Exception e) {
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
            animationDrawable1.stop();
            animationDrawable1.selectDrawable(0);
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
        }
        return false;
    }

    /**
     * 在录制或播放时长显示出来
     */
    private void startChronometer(final boolean isRecordTime) {
        // A new recording restarts its duration at 0, while playback keeps currentPlayDuration so
        // that counting continues from the resume point.
        if (isRecordTime) {
            mCurrentDuration = 0L;
        }
        c_time.setVisibility(View.VISIBLE);
        // The recording length is measured from this captured wall-clock start, not from the
        // chronometer's base.
        final long time = System.currentTimeMillis();
        final SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // UTC keeps the local offset out when a millisecond count is formatted as a Date, e.g.
        // 75000 gives "01:15".
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        c_time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long timez = System.currentTimeMillis();
                if (isRecordTime) {
                    mCurrentDuration = timez - time;
                    c_time.setText(sdf.format(new Date(mCurrentDuration)));
                    // Ends the take at the limit, e.g. once 60000 ms has passed in comment mode,
                    // and shows the play icon as a manual stop does.
                    if (mCurrentDuration >= max_record_time) {
                        if (mCurrentStatus == STATUS.RECORDING) {
                            stopRecord();
                            mCurrentStatus = STATUS.RECORD_FINISH;
                            iv_record.setImageResource(R.drawable.ic_record_play);
                        }
                    }
                } else {
                    // Assumes the Chronometer's one-second tick, so the displayed position
                    // advances by 1000 ms each time.
                    currentPlayDuration = currentPlayDuration + 1000;
                    c_time.setText(sdf.format(new Date(currentPlayDuration)));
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

    private String getFileName() {
        // FileUtils builds the full path under this directory.
        return FileUtils.getRecordAudioFilePathName("/ayb/record/audio");
    }

    /**
     * Deletes the current file, stops recording if active, restores the idle layout and resets the
     * status, so the next tap starts a fresh take.
     */
    private void resetRecord() {
        if (mCurrentAudioPath != null) {
            File file = new File(mCurrentAudioPath);
            if (file.exists()) {
                file.delete();
            }
        }

        if (mCurrentStatus == STATUS.RECORDING) {
            stopRecord();
        }
        iv_record.setImageResource(R.drawable.ic_record_audio_idle);
        tv_tips_top.setVisibility(View.VISIBLE);
        mTv_local_audio.setEnabled(true);
        iv_reset.setVisibility(View.INVISIBLE);
        iv_finish.setVisibility(View.INVISIBLE);
        if (mFromWhere == null || !mFromWhere.equals("CommentView")) {
            mTv_local_audio.setVisibility(View.VISIBLE);
        }
        ll_time.setVisibility(View.INVISIBLE);
        tv_tips_top.setVisibility(View.VISIBLE);
        c_time.setText(R.string.default_time);
        // Set to "" so that onFinishClick's empty check treats the screen as having nothing
        // recorded.
        mCurrentAudioPath = "";
        mCurrentStatus = STATUS.IDLE;
    }

    private void showFileChooser() {
        // Read by stopRecord during the onPause that follows opening the chooser.
        isToLocalFile = true;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            // The request code must match the check in onActivityResult.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.please_select_one_file_to_upload)),
                    Common.REQ_CODE_SYSTEM_FILE_SELECTOR);
        } catch (ActivityNotFoundException ex) {
            // Shown when no installed app can handle the audio content request.
            ToastUtils.shortToast(R.string.please_install_file_chooser);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick does nothing here, and isToLocalFile stays true until onResume clears
        // it.
        if (requestCode == Common.REQ_CODE_SYSTEM_FILE_SELECTOR && resultCode == RESULT_OK) {
            isToLocalFile = false;
            Uri uri = data.getData();


            long size = RecordHelper.getSize(RecordAudioActivity.this, uri);
            // A size of zero or less means the size could not be read.
            if (size <= 0) {
                ToastUtils.showShort("获取音频文件失败！");
            } else if (size <= 104857600L) {//限制100M
                String path = RecordHelper.getPath(RecordAudioActivity.this, uri);
                if (path == null) {
                    ToastUtils.showShort("获取音频文件失败！");
                    return;
                }
                // Only names ending exactly in "mp3" or "MP3" pass, so "Mp3" is rejected.
                if (!(path.endsWith("mp3") || path.endsWith("MP3"))) {
                    ToastUtils.showShort("请选择mp3格式音频！");
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("it_record_audio_path", path);
                intent.putExtra("it_content_type", Common.VIEW_TYPE_AUDIO);
                if (!TextUtils.isEmpty(mCurrentBookName)) {
                    intent.putExtra("it_book_name", mCurrentBookName);
                }
                intent.putExtra("it_from_where", mFromWhere);
                // The reported duration is the helper's value plus 1000 ms.
                intent.putExtra("it_record_duration", 1000L + RecordHelper.getDuration(RecordAudioActivity.this, uri));
                this.setResult(RESULT_OK, intent);
                this.finish();

            } else {
                ToastUtils.shortToast(R.string.audio_file_size_limit);
            }

        }
    }


    public int getCurrentVolume() {
        // Needs an active recorder, because mRecorder is null outside recording.
        return mRecorder.getVolume();
    }

    @Override
    public void finish() {
        // The static status is reset on every close, and a custom fade and slide-down transition
        // replaces the default one.
        mCurrentStatus = STATUS.IDLE;
        super.finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
    }

}
