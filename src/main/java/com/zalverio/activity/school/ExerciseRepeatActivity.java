/*
 * Runs a sentence read-aloud exercise. It takes one Exercise and its place in a section from the
 * launching Intent. For each entry in the exercise's repeat list it slides a card in, plays the
 * sample audio, and then starts a SpeechEvaluator session on that sentence. Each final result is
 * stored by sentence index in scores and shown as stars, after which the learner can play back
 * their own recording, retry, or move on; goToNextRepeat advances repeatIndex and re-enters
 * showQuestion, so the flow loops until the last sentence. Finishing averages the stored scores
 * and either returns them through setResult or, for the section's last exercise, posts a
 * SectionCompleteEvent and stays open until a delivered FinishExerciseEvent drives the finish
 * dialog and exit countdown. One MediaPlayer field is shared by sample and recording playback, so
 * each path that creates a player releases the previous one first.
 */
package com.zalverio.activity.school;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.bean.FinishExerciseEvent;
import com.zalverio.bean.SectionCompleteEvent;
import com.zalverio.common.AppConfig;
import com.zalverio.result.EvalResult;
import com.zalverio.result.ResultParser;
import com.zalverio.util.MessageHandler;
import com.zalverio.util.ScreenUtils;
import com.zalverio.reponse.Exercise;
import com.zalverio.view.AnimationRatingBar;
import com.zalverio.view.CircleSeekBar;
import com.zalverio.view.RoundRectImageView;
import com.zalverio.view.dialog.DialogManager;
import com.zalverio.view.dialog.FinishExerciseDialog;
import com.zalverio.view.dialog.TimerDialog;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 跟读题
 */
@ContentView(R.layout.act_exercise_repeat)
public class ExerciseRepeatActivity extends BaseActivity {
    /**
     * Page name reported to MobclickAgent by onResume and onPause.
     */
    private static final String TAG = "ExerciseRepeatActivity";

    @ViewInject(R.id.tv_act_exercise_repeat_title)
    private TextView titleText;

    @ViewInject(R.id.tv_act_exercise_repeat_reset)
    private TextView resetText;

    @ViewInject(R.id.tv_act_exercise_repeat_next)
    private TextView nextText;

    @ViewInject(R.id.tv_act_exercise_repeat_sentence)
    private TextView sentenceText;

    @ViewInject(R.id.tv_act_exercise_repeat_progress)
    private TextView progressText;

    @ViewInject(R.id.tv_act_exercise_repeat_recording)
    private TextView recordingText;

    @ViewInject(R.id.rcpb_act_exercise_repeat)
    private RoundCornerProgressBar progressBar;

    @ViewInject(R.id.rriv_act_exercise_repeat_icon)
    private RoundRectImageView coverImage;

    @ViewInject(R.id.csb_act_exercise_repeat)
    private CircleSeekBar volumeSeekBar;

    @ViewInject(R.id.arb_act_exercise_repeat)
    private AnimationRatingBar ratingBar;

    @ViewInject(R.id.rl_act_exercise_repeat_question)
    private RelativeLayout questionLayout;

    @ViewInject(R.id.iv_act_exercise_repeat_record)
    private ImageView recordButton;

    @ViewInject(R.id.iv_act_exercise_repeat_replay)
    private ImageView replayButton;

    /**
     * Read from the "it_exercise_item" extra and may be null; showQuestion,
     * playRepeatAudioThenRecord and replayAudio check for that before using it.
     */
    private Exercise                 exercise;
    /**
     * Section id from the Intent, or -100 when the extra is absent; it is sent with
     * SectionCompleteEvent and returned with a cancelled result from the countdown dialog.
     */
    private int                      sectionId;
    /**
     * exerciseCount and exerciseIndex are compared in onNextClick to detect the section's last
     * exercise. Both default to -100, and -100 never equals -100 - 1, so missing extras always
     * take the plain finish path.
     */
    private int                      exerciseCount;
    private int                      exerciseIndex;
    /**
     * Index into the repeat list of the sentence on screen. It starts at 0, only goToNextRepeat
     * advances it, and it doubles as the key into scores.
     */
    private int                      repeatIndex;
    /**
     * Sentence count fixed by countTotalRepeats at start-up; calculateScore divides by it rather
     * than by the number of sentences actually scored.
     */
    private int                      totalRepeatCount;
    /**
     * Value returned as "it_score". It is preset to 100 when there are no sentences, recomputed by
     * calculateScore, and replaced outright by a FinishExerciseEvent.
     */
    private int                      score;
    /**
     * Becomes true only when the learner passes the last sentence in onNextClick; after that, back
     * navigation returns the score instead of asking for confirmation.
     */
    private boolean                  finished;
    /**
     * Blinks the recording label during an evaluation; it repeats forever, so onResult or onError
     * must end it.
     */
    private ObjectAnimator           blinkAnimator;
    /**
     * Used here only for postDelayed; handleMessage ignores every message it receives.
     */
    private MessageHandler           handler = new MessageHandler(this);
    private SpeechEvaluator          speechEvaluator;//语音评测
    /**
     * Shared by sample playback and recording playback. After a sample finishes, the field can
     * still point at the player that its completion callback released.
     */
    private MediaPlayer              mediaPlayer;
    /**
     * True from the moment a sample starts preparing until it completes, which means the
     * evaluation for this sentence has not begun yet; replayAudio uses it to route through
     * playRepeatAudioThenRecord.
     */
    private boolean                  repeatAudioPending;
    /**
     * Per-sentence score keyed by repeatIndex, stored as totalScore * 20.0; a retry of the same
     * sentence overwrites its entry rather than adding one.
     */
    private SparseArray<Double>      scores  = new SparseArray<>();
    /**
     * Kept so the button listeners can dismiss the dialog they belong to and clear the reference.
     */
    private Dialog                   exitDialog;
    private FinishExerciseDialog     finishDialog;
    /**
     * Cover image options showing the bg_unload colour while loading and on failure.
     */
    private ImageOptions             imageOptions;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else so FinishExerciseEvent can be delivered for the
        // activity's whole life; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // initData must run first, because showQuestion reads exercise and the delayed slide-in
        // checks speechEvaluator.
        initData();
        showQuestion();
    }

    private void initData() {
        // The extra keys below must match those used by the screen that launches this activity;
        // each int falls back to -100 when absent.
        exercise = (Exercise) getIntent().getSerializableExtra("it_exercise_item");
        sectionId = getIntent().getIntExtra("it_section_id", -100);
        exerciseCount = getIntent().getIntExtra("it_exercise_count", -100);
        exerciseIndex = getIntent().getIntExtra("it_current_exercise_index", -100);
        imageOptions = new ImageOptions.Builder().setFadeIn(true)
                .setFailureDrawableId(R.color.bg_unload)
                .setLoadingDrawableId(R.color.bg_unload)
                .build();
        // Counted before any scoring, so an exercise with no sentences already holds a score of
        // 100.
        countTotalRepeats();

        speechEvaluator = SpeechEvaluator.createEvaluator(this, null);
        // Parameters are set once here and apply to every later startEvaluating call.
        configEvaluator();
    }

    /**
     * Shows the current sentence and its progress. For example, with 5 sentences and repeatIndex
     * 0, the bar is at 1 of 5 and the label gets the arguments 1 and 5. After one second it slides
     * the card in, which starts the sample audio.
     */
    private void showQuestion() {
        // Kept disabled until a sample has played and an evaluation has produced a result or an
        // error.
        recordButton.setEnabled(false);
        if (exercise != null) {
            titleText.setText(exercise.getPractice_name());
            if (exercise.getRepeat() != null) {
                int size = exercise.getRepeat().size();
                progressBar.setMax(size);
                progressBar.setProgress(size > 0 ? repeatIndex + 1 : 0);
                progressText.setText(getString(R.string.exercise_progress, size > 0 ? repeatIndex + 1 : 0, size));
                // The text and cover update only while repeatIndex is within the list; an empty
                // list still schedules the slide-in, with progress at 0 of 0.
                if (exercise.getRepeat().size() > repeatIndex) {
                    x.image().bind(coverImage, exercise.getRepeat().get(repeatIndex).getCover(), imageOptions);
                    sentenceText.setText(exercise.getRepeat().get(repeatIndex).getSentence());
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy nulls the evaluator, so this stops the delayed slide-in from
                        // starting playback and evaluation after the activity is gone.
                        if (speechEvaluator == null) {
                            return;
                        }
                        slideInQuestion();
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onDestroy() {
        // Setting the field to null is what the pending showQuestion runnable checks.
        if (speechEvaluator != null) {
            speechEvaluator.destroy();
            speechEvaluator = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // finished is set only on the last sentence when this is the section's last exercise and
        // the activity stays open; back then returns the averaged score as RESULT_OK.
        if (finished) {
            calculateScore();
            Intent intent = new Intent();
            intent.putExtra("it_score", score);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {
            // Before that point, leaving needs confirmation and returns no score.
            showExitDialog();
        }
    }

    /**
     * Toolbar back button; it behaves exactly like the system back key.
     */
    @Event(R.id.iv_act_action_back)
    private void onBackClick(View view) {
        if (finished) {
            calculateScore();
            Intent intent = new Intent();
            intent.putExtra("it_score", score);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {
            showExitDialog();
        }
    }

    @Event(R.id.iv_act_exercise_repeat_replay)
    private void onReplayClick(View view) {
        replayAudio();
    }

    /**
     * Retries the current sentence. It hides the result widgets and starts a new evaluation, and
     * the new score replaces the old one under the same key.
     */
    @Event(R.id.tv_act_exercise_repeat_reset)
    private void onResetClick(View view) {
        startFadeOutAnim(recordingText);
        startFadeOutAnim(resetText);
        startFadeOutAnim(nextText);
        startFadeOutAnim(ratingBar);
        startEvaluation();
    }

    /**
     * Relies on a non-null repeat list. It advances while another sentence remains; otherwise it
     * marks the exercise finished and computes the average.
     */
    @Event(R.id.tv_act_exercise_repeat_next)
    private void onNextClick(View view) {
        if (repeatIndex + 1 < exercise.getRepeat().size()) {
            goToNextRepeat();
        } else {
            finished = true;
            calculateScore();

            // On the section's last exercise the activity stays open after posting, and the result
            // is returned later through the finish dialog or back navigation.
            if (exerciseIndex == exerciseCount - 1) {
                //last exercise of the section: notify that the section is complete
                EventBus.getDefault().post(new SectionCompleteEvent(sectionId, score));
            } else {
                Intent intent = new Intent();
                intent.putExtra("it_score", score);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(0, R.anim.anim_pop_to_bottom);
            }
        }
    }

    /**
     * After an evaluation, the record button toggles playback of the learner's own recording: it
     * starts playback when no player exists or none is playing, and stops it when one is. Reset
     * and next stay disabled while the recording plays.
     */
    @Event(R.id.iv_act_exercise_repeat_record)
    private void onRecordClick(View view) {
        if (mediaPlayer == null) {
            startFadeOutAnim(recordingText);
            resetText.setEnabled(false);
            nextText.setEnabled(false);
            playRecording();
        } else {
            try {
                if (!mediaPlayer.isPlaying()) {
                    startFadeOutAnim(recordingText);
                    resetText.setEnabled(false);
                    nextText.setEnabled(false);
                    playRecording();
                } else {
                    // Stopping is done by releasing the player, which also drops its completion
                    // callback, so the UI restore that the callback would do is repeated here.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    recordButton.setImageResource(R.drawable.ic_exercise_repeat_pause);
                    fadeIn(recordingText, 100L, null);
                    resetText.setEnabled(true);
                    nextText.setEnabled(true);
                }
            } catch (IllegalStateException e) {
                startFadeOutAnim(recordingText);
                resetText.setEnabled(false);
                nextText.setEnabled(false);
                playRecording();
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(FinishExerciseEvent event) {
        // The score carried by the event replaces the locally computed average before it is shown.
        score = event.score;
        showFinishDialog();
    }

    /**
     * Shows the earned score. Its button closes the dialog and moves on to the exit countdown,
     * which decides what result to return.
     */
    private void showFinishDialog() {
        finishDialog = new FinishExerciseDialog(this);
        finishDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                if (finishDialog != null) {
                    finishDialog.dismiss();
                    finishDialog = null;
                }
                showExitCountdown();
            }
        });
        finishDialog.setScore(score);
        finishDialog.show();
    }

    /**
     * 显示退出训练确认框
     */
    private void showExitDialog() {
        // The first listener leaves without calling setResult, so the caller gets the default
        // cancelled result; the second listener only closes the dialog.
        exitDialog = showConfirmDialog(this, getString(R.string.will_you_exit_the_exercise),
                getString(R.string.cancel),
                getString(R.string.confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (exitDialog != null) {
                            exitDialog.dismiss();
                            exitDialog = null;
                        }
                        finish();
                        overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (exitDialog != null) {
                            exitDialog.dismiss();
                            exitDialog = null;
                        }
                    }
                });
        exitDialog.show();
    }

    /**
     * Animates the card's x from the right screen edge back to its laid-out left position over 400
     * ms. The end callback chains straight into the sample audio, so nothing plays until the card
     * has arrived.
     */
    private void slideInQuestion() {
        float start = questionLayout.getLeft();
        ObjectAnimator animator = ObjectAnimator.ofFloat(questionLayout, "x", ScreenUtils.getScreenWidth(), start);
        animator.setDuration(400L);
        animator.setInterpolator(new LinearOutSlowInInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                questionLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playRepeatAudioThenRecord();
            }
        });
        animator.start();
    }

    /**
     * Moves the card off to the left by its own width over 400 ms, then hides it; goToNextRepeat
     * waits 600 ms before binding the next sentence, so the old one is gone first.
     */
    private void slideOutQuestion() {
        float start = questionLayout.getLeft();
        float end = questionLayout.getMeasuredWidth() * -1f;
        ObjectAnimator animator = ObjectAnimator.ofFloat(questionLayout, "x", start, end);
        animator.setDuration(400L);
        animator.setInterpolator(new FastOutLinearInInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                questionLayout.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    /**
     * Does nothing for a view that is already visible. It makes the view visible only when the
     * inflated animator actually starts, so a start delay keeps it hidden until then, and it
     * forwards every callback to the optional listener.
     */
    private void fadeIn(final View view, long delay, final Animator.AnimatorListener listener) {
        if (view.getVisibility() != View.VISIBLE) {
            Animator animator = AnimatorInflater.loadAnimator(this, R.animator.at_exercise_fade_in);
            animator.setTarget(view);
            animator.setStartDelay(delay);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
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
            animator.start();
        }
    }

    /**
     * Does nothing for a view that is not visible. It fades alpha from 1 to 0 and then marks the
     * view invisible, which lets a later fadeIn on it run again.
     */
    private void startFadeOutAnim(final View view) {
        if (view.getVisibility() == View.VISIBLE) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.INVISIBLE);
                }
            });
            animator.start();
        }
    }

    /**
     * Must run after configEvaluator. It disables the record button until onResult or onError
     * re-enables it, evaluates the current sentence, and blinks the recording label by fading it
     * to 0 over 800 ms and back, forever, after a 400 ms delay.
     */
    private void startEvaluation() {
        recordButton.setImageResource(R.drawable.ic_exercise_record);
        recordButton.setEnabled(false);
        showSentence();
        speechEvaluator.startEvaluating(exercise.getRepeat().get(repeatIndex).getSentence(), null, evaluatorListener);
        blinkAnimator = ObjectAnimator.ofFloat(recordingText, "alpha", 1, 0);
        blinkAnimator.setDuration(800);
        blinkAnimator.setStartDelay(400);
        blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
        blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
        blinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                recordingText.setText(R.string.is_recording);
                recordingText.setVisibility(View.VISIBLE);
            }
        });
        blinkAnimator.start();
    }

    /**
     * Chooses the exit path by play type; a null or unknown type falls through to the last branch.
     * The three timer dialogs differ only in their message: when the timer ends they return the
     * score as RESULT_OK, and cancel returns RESULT_CANCELED with the section id.
     */
    private void showExitCountdown() {
        String playType = AppConfig.getInstance().getPlayType();

        if ("video".equals(playType)) {
            DialogManager.getInstance().showTimerDialog(this, getString(R.string.go_to_next_3), new TimerDialog.OnTimeEnd() {
                @Override
                public void onTimeEnd() {
                    Intent intent = new Intent();
                    intent.putExtra("it_score", score);
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }

                @Override
                public void onCancelClick() {
                    Intent intent = new Intent();
                    intent.putExtra("it_section_id", sectionId);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }
            });
        } else if ("audio".equals(playType)) {
            DialogManager.getInstance().showTimerDialog(this, getString(R.string.go_to_next_2), new TimerDialog.OnTimeEnd() {
                @Override
                public void onTimeEnd() {
                    Intent intent = new Intent();
                    intent.putExtra("it_score", score);
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }

                @Override
                public void onCancelClick() {
                    Intent intent = new Intent();
                    intent.putExtra("it_section_id", sectionId);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }
            });
        } else if ("section".equals(playType)) {
            DialogManager.getInstance().showTimerDialog(this, getString(R.string.go_to_next_1), new TimerDialog.OnTimeEnd() {
                @Override
                public void onTimeEnd() {
                    Intent intent = new Intent();
                    intent.putExtra("it_score", score);
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }

                @Override
                public void onCancelClick() {
                    Intent intent = new Intent();
                    intent.putExtra("it_section_id", sectionId);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }
            });
        } else {
            // With no timed play type, the activity returns at once and adds a "last_exercise"
            // flag next to the score.
            Intent intent = new Intent();
            intent.putExtra("it_score", score);
            intent.putExtra("last_exercise", true);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        }
    }

    /**
     * Fades out every result control and disables recording, then after 600 ms, longer than the
     * 400 ms slide-out, advances repeatIndex and shows the next sentence. The record button faded
     * out here comes back only when the next sample finishes.
     */
    private void goToNextRepeat() {
        slideOutQuestion();
        startFadeOutAnim(recordingText);
        startFadeOutAnim(resetText);
        startFadeOutAnim(recordButton);
        recordButton.setEnabled(false);
        startFadeOutAnim(nextText);
        startFadeOutAnim(ratingBar);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                repeatIndex++;
                showQuestion();
            }
        }, 600);
    }

    private void showSentence() {
        sentenceText.setText(exercise.getRepeat().get(repeatIndex).getSentence());
    }

    /**
     * Settings come from string resources. "ise_audio_path" makes each evaluation write its audio
     * to the same file that playRecording reads, so playback always gives the most recent attempt.
     */
    private void configEvaluator() {
        speechEvaluator.setParameter("language", getString(R.string.ex_dialogue_param_language));
        speechEvaluator.setParameter("category", getString(R.string.ex_dialogue_param_ise_category));
        speechEvaluator.setParameter("text_encoding", getString(R.string.ex_dialogue_param_text_encoding));
        speechEvaluator.setParameter("vad_bos", getString(R.string.ex_dialogue_param_vad_bos));
        speechEvaluator.setParameter("vad_eos", getString(R.string.ex_dialogue_param_vad_eos));
        speechEvaluator.setParameter("speech_timeout", getString(R.string.ex_dialogue_param_key_speech_timeout));
        speechEvaluator.setParameter("result_level", getString(R.string.ex_dialogue_param_result_level));
        speechEvaluator.setParameter("audio_format", getString(R.string.ex_dialogue_param_audio_format));
        speechEvaluator.setParameter("ise_audio_path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/msc/ise.wav");
    }

    /**
     * Plays back the learner's last recorded attempt from the evaluator's output file. The playing
     * icon is set only once preparation finishes, and completion or a data-source failure
     * re-enables reset and next.
     */
    private void playRecording() {
        final File audioFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/msc/ise.wav");
        // Returns, with reset and next on again, when no recording has been written yet.
        if (!audioFile.exists() || !audioFile.canRead()) {
            resetText.setEnabled(true);
            nextText.setEnabled(true);
            return;
        }

        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // The file path is local, so the IOException handled below can come only from
            // setDataSource.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(audioFile.getAbsolutePath());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    recordButton.setImageResource(R.drawable.ic_exercise_repeat_record);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player and its field are released here, unlike in the sample-playback
                    // callbacks, so the next record tap creates a fresh player.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    fadeIn(recordingText, 100L, null);
                    recordButton.setImageResource(R.drawable.ic_exercise_repeat_pause);
                    resetText.setEnabled(true);
                    nextText.setEnabled(true);
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            resetText.setEnabled(true);
            nextText.setEnabled(true);
        }
    }

    /**
     * Plays the current sentence's sample audio and, on completion, shows the record button and
     * starts the evaluation. It returns silently when there is no exercise, list, entry or audio
     * URL, so no evaluation begins in those cases.
     */
    private void playRepeatAudioThenRecord() {
        if (exercise == null || exercise.getRepeat() == null || exercise.getRepeat().size() <= repeatIndex
                || TextUtils.isEmpty(exercise.getRepeat().get(repeatIndex).getAudio())) {
            return;
        }

        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(exercise.getRepeat().get(repeatIndex).getAudio());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    // The playing drawable must be an AnimationDrawable, because it is cast and
                    // started right after being set.
                    replayButton.setImageResource(R.drawable.anim_ex_repeat_playing);
                    AnimationDrawable drawable = (AnimationDrawable) replayButton.getDrawable();
                    drawable.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Only the player is released here; the mediaPlayer field keeps pointing at
                    // it, which is why onRecordClick catches IllegalStateException.
                    if (mp != null) {
                        mp.release();
                    }
                    AnimationDrawable drawable = (AnimationDrawable) replayButton.getDrawable();
                    if (drawable != null && drawable.isRunning()) {
                        drawable.stop();
                    }
                    replayButton.setImageResource(R.drawable.ic_exercise_repeat_sound_3);
                    // Cleared before the evaluation starts, so a replay from now on plays the
                    // sample without triggering a second evaluation.
                    repeatAudioPending = false;
                    fadeIn(recordButton, 0L, null);
                    startEvaluation();
                }
            });
            // Set before the asynchronous prepare, so a replay tap during loading or playback
            // restarts this path rather than playing a sample that never leads to an evaluation.
            repeatAudioPending = true;
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the sample playback in playRepeatAudioThenRecord, except that completion does not
     * start an evaluation. Before the sample has completed once, it plays the sample through
     * playRepeatAudioThenRecord.
     */
    private void replayAudio() {
        if (repeatAudioPending) {
            playRepeatAudioThenRecord();
            return;
        }
        if (exercise == null || exercise.getRepeat() == null || exercise.getRepeat().size() <= repeatIndex
                || TextUtils.isEmpty(exercise.getRepeat().get(repeatIndex).getAudio())) {
            return;
        }

        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(exercise.getRepeat().get(repeatIndex).getAudio());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    replayButton.setImageResource(R.drawable.anim_ex_repeat_playing);
                    AnimationDrawable drawable = (AnimationDrawable) replayButton.getDrawable();
                    drawable.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        mp.release();
                    }
                    AnimationDrawable drawable = (AnimationDrawable) replayButton.getDrawable();
                    if (drawable != null && drawable.isRunning()) {
                        drawable.stop();
                    }
                    replayButton.setImageResource(R.drawable.ic_exercise_repeat_sound_3);
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums the stored values for keys 0 to scores.size() - 1 and divides by the full sentence
     * count, truncating the result. For example, 3 sentences with 80.0 and 90.0 stored for the
     * first two give (int) (170 / 3) = 56. When nothing is stored, score keeps its previous value.
     */
    private void calculateScore() {
        if (scores.size() > 0 && totalRepeatCount > 0) {
            double total = 0;
            for (int i = 0; i < scores.size(); i++) {
                total += scores.get(i);
            }
            score = (int) (total / totalRepeatCount);
        }
    }

    /**
     * The count starts at 0, so an empty or missing list leaves it at 0; the score is then fixed
     * at 100, because calculateScore skips its division when the count is 0.
     */
    private void countTotalRepeats() {
        if (exercise != null && exercise.getRepeat() != null && !exercise.getRepeat().isEmpty()) {
            totalRepeatCount += exercise.getRepeat().size();
        }
        if (totalRepeatCount == 0) {
            score = 100;
        }
    }

    //语音评测监听
    private EvaluatorListener evaluatorListener = new EvaluatorListener() {

        // Only the final result is used. An empty result string still ends the blink and
        // re-enables recording, but stores no score and shows no stars.
        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {

            if (isLast) {
                StringBuilder builder = new StringBuilder();
                builder.append(result.getResultString());
                if (blinkAnimator != null && blinkAnimator.isStarted()) {
                    blinkAnimator.end();
                }
                if (!TextUtils.isEmpty(builder)) {

                    EvalResult evalResult = new ResultParser().parse(builder.toString());
                    // The bar gets three stars and the volume dial drops back to 0 now that
                    // recording has stopped.
                    ratingBar.setNumStar(3);
                    volumeSeekBar.setCurProcess(0);
                    fadeIn(ratingBar, 0, null);

                    // A totalScore of 4.2 is stored as 84.0 and falls in the 4.0 to 4.5 band,
                    // giving 2.5 stars. Above 4.5 gives 3 stars, 3.5 up to 4.0 gives 2, and
                    // anything lower gives 1.
                    scores.put(repeatIndex, evalResult.totalScore * 20.0);
                    if (evalResult.totalScore >= 3.5) {//good
                        if (evalResult.totalScore > 4.5) {//perfect
                            ratingBar.setRating(3d, true);
                        } else if (evalResult.totalScore >= 4.0 && evalResult.totalScore <= 4.5) {//good
                            ratingBar.setRating(2.5d, true);
                        } else {//not bad
                            ratingBar.setRating(2.0d, true);
                        }
                    } else {//not good :(
                        ratingBar.setRating(1d, true);
                    }
                    // Ending the blink can leave the label visible, and fadeIn skips visible
                    // views, so hiding it first lets it fade back in with the play-recording text.
                    recordingText.setVisibility(View.INVISIBLE);
                    fadeIn(recordingText, 200, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            recordingText.setText(R.string.play_record_audio);
                        }
                    });
                    // The 200, 400 and 600 ms delays stagger the label, the retry action and the
                    // next action so they appear one after another.
                    fadeIn(resetText, 400L, null);
                    recordButton.setImageResource(R.drawable.ic_exercise_repeat_pause);

                    // On the last sentence the next action is labelled as finishing, matching the
                    // finish branch in onNextClick.
                    if (repeatIndex == exercise.getRepeat().size() - 1) {
                        nextText.setText(R.string.finish_exercise);
                    } else {
                        nextText.setText(R.string.next_exercise);
                    }
                    fadeIn(nextText, 600L, null);
                }
                recordButton.setEnabled(true);
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            if (blinkAnimator != null && blinkAnimator.isStarted()) {
                blinkAnimator.end();
            }
            fadeIn(resetText, 400L, null);
            fadeIn(nextText, 600L, null);
            recordButton.setEnabled(true);
        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {

        }

        // Drives the circular volume dial from the evaluator's live volume while recording.
        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            volumeSeekBar.setCurProcess(volume);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {

        }
    };
}
