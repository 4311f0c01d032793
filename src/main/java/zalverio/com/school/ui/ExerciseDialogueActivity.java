/*
 * Runs a spoken-dialogue exercise. For each dialogue of the Exercise passed in the intent, it
 * plays that dialogue's video, pauses at each option's trigger time, and has the speech evaluator
 * score the learner reading that option's sentence. A Timer task samples the VideoView every 30 ms
 * and posts message 0 to the handler. handleMessage then updates the progress views, starts
 * recording once the current option's trigger is passed, and detects the end of the last dialogue.
 * Each evaluator result stores a score per option and advances mCurrentQuestionIndex,
 * mSelectedIndex and mOptionBase, so the same clip resumes, the next dialogue loads through
 * initViews, or the last clip plays out. calcTotalScore averages the stored scores over all
 * options, and the page closes by returning that score under it_score, either at once or after a
 * finish dialog whose button hands the choice to turnToNext.
 */
package zalverio.com.school.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.asdf.app_school.R;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zalverio.widget.CircleSeekBar;
import com.zalverio.widget.ios.AlertDialog;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.socks.library.KLog;

import zalverio.com.api.data.response.school.Exercise;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.baseui.dialog.TimerDialog;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.FinishExerciseEvent;
import zalverio.com.hbase.helper.AutoTurnUtils;
import zalverio.com.hbase.utils.WeakHandler;
import zalverio.com.school.ise.Result;
import zalverio.com.school.ise.XmlResultParser;
import zalverio.com.school.ui.contract.DialogueContract;
import zalverio.com.school.ui.presenter.DialoguePresenter;
import zalverio.com.school.widget.dialog.CountDownDialog;
import zalverio.com.school.widget.dialog.FinishExerciseDialog;
import zalverio.com.utilscollection.ex.ExceptionUtil;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课文对话Activity
 */

public class ExerciseDialogueActivity extends HBaseActivity<DialogueContract.Presenter>
        implements DialogueContract.View, Handler.Callback {

    private static final String TAG = ExerciseDialogueActivity.class.getSimpleName();

    VideoView vv;
    View back_bt;
    ImageView iv_icon;

    ImageView iv_play;
    ImageView iv_record;
    ImageView iv_result;

    TextView tv_title;
    TextView tv_progress;
    TextView tv_answer;
    TextView tv_progress_bottom;
    TextView tv_duration;
    TextView tv_tip;
    TextView tv_recording;
    RelativeLayout rl_video;

    /**
     * pb follows playback in milliseconds, with its maximum set from the clip's duration once
     * prepared. rcpb shows the current option's place within the current dialogue. csb mirrors the
     * evaluator's volume while recording.
     */
    ProgressBar pb;
    CircleSeekBar csb;
    ProgressBar rcpb;

    /**
     * Carries message 0 from PlayTimeTask and message 1, which closes the page, both handled in
     * handleMessage. It also runs the 1200 ms delayed steps after each result animation. stopWatch
     * removes any message 0 still queued here.
     */
    private final WeakHandler mHandler = new WeakHandler(this);

    /**
     * Runs PlayTimeTask on its own thread; startWatch replaces it when scheduling throws.
     */
    private Timer mTimer = new Timer();
    /**
     * Task currently scheduled on mTimer, or null after stopWatch. A TimerTask cannot be scheduled
     * again once cancelled, so startWatch builds a new one whenever this is null.
     */
    private PlayTimeTask mTimerTask;
    private AlertDialog mExitDialog;

    /**
     * Exercise read from the it_exercise_item extra. Its dialogues and their options drive every
     * index below; when it is null, initViews loads no video.
     */
    private Exercise mData;
    private String mVideoPath;
    /**
     * Count of failed attempts at the current option. A second failure moves on, and a pass or
     * that forced move resets it to zero.
     */
    private int mErrorMaxTime;

    /**
     * mSelectedIndex picks the dialogue, mCurrentQuestionIndex the option within it. mOptionCount
     * covers the current dialogue only, mOptionBase the dialogues before it, and mTotalOptionCount
     * covers all dialogues.
     */
    private int mCurrentQuestionIndex;
    /**
     * Score returned under it_score. It is set by calcTotalScore, by a FinishExerciseEvent, or to
     * 100 when there are no options at all.
     */
    private int mCurrentScore;

    /**
     * Place of this exercise among mExerciseCount. When it equals mExerciseCount - 1, the end of
     * the last dialogue shows the finish dialog instead of returning at once.
     */
    private int mExerciseIndex;
    private int mExerciseCount;

    private int mSelectedIndex;
    private int mTotalOptionCount;
    private int mOptionCount;
    private int mOptionBase;
    /**
     * Returned under it_section_id when the auto-turn timer dialog is cancelled.
     */
    private int mCurrentSectionId;

    /**
     * Options of the current dialogue only, replaced by initViews and indexed by
     * mCurrentQuestionIndex.
     */
    private List<Exercise.Dialogues.Option> mAnswers = new ArrayList<>();
    /**
     * Created in initData, configured by setParams and released in onDestroy.
     */
    private SpeechEvaluator mIse;
    /**
     * Per-option scores, read by calcTotalScore by key from 0 to size - 1.
     */
    private SparseArray<Double> mScoreData = new SparseArray<>();
    /**
     * Blinking animator on the recording label, rebuilt by each startRecord. handleMessage ends it
     * if it is still running before the next prompt starts recording.
     */
    private ObjectAnimator animTvRecord;

    /**
     * Built once by showFinishExerciseDialog with the score at that moment. It is set to null when
     * its button is pressed or the page is destroyed.
     */
    private FinishExerciseDialog mFinishExerciseDialog;
    /**
     * Set when the end of the last dialogue is reached. From then on, back returns the score
     * instead of asking, and onCompletion stops early.
     */
    private boolean hasFinishedExercise;


    @Override
    public int onSetLayoutId() {
        return R.layout.act_exercise_dialogue;
    }


    @Override
    public DialogueContract.Presenter onSetPresent() {
        return new DialoguePresenter(this);
    }


    @Override
    public void onClick(View v) {

    }


    /**
     * Binds each view field to its view in act_exercise_dialogue.
     */
    @Override
    public void initView() {
        super.initView();

        vv = (VideoView) findViewById(R.id.vv_act_exercise_dialogue);
        back_bt = findViewById(R.id.iv_act_exercise_dialogue_back);
        iv_icon = (ImageView) findViewById(R.id.iv_act_exercise_dialogue_icon);
        iv_play = (ImageView) findViewById(R.id.iv_act_exercise_dialogue_play);
        iv_record = (ImageView) findViewById(R.id.iv_act_exercise_dialogue_record);
        iv_result = (ImageView) findViewById(R.id.iv_act_exercise_dialogue_result);
        tv_title = (TextView) findViewById(R.id.tv_act_exercise_dialogue_title);
        tv_progress = (TextView) findViewById(R.id.tv_act_exercise_dialogue_progress);
        tv_answer = (TextView) findViewById(R.id.tv_act_exercise_dialogue_answer);
        tv_progress_bottom = (TextView) findViewById(R.id.tv_act_exercise_dialogue_bottom_progress);
        tv_duration = (TextView) findViewById(R.id.tv_act_exercise_dialogue_duration);
        tv_tip = (TextView) findViewById(R.id.tv_act_exercise_dialogue_tip);
        tv_recording = (TextView) findViewById(R.id.tv_act_exercise_dialogue_recording);
        rl_video = (RelativeLayout) findViewById(R.id.rl_act_exercise_dialogue_video);
        pb = (ProgressBar) findViewById(R.id.pb_act_exercise_dialogue);
        csb = (CircleSeekBar) findViewById(R.id.csb_act_exercise_dialogue);
        rcpb = (ProgressBar) findViewById(R.id.rcpb_act_exercise_dialogue);
    }


    /**
     * Routes taps on play, record and back to onPlayClick, onRecordClick and onBackClick.
     */
    @Override
    public void bindEvent() {
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayClick();
            }
        });

        iv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecordClick();
            }
        });

        back_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
    }


    @Override
    public void initData() {
        // Each int extra falls back to Common.INVALID_INT_VALUE when absent.
        mData = (Exercise) getIntent().getSerializableExtra("it_exercise_item");
        mExerciseCount = getIntent().getIntExtra("it_exercise_count", Common.INVALID_INT_VALUE);
        mExerciseIndex = getIntent().getIntExtra("it_current_exercise_index", Common.INVALID_INT_VALUE);
        mCurrentSectionId = getIntent().getIntExtra("it_section_id", Common.INVALID_INT_VALUE);

        // Counted before anything is scored, so calcTotalScore has its divisor and a set with no
        // options starts at score 100.
        calcTotalOptionCount();

        // The evaluator is created and configured before initViews, because preparing the video
        // leads through the countdown to playback and then to recording.
        mIse = SpeechEvaluator.createEvaluator(this, null);

        setParams();

        initViews();
    }


    private void initViews() {
        // Back stays disabled until the countdown dialog shown on prepare is dismissed.
        back_bt.setEnabled(false);

        ViewGroup.LayoutParams layoutParams = rl_video.getLayoutParams();
        // Keeps the video area at 16:9 of the screen width; for example, 1080 gives 1080 * 9 / 16
        // = 607 after integer division.
        int height = DimenUtils.getScreenWidth() * 9 / 16;
        layoutParams.height = height;
        rl_video.setLayoutParams(layoutParams);

        if (mData != null) {
            tv_title.setText(mData.getPractice_name());

            // A dialogue is loaded only while mSelectedIndex is in range; otherwise the views are
            // left as they were.
            if (mData.getDialogues() != null && mData.getDialogues().size() > mSelectedIndex) {
                mOptionCount = mData.getDialogues().get(mSelectedIndex).getOptions() != null ? mData.getDialogues().get(mSelectedIndex).getOptions().size() : 0;
                int currentPosition = 0;
                // Progress is 1-based, so index 0 of 3 options reads 1 of 3; a dialogue without
                // options reads 0 of 0.
                if (mOptionCount > 0) {
                    currentPosition = mCurrentQuestionIndex + 1;
                }
                rcpb.setMax(mOptionCount);
                rcpb.setProgress(currentPosition);
                tv_progress_bottom.setText(getString(R.string.exercise_progress, currentPosition, mOptionCount));
                mVideoPath = mData.getDialogues().get(mSelectedIndex).getF30();

                // mAnswers is swapped for this dialogue's options, so indexes into it stay local
                // to the dialogue while mOptionBase carries the offset for score keys.
                mAnswers.clear();
                if (mData.getDialogues().get(mSelectedIndex).getOptions() != null && !mData.getDialogues().get(mSelectedIndex).getOptions().isEmpty()) {
                    // The first sentence is shown in advance; startRecord later sets the sentence
                    // of whichever option is current.
                    tv_answer.setText(mData.getDialogues().get(mSelectedIndex).getOptions().get(0).getSentence());

                    mAnswers.addAll(mData.getDialogues().get(mSelectedIndex).getOptions());
                }


                // Loading the clip sets the player listeners, and once prepared it shows the
                // countdown that starts playback.
                initPlayerData();
                startFadeOutAnim(iv_play);
            }
        }
    }


    @Override
    public void onDestroy() {
        // Cancels any evaluation in progress, then destroys the evaluator and drops the reference.
        if (mIse != null) {
            mIse.cancel();
            mIse.destroy();
            mIse = null;
        }

        if (mFinishExerciseDialog != null) {
            mFinishExerciseDialog.dismiss();
            mFinishExerciseDialog = null;
        }

        // Stops the sampling task so it posts no further progress messages.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Once finished, the back key returns the averaged score with RESULT_OK. Before that it
        // asks through the exit dialog, whose confirm button closes the page without setting a
        // result.
        if (hasFinishedExercise) {
            calcTotalScore();
            Intent data = new Intent();
            data.putExtra("it_score", mCurrentScore);
            setResult(RESULT_OK, data);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {
            showExitDialog();
        }
    }


    private void showExitDialog() {
        // Both buttons dismiss and clear mExitDialog; only confirm finishes the page.
        mExitDialog = DialogManager.getInstance().createAlertDialog(
                this,
                getString(R.string.will_you_exit_the_exercise),
                getString(R.string.confirm),
                getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mExitDialog != null) {
                            mExitDialog.dismiss();
                            mExitDialog = null;
                        }
                        finish();
                        overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mExitDialog != null) {
                            mExitDialog.dismiss();
                            mExitDialog = null;
                        }
                    }
                });
        mExitDialog.show();
    }


    /**
     * 初始化播放器
     */
    private void initPlayerData() {

        // With no video path, nothing is loaded and no listeners are set, so playback and
        // recording never start for this dialogue.
        if (!TextUtils.isEmpty(mVideoPath)) {
            vv.setVisibility(View.VISIBLE);
            if (mVideoPath.startsWith("content://")) {
                vv.setVideoURI(Uri.parse(mVideoPath));
            } else {
                vv.setVideoPath(mVideoPath);
            }
        } else {
            return;
        }

        vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The bar's maximum is the duration in milliseconds, matching the positions
                // PlayTimeTask sends.
                pb.setMax(mp.getDuration());
                // Formats minutes and seconds; for example, 83500 ms gives 83500 / 60000 = 1 and
                // 23500 / 1000 = 23, shown as 01:23.
                String duration = String.format(Locale.getDefault(), "%1$02d:%2$02d", mp.getDuration() / 60000, mp.getDuration() % 60000 / 1000);
                tv_duration.setText(duration);

                final CountDownDialog countDownDialog = new CountDownDialog(ExerciseDialogueActivity.this);
                // Dismissing the countdown starts playback through the play button's handler, then
                // allows back.
                countDownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        iv_play.performClick();
                        back_bt.setEnabled(true);
                    }
                });
                countDownDialog.showDialog();
            }
        });

        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Advancing the index here decides where a later play tap seeks. onPlayClick goes
                // to the previous option's trigger while the index is within mAnswers.size(), and
                // back to zero otherwise.
                startFadeInAnim(iv_play, 100);
                mCurrentQuestionIndex++;
                stopWatch();
                if (hasFinishedExercise) {
                    return;
                }
                // A dialogue with no options has nothing to record, so completion alone moves on
                // to the next dialogue. After the last one, the score is set to 100 and then
                // replaced by calcTotalScore if any scores are stored, before the finish dialog
                // shows.
                if (mOptionCount == 0) {
                    mCurrentQuestionIndex = 0;
                    mErrorMaxTime = 0;
                    mSelectedIndex++;

                    if (mSelectedIndex < mData.getDialogues().size()) {
                        startNextDialogue();
                        return;
                    } else {
                        mCurrentScore = 100;
                        calcTotalScore();
                        stopWatch();
                        showFinishExerciseDialog();
                        return;
                    }
                }

                // For a dialogue with options, completion also steps mSelectedIndex. Past the last
                // dialogue, the exercise is marked finished and either the finish dialog shows for
                // the last exercise or the score is returned at once.
                mSelectedIndex++;
                if (mSelectedIndex >= mData.getDialogues().size()) {
                    hasFinishedExercise = true;
                    calcTotalScore();

                    if (mExerciseIndex == mExerciseCount - 1) {
                        stopWatch();
                        showFinishExerciseDialog();
                    } else {
                        Intent data = new Intent();
                        data.putExtra("it_score", mCurrentScore);
                        setResult(RESULT_OK, data);
                        finish();
                        overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                    }
                }
            }
        });
    }


    /**
     * Runs on the main thread for each FinishExerciseEvent. It takes the event's score and shows
     * the finish dialog unless that dialog is already showing; the score reaches the dialog only
     * if it is built by this call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(FinishExerciseEvent event) {
        mCurrentScore = event.score;
        if (mFinishExerciseDialog == null || !mFinishExerciseDialog.isShowing()) {
            showFinishExerciseDialog();
        }
    }


    private void showFinishExerciseDialog() {
        // setScore runs only when the dialog is built, so a later change to mCurrentScore is not
        // shown while this instance exists.
        if (mFinishExerciseDialog == null) {
            mFinishExerciseDialog = new FinishExerciseDialog(this);
            mFinishExerciseDialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    // The dialog is cleared before turnToNext, so a later call builds a new one
                    // with the current score.
                    if (mFinishExerciseDialog != null) {
                        mFinishExerciseDialog.dismiss();
                        mFinishExerciseDialog = null;
                    }
                    turnToNext();
                }
            });
            mFinishExerciseDialog.setScore(mCurrentScore);
        }
        if (!mFinishExerciseDialog.isShowing()) {
            mFinishExerciseDialog.show();
        }
    }


    /**
     * Samples playback every 30 ms with no initial delay. A TimerTask may be scheduled only once,
     * so a new one is made when the field is null. If scheduling throws, both the task and the
     * Timer are replaced and scheduling is tried again.
     */
    private void startWatch() {
        try {
            if (mTimerTask == null) {
                mTimerTask = new PlayTimeTask();
            }
            mTimer.schedule(mTimerTask, 0, 30);
        } catch (Exception e) {
            mTimerTask = new PlayTimeTask();
            mTimer = new Timer();
            mTimer.schedule(mTimerTask, 0, 30);
        }
    }


    /**
     * Cancels the sampling task and drops any queued message 0, so no late tick can start a
     * recording or run the end check after playback stops.
     */
    private void stopWatch() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mHandler.removeMessages(0);
    }


    /**
     * Runs on the Timer's thread and only reads the VideoView, leaving the view updates to
     * handleMessage. arg1 carries the position and arg2 the duration, both in milliseconds.
     * Nothing is sent while the video is paused.
     */
    private class PlayTimeTask extends TimerTask {

        @Override
        public void run() {
            if (vv == null) {
                return;
            }
            if (vv.isPlaying()) {
                Message msg = mHandler.obtainMessage(0, vv.getCurrentPosition(), vv.getDuration());
                mHandler.sendMessage(msg);
            }
        }
    }


    /**
     * Seeks according to mCurrentQuestionIndex. An index of 0 or less starts from zero; 1 to
     * mAnswers.size() resumes at the previous option's trigger (for example, a trigger of 5.5
     * gives 5500 ms); anything larger goes back to zero. It then plays and restarts sampling.
     */
    public void onPlayClick() {
        startFadeOutAnim(iv_play);
        startFadeOutAnim(iv_icon);

        if (mCurrentQuestionIndex <= 0) {
            mCurrentQuestionIndex = 0;
            vv.seekTo(0);
        } else if (mCurrentQuestionIndex > 0 && mCurrentQuestionIndex <= mAnswers.size()) {
            int position = (int) (mAnswers.get(mCurrentQuestionIndex - 1).getTrigger_second() * 1000);
            vv.seekTo(position);
        } else {
            mCurrentQuestionIndex = 0;
            vv.seekTo(0);
        }
        vv.start();
        startWatch();
    }


    /**
     * Starts a new attempt at the current option, first hiding the play button and the last result
     * image.
     */
    public void onRecordClick() {
        startFadeOutAnim(iv_play);
        startFadeOutAnim(iv_result);
        startRecord();
    }


    /**
     * Behaves like the system back key: it returns the averaged score when finished, and otherwise
     * asks before leaving.
     */
    public void onBackClick() {
        if (hasFinishedExercise) {
            calcTotalScore();
            Intent data = new Intent();
            data.putExtra("it_score", mCurrentScore);
            setResult(RESULT_OK, data);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {
            showExitDialog();
        }
    }


    /**
     * Chooses how the page closes from AutoTurnUtils' next target. For video and audio, a timer
     * dialog returns the score when it runs out, or returns RESULT_CANCELED with the section id
     * when cancelled. For section, the score is returned with is_show_jump_dialog. Any other
     * value, null included, returns the score with last_exercise.
     */
    private void turnToNext() {
        String target = AutoTurnUtils.getInstance().getNextTarget();

        if ("video".equals(target)) {
            DialogManager.getInstance().showTimerDialog(
                    ExerciseDialogueActivity.this,
                    getString(R.string.go_to_next_3),
                    new TimerDialog.OnTimeEnd() {
                        @Override
                        public void onTimeEnd() {
                            Intent data = new Intent();
                            data.putExtra("it_score", mCurrentScore);
                            setResult(RESULT_OK, data);
                            finish();
                            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                        }


                        @Override
                        public void onCancelClick() {
                            Intent data = new Intent();
                            data.putExtra("it_section_id", mCurrentSectionId);
                            setResult(RESULT_CANCELED, data);
                            finish();
                            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                        }
                    });
        } else if ("audio".equals(target)) {
            DialogManager.getInstance().showTimerDialog(
                    ExerciseDialogueActivity.this,
                    getString(R.string.go_to_next_2),
                    new TimerDialog.OnTimeEnd() {
                        @Override
                        public void onTimeEnd() {
                            Intent data = new Intent();
                            data.putExtra("it_score", mCurrentScore);
                            setResult(RESULT_OK, data);
                            finish();
                            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                        }


                        @Override
                        public void onCancelClick() {
                            Intent data = new Intent();
                            data.putExtra("it_section_id", mCurrentSectionId);
                            setResult(RESULT_CANCELED, data);
                            finish();
                            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                        }
                    });
        } else if ("section".equals(target)) {
            Intent data = new Intent();
            data.putExtra("it_score", mCurrentScore);
            data.putExtra("is_show_jump_dialog", true);
            setResult(RESULT_OK, data);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {
            Intent data = new Intent();
            data.putExtra("it_score", mCurrentScore);
            data.putExtra("last_exercise", true);
            setResult(RESULT_OK, data);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        }
    }


    /**
     * 开始录音
     */
    private void startRecord() {
        // The sentence shown and the sentence evaluated both come from mAnswers at
        // mCurrentQuestionIndex, which must lie within the current dialogue's options.
        setEvaText();

        mIse.startEvaluating(mAnswers.get(mCurrentQuestionIndex).getSentence(), null, mEvaluatorListener);
        // The recording label blinks: alpha goes from 1 to 0 over 800 ms and reverses forever
        // after a 400 ms delay. The label becomes visible when the animation starts; onResult
        // fades it out.
        animTvRecord = ObjectAnimator.ofFloat(tv_recording, "alpha", 1f, 0f);
        animTvRecord.setDuration(800);
        animTvRecord.setStartDelay(400);
        animTvRecord.setRepeatCount(ObjectAnimator.INFINITE);
        animTvRecord.setRepeatMode(ObjectAnimator.REVERSE);
        animTvRecord.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (tv_recording == null) {
                    return;
                }
                tv_recording.setVisibility(View.VISIBLE);
            }
        });
        animTvRecord.start();
    }


    /**
     * Slides the result image up from three of its heights below its current y to that y in 600
     * ms, while the at_dialogue_result animator plays on it. For example, y 400 and height 100
     * start the slide at 700. Every callback is passed on to listener, whose end callback picks
     * the next step.
     */
    private void startResultAnim(Animator.AnimatorListener listener) {
        float startY = iv_result.getY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_result, "y", new float[]{startY + 3 * iv_result.getHeight(), startY});
        animator.setDuration(600);

        Animator rotate = AnimatorInflater.loadAnimator(this, R.animator.at_dialogue_result);

        rotate.setTarget(iv_result);

        AnimatorSet set = new AnimatorSet();
        set.play(animator).with(rotate);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                iv_result.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                // The tip and the answer sentence come back only after the result image has
                // landed.
                startFadeInAnim(tv_tip, 0);
                startFadeInAnim(tv_answer, 0);

                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }


            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }


            @Override
            public void onAnimationRepeat(Animator animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });
        set.start();
    }


    /**
     * Does nothing for a null or already visible view, so repeated calls do not stack animations.
     * The view becomes visible only when the animator starts, after startDelay ms.
     */
    private void startFadeInAnim(final View v, long startDelay) {
        if (v == null) {
            return;
        }

        if (v.getVisibility() == View.VISIBLE) {
            return;
        }

        Animator animator = AnimatorInflater.loadAnimator(this, R.animator.at_exercise_fade_in);
        animator.setTarget(v);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                v.setVisibility(View.VISIBLE);
            }
        });
        animator.setStartDelay(startDelay);
        animator.start();
    }


    /**
     * Only a visible view is faded, from alpha 1 to 0, and it ends INVISIBLE so it keeps its space
     * in the layout. A hidden view is left alone, so resets can call this on every control.
     */
    private void startFadeOutAnim(final View v) {
        if (v == null) {
            return;
        }

        if (v.getVisibility() != View.VISIBLE) {
            return;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }


    /**
     * Moves on to the next option of the same dialogue. It hides the prompt controls, updates the
     * 1-based progress and resumes the clip from where it paused, so the next trigger check in
     * handleMessage pauses it again.
     */
    private void startNextQuestion() {
        try {
            startFadeOutAnim(tv_tip);
            startFadeOutAnim(tv_answer);
            startFadeOutAnim(iv_result);
            startFadeOutAnim(tv_recording);
            startFadeOutAnim(iv_play);
            startFadeOutAnim(iv_record);

            int currentPosition = 0;
            if (mOptionCount > 0) {
                currentPosition = mCurrentQuestionIndex + 1;
            }

            rcpb.setProgress(currentPosition);
            tv_progress_bottom.setText(getString(R.string.exercise_progress, currentPosition, mOptionCount));
            vv.start();
            startWatch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Moves to the dialogue already chosen by mSelectedIndex. mOptionCount still holds the
     * finished dialogue's count here, because initViews recomputes it afterwards. Adding that
     * count makes score keys continue: after 3 options, the next dialogue's first option uses key
     * 3. initViews then loads the next clip, which shows the countdown again.
     */
    private void startNextDialogue() {
        try {
            mOptionBase += mOptionCount;
            mCurrentQuestionIndex = 0;
            startFadeOutAnim(tv_tip);
            startFadeOutAnim(tv_answer);
            startFadeOutAnim(iv_result);
            startFadeOutAnim(tv_recording);
            startFadeOutAnim(iv_play);

            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Volume drives the circle bar, the final result is scored and decides what plays next, and
     * errors only inform the user.
     */
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            if (csb == null) {
                return;
            }
            // Shows the live input level while recording.
            csb.setCurProcess(volume);
        }


        @Override
        public void onBeginOfSpeech() {

        }


        @Override
        public void onEndOfSpeech() {

        }


        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            // Only the final result is handled; earlier partial results are ignored.
            if (isLast) {
                StringBuilder resultString = new StringBuilder();
                resultString.append(result.getResultString());

                // An empty result skips scoring and leaves the index unchanged, so the same option
                // can be tried again; the record button is still re-enabled below.
                if (!TextUtils.isEmpty(resultString)) {
                    csb.setCurProcess(0);

                    XmlResultParser resultParser = new XmlResultParser();
                    // XmlResultParser turns the evaluator's XML into a Result whose total_score
                    // decides pass, image and stored score.
                    Result result1 = resultParser.parse(resultString.toString());

                    startFadeOutAnim(tv_recording);
                    // Stores total_score × 20 under the option's place among all dialogues' options,
                    // for example 4.2 gives 84. This is done before the pass check, so a failed
                    // attempt also counts until a retry overwrites the same key.
                    mScoreData.put(mOptionBase + mCurrentQuestionIndex, result1.total_score * 20D);
                    // The pass mark is above 3.5. Above 4.5 shows perfect, above 4.0 excellent,
                    // and otherwise good; for example, 4.2 shows excellent.
                    if (result1.total_score > 3.5D) {
                        mErrorMaxTime = 0;
                        mCurrentQuestionIndex++;

                        if (result1.total_score > 4.5D) {
                            iv_result.setImageResource(R.drawable.ic_exercise_dialogue_perfect);

                        } else if (result1.total_score > 4.0F) {
                            iv_result.setImageResource(R.drawable.ic_exercise_dialogue_excellent);
                        } else {
                            iv_result.setImageResource(R.drawable.ic_exercise_dialogue_good);

                        }

                        // The next step waits for the result animation. With options left, the
                        // clip resumes 1200 ms later. Otherwise the next dialogue loads, or on the
                        // last dialogue the rest of the clip plays so its end runs the finish
                        // handling.
                        startResultAnim(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (mCurrentQuestionIndex < mOptionCount) {
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startNextQuestion();
                                        }
                                    }, 1200);
                                    return;
                                }

                                mSelectedIndex++;

                                if (mSelectedIndex < mData.getDialogues().size()) {
                                    mCurrentQuestionIndex = 0;
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startNextDialogue();
                                        }
                                    }, 1200);
                                } else {
                                    // Pushing the index past mAnswers.size() means no further
                                    // trigger matches, and a later play tap restarts the clip from
                                    // zero.
                                    mCurrentQuestionIndex++;
                                    startFadeOutAnim(tv_tip);
                                    startFadeOutAnim(tv_answer);
                                    startFadeOutAnim(iv_result);
                                    startFadeOutAnim(tv_recording);
                                    startFadeOutAnim(iv_play);
                                    startFadeOutAnim(iv_record);

                                    vv.start();
                                    startWatch();
                                }
                            }
                        });
                    } else {
                        // The first failure shows one image and lets the learner replay. The
                        // second shows another image and moves on the way a pass does; for
                        // example, 3.0 then 2.8 moves on with 56 stored.
                        mErrorMaxTime++;

                        if (mErrorMaxTime == 1) {
                            iv_result.setImageResource(R.drawable.ic_exercise_dialogue_bad);
                        } else {
                            iv_result.setImageResource(R.drawable.ic_exercise_dialogue_bad_1);
                        }

                        startResultAnim(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (mErrorMaxTime > 1) {
                                    mErrorMaxTime = 0;
                                    mCurrentQuestionIndex++;

                                    if (mCurrentQuestionIndex < mOptionCount) {
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                startNextQuestion();
                                            }
                                        }, 1200);
                                    } else {

                                        mSelectedIndex++;

                                        if (mSelectedIndex < mData.getDialogues().size()) {
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    startNextDialogue();
                                                }
                                            }, 1200);
                                        } else {
                                            mCurrentQuestionIndex++;
                                            startFadeOutAnim(tv_tip);
                                            startFadeOutAnim(tv_answer);
                                            startFadeOutAnim(iv_result);
                                            startFadeOutAnim(tv_recording);
                                            startFadeOutAnim(iv_play);
                                            startFadeOutAnim(iv_record);

                                            vv.start();
                                            startWatch();
                                        }
                                    }
                                } else {
                                    // After a single failure only the play button returns. The
                                    // record button is not hidden, so the learner can listen again
                                    // or retry.
                                    startFadeInAnim(iv_play, 0);
                                }
                            }
                        });
                    }
                }
                iv_record.setEnabled(true);
            }
        }


        @Override
        public void onError(SpeechError error) {
            // The record button is re-enabled on every error so another attempt is possible.
            iv_record.setEnabled(true);

            int errorCode = error.getErrorCode();

            // Code 20006 gets a toast asking the user to check the recording permission and close
            // other recording apps.
            if (errorCode == 20006) {
                ToastUtils.showShort("录音失败，请先确认是否禁止录音权限并关掉其他录音软件！");
                return;
            }

            // 网络相关错误码
            if (errorCode == 20001
                    || errorCode == 10202
                    || errorCode == 10204
                    || errorCode == 10205) {

                ToastUtils.longToast("没有检查到网络，请链接网络，重新打开页面");
            } else {
                ToastUtils.longToast("没有检查到网络，请链接网络，重新打开页面");
                ExceptionUtil.handleException("讯飞音频评测失败---" + error.toString());
            }
        }


        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // For event type 20001, the bundle's session_id is only logged.
            if (20001 == eventType) {
                KLog.d(TAG, "session id =" + obj.getString("session_id"));
            }
        }
    };


    /**
     * Shows the sentence the learner must read. An out-of-range index is caught and logged,
     * leaving the text unchanged.
     */
    private void setEvaText() {
        try {
            tv_answer.setText(mAnswers.get(mCurrentQuestionIndex).getSentence());
        } catch (Exception e) {
            KLog.e(e);
        }
    }


    /**
     * Configures the evaluator from string resources and saves the recorded audio as ise.wav under
     * external storage. It must run after createEvaluator and before the first startEvaluating.
     */
    private void setParams() {
        // 设置评测语言
        mIse.setParameter("language", getString(R.string.ex_dialogue_param_language));
        // 设置需要评测的类型
        mIse.setParameter("category", getString(R.string.ex_dialogue_param_ise_category));
        // 设置文本编码格式
        mIse.setParameter("text_encoding", getString(R.string.ex_dialogue_param_text_encoding));

        mIse.setParameter("vad_bos", getString(R.string.ex_dialogue_param_vad_bos));
        mIse.setParameter("vad_eos", getString(R.string.ex_dialogue_param_vad_eos));
        mIse.setParameter("speech_timeout", getString(R.string.ex_dialogue_param_key_speech_timeout));
        mIse.setParameter("result_level", getString(R.string.ex_dialogue_param_result_level));

        // 设置音频保存类型
        mIse.setParameter("audio_format", getString(R.string.ex_dialogue_param_audio_format));

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIse.setParameter("ise_audio_path",
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/msc/ise.wav");
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // arg1 is the playback position and arg2 the duration, both in ms, as sent by
                // PlayTimeTask.
                final int position = msg.arg1;
                final int duration = msg.arg2;

                pb.setProgress(position);
                // Current time as mm:ss; for example, 65000 ms gives 01:05.
                String current = String.format(Locale.getDefault(), "%1$02d:%2$02d", position / 60000, position % 60000 / 1000);
                tv_progress.setText(current);

                // Once the position passes the current option's trigger (a trigger of 5.5 means
                // 5500 ms), playback pauses, sampling stops and recording starts. Stopping first
                // clears queued ticks, so a second recording cannot start for the same prompt.
                if (mCurrentQuestionIndex < mAnswers.size()) {
                    if (position > mAnswers.get(mCurrentQuestionIndex).getTrigger_second() * 1000 && position < duration) {
                        stopWatch();
                        vv.pause();

                        if (animTvRecord != null && animTvRecord.isRunning()) {
                            animTvRecord.end();
                        }
                        startFadeOutAnim(iv_result);
                        startFadeInAnim(iv_record, 0);
                        startRecord();
                    }
                }

                // In the last second of the clip (for example position 59100 of 60000, since 60100
                // >= 60000) of the last dialogue, the first tick totals the score and either shows
                // the finish dialog or posts message 1 to close the page. Moving on to the next
                // dialogue is left to onCompletion.
                if ((position + 1000) >= duration && !hasFinishedExercise) {
                    if (mSelectedIndex + 1 >= mData.getDialogues().size()) {
                        hasFinishedExercise = true;
                        calcTotalScore();

                        if (mExerciseIndex == mExerciseCount - 1) {
                            stopWatch();
                            showFinishExerciseDialog();
                        } else {
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                }
                break;

            // Closes with the averaged score. It is sent when the last dialogue ends and this is
            // not the last exercise.
            case 1:
                Intent data = new Intent();
                data.putExtra("it_score", mCurrentScore);
                setResult(RESULT_OK, data);
                finish();
                overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                break;
        }
        return true;
    }


    /**
     * Adds the values under keys 0 to size - 1 and divides by the option count of every dialogue,
     * truncating toward zero. For example, keys 0 and 1 holding 84 and 90 with three options give
     * 174 / 3 = 58. With no scores or no options, mCurrentScore keeps its value.
     */
    private void calcTotalScore() {
        if (mScoreData.size() > 0 && mTotalOptionCount > 0) {
            double totalScore = 0;
            for (int i = 0; i < mScoreData.size(); i++) {
                totalScore += mScoreData.get(i);
            }

            mCurrentScore = (int) (totalScore / mTotalOptionCount);
        }
    }


    /**
     * Sums option counts over all dialogues, skipping null or empty lists; for example, 3, 0 and 2
     * options give 5. With none, the score is fixed at 100, which calcTotalScore then leaves
     * alone.
     */
    private void calcTotalOptionCount() {
        if (mData != null && mData.getDialogues() != null && !mData.getDialogues().isEmpty()) {
            for (int i = 0; i < mData.getDialogues().size(); i++) {
                Exercise.Dialogues dialogues = mData.getDialogues().get(i);
                if (dialogues.getOptions() != null && !dialogues.getOptions().isEmpty()) {
                    mTotalOptionCount += dialogues.getOptions().size();
                }
            }
        }

        if (mTotalOptionCount == 0) {
            mCurrentScore = 100;
        }
    }


    @Override
    protected String setReportPagerName() {
        return "ExerciseDialogueActivity";
    }
}
