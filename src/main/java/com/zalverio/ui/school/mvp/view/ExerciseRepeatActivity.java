/*
 * Runs a read-aloud exercise: each sentence of the exercise slides in with its cover image, its
 * audio plays, and recording for speech evaluation starts when that audio completes. The
 * evaluator's final result is parsed into a score, stored under the sentence's index and shown as
 * a star rating. The user can then replay their own recording, record again, or move on. Moving
 * past the last sentence averages the stored scores and either posts a section-complete event or
 * returns the score to the caller, and a FinishExerciseEvent later shows a score dialog that picks
 * where to go next. The single MediaPlayer field is shared by question audio, replay and playback
 * of the user's recording, so each new playback releases the previous player.
 */
package com.zalverio.ui.school.mvp.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.basesdk.data.response.Exercise;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.utils.ToastUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zalverio.R;
import com.zalverio.common.AutoTurnUtils;
import com.zalverio.common.FrescoUtil;
import com.zalverio.eventbusbean.FinishExerciseEvent;
import com.zalverio.eventbusbean.SectionCompleteEvent;
import com.zalverio.ise.Result;
import com.zalverio.ise.XmlResultParser;
import com.zalverio.ui.school.mvp.present.RepeatContract;
import com.zalverio.ui.school.mvp.present.imp.RepeatPresenter;
import com.zalverio.utils.DimenUtils;
import com.zalverio.utils.ExceptionUtil;
import com.zalverio.widget.CircleSeekBar;
import com.zalverio.widget.RoundRectImageView;
import com.zalverio.widget.dialog.DialogManager;
import com.zalverio.widget.dialog.FinishExerciseDialog;
import com.zalverio.widget.dialog.TimerDialog;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the View of RepeatContract, with a RepeatPresenter bound in onCreate; several delayed
 * and listener callbacks below check the bound view fields for null before using them.
 */
public class ExerciseRepeatActivity extends BaseActivity<RepeatContract.Presenter> implements RepeatContract.View {

    private static final String TAG = "ExerciseRepeatActivity";

    /**
     * Receives the evaluator's volume level while recording and is reset to 0 once a final result
     * arrives.
     */
    @BindView(R.id.csb_act_exercise_repeat)
    CircleSeekBar csb;

    @BindView(R.id.rriv_act_exercise_repeat_icon)
    RoundRectImageView rriv_icon;
    @BindView(R.id.rl_act_exercise_repeat_question)
    RelativeLayout rl_question;
    @BindView(R.id.iv_act_exercise_repeat_replay)
    ImageView iv_replay;
    @BindView(R.id.tv_act_exercise_repeat_sentence)
    TextView tv_sentence;

    /**
     * Its max is the sentence count and its progress is the one-based position of the current
     * sentence.
     */
    @BindView(R.id.rcpb_act_exercise_repeat)
    ProgressBar rcpb;
    @BindView(R.id.tv_act_exercise_repeat_progress)
    TextView tv_progress;

    @BindView(R.id.iv_act_exercise_repeat_record)
    ImageView iv_record;
    @BindView(R.id.tv_act_exercise_repeat_recording)
    TextView tv_recording;
    @BindView(R.id.tv_act_exercise_repeat_reset)
    TextView tv_reset;
    /**
     * Shows the rating derived from the evaluator's total score in onResult.
     */
    @BindView(R.id.arb_act_exercise_repeat)
    RatingBar arb;
    @BindView(R.id.tv_act_exercise_repeat_title)
    TextView tv_title;
    @BindView(R.id.tv_act_exercise_repeat_next)
    TextView tv_next;

    /**
     * Exercise有多个跟读句子，数据类型定义为Repeat
     */
    private Exercise mData;
    private int mCurrentSectionId;  //当前小节id
    private int mExerciseCount;  //当前针对的exercise，总共有几个
    /**
     * Zero-based index of the current sentence in mData.getRepeat(); only startNextQuestion
     * advances it, and it is also the key under which that sentence's score is stored.
     */
    private int mSelectedIndex;
    /**
     * Position of this exercise among mExerciseCount; a value equal to mExerciseCount - 1 marks
     * the last exercise of the section.
     */
    private int mExerciseIndex;

    /**
     * Number of sentences the total is averaged over, set by calcTotalOptionCount.
     */
    private int mTotalOptionCount;
    /**
     * Score sent back to the caller: the average of per-sentence scores, 100 when there are no
     * sentences, or the score carried by a FinishExerciseEvent.
     */
    private int mCurrentScore;  //当前分数
    /**
     * Maps a sentence index to its evaluator total score multiplied by 20, so 4.2 is stored as
     * 84.0; recording the same sentence again replaces its entry because put overwrites the key.
     */
    private SparseArray<Double> mScoreData = new SparseArray<>();
    /**
     * Created in initData and configured by setParams before any startEvaluating call; cancelled
     * and destroyed in onDestroy.
     */
    private SpeechEvaluator mIse;
    /**
     * Shared by question audio, replay and playback of the user's recording; whichever playback
     * starts next releases the current player first.
     */
    private MediaPlayer mPlayer;
    private boolean mQuestionAudioPending;  //题目音频播放完成前为true
    /**
     * Infinite blinking of the recording label while the evaluator listens; ended when a result or
     * error arrives and cancelled in onDestroy.
     */
    private ObjectAnimator animTXRecord;

    private Dialog mExitDialog;  //退出对话框

    /**
     * Set only when Next is pressed on the last sentence; back navigation then returns the score
     * instead of asking the user to confirm leaving.
     */
    private boolean hasFinishedExercise;  //练习题是否做完
    private FinishExerciseDialog mFinishExerciseDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exercise_repeat);
        bindPresenter(new RepeatPresenter(this));
        // Registered here so onUserEvent can receive FinishExerciseEvent; the matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);
        // initViews reads mData and fills nothing if mData is still null at this point.
        initViews();
    }

    @Override
    public void bindEvent() {

    }

    @Override
    public void initData() {
        // Missing extras fall back to -100. With both the index and the count missing, the check
        // index == count - 1 compares -100 with -101, so finishing the last sentence returns the
        // score through setResult instead of posting SectionCompleteEvent.
        mData = (Exercise) getIntent().getSerializableExtra("it_exercise_item");
        mCurrentSectionId = getIntent().getIntExtra("it_section_id", -100);
        mExerciseCount = getIntent().getIntExtra("it_exercise_count", -100);
        mExerciseIndex = getIntent().getIntExtra("it_current_exercise_index", -100);
        // Must come after mData is read, since it counts mData's sentences.
        calcTotalOptionCount();

        mIse = SpeechEvaluator.createEvaluator(this, null);
        // Must follow creation of the evaluator; it also sets the recording file path that
        // playMscAudio later reads.
        setParams();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Fills the card for the sentence at mSelectedIndex and, one second later, slides it in. The
     * slide-in's end starts the question audio, and that audio's completion starts recording, so
     * the whole per-sentence sequence hangs off this call. startNextQuestion calls it again for
     * each following sentence.
     */
    private void initViews() {
        // startRecord keeps the button disabled as well, and only onResult or onError enable it
        // again.
        iv_record.setEnabled(false);
        if (mData != null) {
            tv_title.setText(mData.getPractice_name());
            if (mData.getRepeat() != null) {
                int mSentenceCount = mData.getRepeat().size();
                int currentProgress = 0;
                rcpb.setMax(mSentenceCount);
                // With an empty list the progress stays 0 instead of showing 1 of 0; for example,
                // index 1 of 3 sentences shows 2 of 3.
                if (mSentenceCount > 0) {
                    currentProgress = mSelectedIndex + 1;
                }
                rcpb.setProgress(currentProgress);
                tv_progress.setText(getString(R.string.exercise_progress, currentProgress, mSentenceCount));

                // An index past the end of the list leaves the cover and sentence with their
                // previous content.
                if (mData.getRepeat().size() > mSelectedIndex) {
                    FrescoUtil.setImageBitmap(rriv_icon, mData.getRepeat().get(mSelectedIndex).getCover());
                    tv_sentence.setText(mData.getRepeat().get(mSelectedIndex).getSentence());
                }

                // Posted on iv_record so the delay runs on the UI thread; startQuestionInAnim
                // checks rl_question for null itself when it runs.
                iv_record.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startQuestionInAnim();
                    }
                }, 1000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mIse != null) {
            // Stops an evaluation that may still be running before the evaluator is destroyed and
            // the field is nulled.
            mIse.cancel();
            mIse.destroy();
            mIse = null;
        }
        if (mPlayer != null) {
            // The prepared listener, whose body calls mPlayer.start, is cleared before the player
            // is released and the field nulled.
            mPlayer.setOnPreparedListener(null);
            mPlayer.release();
            mPlayer = null;
        }
        if (animTXRecord != null) {
            animTXRecord.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Once the last sentence has been passed, the averaged score is returned with RESULT_OK.
        // Before that the user must confirm leaving, and leaving that way returns no score.
        if (hasFinishedExercise) {
            calcTotalScore();
            Intent intent = new Intent();
            intent.putExtra("it_score", mCurrentScore);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {
            showExitDialog();
        }
    }

    /**
     * Same behaviour as onBackPressed, for the on-screen back button.
     */
    @OnClick(R.id.tv_act_exercise_back_back)
    public void onBackClick(View view) {
        if (hasFinishedExercise) {
            calcTotalScore();
            Intent intent = new Intent();
            intent.putExtra("it_score", mCurrentScore);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {
            showExitDialog();
        }
    }

    @OnClick(R.id.iv_act_exercise_repeat_replay)
    public void onReplayClick(View view) {
        // Delegates so that a replay before the first playback has completed still leads into
        // recording.
        playQuestionAudioSingle();
    }

    @OnClick(R.id.tv_act_exercise_repeat_reset)
    public void onResetClick(View view) {
        // Hides the rating and action labels before recording the same sentence again; the new
        // result overwrites this sentence's score in mScoreData.
        startFadeOutAnim(tv_recording);
        startFadeOutAnim(tv_reset);
        startFadeOutAnim(tv_next);
        startFadeOutAnim(arb);
        startRecord();
    }

    @OnClick(R.id.tv_act_exercise_repeat_next)
    public void onNextClick(View view) {
        // Disabled for one second to ignore repeated taps that could skip a sentence or finish
        // twice; it is re-enabled only if the field is still set when the delay ends.
        tv_next.setEnabled(false);
        tv_next.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tv_next != null) {
                    tv_next.setEnabled(true);
                }
            }
        }, 1000);

        // With 3 sentences, for example, indexes 0 and 1 advance to the next sentence and index 2
        // ends the exercise.
        if ((mSelectedIndex + 1) < mData.getRepeat().size()) {
            // 切换下一个问题
            startNextQuestion();
        } else {
            // 练习结束
            hasFinishedExercise = true;
            // Computed before either branch so both the event and the returned result carry the
            // averaged score.
            calcTotalScore();
            // On the last exercise of the section the score goes out in a SectionCompleteEvent and
            // the activity is not finished here; otherwise it finishes at once with the score.
            if (mExerciseIndex == mExerciseCount - 1) {
                // 发出小节结束的广播
                EventBus.getDefault().post(new SectionCompleteEvent(mCurrentSectionId, mCurrentScore));
            } else {
                // 关闭当前界面，返回分数
                Intent intent = new Intent();
                intent.putExtra("it_score", mCurrentScore);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(0, R.anim.anim_pop_to_bottom);
            }
        }
    }

    /**
     * Toggles playback of the user's own recording. Reset and Next stay disabled while it plays
     * and are enabled again when playback is stopped here or completes.
     */
    @OnClick(R.id.iv_act_exercise_repeat_record)
    public void onRecordClick(View view) {
        // 播放或停止用户录音
        if (mPlayer == null) {
            startFadeOutAnim(tv_recording);
            tv_reset.setEnabled(false);
            tv_next.setEnabled(false);
            playMscAudio();
        } else {
            // mPlayer can still point to the question-audio player that its completion callback
            // released without nulling the field. isPlaying then throws IllegalStateException, and
            // the catch treats that like a player that is not playing.
            try {
                if (!mPlayer.isPlaying()) {
                    startFadeOutAnim(tv_recording);
                    tv_reset.setEnabled(false);
                    tv_next.setEnabled(false);
                    playMscAudio();
                } else {
                    // Stopping releases the player instead of pausing it, so the next tap plays
                    // the recording from the start.
                    mPlayer.release();
                    mPlayer = null;
                    iv_record.setImageResource(R.drawable.ic_exercise_repeat_pause);
                    startFadeInAnim(tv_recording, 1, null);
                    tv_reset.setEnabled(true);
                    tv_next.setEnabled(true);
                }
            } catch (IllegalStateException e) {
                startFadeOutAnim(tv_recording);
                tv_reset.setEnabled(false);
                tv_next.setEnabled(false);
                playMscAudio();
            }
        }
    }

    /**
     * Delivered on the main thread; replaces the averaged score with the one the event carries
     * before showing it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(FinishExerciseEvent event) {
        mCurrentScore = event.score;
        showFinishExerciseDialog();
    }

    /**
     * The dialog's button dismisses it and hands off to turnToNext, which ends by finishing this
     * activity.
     */
    private void showFinishExerciseDialog() {
        mFinishExerciseDialog = new FinishExerciseDialog(this);
        mFinishExerciseDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                if (mFinishExerciseDialog != null) {
                    mFinishExerciseDialog.dismiss();
                    mFinishExerciseDialog = null;
                }
                turnToNext();
            }
        });
        mFinishExerciseDialog.setScore(mCurrentScore);
        mFinishExerciseDialog.show();
    }

    /**
     * The first listener passed to getConfirmDialog finishes without setting a result, and the
     * second only dismisses the dialog; both null mExitDialog after dismissing it.
     */
    private void showExitDialog() {
        mExitDialog = getConfirmDialog(this, getString(R.string.will_you_exit_the_exercise), getString(R.string.cancel),
                getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mExitDialog != null) {
                            mExitDialog.dismiss();
                            mExitDialog = null;
                        }
                        finish();
                        overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mExitDialog != null) {
                            mExitDialog.dismiss();
                            mExitDialog = null;
                        }
                    }
                });
        mExitDialog.show();
    }

    /**
     * Slides the question card from the right screen edge to its laid-out left position over 400
     * ms. Playing the question audio is chained to the animation's end, so the audio does not
     * start before the card is in place.
     */
    private void startQuestionInAnim() {
        if (rl_question != null) {
            float left = rl_question.getLeft();
            ObjectAnimator oa = ObjectAnimator.ofFloat(rl_question, "x", DimenUtils.getScreenWidth(), left);
            oa.setDuration(400);
            oa.setInterpolator(new LinearOutSlowInInterpolator());
            oa.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (rl_question != null) {
                        // Made visible at the start because startQuestionOutAnim leaves the card
                        // INVISIBLE.
                        rl_question.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    playQuestionAudio();
                }
            });
            oa.start();
        }
    }

    /**
     * Slides the card left by its own measured width so it ends just past the left edge, then
     * hides it so initViews can change its content unseen.
     */
    private void startQuestionOutAnim() {
        float left = rl_question.getLeft();
        float mCardWidth = rl_question.getMeasuredWidth();
        ObjectAnimator oa = ObjectAnimator.ofFloat(rl_question, "x", left, -1 * mCardWidth);
        oa.setDuration(400);
        oa.setInterpolator(new FastOutLinearInInterpolator());
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rl_question.setVisibility(View.INVISIBLE);
            }
        });
        oa.start();
    }

    /**
     * Plays the at_exercise_fade_in animator on a view that is not yet visible, after delay
     * milliseconds, makes the view visible when the animation starts, and forwards each callback
     * to the optional listener. A view that is already VISIBLE is left untouched and the listener
     * is not called, which is why onResult sets tv_recording INVISIBLE just before fading it in.
     */
    private void startFadeInAnim(final View v, long delay
            , final Animator.AnimatorListener listener) {
        if (v.getVisibility() != View.VISIBLE) {
            Animator a = AnimatorInflater.loadAnimator(this, R.animator.at_exercise_fade_in);
            a.setTarget(v);
            a.setStartDelay(delay);
            a.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    v.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onAnimationStart(animator);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (listener != null) {
                        listener.onAnimationEnd(animator);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    if (listener != null) {
                        listener.onAnimationCancel(animator);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    if (listener != null) {
                        listener.onAnimationRepeat(animator);
                    }
                }
            });
            a.start();
        }
    }

    /**
     * Fades a visible view to alpha 0 and then marks it INVISIBLE, which lets startFadeInAnim run
     * for it later; views that are not visible are skipped.
     */
    private void startFadeOutAnim(final View v) {
        if (v.getVisibility() == View.VISIBLE) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(v, "alpha", 1.f, 0.f);
            oa.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v.setVisibility(View.INVISIBLE);
                }
            });
            oa.start();
        }
    }

    /**
     * Starts evaluation of the current sentence along with a blinking label. The record button
     * stays disabled until onResult or onError of mEvaluatorListener enables it, so a second
     * evaluation cannot be started from it meanwhile.
     */
    private void startRecord() {
        iv_record.setImageResource(R.drawable.ic_exercise_record);
        iv_record.setEnabled(false);
        // 开始录音
        setEvaText();
        // Passes the current sentence text; volume, errors and results come back through
        // mEvaluatorListener.
        mIse.startEvaluating(mData.getRepeat().get(mSelectedIndex).getSentence(), null, mEvaluatorListener);
        // 开始录音动画
        animTXRecord = ObjectAnimator.ofFloat(tv_recording, "alpha", 1.f, 0.f);
        animTXRecord.setDuration(800);
        animTXRecord.setStartDelay(400);
        animTXRecord.setRepeatCount(ValueAnimator.INFINITE);
        animTXRecord.setRepeatMode(ValueAnimator.REVERSE);
        animTXRecord.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                tv_recording.setText(R.string.is_recording);
                tv_recording.setVisibility(View.VISIBLE);
            }
        });
        animTXRecord.start();
    }

    /**
     * 跳转到下一个界面，有倒计时界面
     */
    private void turnToNext() {
        String next = AutoTurnUtils.getInstance().getNextTarget();  //video:视频练习，audio:练耳练习，section：小节切换，其他：是最后一道题了
        // For the video and audio targets a countdown dialog appears first. When it runs out, the
        // score is returned with RESULT_OK; cancelling returns RESULT_CANCELED carrying the
        // section id and no score.
        if ("video".equals(next)) {
            DialogManager.getInstance().showTimerDialog(ExerciseRepeatActivity.this,
                    getString(R.string.go_to_next_3), new TimerDialog.OnTimeEnd() {
                        @Override
                        public void onTimeEnd() {
                            Intent intent = new Intent();
                            intent.putExtra("it_score", mCurrentScore);
                            setResult(RESULT_OK, intent);
                            finish();
                            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                        }

                        @Override
                        public void onCancelClick() {
                            Intent intent = new Intent();
                            intent.putExtra("it_section_id", mCurrentSectionId);
                            setResult(RESULT_CANCELED, intent);
                            finish();
                            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                        }
                    });
        } else if ("audio".equals(next)) {
            DialogManager.getInstance().showTimerDialog(ExerciseRepeatActivity.this,
                    getString(R.string.go_to_next_2), new TimerDialog.OnTimeEnd() {
                        @Override
                        public void onTimeEnd() {
                            Intent intent = new Intent();
                            intent.putExtra("it_score", mCurrentScore);
                            setResult(RESULT_OK, intent);
                            finish();
                            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                        }

                        @Override
                        public void onCancelClick() {
                            Intent intent = new Intent();
                            intent.putExtra("it_section_id", mCurrentSectionId);
                            setResult(RESULT_CANCELED, intent);
                            finish();
                            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                        }
                    });
        } else if ("section".equals(next)) {
            // The section target returns at once with the score and a flag asking the caller to
            // show its jump dialog.
            Intent intent = new Intent();
            intent.putExtra("it_score", mCurrentScore);
            intent.putExtra("is_show_jump_dialog", true);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {
            // Any other target, including null, is treated as the last exercise.
            Intent intent = new Intent();
            intent.putExtra("it_score", mCurrentScore);
            intent.putExtra("last_exercise", true);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        }
    }

    /**
     * Clears the current card and answer controls. After 600 ms, longer than the 400 ms slide-out,
     * it advances mSelectedIndex and rebuilds the card, and initViews then waits another second
     * before sliding the next card in.
     */
    private void startNextQuestion() {
        startQuestionOutAnim();
        startFadeOutAnim(tv_recording);
        startFadeOutAnim(tv_reset);
        iv_record.setImageResource(R.drawable.ic_exercise_record);
        iv_record.setEnabled(false);
        startFadeOutAnim(tv_next);
        startFadeOutAnim(arb);
        iv_record.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSelectedIndex++;
                initViews();
            }
        }, 600);
    }

    // 录音回调监听
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            // Feeds each volume level into the circular bar, but only while the view field is set.
            if (csb != null) {
                csb.setCurProcess(i);
            }
        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onBeginOfSpeech() {

        }

        // Ends the blinking label and offers Reset and Next so the user can retry or skip; nothing
        // is stored in mScoreData for this sentence here.
        @Override
        public void onError(SpeechError speechError) {
            iv_record.setEnabled(true);
            if (animTXRecord != null && animTXRecord.isStarted()) {
                animTXRecord.end();
            }
            startFadeInAnim(tv_reset, 1, null);
            startFadeInAnim(tv_next, 1, null);
            // One error code gets its own toast and a group of four codes gets a second message.
            // Every other code shows that same second message and is also reported through
            // ExceptionUtil.
            int errorCode = speechError.getErrorCode();
            if (errorCode == 20006) {
                ToastUtils.showShort("录音失败，请先确认是否禁止录音权限并关掉其他录音软件！");
            } else if (errorCode == 20001 || errorCode == 10202 || errorCode == 10204 || errorCode == 10205) {
                ToastUtils.longToast("没有检查到网络，请链接网络，重新打开页面");
            } else {
                ToastUtils.longToast("没有检查到网络，请链接网络，重新打开页面");
                ExceptionUtil.handleException("讯飞音频评测失败---" + speechError.toString());
            }
        }

        @Override
        public void onResult(EvaluatorResult evaluatorResult, boolean b) {
            // Acts only when b is true. An empty result string skips scoring and the UI changes
            // but still re-enables the record button below.
            if (b) {
                StringBuilder builder = new StringBuilder();
                builder.append(evaluatorResult.getResultString());
                if (!TextUtils.isEmpty(builder)) {
                    if (animTXRecord != null && animTXRecord.isRunning()) {
                        animTXRecord.end();
                    }

                    XmlResultParser parser = new XmlResultParser();
                    Result result = parser.parse(builder.toString());
                    // Returns before scoring when csb is null, which also leaves the record button
                    // disabled.
                    if (csb == null) {
                        return;
                    }
                    csb.setCurProcess(0);
                    startFadeInAnim(arb, 0, null);

                    // Stored before the rating so that calcTotalScore sees it. For example,
                    // total_score 4.2 is stored as 84.0 and rated 2.5; 3.8 gives 76.0 and rating
                    // 2; 3.2 gives rating 1; 4.7 gives rating 3.
                    mScoreData.put(mSelectedIndex, result.total_score * 20.0);
                    if (result.total_score < 3.5) {
                        arb.setRating(1);
                    } else if (result.total_score > 4.5) {
                        arb.setRating(3);
                    } else if (result.total_score >= 4.0 && result.total_score <= 4.5) {
                        arb.setRating(2.5f);
                    } else {
                        arb.setRating(2);
                    }

                    // Forced INVISIBLE because the blinking left it visible and startFadeInAnim
                    // skips visible views; its text switches to the play-recording prompt when the
                    // fade starts.
                    tv_recording.setVisibility(View.INVISIBLE);
                    startFadeInAnim(tv_recording, 1, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (tv_recording != null) {
                                tv_recording.setText(R.string.play_record_audio);
                            }
                        }
                    });
                    startFadeInAnim(tv_reset, 1, null);
                    iv_record.setImageResource(R.drawable.ic_exercise_repeat_pause);
                    // On the last sentence the Next button reads as finishing the exercise.
                    if (mSelectedIndex == mData.getRepeat().size() - 1) {
                        // 最后一个了
                        tv_next.setText(R.string.finish_exercise);
                    } else {
                        tv_next.setText(R.string.next_exercise);
                    }
                    startFadeInAnim(tv_next, 1, null);
                }
                iv_record.setEnabled(true);
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * 设置录音界面填写语句
     */
    private void setEvaText() {
        // Shows the same sentence text that startRecord passes to the evaluator.
        tv_sentence.setText(mData.getRepeat().get(mSelectedIndex).getSentence());
    }

    /**
     * 录音配置
     */
    private void setParams() {
        // 语言设置
        mIse.setParameter("language", getString(R.string.ex_dialogue_param_language));
        // 设置评测题型
        mIse.setParameter("category", getString(R.string.ex_dialogue_param_ise_category));
        // 设置字符编码
        mIse.setParameter("text_encoding", getString(R.string.ex_dialogue_param_text_encoding));
        // 设置语音前端点
        mIse.setParameter("vad_bos", getString(R.string.ex_dialogue_param_vad_bos));
        // 设置语音后端点
        mIse.setParameter("vad_eos", getString(R.string.ex_dialogue_param_vad_eos));
        // 设置录音超时
        mIse.setParameter("speech_timeout", getString(R.string.ex_dialogue_param_key_speech_timeout));
        // 设置评分等级
        mIse.setParameter("result_level", getString(R.string.ex_dialogue_param_result_level));
        // 设置音频格式
        mIse.setParameter("audio_format", getString(R.string.ex_dialogue_param_audio_format));
        // 设置录音路径
        mIse.setParameter("ise_audio_path",
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/msc/ise.wav");
    }

    /**
     * 播放用户录音
     */
    private void playMscAudio() {
        // Same file the evaluator writes through the ise_audio_path parameter. If the file is
        // missing or unreadable, nothing plays, and the reset and next buttons are enabled again.
        String audioPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/msc/ise.wav";
        File audioFile = new File(audioPath);
        if (audioFile.exists() && audioFile.canRead()) {
            try {
                // Releases whichever player is current, question audio included, before creating
                // one for the recording.
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }
                mPlayer = new MediaPlayer();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(audioFile.getAbsolutePath());
                // Because of prepareAsync, playback and the playing icon start in this callback,
                // and they are skipped if iv_record is null.
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        if (iv_record != null) {
                            mPlayer.start();
                            iv_record.setImageResource(R.drawable.ic_exercise_repeat_record);
                        }
                    }
                });
                // Completion releases and nulls the player, so the next tap in onRecordClick
                // starts playback again; it also re-enables Reset and Next.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (mPlayer != null) {
                            mPlayer.release();
                            mPlayer = null;
                        }
                        startFadeInAnim(tv_recording, 1, null);
                        iv_record.setImageResource(R.drawable.ic_exercise_repeat_pause);
                        tv_reset.setEnabled(true);
                        tv_next.setEnabled(true);
                    }
                });
                mPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                tv_reset.setEnabled(true);
                tv_next.setEnabled(true);
            }
        } else {
            tv_reset.setEnabled(true);
            tv_next.setEnabled(true);
        }
    }

    /**
     * 播放练习的音频
     */
    private void playQuestionAudio() {
        // Nothing happens when the sentence has no audio, which also means recording never starts
        // automatically for that sentence.
        if (mData != null && mData.getRepeat() != null && mData.getRepeat().size() > mSelectedIndex) {
            if (!TextUtils.isEmpty(mData.getRepeat().get(mSelectedIndex).getAudio())) {
                try {
                    if (mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                    }
                    mPlayer = new MediaPlayer();
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mPlayer.setDataSource(mData.getRepeat().get(mSelectedIndex).getAudio());
                    mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            // The playing animation drawable is swapped in and started only if
                            // iv_replay is still set.
                            if (iv_replay != null) {
                                mPlayer.start();
                                iv_replay.setImageResource(R.drawable.anim_ex_repeat_playing);
                                AnimationDrawable anim = (AnimationDrawable) iv_replay.getDrawable();
                                anim.start();
                            }
                        }
                    });
                    // Completion of the question audio is what starts recording. The replay button
                    // uses playQuestionAudioSingle, which does not record once this audio has
                    // completed.
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            // Releases through the callback argument; mPlayer keeps pointing at
                            // the released player, which the catch in onRecordClick handles.
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            Drawable drawable = iv_replay.getDrawable();
                            AnimationDrawable anim = null;
                            // Checked with instanceof because the drawable is only the animation
                            // if the prepared callback ran its branch.
                            if (drawable instanceof AnimationDrawable) {
                                anim = (AnimationDrawable) drawable;
                            }
                            if (anim != null && anim.isRunning()) {
                                anim.stop();
                            }
                            iv_replay.setImageResource(R.drawable.ic_exercise_repeat_sound_3);
                            // 显示录音按钮
                            mQuestionAudioPending = false;
                            startFadeInAnim(iv_record, 0, null);
                            startRecord();
                        }
                    });
                    // Set before preparing, so a replay tap during loading or playback restarts
                    // this playback and its recording hand-off instead of doing a plain replay.
                    mQuestionAudioPending = true;
                    mPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 播放音频
     */
    private void playQuestionAudioSingle() {
        // Until the first playback completes, replay restarts it through playQuestionAudio so its
        // completion still starts recording; after that, replay only plays the audio.
        if (mQuestionAudioPending) {
            playQuestionAudio();
            return;
        }
        if (mData != null && mData.getRepeat() != null && mData.getRepeat().size() > mSelectedIndex) {
            if (!TextUtils.isEmpty(mData.getRepeat().get(mSelectedIndex).getAudio())) {
                try {
                    if (mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                    }
                    mPlayer = new MediaPlayer();
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mPlayer.setDataSource(mData.getRepeat().get(mSelectedIndex).getAudio());
                    mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mPlayer.start();
                            iv_replay.setImageResource(R.drawable.anim_ex_repeat_playing);
                            AnimationDrawable anim = (AnimationDrawable) iv_replay.getDrawable();
                            anim.start();
                        }
                    });
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            AnimationDrawable anim = (AnimationDrawable) iv_replay.getDrawable();
                            if (anim != null && anim.isRunning()) {
                                anim.stop();
                            }
                            iv_replay.setImageResource(R.drawable.ic_exercise_repeat_sound_3);
                        }
                    });
                    mPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 计算成绩
     */
    private void calcTotalScore() {
        // Adds the scores stored under keys 0 to size-1 and divides by the sentence count,
        // truncating; 3 sentences scored 80, 60 and 100 give 240 / 3 = 80. If a key in that range
        // is missing, as with keys 0 and 2 stored but not 1, it returns early and mCurrentScore
        // keeps its previous value. If only the last sentence is missing, keys 0 and 1 are summed
        // and still divided by 3.
        if (mScoreData.size() > 0 && mTotalOptionCount > 0) {
            double totalScore = 0;
            for (int i = 0; i < mScoreData.size(); i++) {
                if (mScoreData.get(i) != null) {
                    totalScore += mScoreData.get(i);
                } else {
                    return;
                }
            }
            mCurrentScore = (int) (totalScore / mTotalOptionCount);
        }
    }

    /**
     * 计算总的选项个数
     */
    private void calcTotalOptionCount() {
        if (mData != null && mData.getRepeat() != null) {
            if (!mData.getRepeat().isEmpty()) {
                // Adds rather than assigns, and it is called only once, from initData.
                mTotalOptionCount = mTotalOptionCount + mData.getRepeat().size();
            }
        }

        // With no sentences the score defaults to 100, and calcTotalScore never overwrites it
        // because it requires a positive count.
        if (mTotalOptionCount == 0) {
            mCurrentScore = 100;
        }
    }
}
