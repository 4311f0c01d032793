/*
 * Runs one dialogue exercise: it plays each dialogue's video, pauses at each option's trigger
 * second, records the learner speaking that option's sentence, scores it with the speech
 * evaluator, and then resumes or moves on. A 30 ms timer task posts the playback position to the
 * handler as message 0. handleMessage updates the progress UI and decides when to pause for
 * recording or when to finish. The evaluator listener stores each sentence's score, scaled to 100,
 * under a chapter-wide option index, then advances mCurrentQuestionIndex and mSelectedIndex and
 * calls startNextQuestion or startNextDialogue. When the dialogues are done, calcTotalScore
 * averages over all options, and the score is returned through setResult or shown in the finish
 * dialog.
 */
package com.zalverio.ui.school.mvp.view;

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
import android.os.Handler;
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

import butterknife.BindView;
import butterknife.OnClick;

import com.base.basesdk.data.response.Exercise;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.thirdparty.klog.KLog;
import com.base.basesdk.utils.ToastUtils;
import com.base.basesdk.utils.WeakHandler;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zalverio.R;
import com.zalverio.common.AutoTurnUtils;
import com.zalverio.eventbusbean.FinishExerciseEvent;
import com.zalverio.ise.Result;
import com.zalverio.ise.XmlResultParser;
import com.zalverio.ui.school.mvp.present.DialogueContract;
import com.zalverio.ui.school.mvp.present.imp.DialoguePresenter;
import com.zalverio.utils.DimenUtils;
import com.zalverio.utils.ExceptionUtil;
import com.zalverio.widget.CircleSeekBar;
import com.zalverio.widget.dialog.CountDownDialog;
import com.zalverio.widget.dialog.DialogManager;
import com.zalverio.widget.dialog.FinishExerciseDialog;
import com.zalverio.widget.dialog.TimerDialog;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 章节习题 -- 对话题目
 */
public class ExerciseDialogueActivity extends BaseActivity<DialogueContract.Presenter> implements DialogueContract.View,
        Handler.Callback {

	/**
	 * Tag for the session-id log written in the evaluator's onEvent.
	 */
	private static final String TAG = ExerciseDialogueActivity.class.getSimpleName();

	@BindView(R.id.iv_act_exercise_dialogue_back)
	View back_bt;

	@BindView(R.id.csb_act_exercise_dialogue)
	CircleSeekBar csb; // 讯飞录音音量显示
	@BindView(R.id.iv_act_exercise_dialogue_icon)
	ImageView iv_icon; // 对话图标
	@BindView(R.id.iv_act_exercise_dialogue_play)
	ImageView iv_play; // 视频播放按钮
	@BindView(R.id.iv_act_exercise_dialogue_record)
	ImageView iv_record; // 输入框 -- 麦克风图标
	@BindView(R.id.iv_act_exercise_dialogue_result)
	ImageView iv_result; // 输入框 -- 评分图标
	@BindView(R.id.pb_act_exercise_dialogue)
	ProgressBar pb; // 视频播放进度条
	@BindView(R.id.rcpb_act_exercise_dialogue)
	ProgressBar rcpb; // 对话进度条
	@BindView(R.id.rl_act_exercise_dialogue_video)
	RelativeLayout rl_video; // 对话 -- 视频容器
	@BindView(R.id.tv_act_exercise_dialogue_answer)
	TextView tv_answer; // 输入框 -- 需要输入的答案
	@BindView(R.id.tv_act_exercise_dialogue_duration)
	TextView tv_duration; // 视频播放时长
	@BindView(R.id.tv_act_exercise_dialogue_progress)
	TextView tv_progress;// 视频播放当前所在时间节点
	@BindView(R.id.tv_act_exercise_dialogue_bottom_progress)
	TextView tv_progress_bottom; // 对话进度条 -- 数字
	@BindView(R.id.tv_act_exercise_dialogue_recording)
	TextView tv_recording; // 输入框 -- 提示语
	@BindView(R.id.tv_act_exercise_dialogue_tip)
	TextView tv_tip; // 输入框 -- 提示信息
	@BindView(R.id.tv_act_exercise_dialogue_title)
	TextView tv_title; // 对话题名称
	@BindView(R.id.vv_act_exercise_dialogue)
	VideoView vv; // 视频播放控件

	/**
	 * Index into mAnswers of the option to be spoken next; it also picks the seek point on replay
	 * and is pushed past mAnswers.size() once a dialogue's options are all done.
	 */
	private int mCurrentQuestionIndex; // 当前题目索引
	private int mCurrentScore; // 当前得分
	private int mCurrentSectionId; // 当前节id
	private int mExerciseCount; // 当前章节总共有多少习题
	private int mExerciseIndex; // 当前页面所在第几题
	/**
	 * Consecutive low scores on the current option; the second one skips the option, and a pass or
	 * skip resets it to 0.
	 */
	private int mErrorMaxTime; // 当前问题填写错误次数(超过1次即自动进入下个问题)
	/**
	 * Option count of the dialogue at mSelectedIndex, set in initViews; 0 means the dialogue is
	 * only watched.
	 */
	private int mOptionCount; // 当前对话要输入的选项总数
	private int mSelectedIndex; // 当前对话索引
	/**
	 * Sum of options over all dialogues and the divisor in calcTotalScore.
	 */
	private int mTotalOptionCount; // 所有对话要输入的选项总数

	/**
	 * Once true, back and the back button return the score instead of asking for confirmation, and
	 * the near-end check in handleMessage runs only once.
	 */
	private boolean hasFinishedExercise; // 是否已完成全部对话

	private Dialog mExitDialog; // 退出对话弹窗
	private FinishExerciseDialog mFinishExerciseDialog; // 完成习题弹窗
	private ObjectAnimator animTvRecord; // 录入语音时提示文字的透明度动画
	/**
	 * Replaced with a new instance on each stopWatch, because a cancelled TimerTask cannot be
	 * scheduled again.
	 */
	private PlayTimeTask mTimerTask; // 视频播放进度定时器

	private SpeechEvaluator mIse; // 讯飞语音识别评分对象
	private String mVideoPath; // 当前页面视频路径

	/**
	 * One Timer for every PlayTimeTask; its background thread runs the tasks.
	 */
	private Timer mTimer = new Timer();
	/**
	 * The current dialogue's options in order, refilled by initViews; their trigger seconds drive
	 * pausing and seeking.
	 */
	private List<Exercise.Dialogues.Option> mAnswers = new ArrayList<>();

	private Exercise mData;
	/**
	 * Keyed by optionOffset() + mCurrentQuestionIndex, so a retry overwrites the same key and only
	 * the latest attempt counts.
	 */
	private SparseArray<Double> mScoreData = new SparseArray<>(); // 每句得分数据

	/**
	 * Built with this activity as callback, so messages from PlayTimeTask and the delayed
	 * runnables go through handleMessage.
	 */
	private final WeakHandler mHandler = new WeakHandler(this);

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set and the presenter bound before initViews reads the views.
		setContentView(R.layout.act_exercise_dialogue);
		bindPresenter(new DialoguePresenter(this));
		initViews();
	}

	@Override
	public void bindEvent() {

	}

	@Override
	public void initData() {
		// Missing extras default to -100, so with no index and count the last-exercise test
		// compares -100 with -101 and is false.
		mData = (Exercise) getIntent().getSerializableExtra("it_exercise_item");
		mExerciseCount = getIntent().getIntExtra("it_exercise_count", -100);
		mExerciseIndex = getIntent().getIntExtra("it_current_exercise_index", -100);
		mCurrentSectionId = getIntent().getIntExtra("it_section_id", -100);

		// Runs before any scoring, so mTotalOptionCount is ready and an exercise with no options
		// starts at 100.
		calcTotalOptionCount();
		// The evaluator must exist before setParams and startRecord use it.
		mIse = SpeechEvaluator.createEvaluator(this, null);

		setParams();
	}

	private void initViews() {
		// The back button stays disabled until the countdown dialog from onPrepared is dismissed.
		back_bt.setEnabled(false);

		ViewGroup.LayoutParams lp = rl_video.getLayoutParams();
		// Sizes the video container to 16:9 of the screen width, for example 1080 px wide gives
		// 607 px high.
		lp.height = DimenUtils.getScreenWidth() * 9 / 16;
		rl_video.setLayoutParams(lp);

		if (mData != null) {
			tv_title.setText(mData.getPractice_name());
			// Runs only while mSelectedIndex is a valid dialogue index; past the last dialogue the
			// views are left as they are.
			if (mData.getDialogues() != null && mData.getDialogues().size() > mSelectedIndex) {
				mOptionCount = mData.getDialogues().get(mSelectedIndex).getOptions() != null ? mData.getDialogues().get(mSelectedIndex).getOptions().size() : 0;
				// The bar shows the current option 1-based: index 0 of 3 options shows 1/3, and a
				// dialogue with no options shows 0/0.
				int cx = mOptionCount > 0 ? mCurrentQuestionIndex + 1 : 0;
				rcpb.setMax(mOptionCount);
				rcpb.setProgress(cx);
				tv_progress_bottom.setText(getString(R.string.exercise_progress, cx, mOptionCount));
				// getF30 supplies the path or content URI that initPlayerData loads.
				mVideoPath = mData.getDialogues().get(mSelectedIndex).getF30();
				// mAnswers is cleared first so options from the previous dialogue never remain.
				mAnswers.clear();
				if (mData.getDialogues().get(mSelectedIndex).getOptions() != null && !mData.getDialogues().get(mSelectedIndex).getOptions().isEmpty()) {
					tv_answer.setText(mData.getDialogues().get(mSelectedIndex).getOptions().get(0).getSentence());
					mAnswers.addAll(mData.getDialogues().get(mSelectedIndex).getOptions());
				}
				// Reloading the source triggers onPrepared again, so each new dialogue gets its
				// own countdown before it plays.
				initPlayerData();
				startFadeOutAnim(iv_play);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Cancels any running evaluation before destroy so no listener callback arrives after
		// teardown.
		if (mIse != null) {
			mIse.cancel();
			mIse.destroy();
			mIse = null;
		}

		if (mFinishExerciseDialog != null) {
			mFinishExerciseDialog.dismiss();
			mFinishExerciseDialog = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Finished: compute the average and return it; otherwise ask for confirmation first.
		if (hasFinishedExercise) {
			calcTotalScore();
			Intent intent = new Intent();
			intent.putExtra("it_score", mCurrentScore);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(0, R.anim.anim_pop_to_bottom);
		} else {
			showExitDialog();
		}
	}

	/**
	 * 拦截退出Dialog
	 */
	private void showExitDialog() {
		// Confirming exits without setResult, so the caller gets Android's default RESULT_CANCELED
		// with no score.
		mExitDialog = getConfirmDialog(this, getString(R.string.will_you_exit_the_exercise), getString(R.string.cancel), getString(R.string.confirm), new View.OnClickListener() {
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

	/**
	 * 初始化视频播放器
	 */
	private void initPlayerData() {
		if (!TextUtils.isEmpty(mVideoPath)) {
			vv.setVisibility(View.VISIBLE);
			// Content URIs need setVideoURI; anything else is treated as a file path.
			if (mVideoPath.startsWith("content://")) {
				vv.setVideoURI(Uri.parse(mVideoPath));
			} else {
				vv.setVideoPath(mVideoPath);
			}

			vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// The video bar works in milliseconds, the same unit PlayTimeTask reports.
					pb.setMax(mp.getDuration());
					// Minutes and seconds from ms, for example 125000 gives 02:05.
					String duration = String.format(Locale.getDefault(), "%1$02d:%2$02d", mp.getDuration() / 60000, mp.getDuration() % 60000 / 1000);
					tv_duration.setText(duration);

					CountDownDialog dialog = new CountDownDialog(ExerciseDialogueActivity.this);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Dismissing the countdown clicks play, so onPlayClick starts playback
							// and the timer.
							iv_play.performClick();
							back_bt.setEnabled(true);
						}
					});
					dialog.showDialog();
				}
			});

			vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The replay button comes back after 100 ms, and the timer stops because
					// playback has ended.
					startFadeInAnim(iv_play, 100);
					mCurrentQuestionIndex++;
					stopWatch();
					// A dialogue with no options needs no recording, so completion moves straight
					// to the next dialogue or, after the last one, to the finish dialog.
					if (mOptionCount == 0) {
						mCurrentQuestionIndex = 0;
						mErrorMaxTime = 0;
						mSelectedIndex++;
						if (mSelectedIndex < mData.getDialogues().size()) {
							startNextDialogue();
						} else {
							// Starts at 100, but calcTotalScore replaces it with the average
							// whenever earlier dialogues recorded scores.
							mCurrentScore = 100;
							calcTotalScore();
							stopWatch();
							showFinishExerciseDialog();
						}
					} else {
						// After the last option of the last dialogue, the evaluator path has
						// already advanced mSelectedIndex, so this increment pushes it past the
						// end and completes the exercise.
						mSelectedIndex++;
						if (mSelectedIndex >= mData.getDialogues().size()) {
							hasFinishedExercise = true;
							calcTotalScore();
							// Only the last exercise of the chapter shows the finish dialog;
							// earlier ones return the score to the caller at once.
							if (mExerciseIndex == mExerciseCount - 1) {
								stopWatch();
								showFinishExerciseDialog();
							} else {
								Intent intent = new Intent();
								intent.putExtra("it_score", mCurrentScore);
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

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(FinishExerciseEvent event) {
		// The event's score replaces the local one, and the dialog is shown unless it is already
		// on screen.
		mCurrentScore = event.score;
		if (mFinishExerciseDialog == null || !mFinishExerciseDialog.isShowing()) {
			showFinishExerciseDialog();
		}
	}

	/**
	 * 完成习题弹窗
	 */
	private void showFinishExerciseDialog() {
		// The dialog is built once, and its score is set only then, so a later score change does
		// not update an existing instance.
		if (mFinishExerciseDialog == null) {
			mFinishExerciseDialog = new FinishExerciseDialog(this);
			mFinishExerciseDialog.setOnBtnClickL(new OnBtnClickL() {
				@Override
				public void onBtnClick() {
					if (mFinishExerciseDialog != null) {
						mFinishExerciseDialog.dismiss();
						// Cleared after dismiss so a later call builds a fresh dialog with the
						// current score.
						mFinishExerciseDialog = null;
					}
					turnToNext();
				}
			});
			mFinishExerciseDialog.setScore(mCurrentScore);
		}

		if (!mFinishExerciseDialog.isShowing()) {
			mFinishExerciseDialog.show();
		}
	}

	private void startWatch() {
		try {
			if (mTimerTask == null) {
				mTimerTask = new PlayTimeTask();
			}
			// Runs at once and every 30 ms. Timer.schedule throws IllegalStateException for a task
			// already scheduled or cancelled, so the catch schedules a fresh task instead.
			mTimer.schedule(mTimerTask, 0, 30);
		} catch (Exception e) {
			mTimerTask = new PlayTimeTask();
			mTimer.schedule(mTimerTask, 0, 30);
		}
	}

	private void stopWatch() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		// Drops queued position messages so a stale one cannot pause the video or start recording
		// after the stop.
		mHandler.removeMessages(0);
	}

	@OnClick(R.id.iv_act_exercise_dialogue_play)
	public void onPlayClick(View v) {
		startFadeOutAnim(iv_play);
		startFadeOutAnim(iv_icon);
		// Seek point: index 0 plays from the start; index k from 1 to size plays from option k-1's
		// trigger, for example 4.25 s gives seekTo(4250); anything else restarts at 0.
		if (mCurrentQuestionIndex <= 0) {
			mCurrentQuestionIndex = 0;
			vv.seekTo(0);
		} else if (mCurrentQuestionIndex > 0 && mCurrentQuestionIndex <= mAnswers.size()) {
			double preTime = mAnswers.get(mCurrentQuestionIndex - 1).getTrigger_second();
			int realPreTime = (int) (preTime * 1000);
			vv.seekTo(realPreTime);
		} else {
			mCurrentQuestionIndex = 0;
			vv.seekTo(0);
		}
		vv.start();
		startWatch();
	}

	@OnClick(R.id.iv_act_exercise_dialogue_record)
	public void onRecordClick(View v) {
		// Starts another recording attempt for the current option without moving the video.
		startFadeOutAnim(iv_play);
		startFadeOutAnim(iv_result);
		startRecord();
	}

	@OnClick(R.id.iv_act_exercise_dialogue_back)
	public void onBackClick(View v) {
		if (hasFinishedExercise) {
			calcTotalScore();
			Intent intent = new Intent();
			intent.putExtra("it_score", mCurrentScore);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(0, R.anim.anim_pop_to_bottom);
		} else {
			showExitDialog();
		}
	}

	/**
	 * 完成dialog "前往下一个"跳转关联章节,视频,音频习题
	 */
	private void turnToNext() {
		// The auto-turn target decides the result: video and audio show a timer dialog, section
		// asks the caller to show its jump dialog, and anything else marks the last exercise.
		String nextTarget = AutoTurnUtils.getInstance().getNextTarget(); // 获取下一个自动跳转目标
		if ("video".equals(nextTarget)) {
			DialogManager.getInstance().showTimerDialog(this, getString(R.string.go_to_next_3), new TimerDialog.OnTimeEnd() {
				@Override
				public void onTimeEnd() {
					Intent intent = new Intent();
					intent.putExtra("it_score", mCurrentScore);
					setResult(RESULT_OK, intent);
					finish();
					overridePendingTransition(0, R.anim.anim_pop_to_bottom);
				}

				@Override
				public void onCancelClick() {
					// Cancelling the timer returns RESULT_CANCELED with the section id instead of
					// a score.
					Intent intent = new Intent();
					intent.putExtra("it_section_id", mCurrentSectionId);
					setResult(RESULT_CANCELED, intent);
					finish();
					overridePendingTransition(0, R.anim.anim_pop_to_bottom);
				}
			});
		} else if ("audio".equals(nextTarget)) {
			DialogManager.getInstance().showTimerDialog(this, getString(R.string.go_to_next_2), new TimerDialog.OnTimeEnd() {
				@Override
				public void onTimeEnd() {
					Intent intent = new Intent();
					intent.putExtra("it_score", mCurrentScore);
					setResult(RESULT_OK, intent);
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
		} else if ("section".equals(nextTarget)) {
			Intent intent = new Intent();
			intent.putExtra("it_score", mCurrentScore);
			intent.putExtra("is_show_jump_dialog", true);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(0, R.anim.anim_pop_to_bottom);
		} else {
			Intent intent = new Intent();
			intent.putExtra("it_score", mCurrentScore);
			intent.putExtra("last_exercise", true);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(0, R.anim.anim_pop_to_bottom);
		}
	}

	/**
	 * 录制语音
	 */
	private void startRecord() {
		// The sentence on screen matches the one passed to startEvaluating, both taken from
		// mAnswers at mCurrentQuestionIndex.
		setEvaText();
		mIse.startEvaluating(mAnswers.get(mCurrentQuestionIndex).getSentence(), null, mEvaluatorListener);
		// 开启透明度变换动画
		animTvRecord = ObjectAnimator.ofFloat(tv_recording, "alpha", 1, 0);
		animTvRecord.setDuration(800);
		animTvRecord.setStartDelay(400);
		animTvRecord.setRepeatCount(ValueAnimator.INFINITE);
		animTvRecord.setRepeatMode(ObjectAnimator.REVERSE);
		animTvRecord.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (tv_recording != null) {
					tv_recording.setVisibility(View.VISIBLE);
				}
			}
		});
		animTvRecord.start();
	}

	/**
	 * 加载得分view的动画
	 *
	 * @param listener 组合动画的开始/结束/重复/取消状态反馈监听回调 Adapter
	 */
	private void startResultAnim(Animator.AnimatorListener listener) {
		float y = iv_result.getY();
		// The icon slides up from three heights below, for example y 500 and height 40 go from 620
		// to 500 over 600 ms, together with the inflated result animator.
		ObjectAnimator animTrans = ObjectAnimator.ofFloat(iv_result, "y", y + iv_result.getHeight() * 3, y);
		animTrans.setDuration(600);

		Animator anim = AnimatorInflater.loadAnimator(this, R.animator.at_dialogue_result);
		anim.setTarget(iv_result);

		AnimatorSet set = new AnimatorSet();
		set.play(animTrans).with(anim);
		// Wraps the caller's listener: the icon becomes visible at start, and the tip and answer
		// fade in at the end before the caller's onAnimationEnd moves on.
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				iv_result.setVisibility(View.VISIBLE);
				if (listener != null) {
					listener.onAnimationStart(animation);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				startFadeInAnim(tv_tip, 0);
				startFadeInAnim(tv_answer, 0);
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

		set.start();
	}

	/**
	 * 淡入动画
	 *
	 * @param v 渐变的view
	 */
	private void startFadeInAnim(final View v, long delay) {
		// Runs only on a view that is not visible, so repeated calls do nothing; it becomes
		// VISIBLE when the delayed animation starts.
		if (v != null && v.getVisibility() != View.VISIBLE) {
			Animator anim = AnimatorInflater.loadAnimator(this, R.animator.at_exercise_fade_in);
			anim.setTarget(v);
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					v.setVisibility(View.VISIBLE);
				}
			});
			anim.setStartDelay(delay);
			anim.start();
		}
	}

	/**
	 * 淡出动画
	 *
	 * @param v 渐变的view
	 */
	private void startFadeOutAnim(final View v) {
		// Runs only on a visible view; INVISIBLE at the end keeps its layout space so nearby views
		// do not shift.
		if (v != null && v.getVisibility() == View.VISIBLE) {
			ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha", 1, 0);
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					v.setVisibility(View.INVISIBLE);
				}
			});
			anim.start();
		}
	}

	/**
	 * 启动下一题
	 */
	private void startNextQuestion() {
		startFadeOutAnim(tv_tip);
		startFadeOutAnim(tv_answer);
		startFadeOutAnim(iv_result);
		startFadeOutAnim(tv_recording);
		startFadeOutAnim(iv_play);
		startFadeOutAnim(iv_record);

		// Shows the new index 1-based, the same as in initViews.
		int progress = mOptionCount > 0 ? mCurrentQuestionIndex + 1 : 0;
		rcpb.setProgress(progress);
		tv_progress_bottom.setText(getString(R.string.exercise_progress, progress, mOptionCount));

		// Resumes from the paused position, and the timer will pause again at the next option's
		// trigger.
		vv.start();
		startWatch();
	}

	/**
	 * 下一个Dialogue
	 */
	private void startNextDialogue() {
		// Resets to the first option; initViews then loads the dialogue at the already advanced
		// mSelectedIndex.
		mCurrentQuestionIndex = 0;
		startFadeOutAnim(tv_tip);
		startFadeOutAnim(tv_answer);
		startFadeOutAnim(iv_result);
		startFadeOutAnim(tv_recording);
		startFadeOutAnim(iv_play);
		initViews();
	}

	/**
	 * 显示当前需要评测的句子
	 */
	private void setEvaText() {
		try {
			// The index can be past the end after the last option; the exception is logged and the
			// old text stays.
			tv_answer.setText(mAnswers.get(mCurrentQuestionIndex).getSentence());
		} catch (Exception e) {
			KLog.e(e);
		}
	}

	/**
	 * 加载评测参数
	 */
	private void setParams() {
		// Every evaluation parameter comes from string resources and is set once before any
		// recording.
		mIse.setParameter("language", getString(R.string.ex_dialogue_param_language));
		mIse.setParameter("category", getString(R.string.ex_dialogue_param_ise_category));
		mIse.setParameter("text_encoding", getString(R.string.ex_dialogue_param_text_encoding));
		mIse.setParameter("vad_bos", getString(R.string.ex_dialogue_param_vad_bos));
		mIse.setParameter("vad_eos", getString(R.string.ex_dialogue_param_vad_eos));
		mIse.setParameter("speech_timeout", getString(R.string.ex_dialogue_param_key_speech_timeout));
		mIse.setParameter("result_level", getString(R.string.ex_dialogue_param_result_level));
		mIse.setParameter("audio_format", getString(R.string.ex_dialogue_param_audio_format));

		// The evaluator saves the recorded audio to this file on external storage.
		mIse.setParameter("ise_audio_path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/msc/ise.wav");
	}

	/**
	 * 讯飞语音识别评分
	 */
	private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
		@Override
		public void onResult(EvaluatorResult result, boolean isLast) {
			// Only the final result chunk is parsed and scored.
			if (isLast) {
				StringBuilder builder = new StringBuilder();
				builder.append(result.getResultString());

				// An empty result is not scored, but the record button is still re-enabled below.
				if (!TextUtils.isEmpty(builder)) {
					csb.setCurProcess(0);
					XmlResultParser parser = new XmlResultParser();
					Result res = parser.parse(builder.toString());
					startFadeOutAnim(tv_recording);
					// 评测总分为5分制,换算为百分制保存
					mScoreData.put(optionOffset() + mCurrentQuestionIndex, res.total_score * 20.0);
					// Above 3.5 passes, above 4.5 is perfect, above 4 is excellent, and anything
					// else is good; exactly 4.0 shows good.
					if (res.total_score > 3.5) {
						mErrorMaxTime = 0;
						mCurrentQuestionIndex++;
						if (res.total_score > 4.5) {
							iv_result.setImageResource(R.drawable.ic_exercise_dialogue_perfect);
						} else if (res.total_score > 4) {
							iv_result.setImageResource(R.drawable.ic_exercise_dialogue_excellent);
						} else {
							iv_result.setImageResource(R.drawable.ic_exercise_dialogue_good);
						}

						startResultAnim(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								// With options left, the next one starts after 1200 ms; otherwise
								// the next dialogue loads, or after the last dialogue the rest of
								// the video plays.
								if (mCurrentQuestionIndex < mOptionCount) {
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											startNextQuestion();
										}
									}, 1200);
								} else {
									mSelectedIndex++;
									if (mSelectedIndex < mData.getDialogues().size()) {
										mCurrentQuestionIndex = 0;
										mHandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												startNextDialogue();
											}
										}, 1200);
									} else {
										// The extra increment puts the index past mAnswers, so
										// handleMessage stops pausing and only the end of the
										// video is left.
										mCurrentQuestionIndex++;
										startFadeOutAnim(tv_tip);
										startFadeOutAnim(tv_answer);
										startFadeOutAnim(iv_result);
										startFadeOutAnim(tv_recording);
										startFadeOutAnim(iv_play);
										startFadeOutAnim(iv_record);
										vv.start();
										startWatch();
									}
								}
							}
						});
					} else {
						// A first failure offers a retry; a second one in a row keeps the low
						// score already stored and moves on as a pass would.
						mErrorMaxTime++;
						if (mErrorMaxTime == 1) {
							iv_result.setImageResource(R.drawable.ic_exercise_dialogue_bad);
						} else {
							iv_result.setImageResource(R.drawable.ic_exercise_dialogue_bad_1);
						}

						startResultAnim(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								if (mErrorMaxTime > 1) {
									mErrorMaxTime = 0;
									mCurrentQuestionIndex++;
									if (mCurrentQuestionIndex < mOptionCount) {
										mHandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												startNextQuestion();
											}
										}, 1200);
									} else {
										mSelectedIndex++;
										if (mSelectedIndex < mData.getDialogues().size()) {
											mHandler.postDelayed(new Runnable() {
												@Override
												public void run() {
													startNextDialogue();
												}
											}, 1200);
										} else {
											mCurrentQuestionIndex++;
											startFadeOutAnim(tv_tip);
											startFadeOutAnim(tv_answer);
											startFadeOutAnim(iv_result);
											startFadeOutAnim(tv_recording);
											startFadeOutAnim(iv_play);
											startFadeOutAnim(iv_record);
											vv.start();
											startWatch();
										}
									}
								} else {
									// Replay seeks back to the previous option's trigger, so the
									// video pauses again at this option and records a new attempt.
									startFadeInAnim(iv_play, 0);
								}
							}
						});
					}
				}
				// The button is re-enabled after every final result, scored or not.
				iv_record.setEnabled(true);
			}
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			if (csb != null) {
				// Drives the circular meter with the evaluator's volume; a scored result resets it
				// to 0.
				csb.setCurProcess(volume);
			}
		}

		@Override
		public void onBeginOfSpeech() {

		}

		@Override
		public void onError(SpeechError error) {
			// Enabled first so the learner can retry; code 20006 gets the recording toast, and
			// codes outside the listed set are also reported through ExceptionUtil.
			iv_record.setEnabled(true);
			int errorCode = error.getErrorCode();
			if (errorCode == 20006) {
				ToastUtils.showShort("录音失败，请先确认是否禁止录音权限并关掉其他录音软件！");
			} else if (errorCode != 20001 && errorCode != 10202 && errorCode != 10204 && errorCode != 10205) {
				ToastUtils.longToast("没有检查到网络，请链接网络，重新打开页面");
				ExceptionUtil.handleException("讯飞音频评测失败---" + error.toString());
			} else {
				ToastUtils.longToast("没有检查到网络，请链接网络，重新打开页面");
			}
		}

		@Override
		public void onEndOfSpeech() {

		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			// Only event type 20001 is handled, by logging the bundle's session id.
			if (20001 == eventType) {

				String sid = obj.getString("session_id");
				KLog.d(TAG, "session id =" + sid);

			}
		}
	};


	@Override
	public boolean handleMessage(Message msg) {
		// Message 0 carries the position and duration from PlayTimeTask; message 1 returns the
		// score and closes.
		switch (msg.what) {
			case 0:
				int progress = msg.arg1;
				int duration = msg.arg2;
				pb.setProgress(progress);
				String time = String.format(Locale.getDefault(), "%1$02d:%2$02d", progress / 60000, progress % 60000 / 1000);
				tv_progress.setText(time);

				// Pauses once the position passes the current option's trigger in ms and the video
				// is not at its end, for example trigger 6.5 pauses after 6500 ms.
				if (mCurrentQuestionIndex < mAnswers.size()) {
					if (progress > mAnswers.get(mCurrentQuestionIndex).getTrigger_second() * 1000 && progress < duration) {
						stopWatch();
						vv.pause();
						// Ends any pulse left from the last attempt before startRecord builds a
						// new one.
						if (animTvRecord != null && animTvRecord.isRunning()) {
							animTvRecord.end();
						}
						startFadeOutAnim(iv_result);
						startFadeInAnim(iv_record, 0);
						startRecord();
					}
				}

				// Within the last second of the video, after every dialogue has been passed, the
				// exercise is marked finished once and the score computed; message 1 then closes
				// unless this is the chapter's last exercise.
				if ((progress + 1000) >= duration && !hasFinishedExercise) {
					if (mSelectedIndex >= mData.getDialogues().size()) {
						hasFinishedExercise = true;
						calcTotalScore();
						if (mExerciseIndex == mExerciseCount - 1) {
							stopWatch();
							showFinishExerciseDialog();
						} else {
							mHandler.sendEmptyMessage(1);
						}
					}
				}
				break;

			case 1:
				Intent intent = new Intent();
				intent.putExtra("it_score", mCurrentScore);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(0, R.anim.anim_pop_to_bottom);
				break;
		}
		return true;
	}

	/**
	 * Runs on the Timer thread and posts position and duration as arg1 and arg2 only while the
	 * video plays.
	 */
	private class PlayTimeTask extends TimerTask {
		@Override
		public void run() {
			if (vv != null && vv.isPlaying()) {
				Message msg = mHandler.obtainMessage(0, vv.getCurrentPosition(), vv.getDuration());
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 计算所有对话的总得分: 各句得分之和 / 选项总数
	 */
	private void calcTotalScore() {
		// Divides by all options, not just the answered ones: scores 80 and 90 over 3 options give
		// 170 / 3, truncated to 56. With nothing stored, the score is left unchanged.
		if (mScoreData.size() > 0 && mTotalOptionCount > 0) {
			double total = 0d;

			for (int i = 0; i < mScoreData.size(); i++) {
				total += mScoreData.valueAt(i);
			}
			mCurrentScore = (int) (total / mTotalOptionCount);
		}
	}

	/**
	 * Counts the options of the dialogues before mSelectedIndex, for example option counts 3, none
	 * and 2 with mSelectedIndex 2 give 3.
	 */
	private int optionOffset() {
		int offset = 0;
		for (int i = 0; i < mSelectedIndex && i < mData.getDialogues().size(); i++) {
			List<Exercise.Dialogues.Option> options = mData.getDialogues().get(i).getOptions();
			if (options != null) {
				offset += options.size();
			}
		}
		return offset;
	}

	/**
	 * Adds to the field without resetting it, so the total is correct only if this runs once from
	 * 0.
	 */
	private void calcTotalOptionCount() {
		if (mData != null && mData.getDialogues() != null && !mData.getDialogues().isEmpty()) {

			// 统计所有对话的选项总数
			for (int i = 0; i < mData.getDialogues().size(); i++) {
				Exercise.Dialogues d = mData.getDialogues().get(i);
				if (d.getOptions() != null && !d.getOptions().isEmpty()) {
					mTotalOptionCount += d.getOptions().size();
				}
			}
		}

		// 没有需要评测的选项时直接记满分
		if (mTotalOptionCount == 0) {
			mCurrentScore = 100;
		}
	}
}
