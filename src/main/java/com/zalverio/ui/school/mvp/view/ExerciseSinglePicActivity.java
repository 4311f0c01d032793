/*
 * Runs one picture exercise: it shows a picture, asks one spoken question at a time about a region
 * of it, and moves on when the learner taps inside the right region. Flow is setViews to build the
 * current question, then the message-0 countdown in handleMessage, then playQuestionAudio to
 * unlock tapping, then the DrawPathImageView callbacks onRightRegion or onWrongRegion with their
 * feedback audio. Shared state is the pair mSelectedIndex (picture) and mCurrentQuestionIndex
 * (option on that picture), plus one MediaPlayer that each playback releases and replaces. When
 * every picture is done, the score is averaged and returned to the caller through setResult, or a
 * section-complete event is posted.
 */
package com.zalverio.ui.school.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.basesdk.data.response.Exercise;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.utils.WeakHandler;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zalverio.R;
import com.zalverio.common.AutoTurnUtils;
import com.zalverio.common.FrescoUtil;
import com.zalverio.eventbusbean.FinishExerciseEvent;
import com.zalverio.eventbusbean.SectionCompleteEvent;
import com.zalverio.ui.school.mvp.present.SingleContract;
import com.zalverio.ui.school.mvp.present.imp.SinglePresenter;
import com.zalverio.widget.DrawPathImageView;
import com.zalverio.widget.dialog.DialogManager;
import com.zalverio.widget.dialog.FinishExerciseDialog;
import com.zalverio.widget.dialog.TimerDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 单张图片答题页面控制器
 */
public class ExerciseSinglePicActivity extends BaseActivity<SingleContract.Presenter> implements SingleContract.View,
        DrawPathImageView.OnSingleTapClickListener, Handler.Callback {

    private static final String TAG = ExerciseSinglePicActivity.class.getSimpleName();

    /**
     * Picture view that draws the answer regions and reports taps inside or outside them; taps are
     * ignored until setCanClick(true).
     */
    @BindView(R.id.dpiv_act_exercise_single_pic)
    DrawPathImageView dpiv;
    /**
     * Overlay shown only while the start countdown runs.
     */
    @BindView(R.id.cover_view)
    View cover_view;
    @BindView(R.id.tv_act_exercise_single_pic_progress)
    TextView tv_progress;
    @BindView(R.id.tv_act_exercise_single_pic_number)
    TextView tv_number;
    @BindView(R.id.tv_act_exercise_single_pic_tip)
    TextView tv_tip;
    @BindView(R.id.tv_act_exercise_single_pic_title)
    TextView tv_title;
    @BindView(R.id.tv_act_exercise_single_pic_question)
    TextView tv_question;
    /**
     * Progress bar whose max is the option count of the current picture and whose progress is the
     * 1-based question number.
     */
    @BindView(R.id.rcpb_act_exercise_single_pic)
    ProgressBar rcpb;
    @BindView(R.id.fl_act_exercise_single_pic_replay)
    FrameLayout fl_replay;
    /**
     * Its enabled flag is used as a lock: it is false while any audio plays or answering is in
     * progress, and onReplayClick returns early when it is false.
     */
    @BindView(R.id.iv_act_exercise_single_pic_replay)
    ImageView iv_replay;
    @BindView(R.id.my_scrollview)
    ScrollView my_scrollview;
    @BindView(R.id.scrollView_inner)
    LinearLayout scrollView_inner;

    // data相关
    private Exercise mData;
    // count: 准备倒计时 3 2 1
    private int mCount = 3, mCurrentSectionId, mExerciseIndex, mExerciseCount, mCurrentScore, mTotalOptionCount;
    // 当前的练习题下标
    private int mCurrentQuestionIndex = 0, mSelectedIndex = 0;

    // 退出确认弹框
    private Dialog mExitDialog;
    // 音频播放
    private MediaPlayer mPlayer;
    // 图片加载目标
    private Target mTarget;
    // 倒计时只在首次 onResume 时执行一次
    private boolean hasFirstLoadFinished;

    /**
     * Built with this activity as its callback; message 0 drives the countdown, and postDelayed
     * carries the delayed return after the last answer.
     */
    private WeakHandler mHandler = new WeakHandler(this);
    /**
     * Set only once every picture has been answered; back navigation then returns the score
     * instead of asking for confirmation.
     */
    private boolean hasFinishedExercise;
    // finish exercise dialog
    private FinishExerciseDialog mFinishExerciseDialog;
    // 得分数据集
    private SparseArray<Double> mScoreData = new SparseArray<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setViews runs right after the presenter is bound; it does nothing while mData is still
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exercise_single_pic);
        bindPresenter(new SinglePresenter(this));
        // Registered here and unregistered in onDestroy, so FinishExerciseEvent reaches
        // onUserEvent only while the activity is alive.
        EventBus.getDefault().register(this);
        setViews();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // With mCount starting at 3 the digits 3, 2 and 1 are shown one second apart, then
                // the next tick lands in the else branch. mCount is never reset, so later
                // message-0 sends from onRightRegion skip the countdown and go straight to the
                // question audio.
                if (mCount > 0) {
                    tv_number.setText(String.valueOf(mCount));
                    tv_number.setVisibility(View.VISIBLE);
                    tv_tip.setVisibility(View.VISIBLE);
                    cover_view.setVisibility(View.VISIBLE);
                    mCount--;
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    // Clears any queued tick before hiding the overlay, so the countdown cannot
                    // fire again.
                    mHandler.removeCallbacksAndMessages(null);
                    tv_number.setVisibility(View.GONE);
                    tv_tip.setVisibility(View.GONE);
                    cover_view.setVisibility(View.GONE);
                    // true means tapping is unlocked once the question audio ends, or at once when
                    // there is none.
                    playQuestionAudio(true);
                }
                break;
        }
        // Returning true marks every message as handled here.
        return true;
    }

    /**
     * 读取传入的练习数据
     */
    @Override
    public void initData() {
        mData = (Exercise) getIntent().getSerializableExtra("it_exercise_item");
        // Missing extras fall back to -100, which never equals a real index, so the last-exercise
        // check in onRightRegion fails for them.
        mCurrentSectionId = getIntent().getIntExtra("it_section_id", -100);
        mExerciseCount = getIntent().getIntExtra("it_exercise_count", -100);
        mExerciseIndex = getIntent().getIntExtra("it_current_exercise_index", -100);
        // Needs mData, so it must run after the exercise extra is read.
        calcTotalOptionCount();
    }

    /**
     * 要加载的单张图片容器
     */
    private void setViews() {
        if (null != mData) {
            tv_title.setText(mData.getPractice_name());
            // Everything below needs a picture at mSelectedIndex; when the index has run past the
            // list the screen is left unchanged.
            if (null != mData.getImage() && mData.getImage().size() > mSelectedIndex) {
                // 每张图片的选项大小
                int optionSize = 0;
                if (null != mData.getImage().get(mSelectedIndex).getOptions()) {
                    optionSize = mData.getImage().get(mSelectedIndex).getOptions().size();
                }
                rcpb.setMax(optionSize);
                // 当前进度
                int scoreIndex = 0;
                // Example: three options with mCurrentQuestionIndex 1 gives progress 2 and text
                // built from 2 and 3; with no options both stay 0.
                if (optionSize > 0) {
                    scoreIndex = mCurrentQuestionIndex + 1;
                }
                rcpb.setProgress(scoreIndex);
                tv_progress.setText(getString(R.string.exercise_progress, scoreIndex, optionSize));
                // The picture URL may carry its pixel width in the w query parameter; when
                // present, the picture goes through Picasso so that width can be handed to the
                // view for coordinate scaling, otherwise Fresco loads it directly.
                String width = Uri.parse(mData.getImage().get(mSelectedIndex).getImage()).getQueryParameter("w");
                // Tapping stays locked until the countdown and question audio finish.
                dpiv.setCanClick(false);
                if (!TextUtils.isEmpty(width)) {
                    final int w = Integer.valueOf(width);
                    String imgUrl = mData.getImage().get(mSelectedIndex).getImage();
                    if (!TextUtils.isEmpty(imgUrl)) {
                        // The Target is kept in mTarget because Picasso holds targets only weakly;
                        // without a strong reference it could be collected before the bitmap
                        // arrives.
                        Picasso.with(this).load(imgUrl).into(mTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                final Drawable drawable = new BitmapDrawable(bitmap);
                                if (dpiv != null) {
                                    dpiv.setImageDrawable(drawable, w);
                                    // Centering waits for the bitmap, since only then does the
                                    // inner layout have its final height.
                                    scrollViewMiddle();
                                }
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        });
                    }
                } else {
                    FrescoUtil.setImageBitmap(dpiv, mData.getImage().get(mSelectedIndex).getImage());
                }
                // Regions and question text are built only when the current question index is
                // inside the option list.
                if (null != mData.getImage().get(mSelectedIndex).getOptions()
                        && mData.getImage().get(mSelectedIndex).getOptions().size() > mCurrentQuestionIndex) {
                    tv_number.setText(String.valueOf(mCount));
                    // Replay stays off until the question audio has played once.
                    iv_replay.setEnabled(false);
                    tv_question.setText(mData.getImage().get(mSelectedIndex).getOptions().get(mCurrentQuestionIndex).getQuestion());
                    // 构建画框坐标集合
                    List<PointF> list = new ArrayList<>();
                    // 坐标集合，设置范围并设置图片
                    List<List<String>> rects = mData.getImage().get(mSelectedIndex).getOptions().get(mCurrentQuestionIndex).getCoordinate_path();
                    if (null != rects) {
                        // 第一层是每个区域
                        for (int i = 0; i < rects.size(); i++) {
                            List<String> path = rects.get(i);
                            // 第二层每两个值为一个坐标点
                            for (int j = 0; j < path.size(); j += 2) {
                                // A region with an odd number of values breaks out at its first
                                // pair, so it adds no points at all.
                                if (path.size() % 2 == 0) {
                                    // 横坐标和纵坐标分别取出来
                                    PointF point = new PointF(Float.valueOf(path.get(j)), Float.valueOf(path.get(j + 1)));
                                    list.add(point);
                                } else {
                                    break;
                                }
                            }
                        }
                        // The view receives the points, the option's answer and this activity as
                        // tap listener, which is how onRightRegion and onWrongRegion are reached.
                        dpiv.setData(list, mData.getImage().get(mSelectedIndex).getOptions().
                                get(mCurrentQuestionIndex).getAnswer(), this);
                    }
                }
            }
        }
    }

    /**
     * 滚动到中间
     */
    private void scrollViewMiddle() {
        if (null != my_scrollview) {
            // Posted so the heights are read after the next layout pass rather than before it.
            my_scrollview.post(new Runnable() {
                @Override
                public void run() {
                    if (null != my_scrollview && null != scrollView_inner) {
                        // 内部高度
                        int innerHeight = scrollView_inner.getHeight();
                        // 外部高度
                        int outHeight = my_scrollview.getHeight();
                        // 滚动到中间
                        my_scrollview.scrollTo(0, (innerHeight - outHeight) / 2);
                    }
                }
            });
        }
    }

    /**
     * 整个页面结束，挑选下一场景
     */
    private void turnToNext() {
        // Chooses how to leave after the finish dialog; video and audio targets show a timer
        // dialog first, section and any other value return at once.
        String nextTarget = AutoTurnUtils.getInstance().getNextTarget();
        if ("video".equals(nextTarget)) {
            DialogManager.getInstance().showTimerDialog(this, getString(R.string.go_to_next_3),
                    new TimerDialog.OnTimeEnd() {
                        @Override
                        public void onTimeEnd() {
                            // When the timer runs out the score goes back as RESULT_OK.
                            Intent intent = new Intent();
                            intent.putExtra("it_score", mCurrentScore);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                        }

                        @Override
                        public void onCancelClick() {
                            // Cancelling returns RESULT_CANCELED with the section id instead of a
                            // score.
                            Intent intent = new Intent();
                            intent.putExtra("it_section_id", mCurrentSectionId);
                            setResult(Activity.RESULT_CANCELED, intent);
                            finish();
                            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                        }
                    });
        } else if ("audio".equals(nextTarget)) {
            DialogManager.getInstance().showTimerDialog(this, getString(R.string.go_to_next_2),
                    new TimerDialog.OnTimeEnd() {
                        @Override
                        public void onTimeEnd() {
                            Intent intent = new Intent();
                            intent.putExtra("it_score", mCurrentScore);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                        }

                        @Override
                        public void onCancelClick() {
                            Intent intent = new Intent();
                            intent.putExtra("it_section_id", mCurrentSectionId);
                            setResult(Activity.RESULT_CANCELED, intent);
                            finish();
                            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                        }
                    });
        } else if ("section".equals(nextTarget)) {
            Intent intent = new Intent();
            intent.putExtra("it_score", mCurrentScore);
            // Tells the caller to show its jump dialog for the next section.
            intent.putExtra("is_show_jump_dialog", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {// 最后一个题目
            Intent intent = new Intent();
            intent.putExtra("it_score", mCurrentScore);
            // Any target other than the three names above is treated as the last exercise.
            intent.putExtra("last_exercise", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        }
    }

    @OnClick(R.id.iv_act_exercise_single_pic_back)
    public void onBackClick(View v) {
        // After all pictures are answered, leaving returns the averaged score with no prompt.
        if (hasFinishedExercise) {
            calcTotalScore();
            Intent intent = new Intent();
            intent.putExtra("it_score", mCurrentScore);
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {
            mExitDialog = getConfirmDialog(this, getString(R.string.will_you_exit_the_exercise), getString(R.string.cancel), getString(R.string.confirm), new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // This listener closes the activity without setResult, so the caller gets the
                    // default cancelled result and no score.
                    if (null != mExitDialog) {
                        mExitDialog.dismiss();
                        mExitDialog = null;
                    }
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // This listener only closes the dialog and keeps the exercise running.
                    if (null != mExitDialog) {
                        mExitDialog.dismiss();
                        mExitDialog = null;
                    }
                }
            });
            mExitDialog.show();
        }
    }

    // 重放题目
    @OnClick(R.id.fl_act_exercise_single_pic_replay)
    public void onReplayClick(View v) {
        // A disabled replay icon means audio is playing or answering is locked, so the tap is
        // dropped.
        if (!iv_replay.isEnabled()) {
            return;
        }
        iv_replay.setEnabled(false);
        // false keeps tapping locked or unlocked as it already is; a replay never unlocks
        // answering by itself.
        playQuestionAudio(false);
    }

    /**
     * 播放题目本身
     */
    private void playQuestionAudio(final boolean shouldStartNext) {
        // Nothing happens unless both the picture and option indexes are in range.
        if (null != mData && null != mData.getImage() && mData.getImage().size() > mSelectedIndex &&
                null != mData.getImage().get(mSelectedIndex).getOptions() &&
                mData.getImage().get(mSelectedIndex).getOptions().size() > mCurrentQuestionIndex) {
            // 如果为空就没有声音不能播放
            if (TextUtils.isEmpty(mData.getImage().get(mSelectedIndex).getOptions().get(mCurrentQuestionIndex).getQuestion_audio())) {
                // With no question audio the replay button is hidden; iv_replay is not re-enabled
                // on this path.
                fl_replay.setVisibility(View.INVISIBLE);
                if (shouldStartNext) {
                    // 没有声音可播放则可以作答
                    dpiv.setCanClick(true);
                }
            } else {
                fl_replay.setVisibility(View.VISIBLE);
                // 播放之
                try {
                    // Only one player exists at a time; any earlier one, such as feedback audio,
                    // is released first.
                    if (null != mPlayer) {
                        mPlayer.release();
                        mPlayer = null;
                    }
                    mPlayer = new MediaPlayer();
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mPlayer.setDataSource(mData.getImage().get(mSelectedIndex).getOptions().get(mCurrentQuestionIndex).getQuestion_audio());
                    // 播放音频状态监督
                    mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Playback and the speaker animation start only once async preparation
                            // has finished.
                            mPlayer.start();
                            iv_replay.setImageResource(R.drawable.anim_ex_repeat_playing);
                            final AnimationDrawable animation = (AnimationDrawable) iv_replay.getDrawable();
                            animation.start();
                        }
                    });
                    // 播放完毕可以答题
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer player) {
                            // The player is released as soon as it ends, so mPlayer is null while
                            // no audio plays.
                            if (mPlayer != null) {
                                mPlayer.release();
                                mPlayer = null;
                            }
                            iv_replay.setEnabled(true);
                            try {
                                AnimationDrawable anim = (AnimationDrawable) iv_replay.getDrawable();
                                if (null != anim && anim.isRunning()) {
                                    anim.stop();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Resets the icon to the still image after the animation is stopped.
                            iv_replay.setImageResource(R.drawable.ic_exercise_repeat_sound_3);
                            // Answering unlocks only after the first play of a question, not after
                            // a replay.
                            if (shouldStartNext) {
                                dpiv.setCanClick(true);
                            }
                        }
                    });
                    mPlayer.prepareAsync();
                } catch (Exception e) {
                    // If the source cannot be set or prepared, the replay and tap locks are lifted
                    // at once so the screen does not stay frozen.
                    e.printStackTrace();
                    iv_replay.setEnabled(true);
                    if (shouldStartNext) {
                        dpiv.setCanClick(true);
                    }
                }
            }
        }
    }

    /**
     * 播放正确或者错误回调
     */
    private void playRightOrWrongAudio(boolean isRight, MediaPlayer.OnCompletionListener listener) {
        String answerUrl = null, tempWrong = null;
        // Wrong feedback comes only from the picture's wrong audio; when that is empty the
        // listener runs at once with a null player and nothing plays.
        if (!isRight && !TextUtils.isEmpty(mData.getImage().get(mSelectedIndex).getWrong_audio())) {
            tempWrong = mData.getImage().get(mSelectedIndex).getWrong_audio();
        } else {
            if (!isRight) {
                if (null != listener) {
                    listener.onCompletion(null);
                }
                return;
            }
        }
        // 优先播放选项自身的答案音频
        if (isRight && !TextUtils.isEmpty(mData.getImage().get(mSelectedIndex).getOptions().get(mCurrentQuestionIndex).getAnswer_audio())) {
            answerUrl = mData.getImage().get(mSelectedIndex).getOptions().get(mCurrentQuestionIndex).getAnswer_audio();
        } else if (isRight && !TextUtils.isEmpty(mData.getImage().get(mSelectedIndex).getRight_audio())) {
            answerUrl = mData.getImage().get(mSelectedIndex).getRight_audio();
        } else {
            if (isRight) {
                if (null != listener) {
                    listener.onCompletion(null);
                }
                return;
            }
        }
        if (isRight) {
            if (TextUtils.isEmpty(answerUrl)) {
                if (null != listener) {
                    listener.onCompletion(null);
                }
                return;
            }
        } else {
            if (TextUtils.isEmpty(tempWrong)) {
                if (null != listener) {
                    listener.onCompletion(null);
                }
                return;
            }
        }
        // Replaces any current player, so feedback audio cuts off a question audio still playing.
        try {
            if (null != mPlayer) {
                mPlayer.release();
                mPlayer = null;
            }
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(isRight ? answerUrl : tempWrong);
            // 播放音频状态监督
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPlayer.start();
                }
            });
            // 播放完毕可以答题
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releases before calling back, so the listener may start a new player through
                    // setViews and the countdown.
                    if (mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                    }
                    if (null != listener) {
                        listener.onCompletion(mp);
                    }
                }
            });
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // On a data source failure the listener still runs, so the caller's next step is not
            // lost.
            if (null != listener) {
                listener.onCompletion(null);
            }
        }
    }

    /**
     * 选对的图片
     */
    @Override
    public void onRightRegion() {
        // 选中了
        dpiv.setCanClick(false);
        // Both locks stay on until the feedback audio ends and the next question takes over.
        iv_replay.setEnabled(false);
        playRightOrWrongAudio(true, new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // 记录分数
                mScoreData.put(mSelectedIndex, 100d);
                mCurrentQuestionIndex++;
                // More options on this picture: rebuild for the next question and send message 0,
                // which plays its audio since the countdown is already spent.
                if (mCurrentQuestionIndex < mData.getImage().get(mSelectedIndex).getOptions().size()) {
                    setViews();
                    mHandler.sendEmptyMessage(0);
                } else {// 如果看图题为多项，换页
                    // Otherwise move to the first option of the next picture.
                    mSelectedIndex++;
                    if (mSelectedIndex < mData.getImage().size()) {
                        mCurrentQuestionIndex = 0;
                        setViews();
                        mHandler.sendEmptyMessage(0);
                    } else {// 如果看图题均完成，finish 该页面
                        hasFinishedExercise = true;
                        calcTotalScore();
                        // 如果是本 section 分组的最后一个练习则通知本节完成，否则延时返回
                        if (mExerciseIndex == mExerciseCount - 1) {
                            EventBus.getDefault().post(new SectionCompleteEvent(mCurrentSectionId, mCurrentScore));
                        } else {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.putExtra("it_score", mCurrentScore);
                                    setResult(Activity.RESULT_OK, intent);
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
     * 该练习段分数弹框
     */
    private void showFinishExerciseDialog() {
        // The dialog's button leads to turnToNext, which picks how the activity is left.
        mFinishExerciseDialog = new FinishExerciseDialog(this);
        mFinishExerciseDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                if (null != mFinishExerciseDialog) {
                    mFinishExerciseDialog.dismiss();
                    mFinishExerciseDialog = null;
                }
                turnToNext();
            }
        });
        // Shows mCurrentScore as set from the event in onUserEvent.
        mFinishExerciseDialog.setScore(mCurrentScore);
        mFinishExerciseDialog.show();
    }

    @Override
    public void onWrongRegion() {
        dpiv.setCanClick(false);
        iv_replay.setEnabled(false);
        playRightOrWrongAudio(false, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // No score is recorded for a wrong tap; after the feedback audio, or at once
                // without it, the learner may try the same question again.
                dpiv.setCanClick(true);
                iv_replay.setEnabled(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the countdown on the first resume only, so coming back from the background does
        // not restart it.
        if (!hasFirstLoadFinished) {
            mHandler.sendEmptyMessage(0);
            hasFirstLoadFinished = true;
        }
    }

    @Override
    public void bindEvent() {

    }

    /**
     * Runs on the main thread because it touches views and opens a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(FinishExerciseEvent event) {
        // The event's score replaces any score computed here.
        mCurrentScore = event.score;
        showFinishExerciseDialog();
    }

    @Override
    public void onBackPressed() {
        // Same exit behaviour as onBackClick, for the system back key.
        if (hasFinishedExercise) {
            calcTotalScore();
            Intent intent = new Intent();
            intent.putExtra("it_score", mCurrentScore);
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else {
            mExitDialog = getConfirmDialog(this, getString(R.string.will_you_exit_the_exercise), getString(R.string.cancel), getString(R.string.confirm), new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (null != mExitDialog) {
                        mExitDialog.dismiss();
                        mExitDialog = null;
                    }
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (null != mExitDialog) {
                        mExitDialog.dismiss();
                        mExitDialog = null;
                    }
                }
            });
            mExitDialog.show();
        }
    }

    private void calcTotalScore() {
        // 计算总得分（累加后取平均）
        if (mScoreData.size() > 0 && mTotalOptionCount > 0) {
            double totalScore = 0;
            for (int i = 0; i < mScoreData.size(); i++) {
                // Keys are picture indices filled in order from 0, so positions 0 to size-1 match
                // the keys.
                totalScore += mScoreData.get(i);
            }
            mCurrentScore = (int) (totalScore / (double) mTotalOptionCount);
        }
    }

    /**
     * 计算总共的选项数量
     */
    private void calcTotalOptionCount() {
        if (null != mData && null != mData.getImage() && !mData.getImage().isEmpty()) {
            // Counts pictures, not options, which matches the one score per picture kept in
            // mScoreData.
            mTotalOptionCount = mData.getImage().size();
        }
        // An exercise with no pictures scores 100 at once, and calcTotalScore leaves that value
        // alone.
        if (0 == mTotalOptionCount) {
            mCurrentScore = 100;
        }
    }

    @Override
    protected void onDestroy() {
        if (mPlayer != null) {
            // Clears the prepared listener first so a preparation still running cannot start
            // playback after release.
            mPlayer.setOnPreparedListener(null);
            mPlayer.release();
            mPlayer = null;
        }
        if (null != mHandler) {
            // Removes the pending countdown tick and the delayed return from onRightRegion, so
            // neither touches a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
    }
}
