/*
 * Runs a repeat-after-me speaking drill over the list of sentences in one Exercise taken from the
 * launching Intent. For each sentence it slides the question card in and plays the sentence audio.
 * It then starts the speech evaluator, which records the learner and reports a score that is kept
 * per question and shown as stars. After scoring, the record button plays the saved recording
 * back, reset records again and next moves on. After the last sentence the stored scores are
 * averaged and handed back by setResult or, for the section's last exercise, posted as a
 * SectionCompleteEvent; one MediaPlayer field serves question audio and playback, so each start
 * first releases the player held before.
 */
package zalverio.com.school.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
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

import com.asdf.app_school.R;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zalverio.widget.CircleSeekBar;
import com.zalverio.widget.RoundRectImageView;
import com.zalverio.widget.ios.AlertDialog;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;

import zalverio.com.api.data.response.school.Exercise;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.baseui.dialog.TimerDialog;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.FinishExerciseEvent;
import zalverio.com.hbase.eventbusbean.SectionCompleteEvent;
import zalverio.com.hbase.helper.AutoTurnUtils;
import zalverio.com.hbase.utils.FrescoUtil;
import zalverio.com.school.ise.Result;
import zalverio.com.school.ise.XmlResultParser;
import zalverio.com.school.ui.contract.RepeatContract;
import zalverio.com.school.ui.presenter.RepeatPresenter;
import zalverio.com.school.widget.dialog.FinishExerciseDialog;
import zalverio.com.utilscollection.ex.ExceptionUtil;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.DimenUtils;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExerciseRepeatActivity extends HBaseActivity<RepeatContract.Presenter> implements RepeatContract.View {

    private static final String TAG = "ExerciseRepeatActivity";

    /**
     * View fields filled by initView; csb works as the live volume ring while recording and arb
     * shows the stars set from each score.
     */
    RoundRectImageView rriv_icon;
    RatingBar arb;
    CircleSeekBar csb;
    ImageView iv_record;
    ImageView iv_replay;
    TextView tv_title;
    TextView tv_reset;
    TextView tv_next;
    TextView tv_sentence;
    TextView tv_progress;
    TextView tv_recording;
    ProgressBar rcpb;
    RelativeLayout rl_question;
    private ImageView iv_act_exercise_repeat_back;
    /**
     * Exercise read from the Intent in initData; its repeat list holds the questions, each with a
     * cover, a sentence and an audio source.
     */
    private Exercise mData;
    /**
     * Index into the repeat list of the question on screen; it starts at 0 and only
     * startNextQuestion raises it, and every per-question lookup, the stored score key and the
     * progress text use it.
     */
    private int           mSelectedIndex;
    private SpeechEvaluator mIse;
    /**
     * 每一道题获得的分数
     */
    private SparseArray<Double> mScoreData = new SparseArray<>();
    /**
     * Number of questions, set once by calcTotalOptionCount from the repeat list size;
     * calcTotalScore divides by it, and when it is 0 the score stays at the 100 set there.
     */
    private int mTotalOptionCount;
    /**
     * Section id from the Intent, sent in SectionCompleteEvent and in the cancelled result from
     * the countdown dialogs.
     */
    private int mCurrentSectionId;
    /**
     * Dialog fields are kept so their own button handlers can dismiss them and clear the field.
     */
    private AlertDialog mExitDialog;
    private boolean     hasFinishedExercise;  //是否完成该练习
    /**
     * Score returned under "it_score": the average from calcTotalScore, 100 when there are no
     * questions, or the value carried by a FinishExerciseEvent.
     */
    private int mCurrentScore;
    private FinishExerciseDialog mFinishExerciseDialog;
    /**
     * Exercise count of the section and this exercise's position, both from the Intent;
     * onNextClick treats a position equal to count minus 1 as the section's last exercise.
     */
    private int mExerciseCount;
    private int mExerciseIndex;
    /**
     * Receives evaluator callbacks for one recording started by startRecord; onResult and onError
     * both end the blinking label and enable the record button again.
     */
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            // The evaluator can deliver its result in parts; only the last part is used, so
            // nothing is scored or shown before it.
            if (!isLast) {
                return;
            }

            if (iv_record == null) {
                return;
            }

            StringBuilder resultBuilder = new StringBuilder();
            resultBuilder.append(result.getResultString());

            // Stops the blinking "recording" label that startRecord set to repeat forever, also
            // for an empty result and while its start delay runs.
            if (animTXRecord != null && animTXRecord.isStarted()) {
                animTXRecord.end();
            }
            // An empty result string skips scoring and the result controls, yet the record button
            // is still enabled below.
            if (!TextUtils.isEmpty(resultBuilder)) {
                XmlResultParser resultXmlParser = new XmlResultParser();
                Result parse = resultXmlParser.parse(resultBuilder.toString());

                if (csb == null) {
                    return;
                }

                // Clears the volume ring that onVolumeChanged drove while recording.
                csb.setCurProcess(0);
                startFadeInAnim(arb, 0, null);
                // The parsed total is scaled by 20 and stored under the question's index,
                // replacing any earlier try after reset; for example a total_score of 4.2 is
                // stored as 84.0.
                mScoreData.put(mSelectedIndex, (parse.total_score * 20.0));
                // Maps the total to stars: above 4.5 gives 3, from 4.0 to 4.5 gives 2.5, from 3.5
                // up to 4.0 gives 2 and anything lower gives 1; so 4.2 shows 2.5 stars and 3.4
                // shows 1.
                if (parse.total_score >= 3.5) {
                    if (parse.total_score > 4.5) {
                        arb.setRating(3);
                    } else if (parse.total_score >= 4.0 && parse.total_score <= 4.5) {
                        arb.setRating((float) 2.5);
                    } else {
                        arb.setRating(2);
                    }

                } else {
                    arb.setRating(1);
                }
                // Hidden first because startFadeInAnim skips visible views; the fade then runs and
                // swaps the label text when it starts.
                tv_recording.setVisibility(View.INVISIBLE);
                startFadeInAnim(tv_recording, 1, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (tv_recording == null) {
                            return;
                        }
                        tv_recording.setText(R.string.play_record_audio);
                    }
                });
                startFadeInAnim(tv_reset, 1, null);
                // From here the record button shows the pause icon, and onRecordClick plays the
                // saved recording instead of recording.
                iv_record.setImageResource(R.drawable.ic_exercise_repeat_pause);

                // On the last question next is labelled to finish, matching onNextClick, which
                // ends the exercise when no question follows.
                if (mSelectedIndex == mData.getRepeat().size() - 1) {
                    tv_next.setText(R.string.finish_exercise);
                } else {
                    tv_next.setText(R.string.next_exercise);
                }

                startFadeInAnim(tv_next, 1, null);
            }
            iv_record.setEnabled(true);
        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // The volume of the incoming speech drives the ring as a live level meter.
            if (csb != null) {
                csb.setCurProcess(volume);
            }
        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onError(SpeechError error) {
            if (iv_record == null) {
                return;
            }
            // On failure the record button, reset and next come back as after a result, but no
            // score is stored and the stars stay hidden, so next can move on without a score for
            // this question.
            iv_record.setEnabled(true);
            if (animTXRecord != null && animTXRecord.isStarted()) {
                animTXRecord.end();
            }
            startFadeInAnim(tv_reset, 1, null);
            startFadeInAnim(tv_next, 1, null);

            int errorCode = error.getErrorCode();
            // One error code gets its own short toast and nothing else; the codes in the next
            // check get the long toast only, and every other code shows the same long toast and is
            // also passed to ExceptionUtil.handleException with the error text.
            if (errorCode == 20006) {
                ToastUtils.showShort("录音失败，请先确认是否禁止录音权限并关掉其他录音软件！");
                return;
            }

            if (errorCode == 20001 || errorCode == 10202
                    || errorCode == 10204 || errorCode == 10205) {
                ToastUtils.longToast("没有检查到网络，请链接网络，重新打开页面");
            } else {
                ToastUtils.longToast("没有检查到网络，请链接网络，重新打开页面");
                ExceptionUtil.handleException("讯飞音频评测失败---" + error.toString());
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };
    private MediaPlayer              mPlayer;
    private boolean                  mQuestionAudioPending;  //题目音频播放完成前为true
    /**
     * Blink animation of the recording label, made anew by each startRecord call and kept so
     * onResult, onError and onDestroy can stop it.
     */
    private ObjectAnimator           animTXRecord;

    @Override public int onSetLayoutId() {
        return R.layout.act_exercise_repeat;
    }

    @Override public RepeatContract.Presenter onSetPresent() {
        return new RepeatPresenter(this);
    }

    @Override protected String setReportPagerName() {
        return TAG;
    }

    /**
     * Binds each view field to its id in the layout returned by onSetLayoutId.
     */
    @Override public void initView() {
        super.initView();
        rriv_icon = (RoundRectImageView) findViewById(R.id.rriv_act_exercise_repeat_icon);
        arb = (RatingBar) findViewById(R.id.arb_act_exercise_repeat);
        csb = (CircleSeekBar) findViewById(R.id.csb_act_exercise_repeat);
        iv_record = (ImageView) findViewById(R.id.iv_act_exercise_repeat_record);
        iv_replay = (ImageView) findViewById(R.id.iv_act_exercise_repeat_replay);
        tv_title = (TextView) findViewById(R.id.tv_act_exercise_repeat_title);
        tv_reset = (TextView) findViewById(R.id.tv_act_exercise_repeat_reset);
        tv_next = (TextView) findViewById(R.id.tv_act_exercise_repeat_next);
        tv_sentence = (TextView) findViewById(R.id.tv_act_exercise_repeat_sentence);
        tv_progress = (TextView) findViewById(R.id.tv_act_exercise_repeat_progress);
        tv_recording = (TextView) findViewById(R.id.tv_act_exercise_repeat_recording);
        rcpb = (ProgressBar) findViewById(R.id.rcpb_act_exercise_repeat);
        rl_question = (RelativeLayout) findViewById(R.id.rl_act_exercise_repeat_question);
        iv_act_exercise_repeat_back = (ImageView) findViewById(R.id.iv_act_exercise_repeat_back);
    }

    /**
     * Wires clicks: the back arrow, speaker replay, reset, next and record each go to a handler
     * below.
     */
    @Override public void bindEvent() {
        iv_act_exercise_repeat_back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackClick();
            }
        });
        iv_replay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                playQuestionAudioSingle();
            }
        });
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onResetClick();
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onNextClick();
            }
        });
        iv_record.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onRecordClick();
            }
        });
    }

    /**
     * Reads the exercise and its position from the Intent extras, with missing ints defaulting to
     * Common.INVALID_INT_VALUE. The question count is worked out first, then the evaluator is
     * created and configured, and initViews shows question 0.
     */
    @Override public void initData() {
        mData = (Exercise) getIntent().getSerializableExtra("it_exercise_item");
        mCurrentSectionId = getIntent().getIntExtra("it_section_id", Common.INVALID_INT_VALUE);
        mExerciseCount = getIntent().getIntExtra("it_exercise_count", Common.INVALID_INT_VALUE);
        mExerciseIndex = getIntent().getIntExtra("it_current_exercise_index", Common.INVALID_INT_VALUE);

        // 计算所有试题的个数
        calcTotalOptionCount();
        // setParams calls the evaluator, so it must come after this; onDestroy destroys it and
        // clears the field.
        mIse = SpeechEvaluator.createEvaluator(this, null);
        setParams();
        initViews();
    }

    /**
     * Shows the question at mSelectedIndex and schedules its slide-in; it runs at start and again
     * from startNextQuestion after the index rises. The record button stays disabled until the
     * question audio finishes.
     */
    private void initViews() {
        iv_record.setEnabled(false);
        if (mData != null) {
            tv_title.setText(mData.getPractice_name());
            if (mData.getRepeat() != null) {

                int max = mData.getRepeat().size();
                rcpb.setMax(max);
                int total = 0;
                // Progress is one-based: index 1 of 3 questions shows 2 of 3, and an empty list
                // shows 0 of 0.
                if (max > 0) {
                    total = mSelectedIndex + 1;
                }
                rcpb.setProgress(total);
                tv_progress.setText(getString(R.string.exercise_progress, total, max));

                // Cover and sentence are set only when the index lies inside the list.
                if (mData.getRepeat().size() > mSelectedIndex) {
                    FrescoUtil.setImageBitmap(rriv_icon, mData.getRepeat().get(mSelectedIndex).getCover());
                    tv_sentence.setText(mData.getRepeat().get(mSelectedIndex).getSentence());
                }

                // The card slides in 1 s later, and the end of that slide plays the question
                // audio, whose completion starts recording.
                iv_record.postDelayed(new Runnable() {
                    @Override public void run() {
                        // Not once the page is destroyed (the evaluator is gone with it).
                        if (mIse == null) {
                            return;
                        }
                        startQuestionInAnim();
                    }
                }, 1000);
            }
        }
    }

    @Override public void onClick(View v) {

    }

    /**
     * Tears down in this order: evaluator cancelled and destroyed, player released, blink
     * cancelled, then the base class.
     */
    @Override protected void onDestroy() {
        if (mIse != null) {
            mIse.cancel();
            mIse.destroy();
            mIse = null;
        }

        if (mPlayer != null) {
            // Clearing the prepared listener first detaches the onPrepared callbacks, which call
            // start on mPlayer, from the player being released.
            mPlayer.setOnPreparedListener(null);
            mPlayer.release();
            mPlayer = null;
        }

        if (animTXRecord != null) {
            animTXRecord.cancel();
        }
        super.onDestroy();
    }

    /**
     * Once the exercise is finished, back returns the averaged score as RESULT_OK; before that it
     * asks for confirmation.
     */
    @Override public void onBackPressed() {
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
     * Same flow as onBackPressed, for the back arrow in the layout.
     */
    public void onBackClick() {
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
     * Hides the result label, buttons and stars, then records the same question again; the new
     * result overwrites its stored score.
     */
    public void onResetClick() {
        startFadeOutAnim(tv_recording);
        startFadeOutAnim(tv_reset);
        startFadeOutAnim(tv_next);
        startFadeOutAnim(arb);
        startRecord();
    }

    /**
     * Next is disabled for 1 s, so a second tap in that time does nothing.
     */
    public void onNextClick() {
        tv_next.setEnabled(false);
        tv_next.postDelayed(new Runnable() {
            @Override public void run() {
                if (tv_next == null) {
                    return;
                }
                tv_next.setEnabled(true);
            }
        }, 1000);
        // Moves on while a question follows; after the last one the exercise is marked finished
        // and scored. The section's last exercise posts SectionCompleteEvent and leaves this page
        // open, while any other returns the score to the caller.
        if (mSelectedIndex + 1 < mData.getRepeat().size()) {
            startNextQuestion();
        } else {
            hasFinishedExercise = true;
            calcTotalScore();

            if (mExerciseIndex == mExerciseCount - 1) {
                EventBus.getDefault().post(new SectionCompleteEvent(mCurrentSectionId, mCurrentScore));
            } else {
                Intent intent = new Intent();
                intent.putExtra("it_score", mCurrentScore);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(0, R.anim.anim_pop_to_bottom);
            }
        }
    }

    /**
     * Toggles playback of the learner's recording: with no player, or one that is not playing, it
     * starts playMscAudio with reset and next locked; with one playing it releases it and unlocks
     * them.
     */
    public void onRecordClick() {
        if (mPlayer == null) {
            startFadeOutAnim(tv_recording);
            tv_reset.setEnabled(false);
            tv_next.setEnabled(false);
            playMscAudio();
        } else {
            // isPlaying can throw IllegalStateException, for example when mPlayer still points at
            // the question player that playQuestionAudio's completion listener released without
            // clearing the field; the catch then starts playback as if nothing were playing.
            try {
                if (!mPlayer.isPlaying()) {
                    startFadeOutAnim(tv_recording);
                    tv_reset.setEnabled(false);
                    tv_next.setEnabled(false);
                    playMscAudio();
                } else {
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
     * Runs on the main thread when a FinishExerciseEvent is posted; its score replaces
     * mCurrentScore before the finish dialog shows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(FinishExerciseEvent finishExerciseEvent) {
        mCurrentScore = finishExerciseEvent.score;
        showFinishExerciseDialog();
    }

    /**
     * The dialog's single button dismisses it and then turnToNext decides how this page closes.
     */
    private void showFinishExerciseDialog() {
        mFinishExerciseDialog = new FinishExerciseDialog(this);
        mFinishExerciseDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override public void onBtnClick() {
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
     * 退出判断
     */
    private void showExitDialog() {
        // Confirm dismisses and closes the page without calling setResult; cancel only dismisses,
        // and the exercise goes on.
        mExitDialog = DialogManager.getInstance()
                .createAlertDialog(ExerciseRepeatActivity.this, getString(R.string.will_you_exit_the_exercise), getString(R.string.confirm),
                        getString(R.string.cancel), new View.OnClickListener() {
                            @Override public void onClick(View view) {
                                if (mExitDialog != null) {
                                    mExitDialog.dismiss();
                                    mExitDialog = null;
                                }
                                finish();
                                overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                            }
                        }, new View.OnClickListener() {
                            @Override public void onClick(View view) {
                                if (mExitDialog != null) {
                                    mExitDialog.dismiss();
                                    mExitDialog = null;
                                }
                            }
                        });
        mExitDialog.show();
    }

    /**
     * Slides the question card from the right screen edge to its layout left position over 400 ms,
     * making it visible when the slide starts; the end of the slide plays the question audio.
     */
    private void startQuestionInAnim() {
        if (rl_question == null) {
            return;
        }
        float fromX = rl_question.getLeft();
        ObjectAnimator questionINOA = ObjectAnimator.ofFloat(rl_question, "x", DimenUtils.getScreenWidth(), fromX);
        questionINOA.setDuration(400);
        questionINOA.setInterpolator(new LinearOutSlowInInterpolator());
        questionINOA.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                if (rl_question != null) {
                    rl_question.setVisibility(View.VISIBLE);
                }
            }

            @Override public void onAnimationEnd(Animator animation) {
                playQuestionAudio();
            }
        });
        questionINOA.start();
    }

    private void startQuestionOutAnim() {
        // Slides the card from its left position to minus its width, so it ends off the left edge,
        // and hides it at the end.
        float fromX = rl_question.getLeft();
        ObjectAnimator questionIOA = ObjectAnimator.ofFloat(rl_question, "x", fromX, rl_question.getMeasuredWidth() * -1);
        questionIOA.setDuration(400);
        questionIOA.setInterpolator(new FastOutLinearInInterpolator());
        questionIOA.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                rl_question.setVisibility(View.INVISIBLE);
            }
        });
        questionIOA.start();
    }

    /**
     * 淡入显示控件
     *
     * @param view
     */
    private void startFadeInAnim(final View view, long startDelay, final Animator.AnimatorListener listener) {
        // Views already visible are skipped, listener included, so callers that need the fade must
        // make the view non-visible first. The wrapper sets VISIBLE when the animator starts,
        // after startDelay ms, and passes every event on to the optional listener.
        if (view.getVisibility() != View.VISIBLE) {
            Animator fadeInAnimator = AnimatorInflater.loadAnimator(this, R.animator.at_exercise_fade_in);
            fadeInAnimator.setTarget(view);
            fadeInAnimator.setStartDelay(startDelay);
            final Animator.AnimatorListener finalListener = listener;
            fadeInAnimator.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationStart(Animator animation) {
                    view.setVisibility(View.VISIBLE);
                    if (finalListener != null) {
                        finalListener.onAnimationStart(animation);
                    }
                }

                @Override public void onAnimationEnd(Animator animation) {
                    if (finalListener != null) {
                        finalListener.onAnimationEnd(animation);
                    }
                }

                @Override public void onAnimationCancel(Animator animation) {
                    if (finalListener != null) {
                        finalListener.onAnimationCancel(animation);
                    }
                }

                @Override public void onAnimationRepeat(Animator animation) {
                    if (finalListener != null) {
                        finalListener.onAnimationRepeat(animation);
                    }
                }
            });

            fadeInAnimator.start();
        }
    }

    /**
     * 淡出隐藏控件
     *
     * @param view
     */
    private void startFadeOutAnim(final View view) {
        // Only visible views fade; alpha goes from 1 to 0 with the default duration, and the view
        // becomes INVISIBLE at the end.
        if (view.getVisibility() == View.VISIBLE) {
            ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
            fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.INVISIBLE);
                }
            });
            fadeOutAnimator.start();
        }
    }

    /**
     * Switches the button to the record icon and disables it until onResult or onError, shows the
     * sentence, and starts the evaluator with that sentence as the text to score.
     */
    private void startRecord() {
        iv_record.setImageResource(R.drawable.ic_exercise_record);
        iv_record.setEnabled(false);
        setEvaText();
        mIse.startEvaluating(mData.getRepeat().get(mSelectedIndex).getSentence(), null, mEvaluatorListener);
        // The label blinks: alpha goes from 1 to 0 over 800 ms and reverses indefinitely, until
        // onResult or onError ends it or onDestroy cancels it.
        animTXRecord = ObjectAnimator.ofFloat(tv_recording, "alpha", 1, 0);
        animTXRecord.setDuration(800);
        // With the 400 ms delay, the label switches to the recording text and becomes visible only
        // when the blink actually begins.
        animTXRecord.setStartDelay(400);
        animTXRecord.setRepeatCount(ValueAnimator.INFINITE);
        animTXRecord.setRepeatMode(ValueAnimator.REVERSE);
        animTXRecord.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                tv_recording.setText(R.string.is_recording);
                tv_recording.setVisibility(View.VISIBLE);
            }
        });
        animTXRecord.start();
    }

    private void turnToNext() {
        // Chooses how the page closes from the next target. "video" and "audio" show a countdown
        // dialog with different text: its end returns RESULT_OK with the score, and its cancel
        // returns RESULT_CANCELED with the section id. "section" returns the score with
        // is_show_jump_dialog set, and any other value, null included, returns the score with
        // last_exercise set.
        String nextTarget = AutoTurnUtils.getInstance().getNextTarget();
        if ("video".equals(nextTarget)) {
            DialogManager.getInstance().showTimerDialog(this, getString(R.string.go_to_next_3), new TimerDialog.OnTimeEnd() {
                @Override public void onTimeEnd() {
                    Intent intent = new Intent();
                    intent.putExtra("it_score", mCurrentScore);
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }

                @Override public void onCancelClick() {
                    Intent intent = new Intent();
                    intent.putExtra("it_section_id", mCurrentSectionId);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }
            });
        } else if ("audio".equals(nextTarget)) {
            DialogManager.getInstance().showTimerDialog(this, getString(R.string.go_to_next_2), new TimerDialog.OnTimeEnd() {
                @Override public void onTimeEnd() {
                    Intent intent = new Intent();
                    intent.putExtra("it_score", mCurrentScore);
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }

                @Override public void onCancelClick() {
                    Intent intent = new Intent();
                    intent.putExtra("it_section_id", mCurrentSectionId);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }
            });

        } else if ("section".equals(nextTarget)) {
            Intent intent = new Intent();
            intent.putExtra("it_score", mCurrentScore);
            intent.putExtra("is_show_jump_dialog", true);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {
            Intent intent = new Intent();
            intent.putExtra("it_score", mCurrentScore);
            intent.putExtra("last_exercise", true);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        }
    }

    /**
     * Slides the card out and fades the result controls, then waits 600 ms, longer than the 400 ms
     * slide, before raising the index and showing the next question through initViews.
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
            @Override public void run() {
                mSelectedIndex++;
                initViews();
            }
        }, 600);
    }

    /**
     * Shows the sentence the evaluator is about to score.
     */
    private void setEvaText() {
        tv_sentence.setText(mData.getRepeat().get(mSelectedIndex).getSentence());
    }

    /**
     * 参数设置
     */
    private void setParams() {
        // 设置语种
        mIse.setParameter("language", getString(R.string.ex_dialogue_param_language));
        // 设置评测题型
        mIse.setParameter("category", getString(R.string.ex_dialogue_param_ise_category));
        // 设置Text的编码格式
        mIse.setParameter("text_encoding", getString(R.string.ex_dialogue_param_text_encoding));
        // 设置vad头部点
        mIse.setParameter("vad_bos", getString(R.string.ex_dialogue_param_vad_bos));
        // 设置vad尾部点
        mIse.setParameter("vad_eos", getString(R.string.ex_dialogue_param_vad_eos));
        // 设置语音输入超时时间
        mIse.setParameter("speech_timeout", getString(R.string.ex_dialogue_param_key_speech_timeout));
        // 设置评测反馈级别
        mIse.setParameter("result_level", getString(R.string.ex_dialogue_param_result_level));
        // Every value comes from a string resource; the audio path set last is the file
        // playMscAudio reads back, so the two paths must match.
        mIse.setParameter("audio_format", getString(R.string.ex_dialogue_param_audio_format));
        // 设置录音音频保存路径
        mIse.setParameter("ise_audio_path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/msc/ise.wav");
    }

    /**
     * 播放录音
     */
    private void playMscAudio() {
        // Plays the learner's last recording, first releasing any player already held. onPrepared
        // starts it and shows the playing icon; completion releases it, clears mPlayer and
        // restores the pause icon, label, reset and next.
        try {
            // Same file as ise_audio_path in setParams. If it is missing or unreadable, nothing
            // plays and reset and next are unlocked again.
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/msc/ise.wav");
            if (file.exists() && file.canRead()) {
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }
                mPlayer = new MediaPlayer();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(file.getAbsolutePath());
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override public void onPrepared(MediaPlayer mp) {
                        if (iv_record == null) {
                            return;
                        }
                        mPlayer.start();
                        iv_record.setImageResource(R.drawable.ic_exercise_repeat_record);
                    }
                });

                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override public void onCompletion(MediaPlayer player) {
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
            } else {
                tv_reset.setEnabled(true);
                tv_next.setEnabled(true);
            }
        } catch (IOException e) {
            // A failed data source unlocks reset and next, as for a missing file.
            e.printStackTrace();
            tv_reset.setEnabled(true);
            tv_next.setEnabled(true);
        }
    }

    /**
     * Plays the current question's audio only when the list holds the index and the audio source
     * is non-empty; otherwise nothing plays and recording is not started from here.
     */
    private void playQuestionAudio() {
        if (mData != null && mData.getRepeat() != null && mData.getRepeat().size() > mSelectedIndex
                && !TextUtils.isEmpty(mData.getRepeat().get(mSelectedIndex).getAudio())) {
            try {
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }
                mPlayer = new MediaPlayer();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(mData.getRepeat().get(mSelectedIndex).getAudio());
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override public void onPrepared(MediaPlayer mp) {
                        if (iv_replay == null) {
                            return;
                        }
                        mPlayer.start();
                        iv_replay.setImageResource(R.drawable.anim_ex_repeat_playing);
                        ((AnimationDrawable) iv_replay.getDrawable()).start();
                    }
                });

                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override public void onCompletion(MediaPlayer player) {

                        if (player != null) {
                            player.release();
                        }

                        AnimationDrawable animationDrawable = null;
                        Drawable drawable = iv_replay.getDrawable();
                        if (drawable instanceof AnimationDrawable) {
                            animationDrawable = (AnimationDrawable) drawable;
                        }
                        if (animationDrawable != null && animationDrawable.isRunning()) {
                            animationDrawable.stop();
                        }
                        iv_replay.setImageResource(R.drawable.ic_exercise_repeat_sound_3);
                        // Clearing the flag makes later speaker taps replay only; then the record
                        // button fades in and recording starts at once.
                        mQuestionAudioPending = false;
                        startFadeInAnim(iv_record, 0, null);
                        startRecord();
                    }
                });
                // Set before prepareAsync, so a speaker tap during loading or playback goes back
                // through playQuestionAudio and still leads to recording.
                mQuestionAudioPending = true;
                mPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replay from the speaker icon. It only plays the audio and never starts recording once the
     * question audio has completed; before that it plays the question audio again.
     */
    private void playQuestionAudioSingle() {
        if (mQuestionAudioPending) {
            playQuestionAudio();
            return;
        }
        // Same guard and player setup as playQuestionAudio, but completion only releases the
        // player and restores the speaker icon.
        if (mData != null && mData.getRepeat() != null && mData.getRepeat().size() > mSelectedIndex
                && !TextUtils.isEmpty(mData.getRepeat().get(mSelectedIndex).getAudio())) {
            try {
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }
                mPlayer = new MediaPlayer();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(mData.getRepeat().get(mSelectedIndex).getAudio());
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override public void onPrepared(MediaPlayer mp) {
                        mPlayer.start();
                        iv_replay.setImageResource(R.drawable.anim_ex_repeat_playing);
                        ((AnimationDrawable) iv_replay.getDrawable()).start();
                    }
                });

                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override public void onCompletion(MediaPlayer player) {
                        // The release and cast sit in a try, so any exception from them is printed
                        // rather than thrown from the callback.
                        try {
                            if (player != null) {
                                player.release();
                            }

                            AnimationDrawable animationDrawable = (AnimationDrawable) iv_replay.getDrawable();
                            if (animationDrawable != null && animationDrawable.isRunning()) {
                                animationDrawable.stop();
                            }
                            iv_replay.setImageResource(R.drawable.ic_exercise_repeat_sound_3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                mPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 计算考试成绩
     */
    private void calcTotalScore() {
        // Averages the stored scores over the question count and truncates: 84.0, 90.0 and 70.0
        // over 3 questions give 244 / 3 = 81.33, stored as 81. It reads keys 0 up to the number of
        // stored entries; if any of them has no score it returns and mCurrentScore keeps its
        // earlier value, and with no scores or no questions nothing changes.
        if (mScoreData.size() > 0) {
            if (mTotalOptionCount > 0) {
                double totalScore = 0;
                for (int i = 0; i < mScoreData.size(); i++) {
                    if (mScoreData.get(i) == null) {
                        return;
                    }

                    totalScore = totalScore + mScoreData.get(i);
                }
                mCurrentScore = (int) (totalScore / mTotalOptionCount);
            }
        }
    }

    /**
     * 计算所有试题的个数
     */
    private void calcTotalOptionCount() {
        // Adds the repeat list size to the count, which starts at 0; a null Exercise, a null list
        // or an empty list leaves it at 0, and then the score defaults to 100.
        if (mData != null && mData.getRepeat() != null && !mData.getRepeat().isEmpty()) {
            mTotalOptionCount = mTotalOptionCount + mData.getRepeat().size();
        }

        if (mTotalOptionCount == 0) {
            mCurrentScore = 100;
        }
    }
}
