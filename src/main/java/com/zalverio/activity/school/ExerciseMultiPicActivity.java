/*
 * Runs one picture-choice exercise: for each image of the Exercise passed in the intent, it lays
 * out two or four picture options, moves them from the centre into place, fades in the question
 * and plays its audio, and only then lets the learner pick. Each pick colours the option right or
 * wrong and plays feedback audio. Once as many options are picked as the image has right answers,
 * the image is graded 100 or 0 into scoreMap and the next image follows 200 ms later. After the
 * last image the average becomes score, which is posted as a SectionCompleteEvent or returned as
 * the activity result. showQuestion must run before playLayoutAnimation, because it sets the
 * optionCount, itemWidth and itemHeight the animation reads.
 */
package com.zalverio.activity.school;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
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
import com.zalverio.activity.BaseActivity;
import com.zalverio.bean.FinishExerciseEvent;
import com.zalverio.bean.SectionCompleteEvent;
import com.zalverio.common.AppConfig;
import com.zalverio.reponse.Exercise;
import com.zalverio.util.MessageHandler;
import com.zalverio.util.ScreenUtils;
import com.zalverio.view.RoundRectImageView;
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
 * 多图类型练习
 */
@ContentView(R.layout.act_exercise_multi_pic)
public class ExerciseMultiPicActivity extends BaseActivity {

    private static final String TAG = "ExerciseMultiPicActivity";

    @ViewInject(R.id.iv_act_exercise_multi_pic_replay) private ImageView replayIcon;
    @ViewInject(R.id.rriv_act_exercise_multi_pic_selection_1) private RoundRectImageView selection1Image;
    @ViewInject(R.id.rriv_act_exercise_multi_pic_selection_2) private RoundRectImageView selection2Image;
    @ViewInject(R.id.rriv_act_exercise_multi_pic_selection_3) private RoundRectImageView selection3Image;
    @ViewInject(R.id.rriv_act_exercise_multi_pic_selection_4) private RoundRectImageView selection4Image;
    @ViewInject(R.id.rriv_act_exercise_multi_pic_bg_1) private RoundRectImageView background1Image;
    @ViewInject(R.id.rriv_act_exercise_multi_pic_bg_2) private RoundRectImageView background2Image;
    @ViewInject(R.id.rriv_act_exercise_multi_pic_bg_3) private RoundRectImageView background3Image;
    @ViewInject(R.id.rriv_act_exercise_multi_pic_bg_4) private RoundRectImageView background4Image;
    @ViewInject(R.id.tv_act_exercise_multi_pic_title) private TextView titleText;
    @ViewInject(R.id.tv_act_exercise_multi_pic_progress) private TextView progressText;
    @ViewInject(R.id.tv_act_exercise_multi_pic_question) private TextView questionText;
    @ViewInject(R.id.tv_act_exercise_multi_pic_answer_1) private TextView answer1Text;
    @ViewInject(R.id.tv_act_exercise_multi_pic_answer_2) private TextView answer2Text;
    @ViewInject(R.id.tv_act_exercise_multi_pic_answer_3) private TextView answer3Text;
    @ViewInject(R.id.tv_act_exercise_multi_pic_answer_4) private TextView answer4Text;
    @ViewInject(R.id.fl_act_exercise_multi_pic_answer) private FrameLayout answerContainer;
    @ViewInject(R.id.fl_act_exercise_multi_pic_answer_1) private FrameLayout answer1Layout;
    @ViewInject(R.id.fl_act_exercise_multi_pic_answer_2) private FrameLayout answer2Layout;
    @ViewInject(R.id.fl_act_exercise_multi_pic_answer_3) private FrameLayout answer3Layout;
    @ViewInject(R.id.fl_act_exercise_multi_pic_answer_4) private FrameLayout answer4Layout;
    @ViewInject(R.id.rcpb_act_exercise_multi_pic) private RoundCornerProgressBar progressBar;

    /**
     * Read from the intent, or -100 when the extra is missing; sent back when the timer dialog is
     * cancelled and carried in the SectionCompleteEvent.
     */
    private int sectionId;
    /**
     * Compared with currentExerciseIndex after the last image is graded. When currentExerciseIndex
     * == exerciseCount - 1 the score is posted as a SectionCompleteEvent and the screen stays
     * open. With both extras missing, -100 is not equal to -101, so the screen returns its result
     * and closes.
     */
    private int exerciseCount;
    private int currentExerciseIndex;
    /**
     * Option size in pixels for the current image, set by showQuestion and read by
     * playLayoutAnimation to place the options; any other path reads the size left by the previous
     * image.
     */
    private int itemWidth;
    private int itemHeight;
    private ImageOptions imageOptions;
    private Dialog exitDialog;
    private FinishExerciseDialog finishDialog;
    /**
     * Number of options of the current image; only 2 and 4 get a size in showQuestion and a move
     * in playLayoutAnimation.
     */
    private int optionCount;
    /**
     * Divisor of the average in calculateScore; it stays 0 when the exercise has no images (see
     * computeImageTotal).
     */
    private int imageTotal;
    /**
     * Index of the image on screen. It is advanced right after grading and before the 200 ms
     * delay, so for that moment it can equal the image count; onReplayClick checks for this.
     */
    private int currentImageIndex = 0;
    /**
     * Average grade from 0 to 100 once all images are graded, unless a FinishExerciseEvent
     * replaces it with the event's own score.
     */
    private int score;
    /**
     * Set when the last image has been graded; from then on both back paths return the score
     * instead of asking whether to quit.
     */
    private boolean finished;
    private MessageHandler taskRunner = new MessageHandler(this);
    private Exercise exercise;
    private MediaPlayer audioPlayer;
    private MediaPlayer answerPlayer1;
    private MediaPlayer answerPlayer2;
    private MediaPlayer answerPlayer3;
    private MediaPlayer answerPlayer4;
    /**
     * Grade per image, keyed by image index: 100 when every picked option was right, otherwise 0.
     */
    private SparseArray<Double> scoreMap = new SparseArray<>();
    /**
     * Picked options of the current image, as "0" to "3". They are stored as strings so that
     * remove("0") in resetOptions removes by value; on an Integer list, remove(int) would remove
     * by position.
     */
    private List<String> selectedOptions = new ArrayList<>();

    /**
     * Registers for events before anything else, then fills the first image. The layout animation
     * is scheduled through taskRunner with a 1000 ms delay because it reads the answer container's
     * measured width and height; before the first layout pass these are 0 and every target
     * position would be wrong.
     */
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initArguments();
        showQuestion();
        taskRunner.postDelayed(new Runnable() {
            @Override public void run() {
                playLayoutAnimation();
            }
        }, 1000);
    }

    /**
     * Missing int extras fall back to -100. The image options show the same colour while an option
     * picture loads and when it fails, fading the picture in once it arrives.
     */
    private void initArguments() {
        exercise = (Exercise) getIntent().getSerializableExtra("it_exercise_item");
        sectionId = getIntent().getIntExtra("it_section_id", -100);
        exerciseCount = getIntent().getIntExtra("it_exercise_count", -100);
        currentExerciseIndex = getIntent().getIntExtra("it_current_exercise_index", -100);
        imageOptions = new ImageOptions.Builder().setFadeIn(true)
                .setFailureDrawableId(R.color.bg_unload).setLoadingDrawableId(R.color.bg_unload).build();
        // Needs exercise, so it runs after the intent has been read.
        computeImageTotal();
    }

    @Override public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    /**
     * Releases the media players this screen can hold, then unregisters from EventBus to match the
     * register call in onCreate.
     */
    @Override protected void onDestroy() {
        if (answerPlayer2 != null) {
            answerPlayer2.release();
            answerPlayer2 = null;
        }
        if (answerPlayer3 != null) {
            answerPlayer3.release();
            answerPlayer3 = null;
        }
        if (answerPlayer4 != null) {
            answerPlayer4.release();
            answerPlayer4 = null;
        }
        if (answerPlayer1 != null) {
            answerPlayer1.release();
            answerPlayer1 = null;
        }
        // audioPlayer serves both the question audio and the option feedback, so releasing it here
        // stops whichever is still sounding when the screen is destroyed.
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        // Without this, EventBus would keep delivering FinishExerciseEvent to the destroyed
        // activity and would keep it from being collected.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Once finished, the grade is recomputed and returned as RESULT_OK with "it_score". Before
     * that, the learner must confirm leaving through showExitDialog.
     */
    @Override public void onBackPressed() {
        if (finished) {
            calculateScore();
            Intent intent = new Intent();
            intent.putExtra("it_score", score);
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {
            showExitDialog();
        }
    }

    /**
     * Runs on the main thread because it opens a dialog. The event's score overwrites the average
     * computed here, and that is the value the dialog shows and goToNextStep returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onUserEvent(FinishExerciseEvent event) {
        score = event.score;
        showFinishDialog();
    }

    /**
     * The on-screen back arrow does exactly what onBackPressed does: it returns the score once
     * finished and asks for confirmation otherwise.
     */
    @Event(R.id.iv_act_exercise_multi_pic_back) private void onBackClick(View v) {
        if (finished) {
            calculateScore();
            Intent intent = new Intent();
            intent.putExtra("it_score", score);
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {
            showExitDialog();
        }
    }

    /**
     * The dialog's button dismisses it, clears the field and hands over to goToNextStep, which
     * decides whether a countdown comes before the screen closes.
     */
    private void showFinishDialog() {
        finishDialog = new FinishExerciseDialog(this);
        finishDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override public void onBtnClick() {
                if (finishDialog != null) {
                    finishDialog.dismiss();
                    finishDialog = null;
                }
                goToNextStep();
            }
        });
        finishDialog.setScore(score);
        finishDialog.show();
    }

    /**
     * The first listener dismisses the dialog and leaves without calling setResult, so the caller
     * receives RESULT_CANCELED with no data, the Android default. The second listener only
     * dismisses the dialog and keeps the exercise running.
     */
    private void showExitDialog() {
        exitDialog = showConfirmDialog(this, getString(R.string.will_you_exit_the_exercise),
                getString(R.string.cancel), getString(R.string.confirm), new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (exitDialog != null) {
                            exitDialog.dismiss();
                            exitDialog = null;
                        }
                        finish();
                        overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                    }
                }, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (exitDialog != null) {
                            exitDialog.dismiss();
                            exitDialog = null;
                        }
                    }
                });
        exitDialog.show();
    }

    /**
     * The exercise type kept in AppConfig picks the countdown prompt: "video", "audio" and
     * "section" each show a timer dialog. When the countdown ends, it returns RESULT_OK with the
     * score; cancelling returns RESULT_CANCELED with the section id. Any other type returns at
     * once with "last_exercise" set to true.
     */
    private void goToNextStep() {
        String exerciseType = AppConfig.getInstance().getExerciseType();
        if ("video".equals(exerciseType)) {
            DialogManager.getInstance().showTimerDialog(this, getString(R.string.go_to_next_3), new TimerDialog.OnTimeEnd() {
                @Override public void onTimeEnd() {
                    Intent intent = new Intent();
                    intent.putExtra("it_score", score);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }

                @Override public void onCancelClick() {
                    Intent intent = new Intent();
                    intent.putExtra("it_section_id", sectionId);
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }
            });
        } else if ("audio".equals(exerciseType)) {
            DialogManager.getInstance().showTimerDialog(this, getString(R.string.go_to_next_2), new TimerDialog.OnTimeEnd() {
                @Override public void onTimeEnd() {
                    Intent intent = new Intent();
                    intent.putExtra("it_score", score);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }

                @Override public void onCancelClick() {
                    Intent intent = new Intent();
                    intent.putExtra("it_section_id", sectionId);
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }
            });
        } else if ("section".equals(exerciseType)) {
            DialogManager.getInstance().showTimerDialog(this, getString(R.string.go_to_next_1), new TimerDialog.OnTimeEnd() {
                @Override public void onTimeEnd() {
                    Intent intent = new Intent();
                    intent.putExtra("it_score", score);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }

                @Override public void onCancelClick() {
                    Intent intent = new Intent();
                    intent.putExtra("it_section_id", sectionId);
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }
            });
        } else {
            Intent intent = new Intent();
            intent.putExtra("it_score", score);
            intent.putExtra("last_exercise", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        }
    }

    /**
     * Resets the colours and picks, disables the options and hides the question, then sizes and
     * fills the option layouts for the image at currentImageIndex. Every option is sized with
     * centre gravity, so all of them start stacked in the middle of answerContainer until
     * playLayoutAnimation spreads them out.
     */
    private void showQuestion() {
        // 重置所有选项（字体颜色、背景颜色）
        resetOptions(0, true);
        // 点击之前禁用所有位置点击
        answer1Layout.setEnabled(false);
        // The options stay disabled until the question audio finishes, or until playQuestionAudio
        // finds there is none, so the learner hears the question before picking.
        answer2Layout.setEnabled(false);
        answer3Layout.setEnabled(false);
        answer4Layout.setEnabled(false);
        // A two-option image moves its options only up and down, so the sideways offset left by
        // a four-option spread is cleared first.
        answer1Layout.setTranslationX(0);
        // Only the first two layouts need this, because the two-option case hides the third and
        // fourth.
        answer2Layout.setTranslationX(0);
        // 设置可见性（发音按钮、问题句子、最外层内容布局）
        questionText.setVisibility(View.INVISIBLE);
        replayIcon.setVisibility(View.INVISIBLE);
        answerContainer.setVisibility(View.GONE);
        // 设置当前进度
        int progress = exercise != null && exercise.getImages() != null ? exercise.getImages().size() : 0;
        // With 3 images and currentImageIndex 1, the bar shows 2 of 3 and the text receives 2 and
        // 3; with no images the bar shows 0.
        progressBar.setMax(progress);
        progressBar.setProgress(progress > 0 ? currentImageIndex + 1 : 0);
        progressText.setText(getString(R.string.exercise_progress,
                currentImageIndex + 1, progress));
        if (exercise != null) {
            titleText.setText(exercise.getPractice_name());
            if (exercise.getImages() != null && exercise.getImages().size() > currentImageIndex) {
                answerContainer.setVisibility(View.VISIBLE);
                questionText.setText(exercise.getImages().get(currentImageIndex).getQuestion());
                // 获取选项数目
                optionCount = exercise.getImages().get(currentImageIndex).getOptions() != null ? exercise.getImages().get(currentImageIndex).getOptions().size() : 0;
                // The same LayoutParams objects are changed and set back, so a size set for one
                // image stays until a later image of 2 or 4 options sets it again; other counts
                // keep the previous size.
                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) answer1Layout.getLayoutParams();
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) answer2Layout.getLayoutParams();
                FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) answer3Layout.getLayoutParams();
                FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) answer4Layout.getLayoutParams();
                switch (optionCount) {
                    // 两个选项：上下排列
                    case 2:
                        answer1Layout.setVisibility(View.VISIBLE);
                        answer2Layout.setVisibility(View.VISIBLE);
                        answer3Layout.setVisibility(View.GONE);
                        answer4Layout.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(exercise.getImages().get(currentImageIndex).getOptions().get(0).getSentence()) &&
                                TextUtils.isEmpty(exercise.getImages().get(currentImageIndex).getOptions().get(1).getSentence())) {
                            // Two pictures with no sentences get a wider, flatter box; if either
                            // option has a sentence, the box is narrower and taller to leave room
                            // for the text.
                            itemWidth = ScreenUtils.dp2px(314);
                            itemHeight = ScreenUtils.dp2px(173);
                        } else {
                            itemWidth = ScreenUtils.dp2px(265);
                            itemHeight = ScreenUtils.dp2px(190);
                        }
                        params1.width = itemWidth;
                        params1.height = itemHeight;
                        params1.gravity = Gravity.CENTER;
                        answer1Layout.setLayoutParams(params1);
                        params2.width = itemWidth;
                        params2.height = itemHeight;
                        params2.gravity = Gravity.CENTER;
                        answer2Layout.setLayoutParams(params2);
                        break;
                    // 四个选项：左上（右上）、左下（右下）对齐
                    case 4:
                        answer1Layout.setVisibility(View.VISIBLE);
                        answer2Layout.setVisibility(View.VISIBLE);
                        answer3Layout.setVisibility(View.VISIBLE);
                        answer4Layout.setVisibility(View.VISIBLE);
                        // Two columns share the screen width minus 31 dp. If dp2px(31) gives 93 px
                        // on a 1080 px wide screen, itemWidth = (1080 - 93) / 2 = 493.
                        itemWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(31)) / 2;
                        if (TextUtils.isEmpty(exercise.getImages().get(currentImageIndex).getOptions().get(0).getSentence()) &&
                                TextUtils.isEmpty(exercise.getImages().get(currentImageIndex).getOptions().get(1).getSentence()) &&
                                TextUtils.isEmpty(exercise.getImages().get(currentImageIndex).getOptions().get(2).getSentence()) &&
                                TextUtils.isEmpty(exercise.getImages().get(currentImageIndex).getOptions().get(3).getSentence())) {
                            // The picture part, itemWidth less 14 dp, is kept at a 5:4 width to
                            // height ratio. With dp2px(14) = 42 and itemWidth 493, this gives (493
                            // - 42) * 0.8 = 360.8, cast to 360, plus 42 = 402 px. When any option
                            // has a sentence, 43 dp is added instead of 14 dp.
                            itemHeight = (int) ((itemWidth - ScreenUtils.dp2px(14)) * 4.0 / 5.0) + ScreenUtils.dp2px(14);
                        } else {
                            itemHeight = (int) ((itemWidth - ScreenUtils.dp2px(14)) * 4.0 / 5.0) + ScreenUtils.dp2px(43);
                        }
                        params1.width = itemWidth;
                        params1.height = itemHeight;
                        params1.gravity = Gravity.CENTER;
                        answer1Layout.setLayoutParams(params1);
                        params2.width = itemWidth;
                        params2.height = itemHeight;
                        params2.gravity = Gravity.CENTER;
                        answer2Layout.setLayoutParams(params2);
                        params3.width = itemWidth;
                        params3.height = itemHeight;
                        params3.gravity = Gravity.CENTER;
                        answer3Layout.setLayoutParams(params3);
                        params4.width = itemWidth;
                        params4.height = itemHeight;
                        params4.gravity = Gravity.CENTER;
                        answer4Layout.setLayoutParams(params4);
                        break;
                }
                // 第一个选项
                if (optionCount > 0 && exercise.getImages().get(currentImageIndex).getOptions().get(0) != null) {
                    // 第一个选项是否有语句，没有语句传为空或者null
                    if (!TextUtils.isEmpty(exercise.getImages().get(currentImageIndex).getOptions().get(0).getSentence())) {
                        // A sentence is optional: an empty or null one hides the text, and the
                        // option shows only its picture.
                        answer1Text.setVisibility(View.VISIBLE);
                        answer1Text.setText(exercise.getImages().get(currentImageIndex).getOptions().get(0).getSentence());
                    } else {
                        answer1Text.setVisibility(View.GONE);
                    }
                    // The picture loads asynchronously with imageOptions, so the bg_unload colour
                    // shows until it arrives or if it fails.
                    x.image().bind(selection1Image, exercise.getImages().get(currentImageIndex).getOptions().get(0).getImage(), imageOptions);
                    answer1Layout.setVisibility(View.VISIBLE);
                } else {
                    // Options the image lacks, or null entries, are hidden, so a layout made
                    // visible by the switch above can still be hidden here.
                    answer1Layout.setVisibility(View.GONE);
                }
                // 第二个选项
                if (optionCount > 1 && exercise.getImages().get(currentImageIndex).getOptions().get(1) != null) {
                    // 第二个选项是否有语句，没有语句传为空或者null
                    if (!TextUtils.isEmpty(exercise.getImages().get(currentImageIndex).getOptions().get(1).getSentence())) {
                        answer2Text.setVisibility(View.VISIBLE);
                        answer2Text.setText(exercise.getImages().get(currentImageIndex).getOptions().get(1).getSentence());
                    } else {
                        answer2Text.setVisibility(View.GONE);
                    }
                    x.image().bind(selection2Image, exercise.getImages().get(currentImageIndex).getOptions().get(1).getImage(), imageOptions);
                    answer2Layout.setVisibility(View.VISIBLE);
                } else {
                    answer2Layout.setVisibility(View.GONE);
                }
                // 第三个选项
                if (optionCount > 2 && exercise.getImages().get(currentImageIndex).getOptions().get(2) != null) {
                    // 第三个选项是否有语句，没有语句传为空或者null
                    if (!TextUtils.isEmpty(exercise.getImages().get(currentImageIndex).getOptions().get(2).getSentence())) {
                        answer3Text.setVisibility(View.VISIBLE);
                        answer3Text.setText(exercise.getImages().get(currentImageIndex).getOptions().get(2).getSentence());
                    } else {
                        answer3Text.setVisibility(View.GONE);
                    }
                    x.image().bind(selection3Image, exercise.getImages().get(currentImageIndex).getOptions().get(2).getImage(), imageOptions);
                    answer3Layout.setVisibility(View.VISIBLE);
                } else {
                    answer3Layout.setVisibility(View.GONE);
                }
                // 第四个选项
                if (optionCount > 3 && exercise.getImages().get(currentImageIndex).getOptions().get(3) != null) {
                    // 第四个选项是否有语句，没有语句传为空或者null
                    if (!TextUtils.isEmpty(exercise.getImages().get(currentImageIndex).getOptions().get(3).getSentence())) {
                        answer4Text.setVisibility(View.VISIBLE);
                        answer4Text.setText(exercise.getImages().get(currentImageIndex).getOptions().get(3).getSentence());
                    } else {
                        answer4Text.setVisibility(View.GONE);
                    }
                    x.image().bind(selection4Image, exercise.getImages().get(currentImageIndex).getOptions().get(3).getImage(), imageOptions);
                    answer4Layout.setVisibility(View.VISIBLE);
                } else {
                    answer4Layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Fades the question text and the replay icon in together over 600 ms. Each view is made
     * visible only as its fade starts, because showQuestion left them invisible. When the fade
     * ends, the question audio plays.
     */
    private void playEnterAnimation() {
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(replayIcon, "alpha", 0f, 1f);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(questionText, "alpha", 0f, 1f);
        alpha1.setDuration(600);
        alpha2.setDuration(600);
        alpha1.setInterpolator(new android.support.v4.view.b.c());
        alpha2.setInterpolator(new android.support.v4.view.b.c());
        alpha1.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                // The replay icon appears only if the image has question audio; otherwise it stays
                // invisible, as showQuestion left it.
                if (!TextUtils.isEmpty(exercise.getImages().get(currentImageIndex).getQuestion_audio())) {
                    replayIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        alpha2.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                questionText.setVisibility(View.VISIBLE);
            }
        });
        AnimatorSet set = new AnimatorSet();
        // with() starts both fades at the same moment, so the text and the icon appear together.
        set.play(alpha2).with(alpha1);
        set.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                // Not once the page is left: onDestroy would not release that player.
                if (!isFinishing()) playQuestionAudio();
            }
        });
        set.start();
    }

    /**
     * Toggles all four option layouts at once; hidden layouts are toggled too, which is harmless
     * since they cannot be tapped.
     */
    private void setOptionsEnabled(boolean enabled) {
        answer1Layout.setEnabled(enabled);
        answer2Layout.setEnabled(enabled);
        answer3Layout.setEnabled(enabled);
        answer4Layout.setEnabled(enabled);
    }

    /**
     * Moves the option layouts from the centre, where showQuestion stacks them, to their final
     * spots, then chains playEnterAnimation. fromX and fromY centre one item in answerContainer.
     * For counts other than 2 and 4, nothing moves and no enter animation follows.
     */
    private void playLayoutAnimation() {
        float fromX = answerContainer.getWidth() / 2 - itemWidth / 2;
        float fromY = answerContainer.getHeight() / 2 - itemHeight / 2;
        switch (optionCount) {
            // 两个选项：上下排列
            case 2:
                // Option 1 ends above the centre line and option 2 below it. The gap between them
                // is (H/2 + 42 dp) - (H/2 - itemHeight + 35 dp + itemHeight) = 7 dp, whatever the
                // container height H.
                float toY1 = answerContainer.getHeight() / 2 - itemHeight + ScreenUtils.dp2px(35);
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(answer1Layout, "y", fromY, toY1);
                animator1.setDuration(400);
                float toY2 = answerContainer.getHeight() / 2 + ScreenUtils.dp2px(42);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(answer2Layout, "y", fromY, toY2);
                animator2.setDuration(400);
                AnimatorSet set1 = new AnimatorSet();
                set1.playTogether(animator1, animator2);
                set1.setInterpolator(new AccelerateDecelerateInterpolator());
                set1.addListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animation) {
                        playEnterAnimation();
                    }
                });
                set1.start();
                break;
            case 4:
                // The left column ends 4 dp left of the centre line and the right column starts 4
                // dp right of it, leaving an 8 dp gap between columns.
                float toX1 = answerContainer.getWidth() / 2 - itemWidth - ScreenUtils.dp2px(4);
                // The top row ends at H/2 - itemHeight + 39 dp and the bottom row starts at H/2 +
                // 46 dp, so the rows are 7 dp apart, the same gap as in the two-option layout.
                float toY3 = answerContainer.getHeight() / 2 - itemHeight + ScreenUtils.dp2px(39);
                ObjectAnimator animator3 = ObjectAnimator.ofFloat(answer1Layout, "x", fromX, toX1);
                ObjectAnimator animator4 = ObjectAnimator.ofFloat(answer1Layout, "y", fromY, toY3);
                AnimatorSet set3 = new AnimatorSet();
                set3.playTogether(animator3, animator4);
                set3.setDuration(400);
                float toX2 = answerContainer.getWidth() / 2 + ScreenUtils.dp2px(4);
                float toY4 = answerContainer.getHeight() / 2 - itemHeight + ScreenUtils.dp2px(39);
                ObjectAnimator animator5 = ObjectAnimator.ofFloat(answer2Layout, "x", fromX, toX2);
                ObjectAnimator animator6 = ObjectAnimator.ofFloat(answer2Layout, "y", fromY, toY4);
                AnimatorSet set4 = new AnimatorSet();
                set4.playTogether(animator5, animator6);
                set4.setDuration(400);
                float toX3 = answerContainer.getWidth() / 2 - itemWidth - ScreenUtils.dp2px(4);
                float toY5 = answerContainer.getHeight() / 2 + ScreenUtils.dp2px(46);
                ObjectAnimator animator7 = ObjectAnimator.ofFloat(answer3Layout, "x", fromX, toX3);
                ObjectAnimator animator8 = ObjectAnimator.ofFloat(answer3Layout, "y", fromY, toY5);
                AnimatorSet set6 = new AnimatorSet();
                set6.playTogether(animator7, animator8);
                set6.setDuration(400);
                float toX4 = answerContainer.getWidth() / 2 + ScreenUtils.dp2px(4);
                float toY6 = answerContainer.getHeight() / 2 + ScreenUtils.dp2px(46);
                ObjectAnimator animator9 = ObjectAnimator.ofFloat(answer4Layout, "x", fromX, toX4);
                ObjectAnimator animator10 = ObjectAnimator.ofFloat(answer4Layout, "y", fromY, toY6);
                AnimatorSet set8 = new AnimatorSet();
                set8.playTogether(animator9, animator10);
                set8.setDuration(400);
                AnimatorSet set2 = new AnimatorSet();
                set2.playTogether(set3, set4, set6, set8);
                // One interpolator is set on the outer set, so all four options move at the same
                // linear pace and arrive together.
                set2.setInterpolator(new LinearInterpolator());
                set2.addListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animation) {
                        playEnterAnimation();
                    }
                });
                set2.start();
                break;
        }
    }

    // 播放问题音频
    private void playQuestionAudio() {
        // Without question audio, the options are enabled at once. Otherwise a new player is
        // prepared asynchronously; when playback completes, the playing animation is stopped and
        // the options are enabled. A failure to set the source also enables them, so the learner
        // is never locked out.
        if (TextUtils.isEmpty(exercise.getImages().get(currentImageIndex).getQuestion_audio())) {
            replayIcon.setVisibility(View.INVISIBLE);
            answer1Layout.setEnabled(true);
            answer2Layout.setEnabled(true);
            answer3Layout.setEnabled(true);
            answer4Layout.setEnabled(true);
        } else {
            try {
                // Any earlier player is released first, so a replay tap stops the question or
                // feedback audio still sounding instead of overlapping it.
                if (audioPlayer != null) {
                    audioPlayer.release();
                    audioPlayer = null;
                }
                audioPlayer = new MediaPlayer();
                audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                audioPlayer.setDataSource(exercise.getImages().get(currentImageIndex).getQuestion_audio());
                audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override public void onPrepared(MediaPlayer mp) {
                        // Playback can start only here, because prepareAsync returns before the
                        // source is ready.
                        audioPlayer.start();
                        replayIcon.setImageResource(R.drawable.anim_ex_images_playing);
                        ((AnimationDrawable) replayIcon.getDrawable()).start();
                    }
                });
                audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override public void onCompletion(MediaPlayer mp) {
                        // The completed player is released, but the field still holds it; the next
                        // play or onDestroy releases the field again.
                        if (mp != null) mp.release();
                        // 停止播放动画
                        Drawable drawable = replayIcon.getDrawable();
                        // The animated icon started in onPrepared is stopped before the still icon
                        // is restored.
                        if (drawable != null && drawable instanceof AnimationDrawable) {
                            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                            if (animationDrawable.isRunning()) {
                                animationDrawable.stop();
                            }
                        }
                        replayIcon.setImageResource(R.drawable.ic_exercise_sound_3);
                        answer1Layout.setEnabled(true);
                        answer2Layout.setEnabled(true);
                        answer3Layout.setEnabled(true);
                        answer4Layout.setEnabled(true);
                    }
                });
                audioPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                // Without this, the options would stay disabled from showQuestion, and the image
                // could never be answered.
                setOptionsEnabled(true);
            }
        }
    }

    /**
     * Plays the question audio again from the start on a new player; past the last image (the
     * 200 ms before the result) there is none to replay.
     */
    @Event(R.id.iv_act_exercise_multi_pic_replay) private void onReplayClick(View v) {
        // The check matters during the 200 ms after the last image is graded, when
        // currentImageIndex equals the image count and get(currentImageIndex) would be out of
        // range.
        if (currentImageIndex < exercise.getImages().size()) playQuestionAudio();
    }

    // 选项点击（包含播放音频）
    @Event({ R.id.fl_act_exercise_multi_pic_answer_1, R.id.fl_act_exercise_multi_pic_answer_2,
            R.id.fl_act_exercise_multi_pic_answer_3, R.id.fl_act_exercise_multi_pic_answer_4 })
    private void onItemClick(View view) {
        // All options are disabled while a pick's feedback plays, so a second tap cannot start
        // another player or grade twice. The completion listener enables them again, or so does
        // the unpick branch.
        setOptionsEnabled(false);
        final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
            @Override public void onCompletion(MediaPlayer mp) {
                setOptionsEnabled(true);
                // 选中数目等于正确选项数目时评分（全部选对得100分，否则0分）并进入下一题
                boolean goodResult = false;
                // Grading waits until the picks equal the image's right-answer count. With two
                // right answers, picking right option 0 gives 1 pick, which is not 2, so the
                // method returns. Then picking wrong option 2 gives 2 picks; the loop finds option
                // 2 wrong and the image scores 0.
                if (selectedOptions.size() == exercise.getImages().get(currentImageIndex).getRight_options()) {
                    goodResult = true;
                    for (int i = 0; i < selectedOptions.size(); i++) {
                        int position = Integer.parseInt(selectedOptions.get(i));
                        boolean isOptionRight = exercise.getImages().get(currentImageIndex).getOptions().get(position).getIs_right() == 1;
                        if (!isOptionRight) {
                            goodResult = false;
                            break;
                        }
                    }
                } else {
                    // The options were just enabled again, so the learner can keep picking or
                    // unpick until the count matches.
                    return;
                }
                // Each image is stored under its own index, as keys 0, 1, 2 in order, which is
                // what calculateScore's loop reads.
                scoreMap.put(currentImageIndex, goodResult ? 100D : 0D);
                setOptionsEnabled(false);
                // The index advances before the delay, and the options stay disabled, so no tap
                // during the 200 ms can grade the same image again.
                currentImageIndex += 1;
                taskRunner.postDelayed(new Runnable() {
                    @Override public void run() {
                        if (currentImageIndex < exercise.getImages().size()) {
                            showQuestion();
                            playLayoutAnimation();
                        } else {
                            finished = true;
                            calculateScore();
                            // For the section's last exercise the screen stays open and posts the
                            // score; otherwise it returns RESULT_OK with "it_score" and closes.
                            if (currentExerciseIndex == exerciseCount - 1) {
                                EventBus.getDefault().post(new SectionCompleteEvent(sectionId, score));
                            } else {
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
        };
        switch (view.getId()) {
            case R.id.fl_act_exercise_multi_pic_answer_1:
                if (exercise.getImages().get(currentImageIndex).getOptions() != null && exercise.getImages().get(currentImageIndex).getOptions().size() > 0) {
                    boolean isRight = exercise.getImages().get(currentImageIndex).getOptions().get(0).getIs_right() == 1;
                    // Tapping a picked option unpicks it without any audio or grading, so the
                    // options must be enabled again here.
                    if (selectedOptions.contains("0")) {
                        resetOptions(0, false);
                        setOptionsEnabled(true);
                    } else {
                        // The colour shows right or wrong immediately on pick, before any grading.
                        background1Image.setImageResource(isRight ? R.color.ex_item_right_color : R.color.ex_item_error_color);
                        answer1Text.setTextColor(getResources().getColor(R.color.ex_item_txt_selected_color));
                        selectedOptions.add("0");
                        playOptionAudio(0, isRight, completionListener);
                    }
                }
                break;
            case R.id.fl_act_exercise_multi_pic_answer_2:
                if (exercise.getImages().get(currentImageIndex).getOptions() != null && exercise.getImages().get(currentImageIndex).getOptions().size() > 1) {
                    boolean isRight = exercise.getImages().get(currentImageIndex).getOptions().get(1).getIs_right() == 1;
                    if (selectedOptions.contains("1")) {
                        resetOptions(1, false);
                        setOptionsEnabled(true);
                    } else {
                        background2Image.setImageResource(isRight ? R.color.ex_item_right_color : R.color.ex_item_error_color);
                        answer2Text.setTextColor(getResources().getColor(R.color.ex_item_txt_selected_color));
                        selectedOptions.add("1");
                        playOptionAudio(1, isRight, completionListener);
                    }
                }
                break;
            case R.id.fl_act_exercise_multi_pic_answer_3:
                if (exercise.getImages().get(currentImageIndex).getOptions() != null && exercise.getImages().get(currentImageIndex).getOptions().size() > 2) {
                    boolean isRight = exercise.getImages().get(currentImageIndex).getOptions().get(2).getIs_right() == 1;
                    if (selectedOptions.contains("2")) {
                        resetOptions(2, false);
                        setOptionsEnabled(true);
                    } else {
                        background3Image.setImageResource(isRight ? R.color.ex_item_right_color : R.color.ex_item_error_color);
                        answer3Text.setTextColor(getResources().getColor(R.color.ex_item_txt_selected_color));
                        selectedOptions.add("2");
                        playOptionAudio(2, isRight, completionListener);
                    }
                }
                break;
            case R.id.fl_act_exercise_multi_pic_answer_4:
                if (exercise.getImages().get(currentImageIndex).getOptions() != null && exercise.getImages().get(currentImageIndex).getOptions().size() > 3) {
                    boolean isRight = exercise.getImages().get(currentImageIndex).getOptions().get(3).getIs_right() == 1;
                    if (selectedOptions.contains("3")) {
                        resetOptions(3, false);
                        setOptionsEnabled(true);
                    } else {
                        background4Image.setImageResource(isRight ? R.color.ex_item_right_color : R.color.ex_item_error_color);
                        answer4Text.setTextColor(getResources().getColor(R.color.ex_item_txt_selected_color));
                        selectedOptions.add("3");
                        playOptionAudio(3, isRight, completionListener);
                    }
                }
                break;
        }
    }

    /**
     * withAll restores all four options and clears every pick, as showQuestion needs for a new
     * image. Otherwise only the option at position is restored and unpicked; a position outside 0
     * to 3 changes nothing.
     */
    private void resetOptions(int position, boolean withAll) {
        if (withAll) {
            background1Image.setImageResource(R.color.ex_item_normal_color);
            background2Image.setImageResource(R.color.ex_item_normal_color);
            background3Image.setImageResource(R.color.ex_item_normal_color);
            background4Image.setImageResource(R.color.ex_item_normal_color);
            answer1Text.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
            answer2Text.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
            answer3Text.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
            answer4Text.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
            selectedOptions.clear();
        } else {
            switch (position) {
                case 0:
                    background1Image.setImageResource(R.color.ex_item_normal_color);
                    answer1Text.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
                    selectedOptions.remove("0");
                    break;
                case 1:
                    background2Image.setImageResource(R.color.ex_item_normal_color);
                    answer2Text.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
                    selectedOptions.remove("1");
                    break;
                case 2:
                    background3Image.setImageResource(R.color.ex_item_normal_color);
                    answer3Text.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
                    selectedOptions.remove("2");
                    break;
                case 3:
                    background4Image.setImageResource(R.color.ex_item_normal_color);
                    answer4Text.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
                    selectedOptions.remove("3");
                    break;
            }
        }
    }

    // 按选项对错播放对应音频，播放结束（或无音频）时回调
    private void playOptionAudio(final int position, final boolean isRightOption, final MediaPlayer.OnCompletionListener onCompletionListener) {
        // 最终播放的URL
        final String resultUrl;
        // For a right pick, the option's own audio is used first, then the image's right audio.
        // For a wrong pick, the image's wrong audio is used. Example: a right option with no audio
        // of its own, on an image that has right audio, plays the right audio. When no audio
        // applies, onCompletionListener runs at once with a null player, so the grading in
        // onItemClick happens before the tap handler returns.
        String rightResultUrl = null;
        String wrongResultUrl = null;
        if (isRightOption && !TextUtils.isEmpty(exercise.getImages().get(currentImageIndex).getOptions().get(position).getAudio())) {
            // 1.如果该选项是对的，并且该选项自身音频不为空
            rightResultUrl = exercise.getImages().get(currentImageIndex).getOptions().get(position).getAudio();
        } else if (isRightOption && !TextUtils.isEmpty(exercise.getImages().get(currentImageIndex).getRight_audio())) {
            // 2.如果该选项是对的，并且该选项自身音频为空，该问题是对的音频不为空
            rightResultUrl = exercise.getImages().get(currentImageIndex).getRight_audio();
        } else if (isRightOption) {
            // 3.该选项是对的，但是该选项自身音频为空、该问题是对的音频也为空
            if (onCompletionListener != null) {
                // The listener is called with null here, so it must not use its MediaPlayer
                // argument; onItemClick's listener does not.
                onCompletionListener.onCompletion(null);
            }
            return;
        }
        if (!isRightOption && !TextUtils.isEmpty(exercise.getImages().get(currentImageIndex).getWrong_audio())) {
            // 4.如果该选项是错的，该问题是错的音频不为空
            wrongResultUrl = exercise.getImages().get(currentImageIndex).getWrong_audio();
        } else if (!isRightOption) {
            // 5.该选项是错的，但是该问题是错的音频为空
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(null);
            }
            return;
        }
        if (isRightOption && TextUtils.isEmpty(rightResultUrl)) {
            // 该选项是对的但是最终要播放的音频URL为空
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(null);
            }
            return;
        }
        if (!isRightOption && TextUtils.isEmpty(wrongResultUrl)) {
            // 该选项是错的但是最终要播放的音频URL为空
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(null);
            }
            return;
        }
        // 只要该选项是正确的，就一定有正确路径；同理，一定有错误路径
        resultUrl = isRightOption ? rightResultUrl : wrongResultUrl;
        // Releasing the shared player also cuts off a question replay that is still playing, so
        // the feedback never overlaps it.
        try {
            if (audioPlayer != null) {
                audioPlayer.release();
                audioPlayer = null;
            }
            audioPlayer = new MediaPlayer();
            audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            audioPlayer.setDataSource(resultUrl);
            audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override public void onPrepared(MediaPlayer mp) {
                    // Playback starts only here, because prepareAsync returns before the source is
                    // ready.
                    audioPlayer.start();
                }
            });
            audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override public void onCompletion(MediaPlayer mp) {
                    // The player is released and the field cleared before the listener runs,
                    // because the listener may show the next image, whose question audio builds a
                    // new player.
                    if (audioPlayer != null) {
                        audioPlayer.release();
                        audioPlayer = null;
                    }
                    replayIcon.setEnabled(true);
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(mp);
                    }
                }
            });
            audioPlayer.prepareAsync();
            // Replay is off while the option's audio plays, so it cannot release this player
            // before its completion grades the image.
            replayIcon.setEnabled(false);
        } catch (IOException e) {
            e.printStackTrace();
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(null);
            }
        }
    }

    /**
     * Averages the stored grades over all images. With 3 images graded 100, 0 and 100, this gives
     * 200 / 3 = 66.67, cast to 66. The loop reads keys 0 to size() - 1, relying on grades stored
     * under consecutive image indices from 0. When nothing is graded, or imageTotal is 0, score
     * keeps its value.
     */
    private void calculateScore() {
        if (scoreMap.size() > 0 && imageTotal > 0) {
            double count = 0;
            for (int i = 0; i < scoreMap.size(); i++) {
                count += scoreMap.get(i);
            }
            score = (int) (count / imageTotal);
        }
    }

    /**
     * imageTotal stays 0 when the exercise or its images are missing or empty; score is then set
     * to 100, and calculateScore leaves it there.
     */
    private void computeImageTotal() {
        if (exercise != null && exercise.getImages() != null && !exercise.getImages().isEmpty()) {
            imageTotal = exercise.getImages().size();
        }
        if (imageTotal == 0) score = 100;
    }
}
