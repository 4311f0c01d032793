/*
 * Runs a look-at-picture exercise: for each image in the Exercise passed in the intent, it lays
 * out two or four picture options, plays the question audio, and lets the learner tap options
 * until the number of picks equals the image's right-option count. The image scores 100.0 only if
 * every pick is a right option. initData reads the extras and builds the first image with
 * initViews. A delayed in-animation then ends by calling playQuestionAudio, which enables the
 * option frames. onClick disables the frames, marks the pick and plays right or wrong feedback
 * through playRightOrErrorAudio; that audio's completion grades the image and moves to the next
 * one. mImagesIndex, mSelectedIndexList, mScoreData and one shared mPlayer carry state across
 * images, and each new playback releases the previous player. After the last image, the averaged
 * score is returned as the activity result or posted in a SectionCompleteEvent; a
 * FinishExerciseEvent instead shows a dialog whose button hands off to turnToNext.
 */
package zalverio.com.school.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.asdf.app_school.R;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zalverio.widget.RoundRectImageView;
import com.zalverio.widget.ios.AlertDialog;
import com.squareup.picasso.Picasso;

import zalverio.com.api.data.response.school.Exercise;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.baseui.dialog.TimerDialog;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.FinishExerciseEvent;
import zalverio.com.hbase.eventbusbean.SectionCompleteEvent;
import zalverio.com.hbase.helper.AutoTurnUtils;
import zalverio.com.school.helper.AnimaHelper;
import zalverio.com.school.ui.contract.MultpicContract;
import zalverio.com.school.ui.presenter.MulpicPresenter;
import zalverio.com.school.widget.dialog.FinishExerciseDialog;
import zalverio.com.utilscollection.op.DimenUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 看图练习
 */
public class ExerciseMultiPicActivity extends HBaseActivity<MultpicContract.Presenter> implements MultpicContract.View, View.OnClickListener {
    /**
     * Also returned by setReportPagerName as the page name used for reporting.
     */
    private static final String TAG = "ExerciseMultiPicActivity";
    RoundRectImageView rriv_answer_1;
    RoundRectImageView rriv_answer_2;
    RoundRectImageView rriv_answer_3;
    RoundRectImageView rriv_answer_4;
    /**
     * Backgrounds behind the option pictures: onClick paints the tapped one in the right or error
     * color, and cleanItemStatus paints them back to the normal color.
     */
    RoundRectImageView rriv_answer_bg_1;
    RoundRectImageView rriv_answer_bg_2;
    RoundRectImageView rriv_answer_bg_3;
    RoundRectImageView rriv_answer_bg_4;
    TextView tv_title;
    TextView tv_progress;
    TextView tv_question;
    FrameLayout fl_answer_1;
    FrameLayout fl_answer_2;
    FrameLayout fl_answer_3;
    FrameLayout fl_answer_4;
    /**
     * Kept GONE by initViews until the current image exists, then handed to the in-animation
     * together with the option frames.
     */
    FrameLayout fl_pic;
    ImageView iv_replay;
    /**
     * Its max is the number of images and its progress is the 1-based position of the current
     * image.
     */
    ProgressBar rcpb;
    TextView tv_answer_1;
    TextView tv_answer_2;
    TextView tv_answer_3;
    TextView tv_answer_4;

    /**
     * Computed in initViews from the option count and from whether any option has a sentence, then
     * passed to AnimaHelper so the in-animation can work with frames of that size.
     */
    private int mItemWidth, mItemHeight;
    private FinishExerciseDialog mFinishExerciseDialog;
    private AlertDialog mExitDialog;
    private Exercise mData;
    /**
     * Held so onDestroy can cancel a running in-animation; startInAnim replaces it for every
     * image.
     */
    private AnimatorSet startSetAnima;
    /**
     * Advances only after an image is graded, so it also counts the graded images, and the
     * mScoreData keys run 0, 1, 2 and up with no gaps.
     */
    private int mImagesIndex = 0;
    /**
     * Only the counts 2 and 4 get a computed frame size in initViews; other counts keep whatever
     * layout params the frames already had.
     */
    private int mOptionCount;           //该题中有效选项数量
    /**
     * Single player shared by question audio and answer feedback; both playback methods release
     * the existing player before creating a new one, and onDestroy releases the last one.
     */
    private MediaPlayer mPlayer;
    /**
     * Checked when the in-animation ends, so a late animation callback does not start question
     * audio on a destroyed screen.
     */
    private boolean mDestroyed;
    private ImageView iv_act_exercise_multi_pic_back;
    private int mExerciseIndex;         //当前练习的位置
    private int mCurrentSectionId;      //当前章节id
    /**
     * Starts at 0. calcTotalOptionCount sets it to 100 when there are no images. calcTotalScore
     * overwrites it with the average, and a FinishExerciseEvent overwrites it with the event's
     * score. Every result intent sends it back as "it_score".
     */
    private int mCurrentScore;          //当前练习成绩
    private int mExerciseCount;         //传进来的当前section中的练习数量
    /**
     * Holds 100.0 for a right image and 0.0 for a wrong one, keyed by image index; calcTotalScore
     * sums the values.
     */
    private SparseArray<Double> mScoreData = new SparseArray<>();       //每道题目的分数集合
    /**
     * Holds option positions as the strings "0" to "3". contains() rejects a second tap on the
     * same option, the list's size is compared with the image's right-option count, and the
     * entries are parsed back to ints to look up options while grading.
     */
    private List<String> mSelectedIndexList = new ArrayList<>();        //本页面“被选择”的题的在该题中的选项位置集合
    /**
     * Holds the number of images, not options: calcTotalOptionCount fills it from
     * getImages().size(), and calcTotalScore divides by it.
     */
    private int mTotalOptionCount;      //该练习的题目数量
    /**
     * Set only when the last image has been graded; after that, both back paths return the score
     * instead of asking for confirmation.
     */
    private boolean hasFinishedExercise;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_exercise_multi_pic;
    }

    @Override
    public MultpicContract.Presenter onSetPresent() {
        return new MulpicPresenter(this);
    }

    /**
     * Binds every view field. initViews, bindEvent, the option handlers and the audio callbacks
     * all dereference these fields, so this must run before any of them.
     */
    public void initView() {
        super.initView();
        //图片下播放按钮
        iv_replay = (ImageView) findViewById(R.id.iv_act_exercise_multi_pic_replay);
        //选项图片
        rriv_answer_1 = (RoundRectImageView) findViewById(R.id.rriv_act_exercise_multi_pic_selection_1);
        rriv_answer_2 = (RoundRectImageView) findViewById(R.id.rriv_act_exercise_multi_pic_selection_2);
        rriv_answer_3 = (RoundRectImageView) findViewById(R.id.rriv_act_exercise_multi_pic_selection_3);
        rriv_answer_4 = (RoundRectImageView) findViewById(R.id.rriv_act_exercise_multi_pic_selection_4);
        //选项图标背景图片
        rriv_answer_bg_1 = (RoundRectImageView) findViewById(R.id.rriv_act_exercise_multi_pic_bg_1);
        rriv_answer_bg_2 = (RoundRectImageView) findViewById(R.id.rriv_act_exercise_multi_pic_bg_2);
        rriv_answer_bg_3 = (RoundRectImageView) findViewById(R.id.rriv_act_exercise_multi_pic_bg_3);
        rriv_answer_bg_4 = (RoundRectImageView) findViewById(R.id.rriv_act_exercise_multi_pic_bg_4);
        //标题
        tv_title = (TextView) findViewById(R.id.tv_act_exercise_multi_pic_title);
        //进度
        tv_progress = (TextView) findViewById(R.id.tv_act_exercise_multi_pic_progress);
        //问题
        tv_question = (TextView) findViewById(R.id.tv_act_exercise_multi_pic_question);
        //选项图片下面的文字
        tv_answer_1 = (TextView) findViewById(R.id.tv_act_exercise_multi_pic_answer_1);
        tv_answer_2 = (TextView) findViewById(R.id.tv_act_exercise_multi_pic_answer_2);
        tv_answer_3 = (TextView) findViewById(R.id.tv_act_exercise_multi_pic_answer_3);
        tv_answer_4 = (TextView) findViewById(R.id.tv_act_exercise_multi_pic_answer_4);
        //包裹全部图片的背景父容器框(用于动画)
        fl_pic = (FrameLayout) findViewById(R.id.fl_act_exercise_multi_pic_answer);
        //1~4按钮父容器框图标
        fl_answer_1 = (FrameLayout) findViewById(R.id.fl_act_exercise_multi_pic_answer_1);
        fl_answer_3 = (FrameLayout) findViewById(R.id.fl_act_exercise_multi_pic_answer_3);
        fl_answer_4 = (FrameLayout) findViewById(R.id.fl_act_exercise_multi_pic_answer_4);
        //进度条
        rcpb = (ProgressBar) findViewById(R.id.rcpb_act_exercise_multi_pic);
        fl_answer_2 = (FrameLayout) findViewById(R.id.fl_act_exercise_multi_pic_answer_2);
        //回退按钮
        iv_act_exercise_multi_pic_back = (ImageView) findViewById(R.id.iv_act_exercise_multi_pic_back);
    }

    public void initData() {
        // If the extra is missing, mData stays null and initViews only shows the reset, disabled
        // layout without a title or options.
        mData = (Exercise) getIntent().getSerializableExtra("it_exercise_item");
        // Missing int extras fall back to Common.INVALID_INT_VALUE. mExerciseIndex and
        // mExerciseCount are used only to test whether this is the section's last exercise (index
        // == count - 1).
        mCurrentSectionId = getIntent().getIntExtra("it_section_id", Common.INVALID_INT_VALUE);
        mExerciseCount = getIntent().getIntExtra("it_exercise_count", Common.INVALID_INT_VALUE);
        mExerciseIndex = getIntent().getIntExtra("it_current_exercise_index", Common.INVALID_INT_VALUE);

        //计算题目数量
        calcTotalOptionCount();
        initViews();
        // One second after setup the in-animation starts. Its end plays the question audio, which
        // is what finally enables the options that initViews left disabled.
        tv_title.postDelayed(new Runnable() {
            @Override
            public void run() {
                startInAnim();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Set before the animator is cancelled below, so any end callback raised by that cancel
        // finds the activity marked destroyed and plays nothing.
        mDestroyed = true;
        if (mPlayer != null) {
            // Clearing the prepared listener first means a still-pending asynchronous prepare has
            // no start call left to make.
            mPlayer.setOnPreparedListener(null);
            mPlayer.release();
            mPlayer = null;
        }
        if (startSetAnima != null) {
            startSetAnima.cancel();
            startSetAnima = null;
        }
        super.onDestroy();
    }

    public void bindEvent() {
        // The back arrow and the system back key follow the same rule, because onBackClick and
        // onBackPressed have identical bodies.
        iv_act_exercise_multi_pic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        // Replay reruns playQuestionAudio, which releases whatever player is active and starts the
        // question audio from the beginning.
        iv_replay.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playQuestionAudio();
                    }
                }
        );
        // All four option frames go to this activity's onClick, which tells them apart by view id.
        fl_answer_1.setOnClickListener(this);
        fl_answer_2.setOnClickListener(this);
        fl_answer_3.setOnClickListener(this);
        fl_answer_4.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Once every image has been graded, the score is recomputed and returned with RESULT_OK.
        // Before that, leaving needs confirmation through showExitDialog.
        if (hasFinishedExercise) {
            calcTotalScore();
            Intent data = new Intent();
            data.putExtra("it_score", mCurrentScore);
            setResult(RESULT_OK, data);
            finish();
            // No enter animation is used, and this screen slides out with anim_pop_to_bottom, the
            // same as every other exit in this class.
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {
            showExitDialog();
        }
    }

    /**
     * Runs on the main thread. The event's score replaces mCurrentScore before the finish dialog
     * reads it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(FinishExerciseEvent event) {
        mCurrentScore = event.score;
        showFinishExerciseDialog();
    }

    @Override
    protected String setReportPagerName() {
        return TAG;
    }

    /**
     * Back-arrow handler; it gives the same result as onBackPressed.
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

    private void showFinishExerciseDialog() {
        // A new dialog is built on each event. Its button dismisses the dialog, clears the field
        // and calls turnToNext; every branch of turnToNext, including both timer callbacks, ends
        // in finish().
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

    private void showExitDialog() {
        // Confirm dismisses the dialog and finishes without setting a result here. Cancel only
        // dismisses it, and the exercise keeps running.
        mExitDialog = DialogManager.getInstance().createAlertDialog(this, getString(R.string.will_you_exit_the_exercise), getString(R.string.confirm), getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExitDialog != null) {
                    mExitDialog.dismiss();
                    mExitDialog = null;
                }
                finish();
                overridePendingTransition(0, R.anim.anim_pop_to_bottom);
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

    private void turnToNext() {
        // AutoTurnUtils names where to go after this exercise. "video" and "audio" each show a
        // countdown dialog with their own message; "section" and any other value finish at once.
        String nextTarget = AutoTurnUtils.getInstance().getNextTarget();
        if ("video".equals(nextTarget)) {
            // When the countdown ends, the score goes back with RESULT_OK. Cancelling instead
            // returns RESULT_CANCELED carrying only the section id, with no score.
            DialogManager.getInstance().showTimerDialog(this, getString(R.string.go_to_next_3), new TimerDialog.OnTimeEnd() {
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
                    Intent intent = new Intent();
                    intent.putExtra("it_section_id", mCurrentSectionId);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }
            });
            return;
        }
        // Same countdown handling as "video", differing only in the message string.
        if ("audio".equals(nextTarget)) {
            DialogManager.getInstance().showTimerDialog(this, getString(R.string.go_to_next_2), new TimerDialog.OnTimeEnd() {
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
                    Intent intent = new Intent();
                    intent.putExtra("it_section_id", mCurrentSectionId);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }
            });
            return;
        }
        // Adds is_show_jump_dialog set to true to the OK result alongside the score.
        if ("section".equals(nextTarget)) {
            Intent data = new Intent();
            data.putExtra("it_score", mCurrentScore);
            data.putExtra("is_show_jump_dialog", true);
            setResult(RESULT_OK, data);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
            return;
        }
        // Any other target, including null (the equals checks above are all false for null),
        // returns the score with last_exercise set to true.
        Intent data = new Intent();
        data.putExtra("it_score", mCurrentScore);
        data.putExtra("last_exercise", true);
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(0, R.anim.anim_pop_to_bottom);
    }

    /**
     * Rebuilds the screen for the image at mImagesIndex. It clears marks and picks, disables and
     * hides the interactive parts, sets progress and title, and then sizes and fills the option
     * frames. It runs once per image, so anything it leaves untouched carries over from the
     * previous image.
     */
    private void initViews() {
        //全部重置初始化
        cleanItemStatus(0, true);

        //禁用全部选项
        fl_answer_1.setEnabled(false);
        fl_answer_2.setEnabled(false);
        fl_answer_3.setEnabled(false);
        fl_answer_4.setEnabled(false);
        // Two options move only up and down, so the sideways offset of a four-option spread goes.
        fl_answer_1.setTranslationX(0);
        fl_answer_2.setTranslationX(0);

        //隐藏问题
        tv_question.setVisibility(View.INVISIBLE);
        //隐藏重播按钮
        iv_replay.setVisibility(View.INVISIBLE);
        //隐藏看图题区域
        fl_pic.setVisibility(View.GONE);

        //设置进度条
        int
                max = 0;
        if (mData != null && mData.getImages() != null) {
            max = mData.getImages().size();
        }
        rcpb.setMax(max);
        int prog = 0;
        if (max > 0) {
            prog = mImagesIndex + 1;
        }
        rcpb.setProgress(prog);
        //设置进度数字
        if (mData != null && mData.getImages() != null) {
            tv_progress.setText(getString(R.string.exercise_progress, mImagesIndex + 1, mData.getImages().size()));
        }

        if (mData != null) {
            //设置标题
            tv_title.setText(mData.getPractice_name());

            //显示看图题区域
            if (mData.getImages() == null || mData.getImages().size() <= mImagesIndex) {
                return;
            }
            fl_pic.setVisibility(View.VISIBLE);
            //设置看图题问题
            tv_question.setText(mData.getImages().get(mImagesIndex).getQuestion());
            //设置各个选项
            mOptionCount = 0;
            if (mData.getImages().get(mImagesIndex).getOptions() != null) {
                mOptionCount = mData.getImages().get(mImagesIndex).getOptions().size();
            }
            //区分是几个选项
            FrameLayout.LayoutParams params_answer_1 = (FrameLayout.LayoutParams) fl_answer_1.getLayoutParams();
            FrameLayout.LayoutParams params_answer_2 = (FrameLayout.LayoutParams) fl_answer_2.getLayoutParams();
            FrameLayout.LayoutParams params_answer_3 = (FrameLayout.LayoutParams) fl_answer_3.getLayoutParams();
            FrameLayout.LayoutParams params_answer_4 = (FrameLayout.LayoutParams) fl_answer_4.getLayoutParams();
            // Only counts 2 and 4 are matched. For any other count, the frames keep their previous
            // size and visibility until the per-option blocks below set visibility.
            switch (mOptionCount) {
                case 2:
                    //只有两项，使用特定的宽高
                    fl_answer_1.setVisibility(View.VISIBLE);
                    fl_answer_2.setVisibility(View.VISIBLE);
                    fl_answer_3.setVisibility(View.GONE);
                    fl_answer_4.setVisibility(View.GONE);
                    // When neither option has a sentence, the two frames are 314x173 dp; when
                    // either has one, they are 265x190 dp.
                    if (TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getOptions().get(0).getSentence()) &&
                            TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getOptions().get(1).getSentence())) {
                        mItemWidth = DimenUtils.dp2px(314);
                        mItemHeight = DimenUtils.dp2px(173);
                    } else {
                        mItemWidth = DimenUtils.dp2px(265);
                        mItemHeight = DimenUtils.dp2px(190);
                    }
                    params_answer_1.width = mItemWidth;
                    params_answer_1.height = mItemHeight;
                    params_answer_1.gravity = Gravity.CENTER;
                    fl_answer_1.setLayoutParams(params_answer_1);
                    params_answer_2.width = mItemWidth;
                    params_answer_2.height = mItemHeight;
                    params_answer_2.gravity = Gravity.CENTER;
                    fl_answer_2.setLayoutParams(params_answer_2);
                    break;
                case 4:
                    fl_answer_1.setVisibility(View.VISIBLE);
                    fl_answer_2.setVisibility(View.VISIBLE);
                    fl_answer_3.setVisibility(View.VISIBLE);
                    fl_answer_4.setVisibility(View.VISIBLE);
                    //有四项，按屏幕宽度计算宽高
                    mItemWidth = (DimenUtils.getScreenWidth() - DimenUtils.dp2px(31)) / 2;
                    // The height is four fifths of (width - dp2px(14)), truncated, plus dp2px(14);
                    // it is plus dp2px(43) instead when any option has a sentence. Continuing the
                    // example with dp2px(14) 42 and dp2px(43) 129: (493 - 42) * 4 / 5 = 360.8,
                    // cast to 360, gives 402 or 489.
                    if (TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getOptions().get(0).getSentence()) &&
                            TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getOptions().get(1).getSentence()) &&
                            TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getOptions().get(2).getSentence()) &&
                            TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getOptions().get(3).getSentence())) {
                        mItemHeight = (int) ((mItemWidth - DimenUtils.dp2px(14)) * 4.0d / 5) + DimenUtils.dp2px(14);
                    } else {
                        mItemHeight = (int) ((mItemWidth - DimenUtils.dp2px(14)) * 4.0d / 5) + DimenUtils.dp2px(43);
                    }
                    params_answer_1.width = mItemWidth;
                    params_answer_1.height = mItemHeight;
                    params_answer_1.gravity = Gravity.CENTER;
                    fl_answer_1.setLayoutParams(params_answer_1);
                    params_answer_2.width = mItemWidth;
                    params_answer_2.height = mItemHeight;
                    params_answer_2.gravity = Gravity.CENTER;
                    fl_answer_2.setLayoutParams(params_answer_2);
                    params_answer_3.width = mItemWidth;
                    params_answer_3.height = mItemHeight;
                    params_answer_3.gravity = Gravity.CENTER;
                    fl_answer_3.setLayoutParams(params_answer_3);
                    params_answer_4.width = mItemWidth;
                    params_answer_4.height = mItemHeight;
                    params_answer_4.gravity = Gravity.CENTER;
                    fl_answer_4.setLayoutParams(params_answer_4);
                    break;
            }
            // Each of the four blocks shows option i only when the count is above i and the entry
            // is non-null. The caption appears only for a non-empty sentence, and the picture
            // loads through setImage.
            if (mOptionCount > 0 && mData.getImages().get(mImagesIndex).getOptions().get(0) != null) {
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
            if (mOptionCount > 1 && mData.getImages().get(mImagesIndex).getOptions().get(1) != null) {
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
            if (mOptionCount > 2 && mData.getImages().get(mImagesIndex).getOptions().get(2) != null) {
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
            if (mOptionCount > 3 && mData.getImages().get(mImagesIndex).getOptions().get(3) != null) {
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

    /**
     * An empty URL skips the Picasso load, so the view keeps whatever picture it showed before,
     * such as the one from the previous image.
     */
    private void setImage(ImageView image, String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(this).load(url).into(image);
        }
    }

    /**
     * Brackets every option tap: options are disabled when the tap starts and re-enabled when the
     * feedback completes or the tap is rejected as a repeat.
     */
    private void setAllIconsEnable(boolean enable) {
        fl_answer_1.setEnabled(enable);
        fl_answer_2.setEnabled(enable);
        fl_answer_3.setEnabled(enable);
        fl_answer_4.setEnabled(enable);
    }

    private void startInAnim() {
        // Passes the current frame size, option count, data and image index to AnimaHelper. The
        // listener plays the question audio when the animation ends.
        startSetAnima = AnimaHelper.exerciseMultPicStartInAnim(fl_pic, mItemWidth, mItemHeight, mOptionCount, fl_answer_1, fl_answer_2, fl_answer_3, fl_answer_4, iv_replay, tv_question, mData, mImagesIndex, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Skips the audio if the views are gone or onDestroy has already run.
                if (fl_answer_1 == null || mDestroyed) {
                    return;
                }
                playQuestionAudio();
            }
        });
    }

    private void playQuestionAudio() {
        // Starts the question audio for the current image and enables the options only when it
        // finishes. If the image has no question audio, the replay button is hidden and the
        // options are enabled at once.
        List<Exercise.Images> images = mData.getImages();
        // Covers a replay tap after every image has been graded, when mImagesIndex equals the list
        // size.
        if (images.size() <= mImagesIndex || mImagesIndex < 0) {
            return;
        }
        Exercise.Images image = images.get(mImagesIndex);
        if (TextUtils.isEmpty(image.getQuestion_audio())) {
            //隐藏重播按钮
            iv_replay.setVisibility(View.INVISIBLE);
            //启用全部选项
            fl_answer_1.setEnabled(true);
            fl_answer_2.setEnabled(true);
            fl_answer_3.setEnabled(true);
            fl_answer_4.setEnabled(true);
            return;
        }
        try {
            // Keeps one player at a time: an earlier question or feedback player is released
            // before the new one is made.
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(image.getQuestion_audio());
            // prepareAsync returns immediately, so playback and the wave animation on the replay
            // icon start only in onPrepared.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // If the view is gone, the callback ends without starting playback.
                    if (iv_replay == null) {
                        return;
                    }
                    mPlayer.start();
                    //开始波动
                    iv_replay.setImageResource(R.drawable.anim_ex_images_playing);
                    AnimationDrawable drawable = (AnimationDrawable) iv_replay.getDrawable();
                    drawable.start();
                }
            });
            // On completion the player is released, the wave animation stops and the static icon
            // returns; only then are the options made usable.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        mp.release();
                    }
                    Drawable drawable = iv_replay.getDrawable();
                    if (drawable != null && drawable instanceof AnimationDrawable) {
                        AnimationDrawable animDrawable = (AnimationDrawable) drawable;
                        if (animDrawable.isRunning()) {
                            animDrawable.stop();
                        }
                    }
                    //停止波动
                    iv_replay.setImageResource(R.drawable.ic_exercise_sound_3);
                    //启用全部选项
                    fl_answer_1.setEnabled(true);
                    fl_answer_2.setEnabled(true);
                    fl_answer_3.setEnabled(true);
                    fl_answer_4.setEnabled(true);
                }
            });
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            setAllIconsEnable(true);
        }
    }

    @Override
    public void onClick(View v) {
        boolean isRight = false;  //是否是正确答案
        //点击某个选项的时候先禁用全部选项
        setAllIconsEnable(false);
        //播放正确或错误音频完成监听
        MediaPlayer.OnCompletionListener completeListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //音频播放完毕, 启用全部选项
                setAllIconsEnable(true);
                //进入该流程的前提是: 该题需要选择的答案数 >= 此时已经选择的答案数
                if (mSelectedIndexList.size() == mData.getImages().get(mImagesIndex).getRight_options()) {
                    //此时已经选择的答案数 = 该题需要选择的答案数
                    boolean result = true; //重置结果
                    //轮询选项, 查看本题是否选择正确了
                    for (int i = 0; i < mSelectedIndexList.size(); i++) {
                        String optionsIndexStr = mSelectedIndexList.get(i);
                        // Turns the stored string back into the option position used to look up
                        // the option.
                        int optionsIndex = Integer.parseInt(optionsIndexStr);
                        //选中的每一个选项, 都应该是一个正确的选项, 否则本题错误
                        if (mData.getImages().get(mImagesIndex).getOptions().get(optionsIndex).getIs_right() != 1) {
                            result = false;
                            break;
                        }
                    }
                    //记录该题的结果
                    mScoreData.put(mImagesIndex, result ? 100.0 : 0.0);
                    //更改题目
                    mImagesIndex++;
                    // After 200 ms, either the next image is rebuilt and animated in, or the
                    // exercise is marked finished and scored.
                    tv_title.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the step if the views are no longer there.
                            if (fl_answer_1 == null) {
                                return;
                            }
                            if (mImagesIndex < mData.getImages().size()) {
                                initViews();
                                startInAnim();
                            } else {
                                hasFinishedExercise = true;
                                //如果本页面的所有看图题已经全部完成, 计算总分
                                calcTotalScore();
                                //如果当前ex位于该section的最后一个, 则发送章节完成事件
                                if (mExerciseIndex == mExerciseCount - 1) {
                                    EventBus.getDefault().post(new SectionCompleteEvent(mCurrentSectionId, mCurrentScore));
                                    return;
                                }
                                //否则回到该section
                                Intent data = new Intent();
                                data.putExtra("it_score", mCurrentScore);
                                setResult(RESULT_OK, data);
                                finish();
                                overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                            }
                        }
                    }, 200);
                }
                //否则
                //本轮还没有选够
            }
        };
        //该页面所有图片都选完了, 按钮失效
        if (mImagesIndex >= mData.getImages().size()) {
            return;
        }
        int id = v.getId();
        // The four branches are the same apart from the position (0 to 3), the views they paint
        // and the minimum option count they need.
        if (id == R.id.fl_act_exercise_multi_pic_answer_1) {
            //每个选项点击后，判断一下是不是正确答案
            if (mData.getImages().get(mImagesIndex).getOptions() == null || mData.getImages().get(mImagesIndex).getOptions().size() <= 0) {
                return;
            }
            //判断是否是正确选项
            isRight = mData.getImages().get(mImagesIndex).getOptions().get(0).getIs_right() == 1;
            // A repeat tap on an already-picked option re-enables the options and returns without
            // feedback, so it is not counted twice.
            if (mSelectedIndexList.contains("0")) {
                //该项目已经点选过了, 再次选就没用了
                //启用全部选项
                setAllIconsEnable(true);
                return;
            }
            // The background takes the right or error color the moment the option is tapped,
            // before any feedback audio plays.
            rriv_answer_bg_1.setImageResource(isRight ? R.color.ex_item_right_color : R.color.ex_item_error_color);
            //改变选中txt颜色
            tv_answer_1.setTextColor(getResources().getColor(R.color.ex_item_txt_selected_color));
            //加入选中集合
            mSelectedIndexList.add("0");
            //播放正确或错误音频
            playRightOrErrorAudio(0, isRight, completeListener);
        } else if (id == R.id.fl_act_exercise_multi_pic_answer_2) {
            //每个选项点击后，判断一下是不是正确答案
            if (mData.getImages().get(mImagesIndex).getOptions() == null || mData.getImages().get(mImagesIndex).getOptions().size() <= 1) {
                return;
            }
            //判断是否是正确选项
            isRight = mData.getImages().get(mImagesIndex).getOptions().get(1).getIs_right() == 1;
            if (mSelectedIndexList.contains("1")) {
                //该项目已经点选过了, 再次选就没用了
                //启用全部选项
                setAllIconsEnable(true);
                return;
            }
            rriv_answer_bg_2.setImageResource(isRight ? R.color.ex_item_right_color : R.color.ex_item_error_color);
            //改变选中txt颜色
            tv_answer_2.setTextColor(getResources().getColor(R.color.ex_item_txt_selected_color));
            //加入选中集合
            mSelectedIndexList.add("1");
            //播放正确或错误音频
            playRightOrErrorAudio(1, isRight, completeListener);
        } else if (id == R.id.fl_act_exercise_multi_pic_answer_3) {
            //每个选项点击后，判断一下是不是正确答案
            if (mData.getImages().get(mImagesIndex).getOptions() == null || mData.getImages().get(mImagesIndex).getOptions().size() <= 2) {
                return;
            }
            //判断是否是正确选项
            isRight = mData.getImages().get(mImagesIndex).getOptions().get(2).getIs_right() == 1;
            if (mSelectedIndexList.contains("2")) {
                //该项目已经点选过了, 再次选就没用了
                //启用全部选项
                setAllIconsEnable(true);
                return;
            }
            rriv_answer_bg_3.setImageResource(isRight ? R.color.ex_item_right_color : R.color.ex_item_error_color);
            //改变选中txt颜色
            tv_answer_3.setTextColor(getResources().getColor(R.color.ex_item_txt_selected_color));
            //加入选中集合
            mSelectedIndexList.add("2");
            //播放正确或错误音频
            playRightOrErrorAudio(2, isRight, completeListener);
        } else if (id == R.id.fl_act_exercise_multi_pic_answer_4) {
            //每个选项点击后，判断一下是不是正确答案
            if (mData.getImages().get(mImagesIndex).getOptions() == null || mData.getImages().get(mImagesIndex).getOptions().size() <= 3) {
                return;
            }
            //判断是否是正确选项
            isRight = mData.getImages().get(mImagesIndex).getOptions().get(3).getIs_right() == 1;
            if (mSelectedIndexList.contains("3")) {
                //该项目已经点选过了, 再次选就没用了
                //启用全部选项
                setAllIconsEnable(true);
                return;
            }
            rriv_answer_bg_4.setImageResource(isRight ? R.color.ex_item_right_color : R.color.ex_item_error_color);
            //改变选中txt颜色
            tv_answer_4.setTextColor(getResources().getColor(R.color.ex_item_txt_selected_color));
            //加入选中集合
            mSelectedIndexList.add("3");
            //播放正确或错误音频
            playRightOrErrorAudio(3, isRight, completeListener);
        }
    }

    /**
     * 清除指定项目的选中状态
     *
     * @param i        对应的项目
     * @param cleanAll 是否清除全部
     */
    private void cleanItemStatus(int i, boolean cleanAll) {
        // When cleanAll is set, i is ignored; otherwise only position i is reset and its string
        // removed. In this class it is called only as (0, true) from initViews.
        if (cleanAll) {
            rriv_answer_bg_1.setImageResource(R.color.ex_item_normal_color);
            rriv_answer_bg_2.setImageResource(R.color.ex_item_normal_color);
            rriv_answer_bg_3.setImageResource(R.color.ex_item_normal_color);
            rriv_answer_bg_4.setImageResource(R.color.ex_item_normal_color);
            tv_answer_1.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
            tv_answer_2.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
            tv_answer_3.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
            tv_answer_4.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
            //清空该页面已选择集合
            mSelectedIndexList.clear();
            return;
        }
        switch (i) {
            case 0:
                rriv_answer_bg_1.setImageResource(R.color.ex_item_normal_color);
                tv_answer_1.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
                //将选中本次选择的选项位置从集合中移除
                mSelectedIndexList.remove("0");
                break;
            case 1:
                rriv_answer_bg_2.setImageResource(R.color.ex_item_normal_color);
                tv_answer_2.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
                //将选中本次选择的选项位置从集合中移除
                mSelectedIndexList.remove("1");
                break;
            case 2:
                rriv_answer_bg_3.setImageResource(R.color.ex_item_normal_color);
                tv_answer_3.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
                //将选中本次选择的选项位置从集合中移除
                mSelectedIndexList.remove("2");
                break;
            case 3:
                rriv_answer_bg_4.setImageResource(R.color.ex_item_normal_color);
                tv_answer_4.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
                //将选中本次选择的选项位置从集合中移除
                mSelectedIndexList.remove("3");
                break;
        }
    }

    /**
     * 播放当前选中的某个选项的正确或错误音频
     *
     * @param index   选项位置
     * @param isRight 是否正确
     */
    private void playRightOrErrorAudio(int index, boolean isRight, final MediaPlayer.OnCompletionListener completeListener) {
        // A right pick prefers the option's own audio, then the image's right_audio. A wrong pick
        // uses only the image's wrong_audio. With neither, completeListener gets null at once,
        // which onClick's listener accepts because it never reads its argument.
        String right_audio = null;
        String wrong_audio = null;
        if (isRight) {
            //该项是正确选项
            //先拿选项自己的正确音频, 如果当前选项没有自己的音频, 则拿该图片公共的正确音频, 都没有则直接回调完成
            if (!TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getOptions().get(index).getAudio())) {
                right_audio = mData.getImages().get(mImagesIndex).getOptions().get(index).getAudio();
            } else if (!TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getRight_audio())) {
                right_audio = mData.getImages().get(mImagesIndex).getRight_audio();
            } else {
                if (completeListener != null) {
                    //一个音频也没有
                    completeListener.onCompletion(null);
                }
                return;
            }
        }
        if (!isRight) {
            //该项是错误选项
            //如果该题有公共错误音频文件, 则传递进去, 没有就直接回调完成
            if (!TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getWrong_audio())) {
                wrong_audio = mData.getImages().get(mImagesIndex).getWrong_audio();
            } else {
                if (completeListener != null) {
                    completeListener.onCompletion(null);
                }
                return;
            }
        }
        //检查是否可播放
        if (isRight && TextUtils.isEmpty(right_audio)) {
            if (completeListener != null) {
                completeListener.onCompletion(null);
            }
            return;
        }
        if (!isRight && TextUtils.isEmpty(wrong_audio)) {
            if (completeListener != null) {
                completeListener.onCompletion(null);
            }
            return;
        }
        //可以播放, 组装播放器
        try {
            // Releasing here cuts off any question audio or earlier feedback that is still
            // playing.
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(isRight ? right_audio : wrong_audio);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPlayer.start();
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is released and the field cleared before grading runs, so the
                    // next image's question audio starts with no live player.
                    if (mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                    }
                    // This is the only place replay is re-enabled after feedback turned it off.
                    iv_replay.setEnabled(true);
                    if (completeListener != null) {
                        completeListener.onCompletion(mp);
                    }
                }
            });
            mPlayer.prepareAsync();
            // Replay stays off while this audio plays: it would release the player before its
            // completion grades the answer.
            iv_replay.setEnabled(false);
        } catch (IOException e) {
            // A data-source failure still reaches completeListener, so the tap is counted and the
            // options are re-enabled as if the audio had played.
            e.printStackTrace();
            if (completeListener != null) {
                completeListener.onCompletion(null);
            }
        }
    }

    /**
     * Averages the per-image scores over the image count, truncated to int. Example: 4 images
     * scored 100, 0, 100, 100 give 300 / 4 = 75; 3 images with two right give 200 / 3 = 66. With
     * nothing scored, or with no images, mCurrentScore keeps its previous value.
     */
    private void calcTotalScore() {
        if (mScoreData.size() <= 0 || mTotalOptionCount <= 0) {
            return;
        }
        double totalSum = 0.0;
        for (int i = 0; i < mScoreData.size(); i++) {
            // Reading by key i works because the keys were stored as 0, 1, 2 and so on, in order
            // and without gaps.
            totalSum += mScoreData.get(i);
        }
        mCurrentScore = (int) (totalSum / mTotalOptionCount);
    }

    /**
     * Stores the image count used as calcTotalScore's divisor. With no images the score is set to
     * 100, and because calcTotalScore then returns early, that 100 stands.
     */
    private void calcTotalOptionCount() {
        if (mData != null && mData.getImages() != null && !mData.getImages().isEmpty()) {
            mTotalOptionCount = mData.getImages().size();
        }
        if (mTotalOptionCount == 0) { //如果一个题目都没有, 直接给满分
            mCurrentScore = 100;
        }
    }
}
