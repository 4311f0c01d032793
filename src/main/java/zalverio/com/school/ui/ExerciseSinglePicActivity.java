/*
 * Runs one picture-tapping exercise: for each image in the Exercise passed in the Intent, it walks
 * that image's questions in order, plays each question's audio and lets the user tap the answer
 * region on a DrawPathImageView. The flow is driven by WeakHandler message 0: onResume starts a
 * countdown, its last tick plays the question audio, and that audio's end turns tapping on. A
 * correct tap plays feedback audio, then moves to the next question or image and sends message 0
 * again; a wrong tap only plays feedback and re-enables tapping. When every image is done, the
 * score goes back to the caller through setResult, or out as a SectionCompleteEvent when this is
 * the section's last exercise. mPlayer is shared by question and feedback audio, so each new clip
 * first releases the one before.
 */
package zalverio.com.school.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.asdf.app_school.R;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zalverio.widget.DrawPathImageView;
import com.zalverio.widget.ios.AlertDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import zalverio.com.api.data.response.school.Exercise;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.baseui.dialog.TimerDialog;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.FinishExerciseEvent;
import zalverio.com.hbase.eventbusbean.SectionCompleteEvent;
import zalverio.com.hbase.helper.AutoTurnUtils;
import zalverio.com.hbase.utils.FrescoUtil;
import zalverio.com.hbase.utils.WeakHandler;
import zalverio.com.school.ui.contract.SingleContract;
import zalverio.com.school.ui.presenter.SinglePresenter;
import zalverio.com.school.widget.dialog.FinishExerciseDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：一幅图
 */
public class ExerciseSinglePicActivity extends HBaseActivity<SingleContract.Presenter>
        implements SingleContract.View, DrawPathImageView.OnSingleTapClickListener, Handler.Callback
{
    private static final String TAG = "ExerciseSinglePicActivity";
    //控件
    DrawPathImageView dpiv;
    TextView tv_title;
    TextView tv_question;
    TextView tv_progress;
    TextView tv_number, tv_tip;
    private ImageView iv_act_exercise_single_pic_back;
    ImageView iv_replay;
    FrameLayout fl_replay;
    LinearLayout scrollView_inner;
    ScrollView my_scrollview;

    ProgressBar rcpb;
    /**
     * Dim overlay shown together with tv_number and tv_tip while the countdown runs.
     */
    View cover_view;
    //全局变量
    private Exercise mData;
    private MediaPlayer mPlayer;
    /**
     * Picasso holds a Target only weakly, so this field keeps the anonymous Target alive until its
     * bitmap arrives.
     */
    private Target mTarget;                                          //图片加载目标
    private AlertDialog mExitDialog;
    private FinishExerciseDialog mFinishExerciseDialog;
    /**
     * Countdown ticks left, one per second. It is never reset, so after the first countdown it
     * stays 0 and later message-0 sends skip straight to the question audio.
     */
    private int mCount = 3;
    private int mCurrentScore;
    private int mCurrentSectionId;       //当前小节Id

    private int mCurrentQuestionIndex = 0;     //当前问题Index
    /**
     * Advances only in onRightRegion, after the last question of the current image is answered
     * correctly.
     */
    private int mSelectedIndex = 0;      //当前选择的一幅图Index
    /**
     * Set once every image is done; back navigation then returns the score with RESULT_OK instead
     * of asking to exit.
     */
    private boolean hasFinishedExercise;
    /**
     * Messages posted here reach handleMessage because this activity is passed in as the
     * Handler.Callback.
     */
    private WeakHandler mHandler = new WeakHandler(this);
    /**
     * Only onRightRegion writes here: it stores 100 under the image index, overwriting the entry
     * for each of that image's questions. Keys therefore run 0, 1, 2… in order, which
     * calcTotalScore relies on when it reads by position.
     */
    private SparseArray<Double> mScoreData = new SparseArray<>();   //<题目Index，对应题目做题正确率 0-100>
    /**
     * Despite its name, calcTotalOptionCount fills this with the number of images, not options; it
     * is the divisor of the average score.
     */
    private int mTotalOptionCount;   //总选项
    private int mExerciseCount;                                      //该文件下的习题数量
    private int mExerciseIndex;                                      //当前习题index
    private boolean hasFirstLoadFinished;                           //第一次加载完成

    @Override
    public void initView()
    {
        super.initView();
        dpiv = (DrawPathImageView) findViewById(R.id.dpiv_act_exercise_single_pic);
        tv_title = (TextView) findViewById(R.id.tv_act_exercise_single_pic_title);
        tv_question = (TextView) findViewById(R.id.tv_act_exercise_single_pic_question);
        tv_progress = (TextView) findViewById(R.id.tv_act_exercise_single_pic_progress);
        tv_number = (TextView) findViewById(R.id.tv_act_exercise_single_pic_number);
        tv_tip = (TextView) findViewById(R.id.tv_act_exercise_single_pic_tip);
        iv_replay = (ImageView) findViewById(R.id.iv_act_exercise_single_pic_replay);
        fl_replay = (FrameLayout) findViewById(R.id.fl_act_exercise_single_pic_replay);
        scrollView_inner = (LinearLayout) findViewById(R.id.scrollView_inner);
        my_scrollview = (ScrollView) findViewById(R.id.my_scrollview);

        rcpb = (ProgressBar) findViewById(R.id.rcpb_act_exercise_single_pic);
        cover_view = findViewById(R.id.cover_view);
        iv_act_exercise_single_pic_back = (ImageView) findViewById(R.id.iv_act_exercise_single_pic_back);
    }

    @Override
    public void bindEvent()
    {
        iv_act_exercise_single_pic_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackClick();
            }
        });
        // The replay button stays disabled until the clip finishes or fails, which stops taps from
        // stacking new players. Passing false leaves the tapping state unchanged.
        iv_replay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                iv_replay.setEnabled(false);
                playQuestionAudio(false);
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Same logic as onBackClick: a finished exercise returns its averaged score, an unfinished
        // one asks for confirmation first.
        if (hasFinishedExercise)
        {
            calcTotalScore();
            Intent intent = new Intent();
            intent.putExtra("it_score", mCurrentScore);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else
        {
            // Confirming finishes without calling setResult, so the caller gets the default
            // RESULT_CANCELED and no score.
            mExitDialog = DialogManager.getInstance().createAlertDialog(this, getString(R.string.will_you_exit_the_exercise), getString(R.string.confirm), getString(R.string.cancel), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mExitDialog != null)
                    {
                        mExitDialog.dismiss();
                        mExitDialog = null;
                    }
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }
            }, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mExitDialog != null)
                    {
                        mExitDialog.dismiss();
                        mExitDialog = null;
                    }
                }
            });
            mExitDialog.show();
        }
    }

    @Override
    public void onClick(View v)
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (!hasFirstLoadFinished)
        {
            // Only the first resume starts the countdown; the flag stops a return from background
            // from restarting it.
            mHandler.sendEmptyMessage(0);
            hasFirstLoadFinished = true;
        }
    }

    @Override
    protected void onDestroy()
    {
        //MediaPlayer释放资源
        if (mPlayer != null)
        {
            // The prepared listener is cleared before release so that a pending prepareAsync
            // cannot call start on a released player.
            mPlayer.setOnPreparedListener(null);
            mPlayer.release();
            mPlayer = null;
        }
        if (mHandler != null)
        {
            // Drops any queued countdown tick and the delayed finish posted by onRightRegion, so
            // neither runs after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected String setReportPagerName()
    {
        return "ExerciseSinglePicActivity";
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // Countdown tick. Starting from mCount 3, it shows 3, 2 and 1 one second apart, and
            // the fourth message hides the overlay and plays the question audio.
            case 0:
                if (mCount > 0)
                {
                    tv_number.setText(String.valueOf(mCount));
                    tv_number.setVisibility(View.VISIBLE);
                    tv_tip.setVisibility(View.VISIBLE);
                    cover_view.setVisibility(View.VISIBLE);
                    mCount--;
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                } else
                {
                    // Clears any further queued ticks so the question audio is started only once.
                    mHandler.removeCallbacksAndMessages(null);
                    tv_number.setVisibility(View.GONE);
                    tv_tip.setVisibility(View.GONE);
                    cover_view.setVisibility(View.GONE);
                    // true means the end of the audio, or its absence, enables tapping on the
                    // image.
                    playQuestionAudio(true);
                }
                break;
        }
        return true;
    }

    @Override
    public int onSetLayoutId()
    {
        return R.layout.act_exercise_single_pic;
    }

    @Override
    public SingleContract.Presenter onSetPresent()
    {
        return new SinglePresenter(this);
    }

    @Override
    public void initData()
    {
        // Missing int extras fall back to Common.INVALID_INT_VALUE; the index check in
        // onRightRegion compares these raw values.
        mData = (Exercise) getIntent().getSerializableExtra("it_exercise_item");
        mCurrentSectionId = getIntent().getIntExtra("it_section_id", Common.INVALID_INT_VALUE);
        mExerciseCount = getIntent().getIntExtra("it_exercise_count", Common.INVALID_INT_VALUE);
        mExerciseIndex = getIntent().getIntExtra("it_current_exercise_index", Common.INVALID_INT_VALUE);
        // The option count has to be set before setViews; with no images it also fixes the score
        // at 100.
        calcTotalOptionCount();
        setViews();
    }

    /**
     * 设置页面
     */
    private void setViews()
    {
        // With no data or no image at mSelectedIndex, the view shows at most the title and keeps
        // tapping off.
        if (mData == null) return;
        tv_title.setText(mData.getPractice_name());
        if (mData.getImage() == null || mData.getImage().size() <= mSelectedIndex)
        {
            return;
        }
        int max = 0;
        int progress = 0;
        if (mData.getImage().get(mSelectedIndex).getOptions() != null)
        {
            max = mData.getImage().get(mSelectedIndex).getOptions().size();
        }
        rcpb.setMax(max);
        // The bar is one-based over the current image's questions: with 4 options and
        // mCurrentQuestionIndex 1 it shows 2 of 4, and with no options it shows 0 of 0.
        progress = max > 0 ? (mCurrentQuestionIndex + 1) : 0;
        rcpb.setProgress(progress);
        tv_progress.setText(getString(R.string.exercise_progress, progress, max));

        // A "w" query parameter on the image URL selects the Picasso path, which passes that width
        // to the view along with the bitmap; URLs without it go through FrescoUtil.
        final String widthStr = Uri.parse(mData.getImage().get(mSelectedIndex).getImage()).getQueryParameter("w");
        // Tapping stays off until the question audio ends or is found missing in
        // playQuestionAudio.
        dpiv.setCanClick(false);
        if (!TextUtils.isEmpty(widthStr))      //支持缩略图
        {
            final int w = Integer.valueOf(widthStr);
            String url = mData.getImage().get(mSelectedIndex).getImage();
            if (!TextUtils.isEmpty(url))
            {
                Picasso.with(this)
                        .load(url)
                        .into(mTarget = new Target()
                        {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
                            {
                                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                                if (dpiv == null) return;
                                // The view is re-checked because the bitmap can arrive after it
                                // was torn down. Scrolling to the middle waits until the image is
                                // set so the content height is final.
                                dpiv.setImageDrawable(drawable, w);
                                scrollViewMiddle();
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable)
                            {
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable)
                            {
                            }
                        });
            }
        } else
        {
            FrescoUtil.setImageBitmap(dpiv, mData.getImage().get(mSelectedIndex).getImage());//设置背景图片
        }
        // Answer data is only set when the current question exists; otherwise the previous region
        // stays on the view but tapping remains off.
        if (mData.getImage().get(mSelectedIndex).getOptions() != null && mData.getImage().get(mSelectedIndex).getOptions().size() > mCurrentQuestionIndex)
        {
            // The replay button is disabled here and only re-enabled when the question audio
            // finishes or fails.
            tv_number.setText(String.valueOf(mCount));
            iv_replay.setEnabled(false);
            tv_question.setText(mData.getImage().get(mSelectedIndex).getOptions().get(mCurrentQuestionIndex).getQuestion());
            List<PointF> data = new ArrayList<>();           //答案区域
            //设置源数据
            List<List<String>> coordinate_path = mData.getImage().get(mSelectedIndex).getOptions().get(mCurrentQuestionIndex).getCoordinate_path();
            // Each inner list holds flat x, y pairs, and every group's points are joined into one
            // list for the view.
            if (coordinate_path == null) return;
            for (int lists = 0; lists < coordinate_path.size(); lists++)     //组
            {
                List<String> list = coordinate_path.get(lists);
                // A group with an odd number of values is skipped whole, because the even-size
                // check sits in the loop condition. For example, ["10","20","30","40"] gives
                // (10,20) and (30,40), while ["1","2","3"] adds nothing.
                for (int i = 0; i < list.size() && list.size() % 2 == 0; i += 2)
                {
                    data.add(new PointF(Float.valueOf(list.get(i)), Float.valueOf(list.get(i + 1))));
                }
            }
            // The view reports taps through onRightRegion or onWrongRegion on this activity.
            dpiv.setData(data, mData.getImage().get(mSelectedIndex).getOptions().get(mCurrentQuestionIndex).getAnswer(), this);
        }
    }

    /**
     * 题目等数据加载完成之后设置ScrollView滚动到中间位置
     */
    private void scrollViewMiddle()
    {
        if (my_scrollview == null) return;
        // Posting defers the measurement until after layout, when both heights are real.
        my_scrollview.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (my_scrollview == null || scrollView_inner == null) return;
                int height = scrollView_inner.getHeight();
                int scrollHeight = my_scrollview.getHeight();
                // Centers the content vertically: with an inner height of 2000 and a viewport of
                // 1200, it scrolls to 400.
                my_scrollview.scrollTo(0, (height - scrollHeight) / 2);
            }
        });
    }

    /**
     * 跳转到下一步
     */
    private void turnToNext()
    {
        // Chooses how to leave once the finish dialog is closed. "video" and "audio" show a timed
        // dialog whose timeout returns the score, while its cancel returns RESULT_CANCELED with
        // the section id.
        String next = AutoTurnUtils.getInstance().getNextTarget();
        if ("video".equals(next))
        {
            DialogManager.getInstance().showTimerDialog(this, getString(R.string.go_to_next_3), new TimerDialog.OnTimeEnd()
            {
                @Override
                public void onTimeEnd()
                {
                    Intent intent = new Intent();
                    intent.putExtra("it_score", mCurrentScore);
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }

                @Override
                public void onCancelClick()
                {
                    Intent intent = new Intent();
                    intent.putExtra("it_section_id", mCurrentSectionId);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }
            });
        } else if ("audio".equals(next))
        {
            DialogManager.getInstance().showTimerDialog(this, getString(R.string.go_to_next_2), new TimerDialog.OnTimeEnd()
            {
                @Override
                public void onTimeEnd()
                {
                    Intent intent = new Intent();
                    intent.putExtra("it_score", mCurrentScore);
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }

                @Override
                public void onCancelClick()
                {
                    Intent intent = new Intent();
                    intent.putExtra("it_section_id", mCurrentSectionId);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                    overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                }
            });
        } else if ("section".equals(next))
        {
            // "section" returns the score with a flag that asks the caller to show its jump
            // dialog.
            Intent intent = new Intent();
            intent.putExtra("it_score", mCurrentScore);
            intent.putExtra("is_show_jump_dialog", true);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else
        {
            // Any other target, including null, marks this as the last exercise.
            Intent intent = new Intent();
            intent.putExtra("it_score", mCurrentScore);
            intent.putExtra("last_exercise", true);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        }
    }


    /**
     * Back-arrow handler; it mirrors onBackPressed, so a change to one should be matched in the
     * other.
     */
    public void onBackClick()
    {
        if (hasFinishedExercise)
        {
            calcTotalScore();
            Intent intent = new Intent();
            intent.putExtra("it_score", mCurrentScore);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        } else
        {
            showExitDialog();
        }
    }

    /**
     * 展示退出Dialog
     */
    private void showExitDialog()
    {
        // Keeps the dialog in a field so that either button can dismiss it and clear the
        // reference.
        mExitDialog = DialogManager.getInstance().createAlertDialog(this, getString(R.string.will_you_exit_the_exercise), getString(R.string.confirm), getString(R.string.cancel), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mExitDialog != null)
                {
                    mExitDialog.dismiss();
                    mExitDialog = null;
                }
                ExerciseSinglePicActivity.this.finish();
                ExerciseSinglePicActivity.this.overridePendingTransition(0, R.anim.anim_pop_to_bottom);
            }
        }, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mExitDialog != null)
                {
                    mExitDialog.dismiss();
                    mExitDialog = null;
                }
            }
        });
        mExitDialog.show();
    }

    /**
     * @param shouldStartNext 是否开启下一轮，false为只是重复播放
     */
    private void playQuestionAudio(final boolean shouldStartNext)
    {
        // Each guard returns without touching mPlayer or the replay button when the current image
        // or question is missing.
        if (mData == null) return;
        if (mData.getImage() == null || mData.getImage().size() <= mSelectedIndex) return;
        if (mData.getImage().get(mSelectedIndex).getOptions() == null || mData.getImage().get(mSelectedIndex).getOptions().size() <= mCurrentQuestionIndex) return;
        if (TextUtils.isEmpty(mData.getImage().get(mSelectedIndex).getOptions().get(mCurrentQuestionIndex).getQuestion_audio()))
        {
            // With no question audio the replay frame is hidden, and the first round enables
            // tapping at once instead of waiting for playback.
            fl_replay.setVisibility(View.INVISIBLE);
            if (shouldStartNext)
            {
                dpiv.setCanClick(true);
            }
            return;
        } else
        {
            fl_replay.setVisibility(View.VISIBLE);
        }
        try
        {
            // Only one player exists at a time; a replay started mid-clip releases the clip
            // already playing.
            if (mPlayer != null)
            {
                mPlayer.release();
                mPlayer = null;
            }
            mPlayer = new MediaPlayer();                         //实例化MediaPlayer对象
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(mData.getImage().get(mSelectedIndex).getOptions().get(mCurrentQuestionIndex).getQuestion_audio());
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer)
                {
                    // Playback and the replay icon animation both start only once async
                    // preparation completes.
                    mPlayer.start();
                    iv_replay.setImageResource(R.drawable.anim_ex_repeat_playing);
                    AnimationDrawable animationDrawable = (AnimationDrawable) iv_replay.getDrawable();
                    animationDrawable.start();
                }
            });
            // When the clip ends, the player is released, replay is re-enabled and the static icon
            // is restored; tapping is enabled only in the first round.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    if (mPlayer != null)
                    {
                        mPlayer.release();
                        mPlayer = null;
                    }
                    iv_replay.setEnabled(true);
                    try
                    {
                        final AnimationDrawable animationDrawable = (AnimationDrawable) iv_replay.getDrawable();
                        if (animationDrawable != null && animationDrawable.isRunning())
                        {
                            animationDrawable.stop();
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    iv_replay.setImageResource(R.drawable.ic_exercise_repeat_sound_3);
                    if (shouldStartNext)
                    {
                        dpiv.setCanClick(true);
                    }
                }
            });
            // Preparation is asynchronous, so this method returns before any sound plays, and the
            // listeners above carry the flow on.
            mPlayer.prepareAsync();
        } catch (Exception e)
        {
            e.printStackTrace();
            iv_replay.setEnabled(true);
            if (shouldStartNext)
            {
                dpiv.setCanClick(true);
            }
        }
    }

    /**
     * 播放正确or错误语音
     *
     * @param isRight 是否正确
     * @param l       完成回调
     */
    private void playRightOrWrongAudio(final boolean isRight, final MediaPlayer.OnCompletionListener l)
    {
        // Picks the feedback clip and calls l when it ends. A wrong answer uses the image's
        // wrong_audio. A right answer uses the option's answer_audio first, then the image's
        // right_audio. With no clip, l runs at once with a null player.
        String wrongUrl = null;
        String rightUrl = null;
        if (!isRight && !TextUtils.isEmpty(mData.getImage().get(mSelectedIndex).getWrong_audio()))
        {
            wrongUrl = mData.getImage().get(mSelectedIndex).getWrong_audio();              //全局错误音频
        } else
        {
            if (!isRight)
            {
                if (l != null)
                {
                    l.onCompletion(null);
                }
                return;
            }
        }
        if (isRight && !TextUtils.isEmpty(mData.getImage().get(mSelectedIndex).getOptions().get(mCurrentQuestionIndex).getAnswer_audio()))
        {
            rightUrl = mData.getImage().get(mSelectedIndex).getOptions().get(mCurrentQuestionIndex).getAnswer_audio();       //正确答案音频地址
        } else
        {
            if (isRight && !TextUtils.isEmpty(mData.getImage().get(mSelectedIndex).getRight_audio()))
            {
                rightUrl = mData.getImage().get(mSelectedIndex).getRight_audio();     //全局正确音频
            } else
            {
                if (isRight)
                {
                    if (l != null)
                    {
                        l.onCompletion(null);
                    }
                    return;
                }
            }
        }
        // By this point an empty URL has already returned above, so these checks only act as a
        // last fallback.
        if (isRight)
        {
            if (TextUtils.isEmpty(rightUrl))
            {
                if (l != null)
                {
                    l.onCompletion(null);
                }
                return;
            }
        } else
        {
            if (TextUtils.isEmpty(wrongUrl))
            {
                if (l != null)
                {
                    l.onCompletion(null);
                }
                return;
            }
        }
        try
        {
            if (mPlayer != null)
            {
                mPlayer.release();
                mPlayer = null;
            }
            mPlayer = new MediaPlayer();                         //实例化MediaPlayer对象
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(isRight ? rightUrl : wrongUrl);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer)
                {
                    mPlayer.start();
                }
            });
            // The player is released before l runs, so l can start a new clip on mPlayer without
            // clashing with this one.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    if (mPlayer != null)
                    {
                        mPlayer.release();
                        mPlayer = null;
                    }
                    if (l != null)
                    {
                        l.onCompletion(mp);
                    }
                }
            });
            mPlayer.prepareAsync();
        } catch (IOException e)
        {
            e.printStackTrace();
            if (l != null)
            {
                l.onCompletion(null);
            }
        }
    }

    @Override
    public void onRightRegion()
    {
        // Taps and replay stay off until the feedback audio ends, so one answer cannot be counted
        // twice and a replay cannot release the feedback player before it ends.
        dpiv.setCanClick(false);
        iv_replay.setEnabled(false);
        playRightOrWrongAudio(true, new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer)
            {
                //设置当前页成绩
                double score = 100;
                // Every correct answer records 100 for the whole image, and wrong taps never lower
                // it. Once finished, each image therefore contributes exactly 100.
                mScoreData.put(mSelectedIndex, score);
                mCurrentQuestionIndex++;
                if (mCurrentQuestionIndex < mData.getImage().get(mSelectedIndex).getOptions().size())
                {
                    setViews();
                    // Restarts the message-0 flow; since mCount is already 0, this plays the next
                    // question's audio without a countdown.
                    mHandler.sendEmptyMessage(0);
                } else
                {
                    // All questions of this image are answered, so the flow moves to the first
                    // question of the next image.
                    mSelectedIndex++;
                    if (mSelectedIndex < mData.getImage().size())
                    {
                        mCurrentQuestionIndex = 0;
                        setViews();
                        mHandler.sendEmptyMessage(0);
                    } else                                                         //练习做完
                    {
                        hasFinishedExercise = true;
                        calcTotalScore();
                        // The last exercise of a section posts a SectionCompleteEvent instead of
                        // finishing itself; otherwise the activity closes after one second with
                        // the score.
                        if (mExerciseIndex == mExerciseCount - 1)               //完成当前小节
                        {
                            EventBus.getDefault().post(new SectionCompleteEvent(mCurrentSectionId, mCurrentScore));
                        } else                                                  //一小节未做完
                        {
                            mHandler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    //跳回到上一页
                                    Intent intent = new Intent();
                                    intent.putExtra("it_score", mCurrentScore);
                                    setResult(RESULT_OK, intent);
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
     * 完成本小节
     */
    private void showFinishExerciseDialog()
    {
        // The button runs turnToNext only after dismissing the dialog and clearing the field.
        mFinishExerciseDialog = new FinishExerciseDialog(this);
        mFinishExerciseDialog.setOnBtnClickL(new OnBtnClickL()
        {
            @Override
            public void onBtnClick()
            {
                if (mFinishExerciseDialog != null)
                {
                    mFinishExerciseDialog.dismiss();
                    mFinishExerciseDialog = null;
                }
                turnToNext();
            }
        });
        mFinishExerciseDialog.setScore(mCurrentScore);
        mFinishExerciseDialog.show();
    }

    @Override
    public void onWrongRegion()
    {
        // A wrong tap changes no score and does not move to another question; input comes back
        // after the wrong-answer audio, or at once if there is none.
        dpiv.setCanClick(false);
        iv_replay.setEnabled(false);
        playRightOrWrongAudio(false, new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer)
            {
                dpiv.setCanClick(true);
                iv_replay.setEnabled(true);
            }
        });
    }

    /**
     * eventBus接收事件
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(FinishExerciseEvent event)
    {
        // The event's score replaces the local one before the dialog shows it.
        mCurrentScore = event.score;
        showFinishExerciseDialog();
    }

    /**
     * 计算总分
     */
    private void calcTotalScore()
    {
        // With no images, or nothing answered yet, mCurrentScore keeps its previous value, which
        // is 100 when the exercise has no images.
        if (mScoreData.size() > 0 && mTotalOptionCount > 0)
        {
            double score = 0;
            for (int i = 0; i < mScoreData.size(); i++)
            {
                // Reads by position, which matches the keys because images are completed in order
                // from 0. The integer division then truncates: 200 over 3 images gives 66, and 3
                // finished images give 300 / 3 = 100.
                score += mScoreData.get(i);
            }
            //向下取整
            mCurrentScore = (int) (score / mTotalOptionCount);
        }
    }

    /**
     * 总选项数量
     */
    private void calcTotalOptionCount()
    {
        // Counts images, not options, so each image weighs the same in the average however many
        // questions it has.
        if (mData != null && mData.getImage() != null && !mData.getImage().isEmpty())
        {
            mTotalOptionCount = mData.getImage().size();
        }
        // An exercise with no images counts as a full score.
        if (mTotalOptionCount == 0)
        {
            mCurrentScore = 100;
        }
    }
}
