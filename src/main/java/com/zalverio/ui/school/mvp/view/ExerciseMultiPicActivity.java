/*
 * Runs one multi-picture exercise: the Exercise holds a list of images, each a question with up to
 * four picture options, and they are shown one at a time. Intent extras fill the fields in
 * initData; onCreate lays out the current image, and one second later an entry animation runs,
 * after which the question audio plays and the option frames become clickable. Each tap colours an
 * option right or wrong and plays feedback audio. When the number of picks reaches the image's
 * right-option count, the image scores 100 or 0 and mImagesIndex moves on. After the last image,
 * the averaged score is either posted as a SectionCompleteEvent or returned to the caller, and a
 * FinishExerciseEvent opens a score dialog that routes through AutoTurnUtils.
 */
package com.zalverio.ui.school.mvp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.basesdk.data.response.Exercise;
import com.base.basesdk.module.base.BaseActivity;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zalverio.R;
import com.zalverio.common.AutoTurnUtils;
import com.zalverio.common.helper.AnimaHelper;
import com.zalverio.eventbusbean.FinishExerciseEvent;
import com.zalverio.eventbusbean.SectionCompleteEvent;
import com.zalverio.ui.school.mvp.present.MultpicContract;
import com.zalverio.ui.school.mvp.present.imp.MulpicPresenter;
import com.zalverio.utils.DimenUtils;
import com.zalverio.widget.RoundRectImageView;
import com.zalverio.widget.dialog.DialogManager;
import com.zalverio.widget.dialog.FinishExerciseDialog;
import com.zalverio.widget.dialog.TimerDialog;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 练习——>多图片选择
 */
public class ExerciseMultiPicActivity extends BaseActivity<MultpicContract.Presenter> implements MultpicContract.View {

    private static final String TAG = "ExerciseMultiPicActivity";

    /**
     * Background layer of each option card. onItemClick paints it with the right or error colour,
     * and cleanItemStatus paints it back to the normal colour.
     */
    @BindView(R.id.rriv_act_exercise_multi_pic_bg_1)
    RoundRectImageView rriv_answer_bg_1;

    @BindView(R.id.rriv_act_exercise_multi_pic_bg_2)
    RoundRectImageView rriv_answer_bg_2;

    @BindView(R.id.rriv_act_exercise_multi_pic_bg_3)
    RoundRectImageView rriv_answer_bg_3;

    @BindView(R.id.rriv_act_exercise_multi_pic_bg_4)
    RoundRectImageView rriv_answer_bg_4;

    /**
     * Picture of each option, loaded by setImage through Picasso from the option's image URL.
     */
    @BindView(R.id.rriv_act_exercise_multi_pic_selection_1)
    RoundRectImageView rriv_answer_1;

    @BindView(R.id.rriv_act_exercise_multi_pic_selection_2)
    RoundRectImageView rriv_answer_2;

    @BindView(R.id.rriv_act_exercise_multi_pic_selection_3)
    RoundRectImageView rriv_answer_3;

    @BindView(R.id.rriv_act_exercise_multi_pic_selection_4)
    RoundRectImageView rriv_answer_4;

    @BindView(R.id.tv_act_exercise_multi_pic_title)
    TextView tv_title;

    /**
     * Its max is the image count and its progress is mImagesIndex + 1, both set in initViews.
     */
    @BindView(R.id.rcpb_act_exercise_multi_pic)
    ProgressBar rcpb;

    @BindView(R.id.tv_act_exercise_multi_pic_progress)
    TextView tv_progress;

    @BindView(R.id.tv_act_exercise_multi_pic_question)
    TextView tv_question;

    @BindView(R.id.tv_act_exercise_multi_pic_answer_1)
    TextView tv_answer_1;

    @BindView(R.id.tv_act_exercise_multi_pic_answer_2)
    TextView tv_answer_2;

    @BindView(R.id.tv_act_exercise_multi_pic_answer_3)
    TextView tv_answer_3;

    @BindView(R.id.tv_act_exercise_multi_pic_answer_4)
    TextView tv_answer_4;

    /**
     * Shows an AnimationDrawable while question audio plays and a static icon once it ends;
     * clicking it replays the question unless feedback audio is playing.
     */
    @BindView(R.id.iv_act_exercise_multi_pic_replay)
    ImageView iv_replay;

    /**
     * Container for the current image's question and options; initViews hides it when there is no
     * image at mImagesIndex.
     */
    @BindView(R.id.fl_act_exercise_multi_pic_answer)
    FrameLayout fl_pic;

    /**
     * Clickable option frames. They are disabled until the question audio ends or is absent, and
     * disabled again during each answer's feedback; initViews sizes them for 2 or 4 options.
     */
    @BindView(R.id.fl_act_exercise_multi_pic_answer_1)
    FrameLayout fl_answer_1;

    @BindView(R.id.fl_act_exercise_multi_pic_answer_2)
    FrameLayout fl_answer_2;

    @BindView(R.id.fl_act_exercise_multi_pic_answer_3)
    FrameLayout fl_answer_3;

    @BindView(R.id.fl_act_exercise_multi_pic_answer_4)
    FrameLayout fl_answer_4;

    /**
     * Exercise from the "it_exercise_item" extra; the source of images, options, right flags and
     * audio URLs.
     */
    private Exercise mData;
    /**
     * Section id; it goes into the cancel result and the SectionCompleteEvent, and is -100 when
     * the extra is missing.
     */
    private int mCurrentSectionId;
    /**
     * Set to 100 by calcTotalOptionCount when there are no images, replaced by the average in
     * calcTotalScore, and overwritten by the score carried in a FinishExerciseEvent.
     */
    private int mCurrentScore;// 当前练习测试的分数
    private Dialog mExitDialog;
    /**
     * Number of exercises in the section. Together with mExerciseIndex it decides whether
     * finishing the last image posts a SectionCompleteEvent (when index == count - 1) or returns a
     * result.
     */
    private int mExerciseCount;
    private int mExerciseIndex;// 当前的练习题，从0起
    /**
     * Set once every image is answered; from then on both back actions return the score instead of
     * asking to exit.
     */
    private boolean hasFinishedExercise;
    /**
     * One player shared by question audio and feedback audio; each new playback releases the
     * previous instance first.
     */
    private MediaPlayer mPlayer;
    /**
     * True from the start of feedback preparation until its completion callback; onReplayClick
     * ignores clicks while it is set.
     */
    private boolean mIsFeedbackPlaying;
    /**
     * Option card size in pixels for the current option count; it is also handed to the entry
     * animation. It is left unchanged for counts other than 2 and 4.
     */
    private int mItemWidth;
    private int mItemHeight;
    private FinishExerciseDialog mFinishExerciseDialog;
    /**
     * Option count of the current image, 0 when its options list is null; only 2 and 4 change the
     * frame sizes.
     */
    private int mOptionCount;// 选项个数
    /**
     * Entry animation returned by AnimaHelper, kept so that onDestroy can cancel it.
     */
    private AnimatorSet startSetAnima;
    /**
     * Number of images, used as the divisor in calcTotalScore.
     */
    private int mTotalOptionCount;// 总共多少题(单位题:一个图片是一道)

    /**
     * Current image, counted from 0. onItemClick advances it after each graded image; a value
     * equal to the image count means all are done.
     */
    private int mImagesIndex = 0; // images index => Exercise position

    // 成绩数据[题数 :该题得分]
    private SparseArray<Double> mScoreData = new SparseArray<>();
    // 当前题目已选择的选项
    private List<String> mSelectedIndexList = new ArrayList<>();

    /**
     * Order matters here: the layout is set before the bound views are used, the EventBus
     * registration lets onUserEvent receive events, and initViews sizes the frames before the
     * delayed entry animation reads mItemWidth and mItemHeight.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exercise_multi_pic);
        bindPresenter(new MulpicPresenter(this));
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        initViews();
        // Posting on tv_title queues startInAnim on the main thread 1000 ms after the views are
        // prepared.
        tv_title.postDelayed(new Runnable() {
            @Override
            public void run() {
                startInAnim();
            }
        }, 1000);
    }

    /**
     * Reads the exercise and its place in the section from the Intent. Int extras fall back to
     * -100 when missing, so with both count and index missing, mExerciseIndex (-100) never equals
     * mExerciseCount - 1 (-101).
     */
    @Override
    public void initData() {
        mData = (Exercise) getIntent().getSerializableExtra("it_exercise_item");
        mCurrentSectionId = getIntent().getIntExtra("it_section_id", -100);
        mExerciseCount = getIntent().getIntExtra("it_exercise_count", -100);
        mExerciseIndex = getIntent().getIntExtra("it_current_exercise_index", -100);

        // Fixes the divisor for scoring. An exercise with no images starts at a score of 100.
        calcTotalOptionCount();
    }

    /**
     * Tears down playback, animation and the EventBus subscription before the superclass destroy.
     */
    @Override
    protected void onDestroy() {
        if (mPlayer != null) {
            // Detaches the callback that calls start before the player is released.
            mPlayer.setOnPreparedListener(null);
            mPlayer.release();
            mPlayer = null;
        }

        // Stops the entry animation if it is still running.
        if (startSetAnima != null) {
            startSetAnima.cancel();
            startSetAnima = null;
        }

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void bindEvent() {
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * After all images are done, recomputes the score and returns it with RESULT_OK. Otherwise it
     * asks for confirmation before leaving.
     */
    @Override
    public void onBackPressed() {
        if (hasFinishedExercise) {
            // 如果已经做完练习，则把成绩返回，并关闭改页面
            calcTotalScore();

            Intent intent = new Intent();
            intent.putExtra("it_score", mCurrentScore);
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {
            showExitDialog();
        }
    }

    /**
     * Runs on the main thread. It takes the score from the event and shows the finish dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(FinishExerciseEvent event) {
        mCurrentScore = event.score;
        showFinishExerciseDialog();
    }

    /**
     * The on-screen back icon behaves exactly like the system back key.
     */
    @OnClick(R.id.iv_act_main_back)
    public void onBackClick(View v) {
        if (hasFinishedExercise) {
            // 如果已经做完练习，则把成绩返回，并关闭改页面
            calcTotalScore();

            Intent intent = new Intent();
            intent.putExtra("it_score", mCurrentScore);
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {
            showExitDialog();
        }
    }

    /**
     * 显示完成本次练习的对话框
     */
    private void showFinishExerciseDialog() {
        // A new dialog is built on each call. Its button dismisses it and hands control to
        // turnToNext.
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
     * 显示退出本次练习的对话框
     */
    private void showExitDialog() {
        // One listener finishes the activity without setting a result, so the caller gets
        // RESULT_CANCELED; the other only dismisses the dialog.
        mExitDialog = getConfirmDialog(this, getString(R.string.will_you_exit_the_exercise), getString(R.string
                .cancel), getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExitDialog != null) {
                    mExitDialog.dismiss();
                    mExitDialog = null;
                }

                ExerciseMultiPicActivity.this.finish();
                ExerciseMultiPicActivity.this.overridePendingTransition(0, R.anim.anim_pop_to_bottom);
            }
        }, new View.OnClickListener() {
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
     * 根据自动跳转模块所返回的信息，进行页面跳转相关的操作
     */
    private void turnToNext() {
        // Asks the AutoTurnUtils singleton where to go next. "video" and "audio" show a timer
        // dialog with different messages: when the timer ends, the score is returned with
        // RESULT_OK; on cancel, the section id is returned with RESULT_CANCELED.
        String strTarget = AutoTurnUtils.getInstance().getNextTarget();

        if ("video".equals(strTarget)) {
            DialogManager.getInstance().showTimerDialog(ExerciseMultiPicActivity.this, getString(R.string.go_to_next_3), new
                    TimerDialog.OnTimeEnd() {
                        @Override
                        public void onTimeEnd() {
                            Intent intent = new Intent();
                            intent.putExtra("it_score", mCurrentScore);
                            setResult(Activity.RESULT_OK, intent);

                            ExerciseMultiPicActivity.this.finish();
                            ExerciseMultiPicActivity.this.overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                        }

                        @Override
                        public void onCancelClick() {
                            Intent intent = new Intent();
                            intent.putExtra("it_section_id", mCurrentSectionId);
                            setResult(Activity.RESULT_CANCELED, intent);
                            ExerciseMultiPicActivity.this.finish();
                            ExerciseMultiPicActivity.this.overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                        }
                    });
        } else if ("audio".equals(strTarget)) {
            DialogManager.getInstance().showTimerDialog(ExerciseMultiPicActivity.this, getString(R.string.go_to_next_2), new
                    TimerDialog.OnTimeEnd() {
                        @Override
                        public void onTimeEnd() {
                            Intent intent = new Intent();
                            intent.putExtra("it_score", mCurrentScore);
                            setResult(Activity.RESULT_OK, intent);

                            ExerciseMultiPicActivity.this.finish();
                            ExerciseMultiPicActivity.this.overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                        }

                        @Override
                        public void onCancelClick() {
                            Intent intent = new Intent();
                            intent.putExtra("it_section_id", mCurrentSectionId);
                            setResult(Activity.RESULT_CANCELED, intent);
                            ExerciseMultiPicActivity.this.finish();
                            ExerciseMultiPicActivity.this.overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                        }
                    });
        } else if ("section".equals(strTarget)) {// 如果是跳转到下一堂课，则在返回结果中标记需要显示跳转对话框
            Intent intent = new Intent();
            intent.putExtra("it_score", mCurrentScore);
            intent.putExtra("is_show_jump_dialog", true);
            setResult(Activity.RESULT_OK, intent);

            this.finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {// 最后一项练习，则在返回结果中标记并关闭当前页面
            Intent intent = new Intent();
            intent.putExtra("it_score", mCurrentScore);
            intent.putExtra("last_exercise", true);
            setResult(Activity.RESULT_OK, intent);

            this.finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        }
    }

    /**
     * 根据当前题目初始化界面
     */
    private void initViews() {
        // initViews runs again for every next image, so all four cards get their normal colours
        // back and the selected-option list is cleared first.
        cleanItemStatus(0, true);

        // Frames stay disabled until playQuestionAudio enables them.
        fl_answer_1.setEnabled(false);
        fl_answer_2.setEnabled(false);
        fl_answer_3.setEnabled(false);
        fl_answer_4.setEnabled(false);

        // These stay hidden here and are passed to AnimaHelper in startInAnim.
        tv_question.setVisibility(View.INVISIBLE);
        iv_replay.setVisibility(View.INVISIBLE);
        fl_pic.setVisibility(View.GONE);

        // len is 0 when there is no data, which gives an empty progress bar. Example: with 3
        // images and mImagesIndex 1, the bar reads 2 of 3.
        int len = mData != null && mData.getImages() != null ? mData.getImages().size() : 0;
        rcpb.setMax(len);

        int progress = len > 0 ? mImagesIndex + 1 : 0;
        rcpb.setProgress(progress);

        if (mData != null && mData.getImages() != null) {
            tv_progress.setText(getString(R.string.exercise_progress, mImagesIndex + 1, mData.getImages().size()));
        }

        if (mData != null) {
            tv_title.setText(mData.getPractice_name());

            // Nothing is laid out unless an image exists at mImagesIndex; this relies on mData
            // having been filled by initData.
            if (mData.getImages() != null && mData.getImages().size() > mImagesIndex) {
                fl_pic.setVisibility(View.VISIBLE);
                tv_question.setText(mData.getImages().get(mImagesIndex).getQuestion());
                mOptionCount = mData.getImages().get(mImagesIndex).getOptions() != null ? mData.getImages().get
                        (mImagesIndex).getOptions().size() : 0;

                FrameLayout.LayoutParams lp1;
                FrameLayout.LayoutParams lp2;
                FrameLayout.LayoutParams lp3;
                FrameLayout.LayoutParams lp4;
                lp1 = (FrameLayout.LayoutParams) fl_answer_1.getLayoutParams();
                lp2 = (FrameLayout.LayoutParams) fl_answer_2.getLayoutParams();
                lp3 = (FrameLayout.LayoutParams) fl_answer_3.getLayoutParams();
                lp4 = (FrameLayout.LayoutParams) fl_answer_4.getLayoutParams();

                // Only 2 and 4 options resize the frames. With 1 or 3 options, the frames keep
                // their current layout params, and mItemWidth and mItemHeight keep their previous
                // values (0 before any sizing).
                switch (mOptionCount) {
                    case 2:
                        fl_answer_1.setVisibility(View.VISIBLE);
                        fl_answer_2.setVisibility(View.VISIBLE);
                        fl_answer_3.setVisibility(View.GONE);
                        fl_answer_4.setVisibility(View.GONE);

                        // If both options have no sentence, the cards are picture-only at 314×173
                        // dp; otherwise they are 265×190 dp, which leaves room for the text label.
                        if (TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getOptions().get(0).getSentence
                                ()) && TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getOptions().get(1).getSentence
                                ())) {
                            mItemWidth = DimenUtils.dp2px(314);
                            mItemHeight = DimenUtils.dp2px(173);
                        } else {
                            mItemWidth = DimenUtils.dp2px(265);
                            mItemHeight = DimenUtils.dp2px(190);
                        }

                        lp1.width = mItemWidth;
                        lp1.height = mItemHeight;
                        lp1.gravity = Gravity.CENTER;
                        fl_answer_1.setLayoutParams(lp1);

                        lp2.width = mItemWidth;
                        lp2.height = mItemHeight;
                        lp2.gravity = Gravity.CENTER;
                        fl_answer_2.setLayoutParams(lp2);

                        break;
                    case 4:
                        fl_answer_1.setVisibility(View.VISIBLE);
                        fl_answer_2.setVisibility(View.VISIBLE);
                        fl_answer_3.setVisibility(View.VISIBLE);
                        fl_answer_4.setVisibility(View.VISIBLE);

                        // Two cards per row: (screen width − 31 dp) / 2. Example: with a 1080 px
                        // screen where dp2px(31) is 93, this gives (1080 − 93) / 2 = 493 px.
                        mItemWidth = (DimenUtils.getScreenWidth() - DimenUtils.dp2px(31)) / 2;
                        // The picture area is the width minus 14 dp, scaled to 4/5; the height
                        // then adds 14 dp when all four sentences are empty, or 43 dp when any has
                        // text. Example: if dp2px(14) is 42 and dp2px(43) is 129, (493 − 42) × 0.8
                        // = 360 after the cast, so the height is 402 or 489.
                        if (TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getOptions().get(0).getSentence()) &&
                                TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getOptions().get(1).getSentence()) &&
                                TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getOptions().get(2).getSentence()) &&
                                TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getOptions().get(3).getSentence())) {
                            mItemHeight = (int) ((mItemWidth - DimenUtils.dp2px(14)) * 4.0 / 5.0) + DimenUtils
                                    .dp2px(14);
                        } else {
                            mItemHeight = (int) ((mItemWidth - DimenUtils.dp2px(14)) * 4.0 / 5.0) + DimenUtils
                                    .dp2px(43);
                        }
                        lp1.width = mItemWidth;
                        lp1.height = mItemHeight;
                        lp1.gravity = Gravity.CENTER;
                        fl_answer_1.setLayoutParams(lp1);

                        lp2.width = mItemWidth;
                        lp2.height = mItemHeight;
                        lp2.gravity = Gravity.CENTER;
                        fl_answer_2.setLayoutParams(lp2);

                        lp3.width = mItemWidth;
                        lp3.height = mItemHeight;
                        lp3.gravity = Gravity.CENTER;
                        fl_answer_3.setLayoutParams(lp3);

                        lp4.width = mItemWidth;
                        lp4.height = mItemHeight;
                        lp4.gravity = Gravity.CENTER;
                        fl_answer_4.setLayoutParams(lp4);

                        break;
                }

                // Each option frame is shown only if its index is below mOptionCount and the
                // option is non-null. This check runs after the switch, so for 3 options the
                // fourth frame ends up hidden. An empty sentence hides the text label.
                if (mOptionCount > 0 && mData.getImages().get(mImagesIndex).getOptions().get(0) != null) {// 选项1
                    if (!TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getOptions().get(0).getSentence())) {
                        tv_answer_1.setVisibility(View.VISIBLE);
                        tv_answer_1.setText(mData.getImages().get(mImagesIndex).getOptions().get(0).getSentence());
                    } else {
                        tv_answer_1.setVisibility(View.GONE);
                    }
                    setImage(rriv_answer_1, mData.getImages().get(mImagesIndex).getOptions().get(0).getImage());
                    fl_answer_1.setVisibility(View.VISIBLE);
                } else {
                    fl_answer_1.setVisibility(View.GONE);
                }

                if (mOptionCount > 1 && mData.getImages().get(mImagesIndex).getOptions().get(1) != null) {// 选项2
                    if (!TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getOptions().get(1).getSentence())) {
                        tv_answer_2.setVisibility(View.VISIBLE);
                        tv_answer_2.setText(mData.getImages().get(mImagesIndex).getOptions().get(1).getSentence());
                    } else {
                        tv_answer_2.setVisibility(View.GONE);
                    }
                    setImage(rriv_answer_2, mData.getImages().get(mImagesIndex).getOptions().get(1).getImage());
                    fl_answer_2.setVisibility(View.VISIBLE);
                } else {
                    fl_answer_2.setVisibility(View.GONE);
                }

                if (mOptionCount > 2 && mData.getImages().get(mImagesIndex).getOptions().get(2) != null) {// 选项3
                    if (!TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getOptions().get(2).getSentence())) {
                        tv_answer_3.setVisibility(View.VISIBLE);
                        tv_answer_3.setText(mData.getImages().get(mImagesIndex).getOptions().get(2).getSentence());
                    } else {
                        tv_answer_3.setVisibility(View.GONE);
                    }
                    setImage(rriv_answer_3, mData.getImages().get(mImagesIndex).getOptions().get(2).getImage());
                    fl_answer_3.setVisibility(View.VISIBLE);
                } else {
                    fl_answer_3.setVisibility(View.GONE);
                }

                if (mOptionCount > 3 && mData.getImages().get(mImagesIndex).getOptions().get(3) != null) {// 选项4
                    if (!TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getOptions().get(3).getSentence())) {
                        tv_answer_4.setVisibility(View.VISIBLE);
                        tv_answer_4.setText(mData.getImages().get(mImagesIndex).getOptions().get(3).getSentence());
                    } else {
                        tv_answer_4.setVisibility(View.GONE);
                    }
                    setImage(rriv_answer_4, mData.getImages().get(mImagesIndex).getOptions().get(3).getImage());
                    fl_answer_4.setVisibility(View.VISIBLE);
                } else {
                    fl_answer_4.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * An empty or null URL skips Picasso, so the view keeps whatever picture it already showed.
     */
    private void setImage(ImageView img, String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(this).load(url).into(img);
        }
    }

    /**
     * Turns all four option frames on or off at once; onItemClick uses this to block taps while
     * feedback plays.
     */
    private void setAllIconsEnable(boolean isEnable) {
        fl_answer_1.setEnabled(isEnable);
        fl_answer_2.setEnabled(isEnable);
        fl_answer_3.setEnabled(isEnable);
        fl_answer_4.setEnabled(isEnable);
    }

    /**
     * 进行动画效果
     */
    private void startInAnim() {
        // AnimaHelper builds and starts the entry animation for the current image from the item
        // size and option count. When it ends, the question audio plays, guarded by fl_answer_1
        // being non-null.
        startSetAnima = AnimaHelper.exerciseMultPicStartInAnim(fl_pic, mItemWidth, mItemHeight, mOptionCount,
                fl_answer_1, fl_answer_2, fl_answer_3, fl_answer_4, iv_replay, tv_question, mData, mImagesIndex, new
                        AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (fl_answer_1 != null) {
                                    playQuestionAudio();
                                }
                            }
                        });
    }

    /**
     * 播放问题音频文件
     */
    private void playQuestionAudio() {
        // Only acts when mImagesIndex is within the image list. With no question audio, the replay
        // icon is hidden and the frames are enabled at once. Otherwise the previous player is
        // released and a new one is prepared asynchronously; its completion callback re-enables
        // the frames.
        List<Exercise.Images> listData = mData.getImages();
        if (listData.size() > mImagesIndex && mImagesIndex >= 0) {
            Exercise.Images exObject;
            exObject = listData.get(mImagesIndex);
            if (TextUtils.isEmpty(exObject.getQuestion_audio())) {// 没有音频
                iv_replay.setVisibility(View.INVISIBLE);

                // 如果音频播放完或者没有音频文件，则恢复图片点解能力
                fl_answer_1.setEnabled(true);
                fl_answer_2.setEnabled(true);
                fl_answer_3.setEnabled(true);
                fl_answer_4.setEnabled(true);
            } else {// 播放音频文件
                try {
                    if (mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                    }
                    mPlayer = new MediaPlayer();
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mPlayer.setDataSource(exObject.getQuestion_audio());
                    mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            // Playback and the icon animation start only while iv_replay is
                            // non-null.
                            if (iv_replay != null) {
                                mPlayer.start();
                                iv_replay.setImageResource(R.drawable.anim_ex_images_playing);
                                AnimationDrawable d = (AnimationDrawable) iv_replay.getDrawable();
                                d.start();
                            }
                        }
                    });
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // mp is the same instance as mPlayer here, so the field still refers
                            // to this player after release; the next playback releases it again
                            // before creating a new one.
                            if (mp != null) mp.release();

                            Drawable d = iv_replay.getDrawable();
                            if (d != null && d instanceof AnimationDrawable && ((AnimationDrawable) d).isRunning()) {
                                ((AnimationDrawable) d).stop();
                            }
                            iv_replay.setImageResource(R.drawable.ic_exercise_sound_3);

                            // 如果音频播放完或者没有音频文件，则恢复图片点解能力
                            fl_answer_1.setEnabled(true);
                            fl_answer_2.setEnabled(true);
                            fl_answer_3.setEnabled(true);
                            fl_answer_4.setEnabled(true);
                        }
                    });
                    mPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                    // The frames are enabled even when loading fails.
                    setAllIconsEnable(true);
                }
            }
        }
    }

    /**
     * While feedback audio is playing, replay clicks do nothing.
     */
    @OnClick(R.id.iv_act_exercise_multi_pic_replay)
    public void onReplayClick(View v) {
        if (mIsFeedbackPlaying) {
            return;
        }
        playQuestionAudio();
    }

    /**
     * All frames are disabled first, so no second tap lands before this tap's feedback finishes.
     * The listener runs when feedback ends, or at once when there is none; it re-enables the
     * frames and grades the image once the number of picks equals getRight_options(). Wrong picks
     * count too: with 2 right options, picking one wrong and one right option ends the image with
     * 0.
     */
    @OnClick({R.id.fl_act_exercise_multi_pic_answer_1, R.id.fl_act_exercise_multi_pic_answer_2, R.id
            .fl_act_exercise_multi_pic_answer_3, R.id.fl_act_exercise_multi_pic_answer_4})
    public void onItemClick(View v) {
        final int colorRight = R.color.ex_item_right_color;
        final int colorError = R.color.ex_item_error_color;
        setAllIconsEnable(false);

        final MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setAllIconsEnable(true);
                // Selected indices are stored as the strings "0" to "3" and parsed back here to
                // look up each option's is_right flag. Example: picks "0" and "2" that are both
                // right score 100; any pick whose is_right is not 1 scores 0.
                if (mSelectedIndexList.size() == mData.getImages().get(mImagesIndex).getRight_options()) {
                    boolean isComplete = true;
                    // 判断此题所选择的是不是都是正确答案
                    for (int i = 0; i < mSelectedIndexList.size(); i++) {
                        String tmp = mSelectedIndexList.get(i);
                        int index = Integer.parseInt(tmp);
                        if (mData.getImages().get(mImagesIndex).getOptions().get(index).getIs_right() != 1) {
                            isComplete = false;
                            break;
                        }
                    }

                    // The score is keyed by image index, so the keys run 0, 1, 2… in answer order;
                    // calcTotalScore relies on this.
                    mScoreData.put(mImagesIndex, isComplete ? 100d : 0);

                    // The index advances before the delayed step, so the initViews call inside it
                    // already reads the next image.
                    mImagesIndex++;

                    // After 200 ms the screen moves to the next image, or the exercise finishes if
                    // none is left. The fl_answer_1 check skips this if the view is no longer
                    // bound.
                    tv_title.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fl_answer_1 != null) {
                                if (mImagesIndex < mData.getImages().size()) {
                                    initViews();
                                    startInAnim();
                                } else {
                                    hasFinishedExercise = true;
                                    calcTotalScore();
                                    // Example: with mExerciseCount 3 and mExerciseIndex 2, this is
                                    // the section's last exercise, so the event is posted and the
                                    // activity stays open; for any other index, the score is
                                    // returned and the activity closes.
                                    if (mExerciseIndex == mExerciseCount - 1) {
                                        EventBus.getDefault().post(new SectionCompleteEvent(mCurrentSectionId,
                                                mCurrentScore));
                                    } else {
                                        Intent intent = new Intent();
                                        intent.putExtra("it_score", mCurrentScore);
                                        setResult(Activity.RESULT_OK, intent);
                                        ExerciseMultiPicActivity.this.finish();
                                        ExerciseMultiPicActivity.this.overridePendingTransition(0, R.anim
                                                .anim_pop_to_bottom);
                                    }
                                }
                            }
                        }
                    }, 200);
                }
            }
        };

        // In each case, the option must exist in the list. Picking an already-chosen option only
        // re-enables the frames and returns. A new pick colours the background right or wrong,
        // marks the text as selected, records the index string and plays feedback, which in turn
        // calls the listener.
        if (mImagesIndex < mData.getImages().size()) {
            boolean bIsRight;
            switch (v.getId()) {
                case R.id.fl_act_exercise_multi_pic_answer_1:// 选项1
                    if (mData.getImages().get(mImagesIndex).getOptions() != null && mData.getImages().get
                            (mImagesIndex).getOptions().size() > 0) {
                        bIsRight = mData.getImages().get(mImagesIndex).getOptions().get(0).getIs_right() == 1 ?
                                true : false;

                        if (mSelectedIndexList.contains("0")) {
                            setAllIconsEnable(true);
                            return;
                        }

                        rriv_answer_bg_1.setImageResource(bIsRight ? R.color.ex_item_right_color : colorError);
                        tv_answer_1.setTextColor(getResources().getColor(R.color.ex_item_txt_selected_color));
                        mSelectedIndexList.add("0");
                        playRightOrErrorAudio(0, bIsRight, listener);
                    }
                    break;
                case R.id.fl_act_exercise_multi_pic_answer_2:// 选项2
                    if (mData.getImages().get(mImagesIndex).getOptions() != null && mData.getImages().get
                            (mImagesIndex).getOptions().size() > 1) {
                        bIsRight = mData.getImages().get(mImagesIndex).getOptions().get(1).getIs_right() == 1 ?
                                true : false;

                        if (mSelectedIndexList.contains("1")) {
                            setAllIconsEnable(true);
                            return;
                        }

                        rriv_answer_bg_2.setImageResource(bIsRight ? colorRight : colorError);

                        tv_answer_2.setTextColor(getResources().getColor(R.color.ex_item_txt_selected_color));
                        mSelectedIndexList.add("1");
                        playRightOrErrorAudio(1, bIsRight, listener);
                    }
                    break;
                case R.id.fl_act_exercise_multi_pic_answer_3:// 选项3
                    if (mData.getImages().get(mImagesIndex).getOptions() != null && mData.getImages().get
                            (mImagesIndex).getOptions().size() > 2) {
                        bIsRight = mData.getImages().get(mImagesIndex).getOptions().get(2).getIs_right() == 1 ?
                                true : false;

                        if (mSelectedIndexList.contains("2")) {
                            setAllIconsEnable(true);
                            return;
                        }

                        rriv_answer_bg_3.setImageResource(bIsRight ? colorRight : colorError);

                        tv_answer_3.setTextColor(getResources().getColor(R.color.ex_item_txt_selected_color));
                        mSelectedIndexList.add("2");
                        playRightOrErrorAudio(2, bIsRight, listener);
                    }
                    break;
                case R.id.fl_act_exercise_multi_pic_answer_4:// 选项4
                    if (mData.getImages().get(mImagesIndex).getOptions() != null && mData.getImages().get
                            (mImagesIndex).getOptions().size() > 3) {
                        bIsRight = mData.getImages().get(mImagesIndex).getOptions().get(3).getIs_right() == 1 ?
                                true : false;

                        if (mSelectedIndexList.contains("3")) {
                            setAllIconsEnable(true);
                            return;
                        }

                        rriv_answer_bg_4.setImageResource(bIsRight ? colorRight : colorError);
                        tv_answer_4.setTextColor(getResources().getColor(R.color.ex_item_txt_selected_color));
                        mSelectedIndexList.add("3");
                        playRightOrErrorAudio(3, bIsRight, listener);
                    }
                    break;
            }
        }
    }

    // 清理条目状态(是否清楚所有状态)
    private void cleanItemStatus(int index, boolean isAll) {
        if (isAll) {
            rriv_answer_bg_1.setImageResource(R.color.ex_item_normal_color);
            rriv_answer_bg_2.setImageResource(R.color.ex_item_normal_color);
            rriv_answer_bg_3.setImageResource(R.color.ex_item_normal_color);
            rriv_answer_bg_4.setImageResource(R.color.ex_item_normal_color);
            tv_answer_1.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
            tv_answer_2.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
            tv_answer_3.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
            tv_answer_4.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
            mSelectedIndexList.clear();
        } else {
            switch (index) {
                case 0:
                    rriv_answer_bg_1.setImageResource(R.color.ex_item_normal_color);
                    tv_answer_1.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
                    mSelectedIndexList.remove("0");
                    break;
                case 1:
                    rriv_answer_bg_2.setImageResource(R.color.ex_item_normal_color);
                    tv_answer_2.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
                    mSelectedIndexList.remove("1");
                    break;
                case 2:
                    rriv_answer_bg_3.setImageResource(R.color.ex_item_normal_color);
                    tv_answer_3.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
                    mSelectedIndexList.remove("2");
                    break;
                case 3:
                    rriv_answer_bg_4.setImageResource(R.color.ex_item_normal_color);
                    tv_answer_4.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
                    mSelectedIndexList.remove("3");
                    break;
            }
        }
    }

    /**
     * 播放选择正确或错误的音频文件
     */
    private void playRightOrErrorAudio(int index, boolean isRight, MediaPlayer.OnCompletionListener listener) {
        // For a right pick, plays the option's own audio, falling back to the image's right audio.
        // For a wrong pick, plays the image's wrong audio. With no URL, the listener is called at
        // once with a null player, which the grading listener never reads.
        String url = null;
        String url2 = null;
        if (isRight && !TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getOptions().get(index).getAudio())) {// 播放选项对应的正确的音频
            url = mData.getImages().get(mImagesIndex).getOptions().get(index).getAudio();
        } else if (isRight && !TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getRight_audio())) {// 播放正确的音频文件,如果没有音频文件则，忽略
            url = mData.getImages().get(mImagesIndex).getRight_audio();
        } else if (isRight) {
            if (listener != null) {
                listener.onCompletion(null);
            }
            return;
        }

        if (!isRight && !TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getWrong_audio())) {// 播放错误的音频文件
            url2 = mData.getImages().get(mImagesIndex).getWrong_audio();
        } else if (!isRight) {
            if (listener != null) {
                listener.onCompletion(null);
            }
            return;
        }

        if (isRight) {
            if (TextUtils.isEmpty(url)) {
                if (listener != null) {
                    listener.onCompletion(null);
                }
                return;
            }
        } else {
            if (TextUtils.isEmpty(url2)) {
                if (listener != null) {
                    listener.onCompletion(null);
                }
                return;
            }
        }

        // The previous player is released before a new one is created, so only one plays at a
        // time.
        try {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(isRight ? url : url2);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Uses the mPlayer field rather than the callback argument; both refer to the
                    // same instance while no other playback has replaced it.
                    mPlayer.start();
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Frees the player, clears the feedback flag so replay works again, then
                    // forwards to the grading listener.
                    if (mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                    }
                    mIsFeedbackPlaying = false;
                    if (listener != null) {
                        listener.onCompletion(mp);
                    }
                }
            });
            // Set only after the data source is accepted, so when setDataSource throws, the flag
            // stays false and the listener still runs from the catch block.
            mIsFeedbackPlaying = true;
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCompletion(null);
            }
        }
    }

    /**
     * 计算总分（各题得分之和除以总题数）
     */
    private void calcTotalScore() {
        // Sums the stored scores by key 0 to size − 1 and divides by the image count, truncating
        // the result. Example: 3 images scoring 100, 0 and 100 give 200 / 3 = 66. With no entries,
        // mCurrentScore is left unchanged.
        if (mScoreData.size() > 0 && mTotalOptionCount > 0) {
            double totalScore = 0;
            for (int i = 0; i < mScoreData.size(); i++) {
                totalScore += mScoreData.get(i);
            }
            mCurrentScore = (int) (totalScore / mTotalOptionCount);
        }
    }

    /**
     * 计算总题数（单位：有图片的算一题）
     */
    private void calcTotalOptionCount() {
        // The total is the image count; it stays 0 when mData or its image list is null or empty.
        if (mData != null && mData.getImages() != null && !mData.getImages().isEmpty()) {
            mTotalOptionCount = mData.getImages().size();
        }

        // With zero images, the score starts at 100, and calcTotalScore never replaces it because
        // its divisor is 0.
        if (mTotalOptionCount == 0) {// 如果做的题就0道，则给予满分
            mCurrentScore = 100;
        }
    }
}
