/*
 * Runs a picture-tapping exercise. After a three-second countdown it plays each question's audio,
 * lets the learner tap a region of the current image and plays right or wrong feedback. It walks
 * through every option of every image before returning a score. The Exercise comes from the
 * starting Intent, and imageIndex and optionIndex form a cursor that showCurrentQuestion, both
 * audio methods and the tap callbacks all read. One shared MediaPlayer field means each new clip
 * releases the previous one. Tapping is off while a question loads or feedback plays, and only
 * audio completion or failure turns it back on.
 */
package com.zalverio.activity;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zalverio.R;
import com.zalverio.callback.DrawableCallback;
import com.zalverio.util.DelayedRunner;
import com.zalverio.reponse.Exercise;
import com.zalverio.view.DrawPathImageView;
import com.zalverio.view.dialog.FinishExerciseDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout and the annotated view fields come from xUtils annotations, so this class never calls
 * setContentView or findViewById itself.
 */
@ContentView(R.layout.act_exercise_single_pic)
public class ExerciseSinglePicActivity extends BaseActivity implements DrawPathImageView.OnSingleTapClickListener {

    private static final String TAG = "ExerciseSinglePicActivity";

    @ViewInject(R.id.tv_act_exercise_single_pic_tip)
    private TextView tipText;
    @ViewInject(R.id.tv_act_exercise_single_pic_question)
    private TextView questionText;
    @ViewInject(R.id.tv_act_exercise_single_pic_number)
    private TextView numberText;
    @ViewInject(R.id.tv_act_exercise_single_pic_progress)
    private TextView progressText;
    @ViewInject(R.id.iv_act_exercise_single_pic_replay)
    private ImageView replayImage;
    /**
     * Covers the screen during the countdown and is hidden for good once it reaches zero.
     */
    @ViewInject(R.id.v_act_exercise_single_pic)
    private View maskView;
    @ViewInject(R.id.rcpb_act_exercise_single_pic)
    private RoundCornerProgressBar progressBar;
    /**
     * Receives the tap-region points and the answer for each option, and reports each tap through
     * onRightRegion or onWrongRegion.
     */
    @ViewInject(R.id.dpiv_act_exercise_single_pic)
    private DrawPathImageView drawPathImageView;

    /**
     * Shared by question and feedback audio, and null whenever no clip is loaded. Every play path
     * releases the old player before creating a new one, so two clips never overlap.
     */
    private MediaPlayer mediaPlayer;
    private Dialog exitDialog;
    private FinishExerciseDialog finishDialog;
    /**
     * Carries the countdown messages handled in handleMessage and the one-second delayed finish
     * after the last image.
     */
    private DelayedRunner timerHandler;

    private Exercise exercise;
    private ImageOptions imageOptions;

    /**
     * countdown is the number of seconds shown before the first question. imageIndex and
     * optionIndex point at the option now on screen. score stays 0 until computeScore runs, or
     * until initImageCount sets it to 100 for an empty exercise.
     */
    private int exerciseCount, currentExerciseIndex, countdown = 3, imageIndex = 0, optionIndex = 0, score, imageCount;
    /**
     * started keeps the countdown to one run across resumes. finished is set after the last option
     * of the last image and makes back navigation return the score instead of asking.
     */
    private boolean started, finished;

    /**
     * Keyed by image index, holding 100 for each image whose options have all been reached through
     * correct taps.
     */
    private SparseArray<Double> scores;

    /**
     * Both helpers are built in the constructor, so they exist before onCreate or onResume can
     * post messages or record scores.
     */
    public ExerciseSinglePicActivity() {
        timerHandler = new DelayedRunner(this);
        scores = new SparseArray<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first, because showCurrentQuestion reads the exercise and counts that it loads.
        initArguments();
        showCurrentQuestion();
    }

    @Override
    public void onBackPressed() {
        // After completion, back returns the computed score. Before it, the user must confirm, and
        // leaving that way sets no result.
        if (finished) {
            computeScore();
            Intent input = new Intent();
            input.putExtra("it_score", score);
            setResult(RESULT_OK, input);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {
            // The first listener leaves without calling setResult, so the caller gets no score.
            // The second only closes the dialog and keeps the exercise running.
            exitDialog = createDialog(
                    this,
                    getString(R.string.will_you_exit_the_exercise),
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
                    }
            );
            exitDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // Without this flag, every return from the background would start another countdown chain
        // on top of the first.
        if (!started) {
            timerHandler.sendEmptyMessage(0);
            started = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // With countdown starting at 3, the screen shows 3, 2 and 1 one second apart. The
                // fourth message finds 0 and starts the question.
                if (countdown > 0) {
                    numberText.setText(String.valueOf(countdown));
                    countdown--;
                    timerHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    // Drops any message still queued, so nothing else runs after the countdown has
                    // ended.
                    timerHandler.removeCallbacksAndMessages(null);
                    numberText.setVisibility(View.GONE);
                    tipText.setVisibility(View.GONE);
                    maskView.setVisibility(View.GONE);
                    // true marks this as the question's first play, so its completion will enable
                    // tapping.
                    playQuestionAudio(true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void initArguments() {
        exercise = (Exercise) getIntent().getSerializableExtra("it_exercise_item");
        // With both extras missing, -100 never equals -101, so the activity treats itself as not
        // the last exercise.
        exerciseCount = getIntent().getIntExtra("it_exercise_count", -100);
        currentExerciseIndex = getIntent().getIntExtra("it_current_exercise_index", -100);

        // The same background color is shown while an image loads and if it fails.
        imageOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setFailureDrawableId(R.color.bg_unload)
                .setLoadingDrawableId(R.color.bg_unload)
                .build();

        // Needs exercise to be set, so it must stay after the extras are read.
        initImageCount();
    }

    /**
     * Redraws the progress, image, question text and tap regions for the option at imageIndex and
     * optionIndex. It does nothing once imageIndex is past the image list.
     */
    private void showCurrentQuestion() {
        if (exercise != null
                && exercise.getImage() != null
                && exercise.getImage().size() > imageIndex) {

            // 更新进度
            int optionCount = 0;
            if (exercise.getImage().get(imageIndex).getOptions() != null) {
                optionCount = exercise.getImage().get(imageIndex).getOptions().size();
            }
            // An image with 3 options at optionIndex 1 shows a bar at 2 of 3 and the text for 2
            // and 3. With no options, both are 0.
            progressBar.setMax(optionCount);
            progressBar.setProgress(optionCount > 0 ? optionIndex + 1 : 0);
            progressText.setText(getString(R.string.exercise_progress,
                    optionCount > 0 ? optionIndex + 1 : 0,
                    optionCount));

            // 重设图片
            String widthText = Uri.parse(exercise.getImage().get(imageIndex).getImage()).getQueryParameter("w");
            // Tapping stays off until the question audio for this option finishes.
            drawPathImageView.setCanClick(false);
            // When the image URL has a w query parameter, the loaded Drawable goes to the view
            // together with that width. A non-numeric value throws NumberFormatException here.
            // Without the parameter, xUtils binds the image straight into the view.
            if (!TextUtils.isEmpty(widthText)) {
                final int width = Integer.valueOf(widthText);
                x.image().loadDrawable(exercise.getImage().get(imageIndex).getImage(), imageOptions, new DrawableCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable result) {
                        drawPathImageView.setImageDrawable(result, width);
                    }
                });
            } else {
                x.image().bind(drawPathImageView, exercise.getImage().get(imageIndex).getImage(), imageOptions);
            }

            // 重置题目
            if (exercise.getImage().get(imageIndex).getOptions() != null
                    && exercise.getImage().get(imageIndex).getOptions().size() > optionIndex) {
                // Shows the remaining countdown value. For later questions numberText is already
                // hidden.
                numberText.setText(String.valueOf(countdown));
                tipText.setText(exercise.getPractice_name());
                // Replay stays disabled until the question audio completes.
                replayImage.setEnabled(false);
                questionText.setText(exercise.getImage().get(imageIndex).getOptions().get(optionIndex).getQuestion());

                // Each inner list is a flat run of x,y strings, and all of them are merged into
                // one point list. For example, [["10","20","30","40"],["5","6"]] gives (10,20),
                // (30,40) and (5,6). An inner list of odd length adds no points, because the check
                // fails at j = 0.
                List<PointF> pointFList = new ArrayList<>();
                List<List<String>> coordinatePath = exercise.getImage().get(imageIndex).getOptions().get(optionIndex).getCoordinate_path();
                if (coordinatePath != null) {
                    for (int i = 0; i < coordinatePath.size(); i++) {
                        List<String> coordinates = coordinatePath.get(i);
                        for (int j = 0; j < coordinates.size(); j += 2) {
                            if (coordinates.size() % 2 != 0) {
                                break;
                            }
                            pointFList.add(new PointF(Float.valueOf(coordinates.get(j)), Float.valueOf(coordinates.get(j + 1))));
                        }
                    }
                    // Passing this registers the activity for the tap results of this option.
                    drawPathImageView.setData(pointFList, exercise.getImage().get(imageIndex).getOptions().get(optionIndex).getAnswer(), this);
                }
            }
        }
    }

    /**
     * The on-screen back button behaves exactly like the system back key.
     */
    @Event(R.id.fl_root_back)
    private void onBackClick(View v) {
        if (finished) {
            computeScore();
            Intent input = new Intent();
            input.putExtra("it_score", score);
            setResult(RESULT_OK, input);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {
            exitDialog = createDialog(
                    this,
                    getString(R.string.will_you_exit_the_exercise),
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
                    }
            );
            exitDialog.show();
        }
    }

    @Event(R.id.iv_act_exercise_single_pic_replay)
    private void onReplayClick(View v) {
        // false means a replay never turns tapping on. Disabling the button stops a second replay
        // while this one prepares.
        replayImage.setEnabled(false);
        playQuestionAudio(false);
    }

    /**
     * Plays the current option's question audio through a fresh MediaPlayer, animating the replay
     * icon while it plays. enableClick is true only for the first play of each question, so
     * only that play turns tapping on when it ends.
     */
    private void playQuestionAudio(final boolean enableClick) {
        if (exercise != null
                && exercise.getImage() != null
                && exercise.getImage().size() > imageIndex
                && exercise.getImage().get(imageIndex).getOptions() != null
                && exercise.getImage().get(imageIndex).getOptions().size() > optionIndex
                && !TextUtils.isEmpty(exercise.getImage().get(imageIndex).getOptions().get(optionIndex).getQuestion_audio())) {

            try {
                // Stops whatever clip is still playing, whether question or feedback, before a new
                // one starts.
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
                        // Playback starts only after asynchronous preparation. The replay icon
                        // switches to its playing animation at the same moment.
                        mediaPlayer.start();

                        replayImage.setImageResource(R.drawable.anim_ex_repeat_playing);
                        AnimationDrawable animationDrawable = (AnimationDrawable) replayImage.getDrawable();
                        animationDrawable.start();
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Releasing here leaves the field null, so onDestroy and the next play
                        // have nothing to clean up.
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

                        // Only the first play of a question unlocks the image, so replays cannot
                        // open tapping early during feedback.
                        if (enableClick) {
                            drawPathImageView.setCanClick(true);
                        }
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning false makes MediaPlayer call the completion listener next,
                        // which restores the icon and, on a first play, enables tapping.
                        replayImage.setEnabled(true);
                        return false;
                    }
                });
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                // If the data source cannot be set, controls are restored at once so the learner
                // is not left locked out.
                replayImage.setEnabled(true);
                if (enableClick) {
                    drawPathImageView.setCanClick(true);
                }
            }
        }
    }

    /**
     * 播放反馈语音
     */
    private void playFeedbackAudio(boolean isCorrect, final MediaPlayer.OnCompletionListener onCompletionListener) {
        // Wrong taps use the image's wrong_audio. Right taps prefer the option's answer_audio and
        // fall back to the image's right_audio. When no clip applies, the listener runs at once
        // with null, so callers must not use the MediaPlayer argument.
        String wrongAudio = null;
        if (!isCorrect && !TextUtils.isEmpty(exercise.getImage().get(imageIndex).getWrong_audio())) {
            wrongAudio = exercise.getImage().get(imageIndex).getWrong_audio();
        } else if (!isCorrect) {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(null);
            }
            return;
        }
        String answerAudio = null;
        if (isCorrect && !TextUtils.isEmpty(exercise.getImage().get(imageIndex).getOptions().get(optionIndex).getAnswer_audio())) {
            answerAudio = exercise.getImage().get(imageIndex).getOptions().get(optionIndex).getAnswer_audio();
        } else if (isCorrect && !TextUtils.isEmpty(exercise.getImage().get(imageIndex).getRight_audio())) {
            answerAudio = exercise.getImage().get(imageIndex).getRight_audio();
        } else if (isCorrect) {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(null);
            }
            return;
        }

        if (isCorrect && TextUtils.isEmpty(answerAudio)) {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(null);
            }
            return;
        } else if (!isCorrect && TextUtils.isEmpty(wrongAudio)) {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(null);
            }
            return;
        }

        // Reached only with a non-empty clip for the current case.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(isCorrect ? answerAudio : wrongAudio);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            // This player has no error listener, so a playback error also ends here and still
            // advances the caller's flow.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(mp);
                    }
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // A bad source is treated like no clip: the caller's continuation runs at once.
            e.printStackTrace();
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(null);
            }
        }
    }

    /**
     * Runs for a tap inside the answer region. The next step happens only after the feedback audio
     * ends or is skipped.
     */
    @Override
    public void onRightRegion() {
        // Both controls go off so a second tap or a replay cannot interrupt the feedback.
        drawPathImageView.setCanClick(false);
        replayImage.setEnabled(false);

        playFeedbackAudio(true, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Each correct option rewrites the same key, so an image with 3 options still
                // holds one entry of 100.
                scores.put(imageIndex, 100d);

                // For an image with 2 options, the first correct tap moves to optionIndex 1 on the
                // same image. The second makes optionIndex 2, which moves to the next image at
                // option 0.
                optionIndex++;
                // 如果当前这张图片的题目还没答完，则加载下一题
                if (optionIndex < exercise.getImage().get(imageIndex).getOptions().size()) {
                    showCurrentQuestion();
                    playQuestionAudio(true);
                } else {
                    imageIndex++;
                    // 如果还有下一张图片，则加载下一张图片的第一题
                    if (imageIndex < exercise.getImage().size()) {
                        optionIndex = 0;
                        showCurrentQuestion();
                        playQuestionAudio(true);
                    } else { // 否则，做完成处理
                        finished = true;

                        // The last exercise in the sequence shows a finish dialog and waits for
                        // its button. Any earlier exercise returns its score after one second.
                        if (currentExerciseIndex == exerciseCount - 1) {
                            finishDialog = new FinishExerciseDialog(ExerciseSinglePicActivity.this);
                            finishDialog.setOnBtnClickL(new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    if (finishDialog != null) {
                                        finishDialog.dismiss();
                                        finishDialog = null;
                                    }
                                    computeScore();
                                    Intent input = new Intent();
                                    input.putExtra("it_score", score);
                                    setResult(RESULT_OK, input);
                                    finish();
                                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                                }
                            });
                            finishDialog.show();
                        } else {
                            timerHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    computeScore();
                                    Intent input = new Intent();
                                    input.putExtra("it_score", score);
                                    setResult(RESULT_OK, input);
                                    finish();
                                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                                }
                            }, 1000);
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs for a tap outside the answer region. The learner retries the same option, and nothing
     * is recorded.
     */
    @Override
    public void onWrongRegion() {
        drawPathImageView.setCanClick(false);
        replayImage.setEnabled(false);
        playFeedbackAudio(false, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Tapping and replay come back only after the wrong-answer clip ends, or at once
                // if there is none.
                drawPathImageView.setCanClick(true);
                replayImage.setEnabled(true);
            }
        });
    }

    /**
     * Reads keys 0 to size−1, which matches the entries written as images are completed in order
     * from 0. With 3 images all completed, the sum is 300 and the score 300/3 = 100. Wrong taps
     * write nothing, so they never lower it.
     */
    private void computeScore() {
        if (scores.size() > 0 && imageCount > 0) {
            double sum = 0;
            for (int i = 0; i < scores.size(); i++) {
                sum += scores.get(i);
            }
            // The cast truncates, so a sum of 200 over 3 images gives 66.
            score = (int) (sum / imageCount);
        }
    }

    /**
     * A missing or empty image list leaves imageCount at 0. computeScore then skips its average,
     * and the preset 100 is what gets returned.
     */
    private void initImageCount() {
        if (exercise != null
                && exercise.getImage() != null
                && !exercise.getImage().isEmpty()) {
            imageCount = exercise.getImage().size();
        }
        if (imageCount == 0) {
            score = 100;
        }
    }
}
