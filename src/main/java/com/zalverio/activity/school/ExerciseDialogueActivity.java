/*
 * Runs a dialogue speaking exercise. Each dialogue's video plays and pauses at every sentence's
 * trigger time; the learner reads that sentence aloud, the iFlytek SpeechEvaluator scores it, and
 * the code moves through sentences and then dialogues, returning an averaged score. Control flows
 * from onCreate (initData, then showDialogue) to the video's prepared callback and a countdown
 * dialog, which starts playback through the play button. A Timer task then posts the playback
 * position every 30 ms; handleMessage pauses the video and starts recording, and evaluatorListener
 * grades the take and chooses the next sentence, dialogue or ending. All of these share the
 * mutable progress fields optionIndex, dialogueIndex, optionBase, optionCount, wrongCount,
 * finished and scores.
 */
package com.zalverio.activity.school;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.bean.FinishExerciseEvent;
import com.zalverio.bean.SectionCompleteEvent;
import com.zalverio.common.AppConfig;
import com.zalverio.evaluation.EvalResult;
import com.zalverio.evaluation.ResultParser;
import com.zalverio.util.MessageHandler;
import com.zalverio.util.ScreenUtils;
import com.zalverio.reponse.Exercise;
import com.zalverio.view.CircleSeekBar;
import com.zalverio.view.dialog.CountDownDialog;
import com.zalverio.view.dialog.DialogManager;
import com.zalverio.view.dialog.FinishExerciseDialog;
import com.zalverio.view.dialog.TimerDialog;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.a.a.c;
import org.a.a.j;
import org.a.a.o;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 对话练习页
 */
@ContentView(R.layout.act_exercise_dialogue)
public class ExerciseDialogueActivity extends BaseActivity {
    /**
     * Used as the page name for the MobclickAgent page start and end calls in onResume and
     * onPause.
     */
    private static final String TAG = "ExerciseDialogueActivity";
    @ViewInject(R.id.vv_act_exercise_dialogue)
    private VideoView videoView;
    @ViewInject(R.id.iv_act_exercise_dialogue_icon)
    private ImageView iconView;
    @ViewInject(R.id.iv_act_exercise_dialogue_play)
    private ImageView playButton;
    @ViewInject(R.id.iv_act_exercise_dialogue_record)
    private ImageView recordButton;
    @ViewInject(R.id.iv_act_exercise_dialogue_result)
    private ImageView resultImage;
    // 练习名
    @ViewInject(R.id.tv_act_exercise_dialogue_title)
    private TextView titleText;
    // 当前播放时间
    @ViewInject(R.id.tv_act_exercise_dialogue_progress)
    private TextView progressText;
    // 练习进度
    @ViewInject(R.id.tv_act_exercise_dialogue_bottom_progress)
    private TextView bottomProgressText;
    // 句子总时长
    @ViewInject(R.id.tv_act_exercise_dialogue_duration)
    private TextView durationText;
    @ViewInject(R.id.tv_act_exercise_dialogue_tip)
    private TextView tipText;
    @ViewInject(R.id.tv_act_exercise_dialogue_answer)
    private TextView answerText;
    // 录音中
    @ViewInject(R.id.tv_act_exercise_dialogue_recording)
    private TextView recordingText;
    // 视频视图容器
    @ViewInject(R.id.rl_act_exercise_dialogue_video)
    private RelativeLayout videoLayout;
    // 句子进度条
    @ViewInject(R.id.pb_act_exercise_dialogue)
    private ProgressBar progressBar;
    /**
     * Shows the microphone volume while recording: onVolumeChanged writes each level into it, and
     * a final non-empty result resets it to 0.
     */
    @ViewInject(R.id.csb_act_exercise_dialogue)
    private CircleSeekBar circleSeekBar;
    /**
     * Its max is the number of sentences in the current dialogue, and its progress is the 1-based
     * position of the current sentence, or 0 when the dialogue has none.
     */
    @ViewInject(R.id.rcpb_act_exercise_dialogue)
    private RoundCornerProgressBar roundProgressBar;
    // 练习是否完成
    private boolean finished;
    // 记录当前句子索引
    private int optionIndex;
    // 记录当前对话
    private int dialogueIndex;
    // 当前对话的句子数量
    private int optionCount;
    // 所有的句子数量（所有对话）
    private int totalOptionCount;
    // 之前对话的句子数量之和
    private int optionBase;
    // 本次练习的最终得分
    private int score;
    // 连续错误次数
    private int wrongCount;
    // 练习总数
    private int exerciseCount;
    // 当前练习的位置（从0开始）
    private int currentExerciseIndex;
    // 记录每句话的测评得分
    private SparseArray<Double> scores = new SparseArray<>();
    /**
     * Replaced by each startRecording call; handleMessage ends a still-running one before it
     * starts the next recording.
     */
    private ObjectAnimator blinkAnimator;
    /**
     * Null whenever no progress polling is scheduled. A java.util.TimerTask can be scheduled only
     * once, so stopProgressTimer cancels and clears it and the next startProgressTimer builds a
     * new one.
     */
    private PlaybackProgressTask playbackTask;
    /**
     * One Timer thread shared by every PlaybackProgressTask; stopping cancels the individual task,
     * not this timer.
     */
    private Timer timer = new Timer();
    /**
     * Holds the current dialogue's sentences, refilled by showDialogue. optionIndex indexes into
     * it, and its trigger_second values drive both seeking and pausing.
     */
    private List<Exercise.Dialogues.Option> options = new ArrayList<>();
    private String videoUrl;
    // 本次练习传递过来的元数据
    private Exercise exercise;
    // 讯飞语音评测
    private SpeechEvaluator evaluator;
    // 退出练习的对话框
    private Dialog exitDialog;
    /**
     * Non-null only while a result dialog exists. onUserEvent checks it so dialogs do not stack,
     * and both its button and onDestroy dismiss and clear it.
     */
    private FinishExerciseDialog finishDialog;
    /**
     * Comes from the intent, defaulting to -100. It is sent in SectionCompleteEvent and returned
     * with RESULT_CANCELED when the learner cancels the next-section timer.
     */
    private int sectionId;
    /**
     * Carries the progress messages (what 0), the deferred finish (what 1) and the 1200 ms delayed
     * steps; stopProgressTimer drops any pending what 0 messages.
     */
    private final MessageHandler uiHandler = new MessageHandler(this);
    // 讯飞语音评测回调
    private EvaluatorListener evaluatorListener = new EvaluatorListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // The engine's volume level is passed straight through as the seek bar's progress.
            circleSeekBar.setCurProcess(volume);
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            // Intermediate results are ignored, so only the final result of a recording is graded.
            if (isLast) {
                StringBuilder builder = new StringBuilder();
                builder.append(result.getResultString());
                // An empty result string skips grading and leaves optionIndex unchanged, but the
                // record button is still re-enabled below.
                if (!TextUtils.isEmpty(builder)) {
                    circleSeekBar.setCurProcess(0);
                    ResultParser parser = new ResultParser();
                    EvalResult evalResult = parser.parse(builder.toString());
                    startFadeOutAnim(recordingText);
                    // Each sentence's 0–5 engine score is stored as 0–100 by multiplying by 20,
                    // e.g. 4.2 becomes 84.0. The key is the sentence's position across all
                    // dialogues, so a retry of the same sentence overwrites the earlier entry.
                    scores.put(optionBase + optionIndex, evalResult.totalScore * 20.0);
                    // A pass needs strictly more than 3.5, so 3.5 fails and 3.6 passes. A pass
                    // clears the miss streak and advances optionIndex before the animation, so the
                    // end-of-animation checks already see the following sentence.
                    if (evalResult.totalScore > 3.5) {
                        wrongCount = 0;
                        optionIndex++;
                        // 按 0 - 5 的评分区间显示结果图
                        if (evalResult.totalScore > 4.5) {
                            // A score of 4.6 lands here; exactly 4.5 falls to excellent and
                            // exactly 4.0 falls to good.
                            resultImage.setImageResource(R.drawable.ic_exercise_dialogue_perfect);
                        } else if (evalResult.totalScore > 4.0f) {
                            resultImage.setImageResource(R.drawable.ic_exercise_dialogue_excellent);
                        } else {
                            resultImage.setImageResource(R.drawable.ic_exercise_dialogue_good);
                        }
                        playResultAnimation(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // More sentences remain in this dialogue, so after 1200 ms
                                // showNextSentence resumes the video from where it paused.
                                if (optionIndex < optionCount) {
                                    uiHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showNextSentence();
                                        }
                                    }, 1200);
                                } else {
                                    // That was the dialogue's last sentence. If another dialogue
                                    // exists, optionIndex is reset and nextDialogue loads it,
                                    // adding this dialogue's optionCount to optionBase first.
                                    dialogueIndex++;
                                    if (dialogueIndex < exercise.getDialogues().size()) {
                                        optionIndex = 0;
                                        uiHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                nextDialogue();
                                            }
                                        }, 1200);
                                    } else {
                                        // The last sentence of the last dialogue. optionIndex is
                                        // pushed past options.size() so the trigger check in
                                        // handleMessage cannot fire again. The controls are hidden
                                        // and the video resumes to its end, where handleMessage's
                                        // near-end check or onCompletion closes the exercise.
                                        optionIndex++;
                                        // 这轮练习结束
                                        startFadeOutAnim(tipText);
                                        startFadeOutAnim(answerText);
                                        startFadeOutAnim(resultImage);
                                        startFadeOutAnim(recordingText);
                                        startFadeOutAnim(playButton);
                                        startFadeOutAnim(recordButton);
                                        videoView.start();
                                        startProgressTimer();
                                    }
                                }
                            }
                        });
                    } else {
                        // wrongCount counts consecutive misses on the current sentence; the first
                        // miss shows the bad image and any later one shows bad_1.
                        ++wrongCount;
                        if (wrongCount == 1) {
                            resultImage.setImageResource(R.drawable.ic_exercise_dialogue_bad);
                        } else {
                            resultImage.setImageResource(R.drawable.ic_exercise_dialogue_bad_1);
                        }
                        playResultAnimation(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // On the second consecutive miss the streak is reset and the
                                // sentence is skipped as if passed. The score already stored for
                                // this take stays in scores.
                                if (wrongCount > 1) {
                                    wrongCount = 0;
                                    optionIndex++;
                                    if (optionIndex < optionCount) {
                                        uiHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                showNextSentence();
                                            }
                                        }, 1200);
                                    } else {
                                        // The skipped sentence ended the dialogue; nextDialogue
                                        // resets optionIndex itself before loading the next one.
                                        dialogueIndex++;
                                        if (dialogueIndex < exercise.getDialogues().size()) {
                                            uiHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    nextDialogue();
                                                }
                                            }, 1200);
                                        } else {
                                            optionIndex++;
                                            // 这轮练习结束
                                            startFadeOutAnim(tipText);
                                            startFadeOutAnim(answerText);
                                            startFadeOutAnim(resultImage);
                                            startFadeOutAnim(recordingText);
                                            startFadeOutAnim(playButton);
                                            startFadeOutAnim(recordButton);
                                            videoView.start();
                                            startProgressTimer();
                                        }
                                    }
                                } else {
                                    // After a first miss the play button comes back. onPlayClick
                                    // then replays from the previous sentence's trigger, and the
                                    // same pause fires again for another recording.
                                    fadeIn(playButton, 0);
                                }
                            }
                        });
                    }
                }
                // Re-enabled after every final result, including an empty one; onError re-enables
                // it too.
                recordButton.setEnabled(true);
            }
        }

        @Override
        public void onError(SpeechError error) {
            recordButton.setEnabled(true);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because showDialogue reads exercise and the counts it fills.
        initData();
        showDialogue();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Missing extras default to -100. With both count defaults, currentExerciseIndex (-100)
        // never equals exerciseCount - 1 (-101), so finishing returns the score through setResult
        // rather than posting SectionCompleteEvent.
        exercise = (Exercise) getIntent().getSerializableExtra("it_exercise_item");
        exerciseCount = getIntent().getIntExtra("it_exercise_count", -100);
        currentExerciseIndex = getIntent().getIntExtra("it_current_exercise_index", -100);
        sectionId = getIntent().getIntExtra("it_section_id", -100);
        // The total must be known before any scoring, because calculateScore divides by it.
        countOptions();
        // 创建测评对象
        evaluator = SpeechEvaluator.createEvaluator(this, null);
        // 设置测评参数
        setEvaluatorParams();
    }

    /**
     * 显示对话内容
     */
    private void showDialogue() {
        ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
        // Gives the video container a 16:9 height from the screen width; a 1080 px width gives
        // 1080 * 9 / 16 = 607 after integer division.
        lp.height = ScreenUtils.getScreenWidth() * 9 / 16;
        videoLayout.setLayoutParams(lp);
        if (exercise != null) {
            titleText.setText(exercise.getPractice_name());
            // If there are no dialogues or dialogueIndex is past the end, nothing is loaded and no
            // video starts.
            if (exercise.getDialogues() != null && exercise.getDialogues().size() > dialogueIndex) {
                // 当前对话包含的句子数量
                optionCount = exercise.getDialogues().get(dialogueIndex).getOptions() != null
                        ? exercise.getDialogues().get(dialogueIndex).getOptions().size() : 0;
                // The displayed position is 1-based, so optionIndex 0 of 3 shows 1 and 3, and a
                // dialogue without sentences shows 0 and 0.
                bottomProgressText.setText(getString(R.string.exercise_progress, optionCount > 0 ? optionIndex + 1 :
                        0, optionCount));
                roundProgressBar.setMax(optionCount);
                roundProgressBar.setProgress(optionCount > 0 ? optionIndex + 1 : 0);
                videoUrl = exercise.getDialogues().get(dialogueIndex).getF30();

                // 答案
                options.clear();
                if (exercise.getDialogues().get(dialogueIndex).getOptions() != null && !exercise.getDialogues()
                        .get(dialogueIndex).getOptions().isEmpty()) {
                    // The first sentence is shown up front; showCurrentAnswer replaces the text
                    // each time a recording starts.
                    answerText.setText(exercise.getDialogues().get(dialogueIndex).getOptions().get(0).getSentence());
                    // 所有得句子
                    options.addAll(exercise.getDialogues().get(dialogueIndex).getOptions());
                }
                // 播放视频
                playVideo();
                // The play button is hidden here; once the video is prepared, the countdown
                // dialog's dismissal clicks it programmatically to start playback.
                startFadeOutAnim(playButton);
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
    public void onDestroy() {
        // Releases the evaluator and dismisses the finish dialog before the window goes away.
        if (evaluator != null) {
            evaluator.destroy();
            evaluator = null;
        }
        if (finishDialog != null) {
            finishDialog.dismiss();
            finishDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Once finished, the score is recomputed and returned with RESULT_OK; before that, leaving
        // needs confirmation.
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

    private void showExitDialog() {
        // One listener dismisses and finishes without calling setResult, so the caller receives
        // the default RESULT_CANCELED; the other only dismisses. Both clear exitDialog, so a later
        // back press builds a fresh dialog.
        exitDialog = showConfirmDialog(ExerciseDialogueActivity.this, getString(R.string.will_you_exit_the_exercise),
                getString(R.string.cancel), getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (exitDialog != null) {
                            exitDialog.dismiss();
                            exitDialog = null;
                        }
                        finish();
                        overridePendingTransition(0, R.anim.anim_pop_to_bottom);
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

    /**
     * 播放视频
     */
    private void playVideo() {
        // With an empty URL no listeners are attached and playback is never started from here.
        if (!TextUtils.isEmpty(videoUrl)) {
            videoView.setVisibility(View.VISIBLE);
            if (videoUrl.startsWith("content://")) {
                videoView.setVideoURI(Uri.parse(videoUrl));
            } else {
                videoView.setVideoPath(videoUrl);
            }

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    // The max is in milliseconds, the same unit as the positions the timer task
                    // posts.
                    progressBar.setMax(mp.getDuration());
                    // Formats milliseconds as mm:ss; 125000 ms gives 125000 / 60000 = 2 minutes
                    // and 125000 % 60000 / 1000 = 5 seconds, so the text is 02:05.
                    String duration = String.format(Locale.getDefault(), "%1$02d:%2$02d", mp.getDuration() / 60000, mp
                            .getDuration() % 60000 / 1000);
                    durationText.setText(duration);

                    // 倒数
                    CountDownDialog dialog = new CountDownDialog(ExerciseDialogueActivity.this);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            playButton.performClick();
                        }
                    });
                    dialog.showDialog();
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The increment moves past the sentence that was last reached, and stopping
                    // the timer prevents further position messages.
                    fadeIn(playButton, 100);
                    optionIndex++;
                    stopProgressTimer();
                    // handleMessage's near-end check may already have set finished and handled the
                    // result, in which case nothing more happens here.
                    if (finished) {
                        return;
                    }
                    // A dialogue without sentences plays through with no recording. When such a
                    // dialogue is the last one, score is set to 100, and calculateScore replaces
                    // that only if scores has entries and totalOptionCount is positive.
                    if (optionCount == 0) {
                        // 全程播放的习题
                        optionIndex = 0;
                        wrongCount = 0;
                        dialogueIndex++;
                        if (dialogueIndex < exercise.getDialogues().size()) {
                            nextDialogue();
                        } else {
                            // 全程模式下，练习结束后默认得分为100分
                            score = 100;
                            calculateScore();
                            stopProgressTimer();
                            // Hands a SectionCompleteEvent carrying the section id and score to
                            // c.a().d.
                            c.a().d(new SectionCompleteEvent(sectionId, score));
                        }
                    } else {
                        // 跟读模式下习题，包含多个语音评测，最终取平均分
                        dialogueIndex++;
                        if (dialogueIndex < exercise.getDialogues().size()) {

                        } else {
                            // 整个对话练习结束
                            finished = true;
                            calculateScore();
                            // For the last exercise in the set, a SectionCompleteEvent is posted
                            // and the activity stays open; otherwise the score goes straight back
                            // to the caller.
                            if (currentExerciseIndex == exerciseCount - 1) {
                                // 是最后一组练习
                                stopProgressTimer();
                                c.a().d(new SectionCompleteEvent(sectionId, score));
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("it_score", score);
                                setResult(RESULT_OK, intent);
                                finish();
                                overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                            }

                        }
                    }
                }
            });
        }
    }

    /**
     * 事件回调，完成本节得分
     */
    @j(a = o.MAIN)
    public void onUserEvent(FinishExerciseEvent event) {
        // The event's score replaces the local one. If the dialog is already showing, a repeated
        // event only updates this field.
        score = event.score;
        if (finishDialog == null || !finishDialog.isShowing()) {
            showFinishDialog();
        }
    }

    private void showFinishDialog() {
        // The dialog's button dismisses it and then hands off to goToNextSection.
        finishDialog = new FinishExerciseDialog(this);
        finishDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                if (finishDialog != null) {
                    finishDialog.dismiss();
                    finishDialog = null;
                }
                goToNextSection();
            }
        });
        finishDialog.setScore(score);
        if (!finishDialog.isShowing()) {
            finishDialog.show();
        }
    }

    /**
     * 开始定时器
     */
    private void startProgressTimer() {
        // The existing task is reused if still set; it is scheduled with no delay and a 30 ms
        // period, about 33 position messages per second.
        if (playbackTask == null) {
            playbackTask = new PlaybackProgressTask();
        }
        timer.schedule(playbackTask, 0, 30);
    }

    /**
     * 结束定时器
     */
    private void stopProgressTimer() {
        if (playbackTask != null) {
            playbackTask.cancel();
            playbackTask = null;
        }
        // Removing queued what 0 messages ensures a position posted just before the stop cannot
        // pause the video or start a recording afterwards.
        uiHandler.removeMessages(0);
    }

    /**
     * 播放按钮点击事件
     */
    @Event(R.id.iv_act_exercise_dialogue_play)
    private void onPlayClick(View view) {
        // 将“点击播放”按钮、音符隐藏
        startFadeOutAnim(playButton);
        startFadeOutAnim(iconView);
        // 跳转到指定的句子播放句子
        if (optionIndex <= 0) {
            optionIndex = 0;
            videoView.seekTo(0);
        } else if (optionIndex > 0 && optionIndex <= options.size()) {
            int second = (int) (options.get(optionIndex - 1).getTrigger_second() * 1000.0);
            videoView.seekTo(second);
        } else {
            // 结束了
            optionIndex = 0;
            videoView.seekTo(0);
        }
        // The timer must run alongside playback, because it is what detects the next trigger
        // point.
        videoView.start();
        startProgressTimer();
    }

    /**
     * 录音按钮点击事件
     */
    @Event(R.id.iv_act_exercise_dialogue_record)
    private void onRecordClick(View view) {
        // 将“点击播放”按钮、结果图隐藏
        startFadeOutAnim(playButton);
        // Recording evaluates options[optionIndex], so optionIndex must be a valid index into
        // options when this is tapped.
        startFadeOutAnim(resultImage);
        startRecording();
    }

    @Event(R.id.iv_act_exercise_dialogue_back)
    private void onBackClick(View view) {
        // Same outcome as onBackPressed: return the score once finished, otherwise confirm before
        // leaving.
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

    private void goToNextSection() {
        // The course type from AppConfig picks the prompt text. For each of the three known types,
        // the timer ending returns RESULT_OK with the score, and cancel returns RESULT_CANCELED
        // with the section id.
        String type = AppConfig.getInstance().getCourseType();
        if ("video".equals(type)) {
            // 视频课程
            DialogManager.getInstance().showTimerDialog(this, getString(R.string.go_to_next_3), new TimerDialog
                    .OnTimeEnd() {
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
        } else if ("audio".equals(type)) {
            // 音频课程
            DialogManager.getInstance().showTimerDialog(this, getString(R.string.go_to_next_2), new TimerDialog
                    .OnTimeEnd() {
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
        } else if ("section".equals(type)) {
            // 图文课程
            DialogManager.getInstance().showTimerDialog(this, getString(R.string.go_to_next_1), new TimerDialog
                    .OnTimeEnd() {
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
            // Any other course type returns at once, with no dialog, adding the last_exercise
            // flag.
            Intent intent = new Intent();
            intent.putExtra("it_score", score);
            intent.putExtra("last_exercise", true);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_pop_to_bottom);
        }
    }

    // 开始录音
    private void startRecording() {
        // Requires optionIndex < options.size(); the sentence shown as the answer is the same text
        // passed to the evaluator as the reference.
        showCurrentAnswer();
        evaluator.startEvaluating(options.get(optionIndex).getSentence(), null, evaluatorListener);
        // 录音中tip闪动效果
        blinkAnimator = ObjectAnimator.ofFloat(recordingText, "alpha", 1.0f, 0.0f);
        blinkAnimator.setDuration(800);
        blinkAnimator.setStartDelay(400);
        blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
        blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
        blinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                recordingText.setVisibility(View.VISIBLE);
            }
        });
        blinkAnimator.start();
    }

    /**
     * 结果动画
     */
    private void playResultAnimation(final Animator.AnimatorListener listener) {
        // Slides the result image up from three heights below its current position; with y 400 and
        // height 120 it moves from 760 to 400 over 600 ms, alongside the alpha animator loaded
        // from resources.
        float y = resultImage.getY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(resultImage, "y", y + resultImage.getHeight() * 3, y);
        animator.setDuration(600);
        Animator alphaAnimator = AnimatorInflater.loadAnimator(this, R.animator.at_dialogue_result);
        alphaAnimator.setTarget(resultImage);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator).with(alphaAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                resultImage.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Tip and answer begin fading in before the caller's onAnimationEnd runs, so steps
                // such as showNextSentence then fade them out again.
                fadeIn(tipText, 0);
                fadeIn(answerText, 0);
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
        animatorSet.start();
    }

    /**
     * 淡入动画
     *
     * @param delay 延迟
     */
    private void fadeIn(final View view, long delay) {
        // Does nothing if the view is already visible. Visibility is set when the animation
        // starts, so a delayed fade does not show the view early.
        if (view.getVisibility() != View.VISIBLE) {
            Animator animator = AnimatorInflater.loadAnimator(this, R.animator.at_exercise_fade_in);
            animator.setTarget(view);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.setVisibility(View.VISIBLE);
                }
            });
            animator.setStartDelay(delay);
            animator.start();
        }
    }

    /**
     * 渐隐动画
     */
    private void startFadeOutAnim(final View view) {
        // Does nothing unless the view is visible. INVISIBLE keeps the view's layout space, and
        // its alpha is left at 0.
        if (view.getVisibility() == View.VISIBLE) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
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
     * 显示下个句子
     */
    private void showNextSentence() {
        // Hides the controls, moves the displayed position to optionIndex + 1, and resumes video
        // and polling; the next pause comes at options[optionIndex]'s trigger.
        startFadeOutAnim(tipText);
        startFadeOutAnim(answerText);
        startFadeOutAnim(resultImage);
        startFadeOutAnim(recordingText);
        startFadeOutAnim(playButton);
        startFadeOutAnim(recordButton);
        bottomProgressText.setText(getString(R.string.exercise_progress, optionCount > 0 ? optionIndex + 1 : 0,
                optionCount));
        roundProgressBar.setProgress(optionCount > 0 ? optionIndex + 1 : 0);
        videoView.start();
        startProgressTimer();
    }

    /**
     * 播放下个对话练习
     */
    private void nextDialogue() {
        // The old optionCount must be added before showDialogue recomputes it. With dialogues of 3
        // and 4 sentences, the second dialogue's scores get keys 3 to 6.
        optionBase += optionCount;
        optionIndex = 0;
        startFadeOutAnim(tipText);
        startFadeOutAnim(answerText);
        startFadeOutAnim(resultImage);
        startFadeOutAnim(recordingText);
        startFadeOutAnim(playButton);
        showDialogue();
    }

    private void showCurrentAnswer() {
        // Requires optionIndex < options.size().
        answerText.setText(options.get(optionIndex).getSentence());
    }

    private void setEvaluatorParams() {
        // 设置语言（必填）
        evaluator.setParameter("language", getString(R.string.ex_dialogue_param_language));
        // 设置评测题型（必填）
        evaluator.setParameter("category", getString(R.string.ex_dialogue_param_ise_category));
        // 设置文本编码
        evaluator.setParameter("text_encoding", getString(R.string.ex_dialogue_param_text_encoding));
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        evaluator.setParameter("vad_bos", getString(R.string.ex_dialogue_param_vad_bos));
        // 设置语音后端点:后端点静音检测时间，单位：ms
        evaluator.setParameter("vad_eos", getString(R.string.ex_dialogue_param_vad_eos));
        // 设置引擎等待用户说话的超时时间
        evaluator.setParameter("speech_timeout", getString(R.string
                .ex_dialogue_param_key_speech_timeout));
        // 设置结果等级（选填）
        evaluator.setParameter("result_level", getString(R.string.ex_dialogue_param_result_level));
        // 设置音频格式
        evaluator.setParameter("audio_format", getString(R.string.ex_dialogue_param_audio_format));
        // 设置音频保存路径（选填）
        evaluator.setParameter("ise_audio_path", Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/ayb/msc/ise.wav");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // what 0 carries the playback position in arg1 and the duration in arg2; what 1 returns
        // the score and finishes.
        switch (msg.what) {
            case 0:
                int currentPosition = msg.arg1;
                int duration = msg.arg2;
                progressBar.setProgress(currentPosition);
                String time = String.format(Locale.getDefault(), "%1$02d:%2$02d", currentPosition / 60000,
                        currentPosition % 60000 / 1000);
                progressText.setText(time);
                // Pauses for recording once the position passes the current sentence's trigger in
                // ms and the video is not at its end; a trigger of 7.25 s fires on the first
                // position above 7250. The timer is stopped first, so only one recording starts
                // per trigger.
                if (optionIndex < options.size() && currentPosition > options.get(optionIndex).getTrigger_second() *
                        1000.0 && currentPosition < duration) {
                    stopProgressTimer();
                    videoView.pause();
                    if (blinkAnimator != null && blinkAnimator.isRunning()) {
                        blinkAnimator.end();
                    }
                    startFadeOutAnim(resultImage);
                    fadeIn(recordButton, 0);
                    startRecording();
                }

                // Treats a position within 100 ms of the duration as the end, and only the last
                // dialogue is closed here.
                if (currentPosition + 100 >= duration && !finished) {
                    if (dialogueIndex + 1 < exercise.getDialogues().size()) {

                    } else {
                        finished = true;
                        calculateScore();
                        // 整个对话练习结束
                        if (currentExerciseIndex == exerciseCount - 1) {
                            // 是最后一组练习
                            stopProgressTimer();
                            c.a().d(new SectionCompleteEvent(sectionId, score));
                        } else {
                            // Queues the finish as a what 1 message, which returns the score with
                            // RESULT_OK.
                            uiHandler.sendEmptyMessage(1);
                        }
                    }
                }
                break;

            case 1:
                Intent intent = new Intent();
                intent.putExtra("it_score", score);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(0, R.anim.anim_pop_to_bottom);
                break;
        }
        return true;
    }

    private void calculateScore() {
        // Leaves score unchanged when nothing was scored or there are no sentences, keeping for
        // example the 100 set by countOptions.
        if (scores.size() > 0 && totalOptionCount > 0) {
            double totalScore = 0;
            // SparseArray.get looks up keys 0 to size-1, which are the sentence positions stored
            // in onResult. The sum is divided by totalOptionCount and truncated, so 85 + 90 + 96 =
            // 271 over 3 sentences gives 90.
            for (int i = 0; i < scores.size(); i++) {
                totalScore += scores.get(i);
            }
            score = (int) (totalScore / totalOptionCount);
        }
    }

    private void countOptions() {
        // Dialogues with null or empty option lists add nothing to the total.
        if (exercise != null && exercise.getDialogues() != null && !exercise.getDialogues().isEmpty()) {
            for (int i = 0; i < exercise.getDialogues().size(); i++) {
                Exercise.Dialogues dialogue = exercise.getDialogues().get(i);
                if (dialogue.getOptions() != null && !dialogue.getOptions().isEmpty()) {
                    totalOptionCount += dialogue.getOptions().size();
                }
            }
        }
        // An exercise with no sentences at all defaults to a score of 100.
        if (totalOptionCount == 0) {
            score = 100;
        }
    }

    /**
     * Runs on the Timer thread. It only reads the VideoView's position and duration and posts them
     * as a what 0 message for handleMessage's case 0, and it sends nothing while the video is
     * paused.
     */
    private class PlaybackProgressTask extends TimerTask {

        @Override
        public void run() {
            if (videoView.isPlaying()) {
                Message msg = uiHandler.obtainMessage(0, videoView.getCurrentPosition(), videoView.getDuration());
                uiHandler.sendMessage(msg);
            }
        }
    }

}
