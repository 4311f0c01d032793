/*
 * Runs one picture multiple-choice exercise. Each entry in the exercise's image list is one
 * question with up to four picture options. The options start stacked at the centre, spread out by
 * animation and are read aloud one after another; then the question text fades in and its audio
 * plays, and only after that do the options accept taps. Tapping an option toggles its selection
 * and plays feedback, and once as many options are selected as the question's right-option count,
 * the question scores 100 or 0 and the next one is shown 200 ms later. questionIndex, optionCount
 * and selectedOptionIds are shared by all these steps, and each step is started by the animation
 * end or audio completion of the step before it. After the last question the average score goes
 * back to the caller as "it_score", through a finish dialog when this exercise is the last of its
 * module.
 */
package com.zalverio.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zalverio.R;
import com.zalverio.util.DensityUtil;
import com.zalverio.util.DelayedRunner;
import com.zalverio.reponse.Exercise;
import com.zalverio.view.RoundRectImageView;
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

@ContentView(R.layout.act_exercise_multi_pic)
public class ExerciseMultiPicActivity extends BaseActivity {

    /**
     * The same name goes to MobclickAgent in onResume and onPause, so each page start is paired
     * with a page end.
     */
    private static final String PAGE_NAME = "ExerciseMultiPicActivity";

    /**
     * Holds the four answer slots. Its measured width and height are the frame for every target
     * position moveOptions computes, and showQuestion hides it whenever there is no question at
     * questionIndex.
     */
    @ViewInject(R.id.fl_act_exercise_multi_pic_answer)
    private FrameLayout answerContainer;
    @ViewInject(R.id.fl_act_exercise_multi_pic_answer_1)
    private FrameLayout answerLayout1;
    @ViewInject(R.id.fl_act_exercise_multi_pic_answer_2)
    private FrameLayout answerLayout2;
    @ViewInject(R.id.fl_act_exercise_multi_pic_answer_3)
    private FrameLayout answerLayout3;
    @ViewInject(R.id.fl_act_exercise_multi_pic_answer_4)
    private FrameLayout answerLayout4;

    /**
     * Max is the number of questions and progress is the 1-based number of the question on screen,
     * both set in showQuestion.
     */
    @ViewInject(R.id.rcpb_act_exercise_multi_pic)
    private RoundCornerProgressBar progressBar;

    /**
     * Background of each slot, set to the normal, right or error colour to show whether the slot
     * is selected and whether the picked option is correct.
     */
    @ViewInject(R.id.rriv_act_exercise_multi_pic_bg_1)
    private RoundRectImageView bgImage1;
    @ViewInject(R.id.rriv_act_exercise_multi_pic_bg_2)
    private RoundRectImageView bgImage2;
    @ViewInject(R.id.rriv_act_exercise_multi_pic_bg_3)
    private RoundRectImageView bgImage3;
    @ViewInject(R.id.rriv_act_exercise_multi_pic_bg_4)
    private RoundRectImageView bgImage4;
    /**
     * Picture of each slot, loaded from the option's image address by x.image() with imageOptions.
     */
    @ViewInject(R.id.rriv_act_exercise_multi_pic_selection_1)
    private RoundRectImageView selectionImage1;
    @ViewInject(R.id.rriv_act_exercise_multi_pic_selection_2)
    private RoundRectImageView selectionImage2;
    @ViewInject(R.id.rriv_act_exercise_multi_pic_selection_3)
    private RoundRectImageView selectionImage3;
    @ViewInject(R.id.rriv_act_exercise_multi_pic_selection_4)
    private RoundRectImageView selectionImage4;

    @ViewInject(R.id.tv_act_exercise_multi_pic_progress)
    private TextView progressText;
    @ViewInject(R.id.tv_act_exercise_multi_pic_question)
    private TextView questionText;
    /**
     * Caption of each slot. It shows the option's sentence and is hidden when that sentence is
     * empty.
     */
    @ViewInject(R.id.tv_act_exercise_multi_pic_answer_1)
    private TextView answerText1;
    @ViewInject(R.id.tv_act_exercise_multi_pic_answer_2)
    private TextView answerText2;
    @ViewInject(R.id.tv_act_exercise_multi_pic_answer_3)
    private TextView answerText3;
    @ViewInject(R.id.tv_act_exercise_multi_pic_answer_4)
    private TextView answerText4;

    /**
     * Shows a static sound icon, or a frame animation while the question audio plays. It is
     * disabled while feedback audio plays, because feedback and question audio share
     * questionPlayer.
     */
    @ViewInject(R.id.iv_act_exercise_multi_pic_replay)
    private ImageView replayIcon;

    private int currentExerciseIndex; // 当前习题在所有习题中的位置
    private int exerciseCount; // 当前模块的总题数
    /**
     * Read from the intent in initData. Its image list is the question list, and each entry
     * carries the question text and audio, the options, the right and wrong feedback audio and the
     * number of right options.
     */
    private Exercise exercise;
    /**
     * Index into the exercise's image list of the question on screen. It only advances in the
     * feedback completion listener built in onItemClick, and it can reach the list size once the
     * last question is answered.
     */
    private int questionIndex = 0;
    /**
     * Number of options of the current question, set in showQuestion; 0 when the option list is
     * null. It picks the slot widths, the spread layout in moveOptions and the audio chain in
     * playOptionAudios.
     */
    private int optionCount;
    /**
     * Shared by the question audio and the feedback audio. Each use releases the previous player
     * first, so starting one cuts off the other.
     */
    private MediaPlayer questionPlayer;

    // 最多只会有四个选项，所以这里用四个MediaPlayer
    private MediaPlayer optionPlayer1;
    /**
     * Used only when the question has at least two options with audio; each is prepared from the
     * completion of the one before it.
     */
    private MediaPlayer optionPlayer2;
    private MediaPlayer optionPlayer3;
    private MediaPlayer optionPlayer4;

    /**
     * Runs the first moveOptions after onCreate and the 200 ms step to the next question.
     */
    private DelayedRunner delayedRunner = new DelayedRunner(this);

    /**
     * Result sent back as "it_score". It is 100 when the exercise has no images (initImageCount);
     * otherwise computeScore sets it from the per-question scores, and it stays 0 if nothing was
     * scored.
     */
    private int score;
    /**
     * Set once the last question is answered. Back and the back arrow then return the score
     * instead of asking for confirmation.
     */
    private boolean finished;
    private int imageCount; // 该练习所有图片的数量
    /**
     * Per-question result keyed by question index: 100 when every selected option is right, 0
     * otherwise.
     */
    private SparseArray<Double> scores = new SparseArray<>();
    /**
     * Indices of the selected slots on the current question, stored as the strings "0" to "3".
     * Each index appears at most once because a second tap removes it. The list is cleared when a
     * new question is shown.
     */
    private List<String> selectedOptionIds = new ArrayList<>();

    /**
     * Built once in initData and used for every option picture.
     */
    private ImageOptions imageOptions;

    /**
     * Shown only after the last question of the module's last exercise. The field is nulled when
     * its button is pressed.
     */
    private FinishExerciseDialog finishDialog;
    /**
     * Confirmation shown on back before the exercise is finished. Both of its listeners dismiss it
     * and null this field.
     */
    private Dialog exitDialog;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must run first: showQuestion reads exercise and binds pictures with
        // imageOptions, both of which initData sets.
        initData();
        showQuestion();
        // moveOptions computes its targets from measured widths and heights, which are 0 before
        // the first layout pass. The delay lets layout happen before the first spread; later
        // questions post moveOptions to the container so it runs after the next layout pass.
        delayedRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                moveOptions();
            }
        }, 1000);
    }

    /**
     * 获取数据
     */
    private void initData() {
        // Only the exercise object is read before showQuestion. The two counts are read later,
        // when deciding whether to show the finish dialog.
        exercise = (Exercise) getIntent().getSerializableExtra("it_exercise_item");
        // Missing extras default to -100. If both counts are missing, the last-exercise test
        // compares -100 with -100 - 1 = -101, which fails, so the score is returned without the
        // finish dialog.
        exerciseCount = getIntent().getIntExtra("it_exercise_count", -100);
        currentExerciseIndex = getIntent().getIntExtra("it_current_exercise_index", -100);

        // While a picture loads, and if loading fails, the slot shows the bg_unload colour; a
        // loaded picture fades in.
        imageOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setFailureDrawableId(R.color.bg_unload)
                .setLoadingDrawableId(R.color.bg_unload)
                .build();

        // Needs exercise, which is set above, to count the questions.
        initImageCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(PAGE_NAME);
    }

    @Override
    protected void onDestroy() {
        // Releases the native player of every field that is still set before the activity is torn
        // down, and clears each field after releasing it.
        if (optionPlayer1 != null) {
            optionPlayer1.release();
            optionPlayer1 = null;
        }
        if (optionPlayer2 != null) {
            optionPlayer2.release();
            optionPlayer2 = null;
        }
        if (optionPlayer3 != null) {
            optionPlayer3.release();
            optionPlayer3 = null;
        }
        if (optionPlayer4 != null) {
            optionPlayer4.release();
            optionPlayer4 = null;
        }
        if (questionPlayer != null) {
            questionPlayer.release();
            questionPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    @Override
    public void onBackPressed () {
        // Once finished, the score is recomputed and returned with RESULT_OK. The closing
        // animation slides the page down, and 0 means no enter animation for the page underneath.
        if (finished) {
            computeScore();

            Intent intent = new Intent();
            intent.putExtra("it_score", score);
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {
            // Built by the base class's createConfirmDialog. The first listener dismisses and
            // finishes without calling setResult, so the caller gets the Activity default
            // RESULT_CANCELED; the second listener only dismisses.
            exitDialog = createConfirmDialog(this, getString(R.string.will_you_exit_the_exercise),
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
    }

    /**
     * 回退
     */
    @Event(value = R.id.ll_common_left_back)
    private void onBackClick(View v) {
        // Same behaviour as onBackPressed, for the on-screen back arrow.
        if (finished) {
            computeScore();

            Intent intent = new Intent();
            intent.putExtra("it_score", score);
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {
            exitDialog = createConfirmDialog(this, getString(R.string.will_you_exit_the_exercise),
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
    }

    /**
     * 显示问题
     */
    private void showQuestion() {
        // With isNext set to true the index is ignored: all four slots go back to normal colours
        // and selectedOptionIds is cleared, so no selection carries over to the new question.
        resetOption(0, true);

        // The slots stay disabled through the spread animation, the option audio and the question
        // audio; playQuestionAudio enables them at the end, so taps cannot land during the
        // introduction.
        answerLayout1.setEnabled(false);
        answerLayout2.setEnabled(false);
        answerLayout3.setEnabled(false);
        answerLayout4.setEnabled(false);
        // The "x" animations in moveOptions change translationX. Zeroing it returns slots 1 and 2
        // to their centred layout position; every later spread sets its own start values anyway.
        answerLayout1.setTranslationX(0);
        answerLayout2.setTranslationX(0);

        // Question text and replay icon stay invisible until fadeInQuestion. The container stays
        // gone unless the guard below finds a question at questionIndex.
        questionText.setVisibility(View.INVISIBLE);
        replayIcon.setVisibility(View.INVISIBLE);
        answerContainer.setVisibility(View.GONE);

        // Zero when the exercise or its image list is missing, which also sets the bar's progress
        // to 0.
        final int exercisesSize = (exercise != null && exercise.getImages() != null) ?
                exercise.getImages().size() : 0;
        progressBar.setMax(exercisesSize);
        // Example: with 5 questions and questionIndex 2, the bar gets max 5 and progress 3, and
        // the text is formatted with 3 and 5.
        progressBar.setProgress(exercisesSize > 0 ? questionIndex + 1 : 0);
        progressText.setText(getString(R.string.exercise_progress, questionIndex + 1,
                exercise.getImages().size()));

        // The guard requires a question at questionIndex. The callers only call this method while
        // questionIndex is below the list size.
        if (exercise != null && exercise.getImages() != null &&
                exercise.getImages().size() > questionIndex) {
            answerContainer.setVisibility(View.VISIBLE);
            questionText.setText(exercise.getImages().get(questionIndex).getQuestion());
            // The count comes from the option list alone. A null entry inside the list still
            // counts here but is hidden by the slot checks below.
            optionCount = (exercise.getImages().get(questionIndex).getOptions() != null) ?
                    exercise.getImages().get(questionIndex).getOptions().size() : 0;

            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) answerLayout1.getLayoutParams();
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) answerLayout2.getLayoutParams();
            FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) answerLayout3.getLayoutParams();
            FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) answerLayout4.getLayoutParams();
            // One or two options get slots 265 dp wide and three or four get 172 dp. CENTER
            // gravity stacks every visible slot at the container's centre, which is the start
            // point of the spread in moveOptions. Any other count matches no case and leaves the
            // widths as they were.
            switch (optionCount) {
                case 1:
                    answerLayout1.setVisibility(View.VISIBLE);
                    answerLayout2.setVisibility(View.GONE);
                    answerLayout3.setVisibility(View.GONE);
                    answerLayout4.setVisibility(View.GONE);

                    params1.width = DensityUtil.dp2px(265f);
                    params1.gravity = Gravity.CENTER;
                    answerLayout1.setLayoutParams(params1);
                    break;
                case 2:
                    answerLayout1.setVisibility(View.VISIBLE);
                    answerLayout2.setVisibility(View.VISIBLE);
                    answerLayout3.setVisibility(View.GONE);
                    answerLayout4.setVisibility(View.GONE);

                    params1.width = DensityUtil.dp2px(265f);
                    params1.gravity = Gravity.CENTER;
                    answerLayout1.setLayoutParams(params1);

                    params2.width = DensityUtil.dp2px(265f);
                    params2.gravity = Gravity.CENTER;
                    answerLayout2.setLayoutParams(params2);
                    break;
                case 3:
                    answerLayout1.setVisibility(View.VISIBLE);
                    answerLayout2.setVisibility(View.VISIBLE);
                    answerLayout3.setVisibility(View.VISIBLE);
                    answerLayout4.setVisibility(View.GONE);

                    params1.width = DensityUtil.dp2px(172f);
                    params1.gravity = Gravity.CENTER;
                    answerLayout1.setLayoutParams(params1);

                    params2.width = DensityUtil.dp2px(172f);
                    params2.gravity = Gravity.CENTER;
                    answerLayout2.setLayoutParams(params2);

                    params3.width = DensityUtil.dp2px(172f);
                    params3.gravity = Gravity.CENTER;
                    answerLayout3.setLayoutParams(params3);
                    break;
                case 4:
                    answerLayout1.setVisibility(View.VISIBLE);
                    answerLayout2.setVisibility(View.VISIBLE);
                    answerLayout3.setVisibility(View.VISIBLE);
                    answerLayout4.setVisibility(View.VISIBLE);

                    params1.width = DensityUtil.dp2px(172f);
                    params1.gravity = Gravity.CENTER;
                    answerLayout1.setLayoutParams(params1);

                    params2.width = DensityUtil.dp2px(172f);
                    params2.gravity = Gravity.CENTER;
                    answerLayout2.setLayoutParams(params2);

                    params3.width = DensityUtil.dp2px(172f);
                    params3.gravity = Gravity.CENTER;
                    answerLayout3.setLayoutParams(params3);

                    params4.width = DensityUtil.dp2px(172f);
                    params4.gravity = Gravity.CENTER;
                    answerLayout4.setLayoutParams(params4);
                    break;
            }

            // For each slot: the slot is shown only if its option exists and is not null. The
            // caption is hidden when the sentence is empty, and the picture is bound either way.
            // This visibility overrides the one set in the switch above.
            if (optionCount > 0 && exercise.getImages().get(questionIndex).getOptions().get(0) != null) {
                if (!TextUtils.isEmpty(exercise.getImages().get(questionIndex).getOptions().get(0).getSentence())) {
                    answerText1.setVisibility(View.VISIBLE);
                    answerText1.setText(exercise.getImages().get(questionIndex).getOptions().get(0).getSentence());
                } else {
                    answerText1.setVisibility(View.GONE);
                }
                x.image().bind(selectionImage1, exercise.getImages().get(questionIndex).getOptions().get(0)
                        .getImage(), imageOptions);
                answerLayout1.setVisibility(View.VISIBLE);
            } else {
                answerLayout1.setVisibility(View.GONE);
            }

            if (optionCount > 1 && exercise.getImages().get(questionIndex).getOptions().get(1) != null) {
                if (!TextUtils.isEmpty(exercise.getImages().get(questionIndex).getOptions().get(1).getSentence())) {
                    answerText2.setVisibility(View.VISIBLE);
                    answerText2.setText(exercise.getImages().get(questionIndex).getOptions().get(1).getSentence());
                } else {
                    answerText2.setVisibility(View.GONE);
                }
                x.image().bind(selectionImage2, exercise.getImages().get(questionIndex).getOptions().get(1)
                        .getImage(), imageOptions);
                answerLayout2.setVisibility(View.VISIBLE);
            } else {
                answerLayout2.setVisibility(View.GONE);
            }

            if (optionCount > 2 && exercise.getImages().get(questionIndex).getOptions().get(2) != null) {
                if (!TextUtils.isEmpty(exercise.getImages().get(questionIndex).getOptions().get(2).getSentence())) {
                    answerText3.setVisibility(View.VISIBLE);
                    answerText3.setText(exercise.getImages().get(questionIndex).getOptions().get(2).getSentence());
                } else {
                    answerText3.setVisibility(View.GONE);
                }
                x.image().bind(selectionImage3, exercise.getImages().get(questionIndex).getOptions().get(2)
                        .getImage(), imageOptions);
                answerLayout3.setVisibility(View.VISIBLE);
            } else {
                answerLayout3.setVisibility(View.GONE);
            }

            if (optionCount > 3 && exercise.getImages().get(questionIndex).getOptions().get(3) != null) {
                if (!TextUtils.isEmpty(exercise.getImages().get(questionIndex).getOptions().get(3).getSentence())) {
                    answerText4.setVisibility(View.VISIBLE);
                    answerText4.setText(exercise.getImages().get(questionIndex).getOptions().get(3).getSentence());
                } else {
                    answerText4.setVisibility(View.GONE);
                }
                x.image().bind(selectionImage4, exercise.getImages().get(questionIndex).getOptions().get(3)
                        .getImage(), imageOptions);
                answerLayout4.setVisibility(View.VISIBLE);
            } else {
                answerLayout4.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 淡入题目和重播按钮
     */
    private void fadeInQuestion() {
        // Both views fade from alpha 0 to 1 over 600 ms. Each listener sets VISIBLE when its
        // animation starts, because showQuestion left the views INVISIBLE and alpha alone would
        // not make them appear.
        ObjectAnimator fadeInAnimator1 = ObjectAnimator.ofFloat(replayIcon, "alpha", 0f, 1f);
        ObjectAnimator fadeInAnimator2 = ObjectAnimator.ofFloat(questionText, "alpha", 0f, 1f);
        fadeInAnimator1.setDuration(600);
        fadeInAnimator2.setDuration(600);
        fadeInAnimator1.setInterpolator(new android.support.v4.view.b.c());
        fadeInAnimator2.setInterpolator(new android.support.v4.view.b.c());

        fadeInAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                replayIcon.setVisibility(View.VISIBLE);
            }
        });
        fadeInAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                questionText.setVisibility(View.VISIBLE);
            }
        });

        AnimatorSet set = new AnimatorSet();
        // Both fades run at the same time. The set's end listener therefore fires once, after both
        // have finished.
        set.play(fadeInAnimator2).with(fadeInAnimator1);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Not once the page is left: onDestroy would not release that player.
                if (!isFinishing()) playQuestionAudio();
            }
        });
        set.start();
    }

    /**
     * 设置可点击项
     */
    private void setOptionsEnabled(boolean enabled) {
        // Covers all four slots whatever optionCount is. Slots that are GONE get no clicks, so
        // enabling them has no effect.
        answerLayout1.setEnabled(enabled);
        answerLayout2.setEnabled(enabled);
        answerLayout3.setEnabled(enabled);
        answerLayout4.setEnabled(enabled);
    }

    /**
     * 选项图片动效
     */
    private void moveOptions() {
        // Start point is the top-left that centres slot 1 in the container, and every slot starts
        // from it, taking slot 1's size for all. Example: container 1000 x 1200 px and slot 344 x
        // 400 px give startX 500 - 172 = 328 and startY 600 - 200 = 400. The sizes are divided as
        // ints before being subtracted.
        float startX = (answerContainer.getWidth() / 2) - (answerLayout1.getWidth() / 2);
        float startY = (answerContainer.getHeight() / 2) - (answerLayout1.getHeight() / 2);

        // Every case with options calls playOptionAudios once its animation ends. With zero
        // options, no animation runs and playOptionAudios is not reached from here.
        switch (optionCount) {
            case 0:
                break;
            case 1: {
                // A single slot animates "y" from startY to startY, so it does not move. The 400
                // ms run only delays the option audio.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(answerLayout1, "y",
                        startY, startY);
                animator1.setDuration(400);
                animator1.setInterpolator(new AccelerateDecelerateInterpolator());

                animator1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        playOptionAudios();
                    }
                });

                animator1.start();
            }
                break;
            case 2: {
                // Two slots stack vertically with tops at 85 dp and 283 dp. "y" is the position
                // inside the parent, so these are container coordinates. Horizontally the slots
                // stay centred by gravity, as only "y" is animated.
                float roundY1 = DensityUtil.dp2px(85f);
                ObjectAnimator roundUpAnimator1 = ObjectAnimator.ofFloat(answerLayout1, "y",
                        startY, roundY1);
                roundUpAnimator1.setDuration(400);

                float roundY2 = DensityUtil.dp2px(283f);
                ObjectAnimator roundUpAnimator2 = ObjectAnimator.ofFloat(answerLayout2, "y",
                        startY, roundY2);
                roundUpAnimator2.setDuration(400);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(roundUpAnimator1, roundUpAnimator2);
                set.setInterpolator(new AccelerateDecelerateInterpolator());

                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        playOptionAudios();
                    }
                });

                set.start();
            }
                break;
            case 3: {
                // 选项从中心移开，彼此相隔 4dp 排列
                float roundX1 = (answerContainer.getWidth() / 2) - answerLayout1.getWidth() - DensityUtil.dp2px(4f);
                float roundY1 = (answerContainer.getHeight() - DensityUtil.dp2px(85f)) / 2 -
                        answerLayout1.getHeight() - DensityUtil.dp2px(4f);
                ObjectAnimator pointAnimator1 = ObjectAnimator.ofFloat(answerLayout1, "x",
                        startX, roundX1);
                ObjectAnimator pointAnimator2 = ObjectAnimator.ofFloat(answerLayout1, "y",
                        startY, roundY1);
                AnimatorSet roundPointAnimatorSet1 = new AnimatorSet();
                roundPointAnimatorSet1.playTogether(pointAnimator1, pointAnimator2);
                roundPointAnimatorSet1.setDuration(400);

                float roundX2 = (answerContainer.getWidth() / 2) + DensityUtil.dp2px(4f);
                float roundY2 = (answerContainer.getHeight() - DensityUtil.dp2px(85f)) / 2 -
                        answerLayout2.getHeight() - DensityUtil.dp2px(4f);
                ObjectAnimator pointAnimator3 = ObjectAnimator.ofFloat(answerLayout2, "x",
                        startX, roundX2);
                ObjectAnimator pointAnimator4 = ObjectAnimator.ofFloat(answerLayout2, "y",
                        startY, roundY2);
                AnimatorSet roundPointAnimatorSet2 = new AnimatorSet();
                roundPointAnimatorSet2.playTogether(pointAnimator3, pointAnimator4);
                roundPointAnimatorSet2.setDuration(400);

                float roundX3 = (answerContainer.getWidth() / 2) - answerLayout3.getWidth() - DensityUtil.dp2px(4f);
                float roundY3 = (answerContainer.getHeight() - DensityUtil.dp2px(85f)) / 2 + DensityUtil.dp2px(4f);
                ObjectAnimator pointAnimator5 = ObjectAnimator.ofFloat(answerLayout3, "x",
                        startX, roundX3);
                ObjectAnimator pointAnimator6 = ObjectAnimator.ofFloat(answerLayout3, "y",
                        startY, roundY3);
                AnimatorSet roundPointAnimatorSet3 = new AnimatorSet();
                roundPointAnimatorSet3.playTogether(pointAnimator5, pointAnimator6);
                roundPointAnimatorSet3.setDuration(400);

                // The outer set runs the three per-slot sets together. An interpolator set on an
                // AnimatorSet is passed down to its child animations, so every move here
                // accelerates and then decelerates.
                final AnimatorSet roundAnimatorSet = new AnimatorSet();
                roundAnimatorSet.playTogether(roundPointAnimatorSet1, roundPointAnimatorSet2, roundPointAnimatorSet3);
                roundAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

                roundAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        playOptionAudios();
                    }
                });

                roundAnimatorSet.start();
            }
                break;
            case 4: {
                // Same columns as three options. The rows are placed at (H - 85 dp) / 2 - h + 56
                // dp and (H - 85 dp) / 2 + 64 dp, so the gap between them is 64 - 56 = 8 dp, the
                // same as the horizontal gap. With the numbers above, row 1 spans 227 to 627 and
                // row 2 starts at 643, a 16 px gap.
                float roundX1 = (answerContainer.getWidth() / 2) - answerLayout1.getWidth() - DensityUtil.dp2px(4f);
                float roundY1 = (answerContainer.getHeight() - DensityUtil.dp2px(85f)) / 2 -
                        answerLayout1.getHeight() + DensityUtil.dp2px(56f);
                ObjectAnimator pointAnimator1 = ObjectAnimator.ofFloat(answerLayout1, "x",
                        startX, roundX1);
                ObjectAnimator pointAnimator2 = ObjectAnimator.ofFloat(answerLayout1, "y",
                        startY, roundY1);
                AnimatorSet roundPointAnimatorSet1 = new AnimatorSet();
                roundPointAnimatorSet1.playTogether(pointAnimator1, pointAnimator2);
                roundPointAnimatorSet1.setDuration(400);

                float roundX2 = (answerContainer.getWidth() / 2) + DensityUtil.dp2px(4f);
                float roundY2 = (answerContainer.getHeight() - DensityUtil.dp2px(85f)) / 2 -
                        answerLayout2.getHeight() + DensityUtil.dp2px(56f);
                ObjectAnimator pointAnimator3 = ObjectAnimator.ofFloat(answerLayout2, "x",
                        startX, roundX2);
                ObjectAnimator pointAnimator4 = ObjectAnimator.ofFloat(answerLayout2, "y",
                        startY, roundY2);
                AnimatorSet roundPointAnimatorSet2 = new AnimatorSet();
                roundPointAnimatorSet2.playTogether(pointAnimator3, pointAnimator4);
                roundPointAnimatorSet2.setDuration(400);

                float roundX3 = (answerContainer.getWidth() / 2) - answerLayout3.getWidth() - DensityUtil.dp2px(4f);
                float roundY3 = (answerContainer.getHeight() - DensityUtil.dp2px(85f)) / 2 + DensityUtil.dp2px(64f);
                ObjectAnimator pointAnimator5 = ObjectAnimator.ofFloat(answerLayout3, "x",
                        startX, roundX3);
                ObjectAnimator pointAnimator6 = ObjectAnimator.ofFloat(answerLayout3, "y",
                        startY, roundY3);
                AnimatorSet roundPointAnimatorSet3 = new AnimatorSet();
                roundPointAnimatorSet3.playTogether(pointAnimator5, pointAnimator6);
                roundPointAnimatorSet3.setDuration(400);

                float roundX4 = (answerContainer.getWidth() / 2) + DensityUtil.dp2px(4f);
                float roundY4 = (answerContainer.getHeight() - DensityUtil.dp2px(85f)) / 2 + DensityUtil.dp2px(64f);
                ObjectAnimator pointAnimator7 = ObjectAnimator.ofFloat(answerLayout4, "x",
                        startX, roundX4);
                ObjectAnimator pointAnimator8 = ObjectAnimator.ofFloat(answerLayout4, "y",
                        startY, roundY4);
                AnimatorSet roundPointAnimatorSet4 = new AnimatorSet();
                roundPointAnimatorSet4.playTogether(pointAnimator7, pointAnimator8);
                roundPointAnimatorSet4.setDuration(400);

                final AnimatorSet roundAnimatorSet = new AnimatorSet();
                roundAnimatorSet.playTogether(roundPointAnimatorSet1, roundPointAnimatorSet2, roundPointAnimatorSet3, roundPointAnimatorSet4);
                // Unlike the two- and three-option spreads, all four slots move at a constant
                // speed.
                roundAnimatorSet.setInterpolator(new LinearInterpolator());

                roundAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        playOptionAudios();
                    }
                });

                roundAnimatorSet.start();
            }
                break;
        }
    }

    /**
     * 播放选项音频
     */
    private void playOptionAudios() {
        // Reads the options aloud in slot order by chaining players. Each player starts and pulses
        // its slot in onPrepared; its completion releases it and prepares the next player, and the
        // last completion fades in the question. If any option of the current question has no
        // audio, none is played and the question fades in at once. Earlier players are released
        // before new ones are built.
        if (optionCount == 0) {
            fadeInQuestion();
        } else {
            switch (optionCount) {
                case 1:
                    if (TextUtils.isEmpty(exercise.getImages().get(questionIndex).getOptions()
                            .get(0).getAudio())) {
                        fadeInQuestion();
                    } else {
                        try {
                            if (optionPlayer1 != null) {
                                optionPlayer1.release();
                                optionPlayer1 = null;
                            }

                            // setDataSource may throw IOException. The exception is only logged,
                            // and the chain stops without reaching fadeInQuestion.
                            optionPlayer1 = new MediaPlayer();
                            optionPlayer1.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                            optionPlayer1.setDataSource(exercise.getImages().get(questionIndex)
                                    .getOptions().get(0).getAudio());
                            optionPlayer1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    optionPlayer1.start();
                                    pulseOption(0);
                                }
                            });
                            optionPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (mp != null) {
                                        mp.release();
                                    }
                                    fadeInQuestion();
                                }
                            });
                            optionPlayer1.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    if (TextUtils.isEmpty(exercise.getImages().get(questionIndex).getOptions()
                            .get(0).getAudio()) ||
                            TextUtils.isEmpty(exercise.getImages().get(questionIndex).getOptions()
                                    .get(1).getAudio())) {
                        fadeInQuestion();
                    } else {
                        try {
                            if (optionPlayer1 != null) {
                                optionPlayer1.release();
                                optionPlayer1 = null;
                            }
                            if (optionPlayer2 != null) {
                                optionPlayer2.release();
                                optionPlayer2 = null;
                            }

                            // Both players are built and configured before anything plays, but
                            // only player 1 is prepared here. Player 2 is prepared from player 1's
                            // completion, so the two readings never overlap.
                            optionPlayer1 = new MediaPlayer();
                            optionPlayer1.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                            optionPlayer1.setDataSource(exercise.getImages().get(questionIndex)
                                    .getOptions().get(0).getAudio());
                            optionPlayer1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    optionPlayer1.start();
                                    pulseOption(0);
                                }
                            });
                            optionPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (mp != null) {
                                        mp.release();
                                    }
                                    // Player 2 was already configured, because the method returned
                                    // before this callback could run.
                                    optionPlayer2.prepareAsync();
                                }
                            });

                            optionPlayer2 = new MediaPlayer();
                            optionPlayer2.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                            optionPlayer2.setDataSource(exercise.getImages().get(questionIndex)
                                    .getOptions().get(1).getAudio());
                            optionPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    optionPlayer2.start();
                                    pulseOption(1);
                                }
                            });
                            optionPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (mp != null) {
                                        mp.release();
                                    }
                                    fadeInQuestion();
                                }
                            });

                            optionPlayer1.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3:
                    if (TextUtils.isEmpty(exercise.getImages().get(questionIndex).getOptions()
                            .get(0).getAudio()) ||
                            TextUtils.isEmpty(exercise.getImages().get(questionIndex).getOptions()
                                    .get(1).getAudio()) ||
                            TextUtils.isEmpty(exercise.getImages().get(questionIndex).getOptions()
                                    .get(2).getAudio())) {
                        fadeInQuestion();
                    } else {
                        try {
                            if (optionPlayer1 != null) {
                                optionPlayer1.release();
                                optionPlayer1 = null;
                            }
                            if (optionPlayer2 != null) {
                                optionPlayer2.release();
                                optionPlayer2 = null;
                            }
                            if (optionPlayer3 != null) {
                                optionPlayer3.release();
                                optionPlayer3 = null;
                            }

                            // Same chain with three players: 1 prepares 2, 2 prepares 3, and 3
                            // fades in the question.
                            optionPlayer1 = new MediaPlayer();
                            optionPlayer1.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                            optionPlayer1.setDataSource(exercise.getImages().get(questionIndex)
                                    .getOptions().get(0).getAudio());
                            optionPlayer1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    optionPlayer1.start();
                                    pulseOption(0);
                                }
                            });
                            optionPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (mp != null) {
                                        mp.release();
                                    }
                                    optionPlayer2.prepareAsync();
                                }
                            });

                            optionPlayer2 = new MediaPlayer();
                            optionPlayer2.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                            optionPlayer2.setDataSource(exercise.getImages().get(questionIndex)
                                    .getOptions().get(1).getAudio());
                            optionPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    optionPlayer2.start();
                                    pulseOption(1);
                                }
                            });
                            optionPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (mp != null) {
                                        mp.release();
                                    }
                                    optionPlayer3.prepareAsync();
                                }
                            });

                            optionPlayer3 = new MediaPlayer();
                            optionPlayer3.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                            optionPlayer3.setDataSource(exercise.getImages().get(questionIndex)
                                    .getOptions().get(2).getAudio());
                            optionPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    optionPlayer3.start();
                                    pulseOption(2);
                                }
                            });
                            optionPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (mp != null) {
                                        mp.release();
                                    }
                                    fadeInQuestion();
                                }
                            });

                            optionPlayer1.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 4:
                    if (TextUtils.isEmpty(exercise.getImages().get(questionIndex).getOptions()
                            .get(0).getAudio()) ||
                            TextUtils.isEmpty(exercise.getImages().get(questionIndex).getOptions()
                                    .get(1).getAudio()) ||
                            TextUtils.isEmpty(exercise.getImages().get(questionIndex).getOptions()
                                    .get(2).getAudio()) ||
                            TextUtils.isEmpty(exercise.getImages().get(questionIndex).getOptions()
                                    .get(3).getAudio())) {
                        fadeInQuestion();
                    } else {
                        try {
                            if (optionPlayer1 != null) {
                                optionPlayer1.release();
                                optionPlayer1 = null;
                            }
                            if (optionPlayer2 != null) {
                                optionPlayer2.release();
                                optionPlayer2 = null;
                            }
                            if (optionPlayer3 != null) {
                                optionPlayer3.release();
                                optionPlayer3 = null;
                            }
                            if (optionPlayer4 != null) {
                                optionPlayer4.release();
                                optionPlayer4 = null;
                            }

                            // Same chain with four players; the fourth one's completion fades in
                            // the question.
                            optionPlayer1 = new MediaPlayer();
                            optionPlayer1.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                            optionPlayer1.setDataSource(exercise.getImages().get(questionIndex)
                                    .getOptions().get(0).getAudio());
                            optionPlayer1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    optionPlayer1.start();
                                    pulseOption(0);
                                }
                            });
                            optionPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (mp != null) {
                                        mp.release();
                                    }
                                    optionPlayer2.prepareAsync();
                                }
                            });

                            optionPlayer2 = new MediaPlayer();
                            optionPlayer2.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                            optionPlayer2.setDataSource(exercise.getImages().get(questionIndex)
                                    .getOptions().get(1).getAudio());
                            optionPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    optionPlayer2.start();
                                    pulseOption(1);
                                }
                            });
                            optionPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (mp != null) {
                                        mp.release();
                                    }
                                    optionPlayer3.prepareAsync();
                                }
                            });

                            optionPlayer3 = new MediaPlayer();
                            optionPlayer3.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                            optionPlayer3.setDataSource(exercise.getImages().get(questionIndex)
                                    .getOptions().get(2).getAudio());
                            optionPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    optionPlayer3.start();
                                    pulseOption(2);
                                }
                            });
                            optionPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (mp != null) {
                                        mp.release();
                                    }
                                    optionPlayer4.prepareAsync();
                                }
                            });

                            optionPlayer4 = new MediaPlayer();
                            optionPlayer4.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                            optionPlayer4.setDataSource(exercise.getImages().get(questionIndex)
                                    .getOptions().get(3).getAudio());
                            optionPlayer4.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    optionPlayer4.start();
                                    pulseOption(3);
                                }
                            });
                            optionPlayer4.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (mp != null) {
                                        mp.release();
                                    }
                                    fadeInQuestion();
                                }
                            });

                            optionPlayer1.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 播放题面音频
     */
    private void playQuestionAudio() {
        // With no question audio, the icon is set to static and the options are enabled at once.
        // Otherwise the options are enabled only when the audio completes. Any earlier question
        // player is released first, so pressing replay during playback restarts the audio from the
        // beginning.
        if (TextUtils.isEmpty(exercise.getImages().get(questionIndex).getQuestion_audio())) {
            replayIcon.setImageResource(R.drawable.ic_exercise_sound_3);
            answerLayout1.setEnabled(true);
            answerLayout2.setEnabled(true);
            answerLayout3.setEnabled(true);
            answerLayout4.setEnabled(true);
        } else {
            try {
                if (questionPlayer != null) {
                    questionPlayer.release();
                    questionPlayer = null;
                }

                questionPlayer = new MediaPlayer();
                questionPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                questionPlayer.setDataSource(exercise.getImages().get(questionIndex).getQuestion_audio());
                questionPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        questionPlayer.start();
                        // The resource is cast to AnimationDrawable, so anim_ex_images_playing
                        // must be an animation-list drawable.
                        replayIcon.setImageResource(R.drawable.anim_ex_images_playing);
                        AnimationDrawable animation = (AnimationDrawable) replayIcon.getDrawable();
                        animation.start();
                    }
                });
                questionPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mp != null) {
                            mp.release();
                        }

                        // The icon still holds the animation set in onPrepared; it is stopped
                        // before the static icon replaces it.
                        AnimationDrawable animation = (AnimationDrawable) replayIcon.getDrawable();
                        if (animation != null && animation.isRunning()) {
                            animation.stop();
                        }
                        replayIcon.setImageResource(R.drawable.ic_exercise_sound_3);

                        answerLayout1.setEnabled(true);
                        answerLayout2.setEnabled(true);
                        answerLayout3.setEnabled(true);
                        answerLayout4.setEnabled(true);
                    }
                });
                questionPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                // If the audio cannot be set, the question can still be answered because the
                // options are enabled here.
                setOptionsEnabled(true);
            }
        }
    }

    /**
     * 选项脉冲动效
     */
    private void pulseOption(int optionIndex) {
        // Indices outside 0 to 3 are ignored. Each call inflates a fresh at_images_item_scale
        // animator for the matching slot. Both end and cancel put the slot's scale back to 1, so
        // an interrupted pulse does not leave a slot enlarged.
        if (optionIndex < 0 || optionIndex >= 4) {
            return;
        }

        switch (optionIndex) {
            case 0: {
                Animator anim = AnimatorInflater.loadAnimator(this, R.animator.at_images_item_scale);
                anim.setInterpolator(new LinearInterpolator());
                anim.setTarget(answerLayout1);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        answerLayout1.setScaleX(1);
                        answerLayout1.setScaleY(1);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        answerLayout1.setScaleX(1);
                        answerLayout1.setScaleY(1);
                    }
                });
                anim.start();
            }
                break;
            case 1: {
                Animator anim = AnimatorInflater.loadAnimator(this, R.animator.at_images_item_scale);
                anim.setInterpolator(new LinearInterpolator());
                anim.setTarget(answerLayout2);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        answerLayout2.setScaleX(1);
                        answerLayout2.setScaleY(1);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        answerLayout2.setScaleX(1);
                        answerLayout2.setScaleY(1);
                    }
                });
                anim.start();
            }
                break;
            case 2: {
                Animator anim = AnimatorInflater.loadAnimator(this, R.animator.at_images_item_scale);
                anim.setInterpolator(new LinearInterpolator());
                anim.setTarget(answerLayout3);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        answerLayout3.setScaleX(1);
                        answerLayout3.setScaleY(1);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        answerLayout3.setScaleX(1);
                        answerLayout3.setScaleY(1);
                    }
                });
                anim.start();
            }
                break;
            case 3: {
                Animator anim = AnimatorInflater.loadAnimator(this, R.animator.at_images_item_scale);
                anim.setInterpolator(new LinearInterpolator());
                anim.setTarget(answerLayout4);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        answerLayout4.setScaleX(1);
                        answerLayout4.setScaleY(1);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        answerLayout4.setScaleX(1);
                        answerLayout4.setScaleY(1);
                    }
                });
                anim.start();
            }
                break;
        }
    }

    /**
     * 重播按钮事件
     */
    @Event(value = R.id.iv_act_exercise_multi_pic_replay)
    private void onReplayClick(View view) {
        // Replays only the question audio; the options are enabled again when it finishes. Past
        // the last question (the 200 ms before the result returns) there is none to replay.
        if (questionIndex < exercise.getImages().size()) playQuestionAudio();
    }

    /**
     * Toggles a slot's selection and plays feedback, then judges the question once enough options
     * are picked. All slots are disabled while feedback plays. The error colour is the default
     * tint, and it is replaced by the right colour when the picked option is correct.
     */
    @Event({
            R.id.fl_act_exercise_multi_pic_answer_1,
            R.id.fl_act_exercise_multi_pic_answer_2,
            R.id.fl_act_exercise_multi_pic_answer_3,
            R.id.fl_act_exercise_multi_pic_answer_4
    })
    private void onItemClick(View view) {
        boolean isRight = false;
        int selColor = R.color.ex_item_error_color;
        setOptionsEnabled(false);
        // Runs after the feedback audio, or at once when there is none. It enables the slots
        // again, then compares the selection count with getRight_options(). Example: right_options
        // is 2 and the user picks slot 0 (right) then slot 2 (wrong). After the second feedback
        // the size is 2, option 2 has is_right 0, and the question scores 0.
        MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setOptionsEnabled(true);
                if (selectedOptionIds.size() == exercise.getImages().get(questionIndex).getRight_options()) {
                    setOptionsEnabled(false);
                    boolean scoreRight = true;
                    // The question scores 100 only if every selected index has is_right == 1. The
                    // first wrong one ends the loop.
                    for (int i = 0; i < selectedOptionIds.size(); i++) {
                        int optionIndex = Integer.parseInt(selectedOptionIds.get(i));
                        if (exercise.getImages().get(questionIndex).getOptions().get(optionIndex).getIs_right() == 1) {
                            continue;
                        } else {
                            scoreRight = false;
                            break;
                        }
                    }
                    scores.put(questionIndex, scoreRight ? 100d : 0d);

                    // questionIndex is advanced before the 200 ms delay, which is why the replay
                    // handler checks it against the list size.
                    questionIndex++;
                    delayedRunner.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (questionIndex < exercise.getImages().size()) {
                                // The spread is posted to the container, not called directly, so
                                // the target positions are measured after showQuestion's layout
                                // changes take effect.
                                showQuestion();
                                answerContainer.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        moveOptions();
                                    }
                                });
                            } else {
                                finished = true;
                                // Only the module's last exercise shows the finish dialog, and its
                                // button returns the score. Any other exercise returns the score
                                // at once.
                                if (currentExerciseIndex == exerciseCount - 1) {
                                    finishDialog = new FinishExerciseDialog(ExerciseMultiPicActivity.this);
                                    finishDialog.setOnBtnClickL(new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            if (finishDialog != null) {
                                                finishDialog.dismiss();
                                                finishDialog = null;
                                            }
                                            computeScore();

                                            Intent intent = new Intent();
                                            intent.putExtra("it_score", score);
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                                        }
                                    });
                                    finishDialog.show();
                                } else {
                                    computeScore();

                                    Intent intent = new Intent();
                                    intent.putExtra("it_score", score);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                                }
                            }
                        }
                    }, 200);
                }
            }
        };
        // Each case acts only when the option at that index exists. Tapping a selected slot
        // deselects it without audio and enables the slots again. Otherwise the slot is tinted,
        // its index recorded and its feedback played.
        switch (view.getId()) {
            case R.id.fl_act_exercise_multi_pic_answer_1:
                if (exercise.getImages().get(questionIndex).getOptions() != null &&
                        exercise.getImages().get(questionIndex).getOptions().size() > 0) {
                    isRight = exercise.getImages().get(questionIndex).getOptions().get(0).getIs_right() == 1;
                    if (selectedOptionIds.contains("0")) {
                        resetOption(0, false);
                        setOptionsEnabled(true);
                    } else {
                        // The background shows whether the option is right; the caption always
                        // takes the selected text colour.
                        bgImage1.setImageResource(isRight ? R.color.ex_item_right_color : selColor);
                        answerText1.setTextColor(getResources().getColor(R.color.ex_item_txt_selected_color));
                        selectedOptionIds.add("0");
                        playFeedbackAudio(0, isRight, listener);
                    }
                }
                break;
            case R.id.fl_act_exercise_multi_pic_answer_2:
                if (exercise.getImages().get(questionIndex).getOptions() != null &&
                        exercise.getImages().get(questionIndex).getOptions().size() > 1) {
                    isRight = exercise.getImages().get(questionIndex).getOptions().get(1).getIs_right() == 1;
                    if (selectedOptionIds.contains("1")) {
                        resetOption(1, false);
                        setOptionsEnabled(true);
                    } else {
                        bgImage2.setImageResource(isRight ? R.color.ex_item_right_color : selColor);
                        answerText2.setTextColor(getResources().getColor(R.color.ex_item_txt_selected_color));
                        selectedOptionIds.add("1");
                        playFeedbackAudio(1, isRight, listener);
                    }
                }
                break;
            case R.id.fl_act_exercise_multi_pic_answer_3:
                if (exercise.getImages().get(questionIndex).getOptions() != null &&
                        exercise.getImages().get(questionIndex).getOptions().size() > 2) {
                    isRight = exercise.getImages().get(questionIndex).getOptions().get(2).getIs_right() == 1;
                    if (selectedOptionIds.contains("2")) {
                        resetOption(2, false);
                        setOptionsEnabled(true);
                    } else {
                        bgImage3.setImageResource(isRight ? R.color.ex_item_right_color : selColor);
                        answerText3.setTextColor(getResources().getColor(R.color.ex_item_txt_selected_color));
                        selectedOptionIds.add("2");
                        playFeedbackAudio(2, isRight, listener);
                    }
                }
                break;
            case R.id.fl_act_exercise_multi_pic_answer_4:
                if (exercise.getImages().get(questionIndex).getOptions() != null &&
                        exercise.getImages().get(questionIndex).getOptions().size() > 3) {
                    isRight = exercise.getImages().get(questionIndex).getOptions().get(3).getIs_right() == 1;
                    if (selectedOptionIds.contains("3")) {
                        resetOption(3, false);
                        setOptionsEnabled(true);
                    } else {
                        bgImage4.setImageResource(isRight ? R.color.ex_item_right_color : selColor);
                        answerText4.setTextColor(getResources().getColor(R.color.ex_item_txt_selected_color));
                        selectedOptionIds.add("3");
                        playFeedbackAudio(3, isRight, listener);
                    }
                }
                break;
        }
    }

    /**
     * 重置选中的选项
     */
    private void resetOption(int index, boolean isNext) {
        // With isNext set to true, all four slots are reset and the selection list is cleared,
        // whatever the index. With false, only the given slot is reset and its string is removed;
        // List.remove(Object) removes the entry equal to it.
        if (isNext) {
            bgImage1.setImageResource(R.color.ex_item_normal_color);
            bgImage2.setImageResource(R.color.ex_item_normal_color);
            bgImage3.setImageResource(R.color.ex_item_normal_color);
            bgImage4.setImageResource(R.color.ex_item_normal_color);
            answerText1.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
            answerText2.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
            answerText3.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
            answerText4.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
            selectedOptionIds.clear();
        } else {
            switch (index) {
                case 0:
                    bgImage1.setImageResource(R.color.ex_item_normal_color);
                    answerText1.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
                    selectedOptionIds.remove("0");
                    break;
                case 1:
                    bgImage2.setImageResource(R.color.ex_item_normal_color);
                    answerText2.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
                    selectedOptionIds.remove("1");
                    break;
                case 2:
                    bgImage3.setImageResource(R.color.ex_item_normal_color);
                    answerText3.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
                    selectedOptionIds.remove("2");
                    break;
                case 3:
                    bgImage4.setImageResource(R.color.ex_item_normal_color);
                    answerText4.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
                    selectedOptionIds.remove("3");
                    break;
            }
        }
    }

    /**
     * 播放反馈音频，音频可能是说这个结果是对还是错的音频也可能是每一个选项的读音
     */
    private void playFeedbackAudio(int index, final boolean isRight, final MediaPlayer.OnCompletionListener listener) {
        // For a right pick, the option's own audio is used first, then the question's right audio;
        // for a wrong pick, the wrong audio is used. When no audio applies, the listener is called
        // at once with null, so listeners must not rely on their MediaPlayer argument. Feedback
        // plays on questionPlayer, so it stops and releases any replayed question audio still
        // running.
        String feedbackAudio1 = null;
        String feedbackAudio2 = null;

        // 播放读音
        if (isRight && !TextUtils.isEmpty(exercise.getImages().get(questionIndex).getOptions()
                .get(index).getAudio())) {
            feedbackAudio1 = exercise.getImages().get(questionIndex).getOptions()
                    .get(index).getAudio();
        }
        // 播放正确反馈
        else if (isRight && !TextUtils.isEmpty(exercise.getImages().get(questionIndex).getRight_audio())) {
            feedbackAudio1 = exercise.getImages().get(questionIndex).getRight_audio();
        }
        else if (isRight) {
            if (listener != null) {
                listener.onCompletion(null);
            }
            return;
        }

        // 播放错误反馈
        if (!isRight && !TextUtils.isEmpty(exercise.getImages().get(questionIndex).getWrong_audio())) {
            feedbackAudio2 = exercise.getImages().get(questionIndex).getWrong_audio();
        }
        else if (!isRight) {
            if (listener != null) {
                listener.onCompletion(null);
            }
            return;
        }

        if ((TextUtils.isEmpty(feedbackAudio1) && isRight) || (TextUtils.isEmpty(feedbackAudio2) && !isRight)) {
            if (listener != null) {
                listener.onCompletion(null);
            }
            return;
        }

        try {
            if (questionPlayer != null) {
                questionPlayer.release();
                questionPlayer = null;
            }

            // Replay stays disabled while feedback plays; it is enabled again on completion or on
            // an IOException.
            replayIcon.setEnabled(false);
            questionPlayer = new MediaPlayer();
            questionPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
            questionPlayer.setDataSource(isRight ? feedbackAudio1 : feedbackAudio2);
            questionPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    questionPlayer.start();
                }
            });
            // If setDataSource throws below, this listener never runs; the catch calls the
            // caller's listener instead.
            questionPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The shared player is released and the field cleared before the caller's
                    // listener runs, so the next question audio starts from an empty field.
                    if (questionPlayer != null) {
                        questionPlayer.release();
                        questionPlayer = null;
                    }
                    replayIcon.setEnabled(true);
                    if (listener != null) {
                        listener.onCompletion(mp);
                    }
                }
            });
            questionPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            replayIcon.setEnabled(true);
            if (listener != null) {
                listener.onCompletion(null);
            }
        }
    }

    /**
     * 计算分数
     */
    private void computeScore() {
        // Averages the per-question scores over the total number of questions and truncates to
        // int. Keys are question indices, scored in order from 0, so reading by key i covers them
        // all. Example: three questions scoring 100, 0 and 100 give 200 / 3 = 66.67, stored as 66.
        // If nothing was scored, the score is left unchanged.
        if (scores.size() > 0 && imageCount > 0) {
            double totalScore = 0;
            for (int i = 0; i < scores.size(); i++) {
                totalScore += scores.get(i);
            }
            score = (int) (totalScore / imageCount);
        }
    }

    /**
     * 习题数量
     */
    private void initImageCount() {
        // A missing or empty image list leaves imageCount at 0, and the score is preset to 100
        // because there is no question to fail.
        if (exercise != null && exercise.getImages() != null && !exercise.getImages().isEmpty()) {
            imageCount = exercise.getImages().size();
        }
        if (imageCount == 0) {
            score = 100;
        }
    }
}
