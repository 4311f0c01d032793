/*
 * Runs one picture-tapping exercise. Each image holds one or more questions, and for each question
 * the screen plays its audio, then waits for a tap inside that question's answer region. A
 * handler-driven countdown gates the first question, and playQuestionAudio unlocks tapping.
 * DrawPathImageView reports taps back through onRightRegion or onWrongRegion, which play feedback
 * audio before moving the shared optionIndex and imageIndex forward. When every image is done, the
 * per-image scores are averaged and the result either goes straight back to the caller or, for the
 * last exercise of a section, is posted as a SectionCompleteEvent; a later FinishExerciseEvent
 * shows a score dialog whose button leads to showNextStep.
 */
package com.zalverio.activity.school;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.bean.FinishExerciseEvent;
import com.zalverio.bean.SectionCompleteEvent;
import com.zalverio.callback.ImageCallback;
import com.zalverio.common.AppConfig;
import com.zalverio.reponse.Exercise;
import com.zalverio.util.MessageHandler;
import com.zalverio.view.DrawPathImageView;
import com.zalverio.view.dialog.DialogManager;
import com.zalverio.view.dialog.FinishExerciseDialog;
import com.zalverio.view.dialog.TimerDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as the tap listener for drawPathImage: showQuestion passes this activity to setData, so
 * taps on the image come back as onRightRegion or onWrongRegion.
 */
@ContentView(R.layout.act_exercise_single_pic)
public class ExerciseSinglePicActivity extends BaseActivity implements DrawPathImageView.OnSingleTapClickListener {
    private static final String PAGE_NAME = "ExerciseSinglePicActivity";
    @ViewInject(R.id.dpiv_act_exercise_single_pic)
    private DrawPathImageView drawPathImage;
    @ViewInject(R.id.tv_act_exercise_single_pic_title)
    private TextView titleText;
    @ViewInject(R.id.tv_act_exercise_single_pic_question)
    private TextView questionText;
    @ViewInject(R.id.tv_act_exercise_single_pic_progress)
    private TextView progressText;
    @ViewInject(R.id.tv_act_exercise_single_pic_number)
    private TextView numberText;
    @ViewInject(R.id.tv_act_exercise_single_pic_tip)
    private TextView tipText;
    @ViewInject(R.id.iv_act_exercise_single_pic_replay)
    private ImageView replayImage;
    @ViewInject(R.id.fl_act_exercise_single_pic_replay)
    private FrameLayout replayLayout;
    @ViewInject(R.id.scrollView_inner)
    private LinearLayout innerLayout;
    @ViewInject(R.id.my_scrollview)
    private ScrollView scrollView;
    @ViewInject(R.id.cover_view)
    private View coverView;
    @ViewInject(R.id.rcpb_act_exercise_single_pic)
    private RoundCornerProgressBar progressBar;
    /**
     * Seconds shown in the pre-question countdown. It counts down to zero and is never set back,
     * so only the first question shows 3, 2, 1 and later questions go straight to their audio.
     */
    private int countdown = 3;
    /**
     * Position of the current question within the current image's options; reset to 0 whenever
     * imageIndex moves on.
     */
    private int optionIndex = 0;
    /**
     * Position of the current image in exercise.getImage(); once it reaches the image count the
     * exercise is finished.
     */
    private int imageIndex = 0;
    private Dialog exitDialog;
    /**
     * Set on the first onResume so that coming back from the background does not start the
     * countdown again.
     */
    private boolean started;
    /**
     * Single player shared by question and feedback audio. Each new playback releases the previous
     * instance first, and onDestroy releases whatever is left.
     */
    private MediaPlayer mediaPlayer;
    private ImageOptions imageOptions;
    /**
     * Becomes true only after the last question of the last image is answered right; back
     * navigation then returns the score instead of asking whether to quit.
     */
    private boolean finished;
    /**
     * Value sent back as it_score. It is filled by calculateScore, preset to 100 when there are no
     * images, and overwritten by any FinishExerciseEvent.
     */
    private int score;
    private Exercise exercise;
    private FinishExerciseDialog finishDialog;
    /**
     * Carries the what-0 messages that drive the countdown in handleMessage, and also the
     * one-second delayed finish posted in onRightRegion.
     */
    private MessageHandler timerHandler = new MessageHandler(this);
    /**
     * This and the next two fields are read from the launching intent with -100 when absent;
     * exerciseCount and currentExerciseIndex together decide whether this exercise is the last of
     * its section.
     */
    private int sectionId;
    private int exerciseCount;
    private int currentExerciseIndex;

    /**
     * Key is the image index, value is the score of that image (100 when answered right).
     * The final score is the average over all images.
     */
    private SparseArray<Double> scores = new SparseArray<>();
    /**
     * Number of images in the exercise, set once by initImageCount; zero means there is nothing to
     * average.
     */
    private int imageCount;

    /**
     * Registers with EventBus before anything can post to it, reads the intent, then fills the
     * views for image 0, option 0; the countdown itself waits for onResume.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initData();
        showQuestion();
    }

    /**
     * Once finished, recomputes the score and returns it as RESULT_OK. Otherwise it asks for
     * confirmation, and the quitting branch finishes without calling setResult, so the caller gets
     * the Activity default RESULT_CANCELED with no data.
     */
    @Override
    public void onBackPressed() {
        if (finished) {
            calculateScore();
            Intent intent = new Intent();
            intent.putExtra("it_score", score);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {
            // The first listener dismisses and closes the screen, the second only dismisses; both
            // clear the field, so the next back press builds a fresh dialog.
            exitDialog = showConfirmDialog(ExerciseSinglePicActivity.this, getString(R.string.will_you_exit_the_exercise),
                    getString(R.string.cancel), getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (exitDialog != null) {
                                exitDialog.dismiss();
                                exitDialog = null;
                            }
                            ExerciseSinglePicActivity.this.finish();
                            ExerciseSinglePicActivity.this.overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                        }
                    }, new View.OnClickListener() {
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
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking started here is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(PAGE_NAME);
        // Without this guard each resume would post another what-0 message. During the countdown
        // that would double the ticks; afterwards it would replay the question audio and unlock
        // tapping.
        if (!started) {
            timerHandler.sendEmptyMessage(0);
            started = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    @Override
    protected void onDestroy() {
        // Releasing here stops any question or feedback audio still playing when the screen
        // closes.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * With countdown 3, the first message shows "3" and reposts itself one second later; the next
     * two show "2" and "1", leaving countdown at 0. The fourth message, about three seconds after
     * the first, hides the overlay and plays the question audio with tapping to be unlocked
     * afterwards. Returning true marks the message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (countdown > 0) {
                    numberText.setText(String.valueOf(countdown));
                    numberText.setVisibility(View.VISIBLE);
                    tipText.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.VISIBLE);
                    countdown--;
                    timerHandler.sendEmptyMessageDelayed(0, 1000L);
                } else {
                    // Drops any other tick or runnable still queued on this handler before the
                    // question audio starts.
                    timerHandler.removeCallbacksAndMessages(null);
                    numberText.setVisibility(View.GONE);
                    tipText.setVisibility(View.GONE);
                    coverView.setVisibility(View.GONE);
                    playQuestionAudio(true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Expects the exercise as a Serializable extra. If it is missing, exercise stays null:
     * showQuestion and playQuestionAudio then do nothing, and initImageCount presets the score to
     * 100. The same color drawable is used while an image loads and when it fails.
     */
    private void initData() {
        exercise = (Exercise) getIntent().getSerializableExtra("it_exercise_item");
        sectionId = getIntent().getIntExtra("it_section_id", -100);
        exerciseCount = getIntent().getIntExtra("it_exercise_count", -100);
        currentExerciseIndex = getIntent().getIntExtra("it_current_exercise_index", -100);
        imageOptions = new ImageOptions.Builder().setFadeIn(true).setFailureDrawableId(R.color.bg_unload)
                .setLoadingDrawableId(R.color.bg_unload).build();
        initImageCount();
    }

    /**
     * Rebuilds the screen for the current imageIndex and optionIndex: title, progress, picture,
     * question text and answer region. Tapping is turned off here and is turned back on only by
     * playQuestionAudio, so the user cannot answer before the question has played.
     */
    private void showQuestion() {
        if (exercise != null) {
            titleText.setText(exercise.getPractice_name());
            if (exercise.getImage() != null && exercise.getImage().size() > imageIndex) {
                int size;
                if (exercise.getImage().get(imageIndex).getOptions() != null) {
                    size = exercise.getImage().get(imageIndex).getOptions().size();
                } else {
                    size = 0;
                }
                progressBar.setMax(size);
                // Progress is 1-based. With 4 options and optionIndex 1, the bar and text show 2
                // of 4; with no options, both show 0 of 0.
                progressBar.setProgress(size > 0 ? (optionIndex + 1) : 0);
                progressText.setText(getString(R.string.exercise_progress, size > 0 ? (optionIndex + 1) : 0, size));
                String imageUrl = exercise.getImage().get(imageIndex).getImage();
                Uri uri = Uri.parse(imageUrl);
                // If the image URL has a w query parameter, its integer value is handed to
                // drawPathImage along with the loaded drawable, and the view is centered once
                // loading succeeds. Without w, the image is bound directly and no centering
                // happens.
                String w = uri.getQueryParameter("w");
                drawPathImage.setCanClick(false);
                if (!TextUtils.isEmpty(w)) {
                    final int finalW = Integer.valueOf(w);
                    x.image().loadDrawable(exercise.getImage().get(imageIndex).getImage(), imageOptions,
                            new ImageCallback<Drawable>() {
                                @Override
                                public void onSuccess(Drawable result) {
                                    drawPathImage.setImageDrawable(result, finalW);
                                    scrollToCenter();
                                }
                            });
                } else {
                    x.image().bind(drawPathImage, exercise.getImage().get(imageIndex).getImage(), imageOptions);
                }

                // Only when the current option exists are the question text and answer region set;
                // otherwise questionText and the view's data are left untouched.
                if (exercise.getImage().get(imageIndex).getOptions() != null &&
                        exercise.getImage().get(imageIndex).getOptions().size() > optionIndex) {
                    numberText.setText(String.valueOf(countdown));
                    replayImage.setEnabled(false);
                    // for question
                    questionText.setText(exercise.getImage().get(imageIndex).getOptions().get(optionIndex).getQuestion());
                    // Points from every path are appended to one flat list, so setData gets no
                    // boundary between paths; for example, paths [1,2,3,4] and [5,6] give (1,2),
                    // (3,4), (5,6).
                    List<PointF> allTrueAreaList = new ArrayList<>();
                    List<List<String>> pathList = exercise.getImage().get(imageIndex).getOptions().get(optionIndex).getCoordinate_path();
                    if (pathList != null) {
                        for (int j = 0; j < pathList.size(); j++) {
                            List<String> coordinateList = pathList.get(j);
                            // coordinates come as x, y pairs; an odd count is skipped
                            for (int k = 0; k < coordinateList.size(); k += 2) {
                                if (coordinateList.size() % 2 == 0) {
                                    PointF pointF = new PointF(Float.valueOf(coordinateList.get(k)),
                                            Float.valueOf(coordinateList.get(k + 1)));
                                    allTrueAreaList.add(pointF);
                                }
                            }
                        }
                        // Reached only when coordinate paths exist; the view gets the option's
                        // answer together with this activity as its tap listener.
                        drawPathImage.setData(allTrueAreaList, exercise.getImage().get(imageIndex).getOptions().get(optionIndex)
                                .getAnswer(), this);
                    }
                }
            }
        }
    }

    /**
     * Posting defers the measurement until the scroll view has laid out the new image, so both
     * heights are current. With an inner height of 1800 and an outer height of 1000, it scrolls to
     * 400.
     */
    private void scrollToCenter() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int innerHeight = innerLayout.getHeight();
                int outerHeight = scrollView.getHeight();
                scrollView.scrollTo(0, (innerHeight - outerHeight) / 2);
            }
        });
    }

    /**
     * Reached only from the finish dialog's button. For the video, audio and section flows, a
     * timer dialog with its own message runs: when its time ends the score goes back as RESULT_OK,
     * and cancelling returns RESULT_CANCELED with it_section_id instead. Any other flow value,
     * null included, returns the score at once with last_exercise set.
     */
    private void showNextStep() {
        String applicationFlow = AppConfig.getInstance().getApplicationFlow();
        if ("video".equals(applicationFlow)) {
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
        } else if ("audio".equals(applicationFlow)) {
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
        } else if ("section".equals(applicationFlow)) {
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
            Intent intent = new Intent();
            intent.putExtra("it_score", score);
            intent.putExtra("last_exercise", true);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        }
    }

    /**
     * Handles the toolbar back button exactly as onBackPressed handles the system back key, so any
     * change to one must be mirrored in the other.
     */
    @Event(R.id.tbb_act_exercise_single_pic_back)
    private void onBackClick(View v) {
        if (finished) {
            calculateScore();
            Intent intent = new Intent();
            intent.putExtra("it_score", score);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {
            exitDialog = showConfirmDialog(ExerciseSinglePicActivity.this, getString(R.string.will_you_exit_the_exercise),
                    getString(R.string.cancel), getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (exitDialog != null) {
                                exitDialog.dismiss();
                                exitDialog = null;
                            }
                            ExerciseSinglePicActivity.this.finish();
                            ExerciseSinglePicActivity.this.overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                        }
                    }, new View.OnClickListener() {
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
    }

    /**
     * Keeps replayImage disabled until playback completes, and passes false so that a replay never
     * unlocks tapping by itself.
     */
    @Event(R.id.in_act_exercise_single_pic_replay)
    private void onReplayClick(View v) {
        replayImage.setEnabled(false);
        playQuestionAudio(false);
    }

    /**
     * enableClick is true only when the call comes from the countdown. In that case tapping is
     * unlocked after the question audio ends, or at once when the option has no audio or its data
     * source cannot be set. A missing exercise, image or option makes the call do nothing and
     * leaves tapping locked.
     */
    private void playQuestionAudio(final boolean enableClick) {
        if (exercise != null && exercise.getImage() != null && exercise.getImage().size() > imageIndex) {
            if (exercise.getImage().get(imageIndex).getOptions() != null && exercise.getImage().get(imageIndex).getOptions().size() > optionIndex) {
                if (TextUtils.isEmpty(exercise.getImage().get(imageIndex).getOptions().get(optionIndex).getQuestion_audio())) {
                    // can't find audio, enable click
                    replayLayout.setVisibility(View.INVISIBLE);
                    if (enableClick)
                        drawPathImage.setCanClick(true);
                } else {
                    // can find audio
                    replayLayout.setVisibility(View.VISIBLE);
                    try {
                        // Releasing first means a new question or a replay never plays over an
                        // older clip.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource(exercise.getImage().get(imageIndex).getOptions().get(optionIndex).getQuestion_audio());
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Playback starts only after asynchronous preparation finishes;
                                // the animated drawable swapped in here is the one onCompletion
                                // stops before restoring the static icon.
                                mediaPlayer.start();
                                replayImage.setImageResource(R.drawable.anim_ex_repeat_playing);
                                AnimationDrawable animationDrawable = (AnimationDrawable) replayImage.getDrawable();
                                animationDrawable.start();
                            }
                        });
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Clearing the field lets the next playback start from a fresh
                                // instance and tells onDestroy there is nothing left to release.
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                                replayImage.setEnabled(true);
                                AnimationDrawable animationDrawable = (AnimationDrawable) replayImage.getDrawable();
                                if (animationDrawable != null && animationDrawable.isRunning()) {
                                    animationDrawable.stop();
                                }
                                replayImage.setImageResource(R.drawable.ic_exercise_repeat_sound_3);
                                if (enableClick)
                                    drawPathImage.setCanClick(true);
                            }
                        });
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                        replayImage.setEnabled(true);
                        if (enableClick)
                            drawPathImage.setCanClick(true);
                    }
                }
            }
        }
    }

    /**
     * Chooses the clip to play. A wrong tap uses the image's wrong audio; a right tap prefers the
     * option's answer audio and falls back to the image's right audio. When no clip applies, or
     * setDataSource fails, the listener runs at once with a null player, so callers must not rely
     * on that argument. The current image and option must exist.
     */
    private void playFeedbackAudio(boolean isRight, MediaPlayer.OnCompletionListener onCompletionListener) {
        String wrongAudio = null;
        String answerAudio = null;
        if (!isRight && !TextUtils.isEmpty(exercise.getImage().get(imageIndex).getWrong_audio())) {
            wrongAudio = exercise.getImage().get(imageIndex).getWrong_audio();
        } else if (!isRight) {
            if (onCompletionListener != null)
                onCompletionListener.onCompletion(null);
            return;
        }

        if (isRight && !TextUtils.isEmpty(exercise.getImage().get(imageIndex).getOptions().get(optionIndex).getAnswer_audio())) {
            answerAudio = exercise.getImage().get(imageIndex).getOptions().get(optionIndex).getAnswer_audio();
        } else if (isRight && !TextUtils.isEmpty(exercise.getImage().get(imageIndex).getRight_audio())) {
            answerAudio = exercise.getImage().get(imageIndex).getRight_audio();
        } else if (isRight) {
            if (onCompletionListener != null)
                onCompletionListener.onCompletion(null);
            return;
        }

        if (isRight && TextUtils.isEmpty(answerAudio)) {
            if (onCompletionListener != null)
                onCompletionListener.onCompletion(null);
            return;
        }

        if (!isRight && TextUtils.isEmpty(wrongAudio)) {
            if (onCompletionListener != null)
                onCompletionListener.onCompletion(null);
            return;
        }

        String url = isRight ? answerAudio : wrongAudio;
        try {
            // Releasing the current player also cuts off any question audio still playing when the
            // tap arrives.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The field is cleared before the listener runs, so the listener never sees a
                    // released player still held in mediaPlayer.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    if (onCompletionListener != null)
                        onCompletionListener.onCompletion(mp);
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            if (onCompletionListener != null)
                onCompletionListener.onCompletion(null);
        }
    }

    /**
     * After the feedback clip, records 100 for the current image and steps to the next option,
     * then the next image, then the finish. Moving on reuses showQuestion plus a what-0 message;
     * because countdown is already 0, that message plays the next question's audio right away and
     * then unlocks tapping.
     */
    @Override
    public void onRightRegion() {
        // Taps and replay are blocked while feedback plays, so a second tap cannot advance twice
        // and a replay cannot release the feedback player before it completes.
        drawPathImage.setCanClick(false);
        replayImage.setEnabled(false);
        playFeedbackAudio(true, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // put overwrites, so an image with several options still holds a single 100. Keys
                // fill in order 0, 1, 2 as images are completed.
                scores.put(imageIndex, 100D);
                optionIndex++;
                if (optionIndex < exercise.getImage().get(imageIndex).getOptions().size()) {
                    showQuestion();
                    timerHandler.sendEmptyMessage(0);
                } else {
                    imageIndex++;
                    if (imageIndex < exercise.getImage().size()) {
                        optionIndex = 0;
                        showQuestion();
                        timerHandler.sendEmptyMessage(0);
                    } else {
                        finished = true;
                        calculateScore();
                        // exercise complete: report the finished section, or return the score to the caller
                        if (currentExerciseIndex == exerciseCount - 1) {
                            EventBus.getDefault().post(new SectionCompleteEvent(sectionId, score));
                        } else {
                            timerHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.putExtra("it_score", score);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                                }
                            }, 1000L);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the score taken from the last FinishExerciseEvent. The button dismisses the dialog,
     * clears the field and hands off to showNextStep.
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
                showNextStep();
            }
        });
        finishDialog.setScore(score);
        finishDialog.show();
    }

    /**
     * Locks tapping and replay during the wrong-answer clip, then unlocks both without touching
     * the indexes or the scores. The same question therefore stays open until it is answered
     * right, and wrong taps never lower the score.
     */
    @Override
    public void onWrongRegion() {
        drawPathImage.setCanClick(false);
        replayImage.setEnabled(false);
        playFeedbackAudio(false, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //Allow to continue to answer
                drawPathImage.setCanClick(true);
                replayImage.setEnabled(true);
            }
        });
    }

    /**
     * Runs on the main thread, which the dialog it opens requires; the event's score replaces the
     * one computed locally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(FinishExerciseEvent finishExerciseEvent) {
        score = finishExerciseEvent.score;
        showFinishDialog();
    }

    /**
     * Averages the stored image scores over imageCount and truncates the result to int. Because
     * keys are 0, 1, 2 in completion order, position i is also key i. Once finished, 3 images give
     * 300 / 3 = 100; a partial map would still divide by every image, so 2 of 3 would give 200 / 3
     * = 66. The score is left untouched when nothing is stored or there are no images.
     */
    private void calculateScore() {
        if (scores.size() > 0 && imageCount > 0) {
            double sum = 0.0D;
            for (int i = 0; i < scores.size(); i++) {
                sum += scores.get(i);
            }
            score = (int) (sum / imageCount);
        }
    }

    /**
     * With no exercise or an empty image list, imageCount stays 0 and the score is preset to 100,
     * a value calculateScore then leaves as it is.
     */
    private void initImageCount() {
        if (exercise != null) {
            if (exercise.getImage() != null && !exercise.getImage().isEmpty()) {
                imageCount = exercise.getImage().size();
            }
        }
        if (imageCount == 0) {
            score = 100;
        }
    }
}
