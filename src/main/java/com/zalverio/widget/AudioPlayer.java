/*
 * Wraps one MediaPlayer for a single audio path and drives a play/pause ImageView, a progress view
 * (a SeekBar or a CircleSeekBar) and a duration TextView from it. The player's own STATUS state
 * machine gates every public call: play, pause, stop, reset, release and prepare each switch on
 * it. The MediaPlayer callbacks (prepared, completion, error) move the status forward. Starting
 * from IDLE or STOPPED goes through prepare, which builds a fresh MediaPlayer and prepares it
 * asynchronously. While playing, a Timer task polls and posts to a Handler that moves the progress
 * view; pausing, stopping, resetting, completing or an unusable state cancels that task.
 */
package com.zalverio.widget;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.basesdk.utils.ToastUtils;
import com.zalverio.R;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	/**
	 * Null until prepare(true, …) creates it and again after release; most uses check for null,
	 * while getDuration relies on the status instead.
	 */
	private MediaPlayer player;


	private ImageView iv_play;
	private TextView tv_duration;
	/**
	 * Only a SeekBar or a CircleSeekBar gets progress updates and icons; a view of any other type
	 * is ignored by updatePlayPauseIcon and the progress handler.
	 */
	private View sb;
	private MediaPlayer.OnCompletionListener listener;
	/**
	 * The Timer is created with isDaemon true, so its thread does not keep the process alive; each
	 * initTimer schedules a new task on this same Timer.
	 */
	private Timer mTimer = new Timer(true);
	private PlayerTimerTask mTimerTask;
	private OnPlayPauseClickListener mPlayListener;
	/**
	 * Set once here and reused by every prepare, so each rebuild reloads the same source.
	 */
	private String mCurrentPath;
	/**
	 * When true, onCompletion resets and releases the player, so the next play goes back through
	 * prepare.
	 */
	private boolean mShouldReleaseOnCompletion;

	public AudioPlayer(View seekBar, TextView tv_duration, ImageView iv_play, boolean shouldHasPlayCallback, boolean shouldReleaseOnCompletion,OnPlayPauseClickListener mPlayListener, MediaPlayer.OnCompletionListener listener, String path) {
		sb = seekBar;
		// Only a plain SeekBar gets a drag listener; a CircleSeekBar is just updated, not read.
		if (sb instanceof SeekBar) {
			((SeekBar) sb).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar sb) {
					if (player != null) {
						// progress is a percentage of the duration
						player.seekTo((int) ((long) sb.getProgress() * player.getDuration() / 100));
					}
					// Polling restarts after the seek so the bar resumes from the new position;
					// while the bar is pressed the timer task skips updates anyway.
					cancelTimer();
					initTimer();
				}

				@Override
				public void onStartTrackingTouch(SeekBar sb) {
				}

				@Override
				public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
				}
			});
		}

		this.iv_play = iv_play;
		this.mPlayListener = mPlayListener;
		// Without this flag the button has no click handling of its own and the caller must drive
		// play and pause.
		if (shouldHasPlayCallback) {
			this.iv_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// PAUSED, PREPARED and COMPLETED resume with play(false), STARTED pauses, and
					// IDLE or STOPPED build a new player that starts once prepared.
					switch (mCurrentStatus) {
						case PAUSED:
						case PREPARED:
						case COMPLETED:
							play(false);
							break;
						case STARTED:
							pause();
							break;
						case IDLE:
							prepare(true, true);
							break;
						case STOPPED:
							prepare(true, true);
							break;
						case PREPARING:
							ToastUtils.shortToast(R.string.is_loading);
						default:
							break;
					}
				}
			});
		}

		this.listener = listener;
		mCurrentPath = path;
		this.tv_duration = tv_duration;
		mShouldReleaseOnCompletion = shouldReleaseOnCompletion;
	}

	public STATUS getCurrentStatus() {
		return mCurrentStatus;
	}

	/**
	 * Unlike the button, play while STARTED does not pause; it seeks back to 0.
	 */
	public void play(boolean shouldStopOther) {
		switch (mCurrentStatus) {
			case PAUSED:
			case PREPARED:
			case COMPLETED:
				if (player != null) {
					if (shouldStopOther) {
						// With shouldStopOther the existing player is torn down and rebuilt, so
						// playback restarts from the beginning once prepared.
						prepare(true, true);
					} else {
						if ((mPlayListener != null)) {
							this.mPlayListener.beforePlay(null);
						}
						// The status is set to STARTED before initTimer, because the timer task
						// stops itself for IDLE, PREPARING and COMPLETED.
						player.start();
						mCurrentStatus = STATUS.STARTED;
						initTimer();
						updatePlayPauseIcon(true);
						if ((mPlayListener != null)) {
							mPlayListener.afterPlay(null);
						}
					}
				}
				break;
			case STARTED:
				seekTo(0);
				break;
			case IDLE:
				prepare(true, true);
				break;
			case STOPPED:
				prepare(true, true);
				break;
			case PREPARING:
				ToastUtils.shortToast(R.string.is_loading);
			default:
				break;
		}
	}

	/**
	 * Frees the native player and drops the reference.
	 */
	public void release() {
		if (player != null) {
			player.release();
			player = null;
			mCurrentStatus = STATUS.IDLE;
			updatePlayPauseIcon(true);
		}
	}

	public int getDuration() {
		// Returns 0 until the player has been prepared, since a MediaPlayer has no reliable
		// duration while IDLE or PREPARING.
		if ((mCurrentStatus != STATUS.IDLE) && (mCurrentStatus != STATUS.PREPARING)) {
			return player.getDuration();
		}
		return 0;
	}

	private void seekTo(int msec) {
		if (player != null) {
			player.seekTo(msec);
		}
	}

	private void cancelTimer() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
	}

	private void initTimer() {
		// Cancelling the previous task first keeps a single polling task per player; a cancelled
		// TimerTask cannot be rescheduled, hence a new instance each time.
		if (mTimerTask != null) {
			cancelTimer();
		}
		mTimerTask = new PlayerTimerTask();
		// Runs at once and then roughly every 33 ms.
		mTimer.schedule(mTimerTask, 0, 33);
	}

	public void pause() {
		switch (mCurrentStatus) {
			case STARTED:
				if (player != null) {
					if ((mPlayListener != null)) {
						mPlayListener.beforePause(null);
					}
					player.pause();
					mCurrentStatus = STATUS.PAUSED;
					cancelTimer();
					// Passing false keeps the seek bar where it stopped so resuming shows the
					// right position.
					updatePlayPauseIcon(false);
					if ((mPlayListener != null)) {
						mPlayListener.afterPause(null);
					}
				}
				break;
			case PREPARING:
				ToastUtils.shortToast(R.string.is_loading);
				break;
			default:
				break;
		}
	}

	/**
	 * The flag only affects a SeekBar; a CircleSeekBar is always reset to 0 when not STARTED.
	 */
	private void updatePlayPauseIcon(boolean shouldInitSeekBar) {
		if (mCurrentStatus != STATUS.STARTED) {
			if (sb instanceof SeekBar) {
				if (shouldInitSeekBar) {
					((SeekBar) sb).setProgress(0);
				}
				Drawable drawable = iv_play.getDrawable();
				if (drawable != null) {
					if (drawable instanceof AnimationDrawable) {
						((AnimationDrawable) drawable).stop();
					}
				}
				iv_play.setImageResource(R.drawable.ic_audio_detail_3);
			} else if (sb instanceof CircleSeekBar) {
				((CircleSeekBar) sb).setCurProcess(0);
				iv_play.setImageResource(R.drawable.ic_course_audio_article_play);
			}
		} else {
			if (sb instanceof SeekBar) {
				iv_play.setImageResource(R.drawable.ic_audio_detail);
				// The STARTED icon resource must load as an AnimationDrawable, or this cast
				// throws.
				final AnimationDrawable animationDrawable = (AnimationDrawable) iv_play.getDrawable();
				animationDrawable.start();
			} else if (sb instanceof CircleSeekBar) {
				iv_play.setImageResource(R.drawable.ic_course_audio_article_pause);
			}
		}
	}

	/**
	 * With shouldInit false nothing happens. An existing player is reset and then released, so its
	 * timer and icon are cleared before a new MediaPlayer replaces it.
	 */
	public void prepare(final boolean shouldInit, final boolean shouldAutoPlay) {
		try {
			if (shouldInit) {
				if (player != null) {
					reset();
					release();
				}
				player = new MediaPlayer();
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setOnBufferingUpdateListener(this);
				player.setOnCompletionListener(this);
				player.setOnErrorListener(this);
				player.setDataSource(mCurrentPath);
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						// Milliseconds become whole seconds, then mm:ss: 185,000 ms gives 185 s
						// and "03:05"; minutes are not wrapped into hours, so 3,725 s shows
						// "62:05".
						int time = player.getDuration() / 1000;
						String result = String.format(Locale.getDefault(),"%02d", time / 60) + ":" + String.format(Locale.getDefault(),"%02d", time % 60);
						if (tv_duration != null) {
							tv_duration.setText(result);
						}
						mCurrentStatus = STATUS.PREPARED;
						if (shouldAutoPlay) {
							play(false);
						}
					}
				});
				// PREPARING is set before prepareAsync so onPrepared, which sets PREPARED, always
				// runs after it.
				mCurrentStatus = STATUS.PREPARING;
				player.prepareAsync();
			}
		} catch (Exception e) {
			// A failure such as a bad data source is printed and swallowed; because it happens
			// before the PREPARING assignment, the status is left as it was.
			e.printStackTrace();
		}
	}

	public void stop() {
		switch (mCurrentStatus) {
			case PAUSED:
			case PREPARED:
			case COMPLETED:
			case STARTED:
				if (player != null) {
					// A stopped MediaPlayer must be prepared again, which is why play from STOPPED
					// calls prepare(true, true).
					player.stop();
					mCurrentStatus = STATUS.STOPPED;
					cancelTimer();
					updatePlayPauseIcon(true);
				}
				break;
			case PREPARING:
				ToastUtils.shortToast(R.string.is_loading);
				break;
			default:
				break;
		}
	}

	public void reset() {
		// When the player is null the status is left unchanged, even though the timer is
		// cancelled.
		if (mCurrentStatus != STATUS.IDLE) {
			cancelTimer();
			if (player != null) {
				player.reset();
				mCurrentStatus = STATUS.IDLE;
				updatePlayPauseIcon(true);
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mCurrentStatus = STATUS.COMPLETED;
		// The status is COMPLETED before the external listener runs, so the listener sees the
		// finished state.
		updatePlayPauseIcon(true);
		if (listener != null) {
			listener.onCompletion(mp);
		}
		if (mShouldReleaseOnCompletion) {
			reset();
			release();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		reset();
		return true;
	}

	private class PlayerTimerTask extends TimerTask {

		@Override
		public void run() {
			// This runs on the Timer thread, so it only posts messages; the Handler touches the
			// views and the player on its own thread.
			if ((player != null) && (mCurrentStatus != STATUS.IDLE) && (mCurrentStatus != STATUS.PREPARING) && (mCurrentStatus != STATUS.COMPLETED)) {
				if (sb != null) {
					if (sb instanceof SeekBar) {
						if (!sb.isPressed()) {// was pressed execute handleProgress will cause jitter
							handleProgress.sendEmptyMessage(0);
						}
					} else if (sb instanceof CircleSeekBar) {
						handleProgress.sendEmptyMessage(0);
					}
				}
			} else {
				// Any state with nothing to poll cancels the task through the Handler.
				handleProgress.sendEmptyMessage(1);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handleProgress = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// The state is checked again because it may change between the post and this
					// message being handled.
					if ((player != null) && (mCurrentStatus != STATUS.IDLE) && (mCurrentStatus != STATUS.PREPARING) && (mCurrentStatus != STATUS.COMPLETED)) {
						final int position = player.getCurrentPosition();
						final int duration = player.getDuration();
						if (duration > 0) {
							// Position 45,000 ms of 180,000 ms sets progress 25.
							if (sb instanceof SeekBar) {
								((SeekBar) sb).setProgress((int) (position * 100.0 / duration));
							} else if (sb instanceof CircleSeekBar) {
								((CircleSeekBar) sb).setCurProcess((int) (position * 100.0 / duration));
							}
						} else {
							cancelTimer();
						}
					} else {
						cancelTimer();
					}
					break;
				case 1:
					cancelTimer();
					break;
			}
		}
	};

	public enum STATUS {
		IDLE, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED
	}

	/**
	 * Each AudioPlayer instance keeps its own status.
	 */
	private STATUS mCurrentStatus = STATUS.IDLE;

	/**
	 * The play and pause paths always invoke these hooks with a null view.
	 */
	public interface OnPlayPauseClickListener {
		void beforePlay(View view);

		void afterPlay(View view);

		void beforePause(View view);

		void afterPause(View view);
	}
}
