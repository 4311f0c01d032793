/*
 * Wraps a MediaPlayer for one audio path behind its own STATUS state machine and mirrors that
 * state on a play icon, an optional duration label and a SeekBar or CircleSeekBar. prepare builds
 * a new player and loads it asynchronously, moving from PREPARING to PREPARED and, if asked, into
 * play. play, pause, stop, reset and release move between the states and start or cancel the
 * progress timer. While a timer task runs it asks handleProgress, every 33 ms from the Timer
 * thread, to refresh the progress view on the handler's thread, and has the timer cancelled once
 * playback is idle, loading or finished.
 */
package com.zalverio.view;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.x;

@SuppressLint("HandlerLeak")
public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
	// 定时器, 定时刷新
	private PlayerTimerTask mTimerTask;
	/**
	 * One daemon Timer serves every task; a cancelled TimerTask cannot be scheduled again, so
	 * initTimer always creates a new one.
	 */
	private Timer mTimer = new Timer(true);
	private MediaPlayer player;
	private View progressView;
	private ImageView iv_play;
	private TextView tv_duration;
	private OnPlayPauseClickListener mPlayListener;
	private MediaPlayer.OnCompletionListener listener;
	private String mCurrentPath;
	/**
	 * Per instance, so each AudioPlayer keeps its own status.
	 */
	private STATUS mCurrentStatus = STATUS.IDLE;
	/**
	 * When true, onCompletion resets and releases the player, so the next play starts a fresh
	 * prepare.
	 */
	private boolean mShouldReleaseOnCompletion;

    /**
     * Constructor with arguments
     * 
     * @param progressView
     *            进度条
     * @param tv_duration
     *            显示时间的textview
     * @param iv_play
     *            播放按钮
     * @param bindClick
     *            是否给play按钮绑定点击事件
     * @param shouldReleaseOnCompletion
     *            播放完成后是否释放
     * @param playListener
     *            播放/暂停回调
     * @param listener
     *            监听完成
     * @param currentPath
     *            播放地址
     */
	public AudioPlayer(View progressView, TextView tv_duration, ImageView iv_play, boolean bindClick, boolean shouldReleaseOnCompletion, 
	                   OnPlayPauseClickListener playListener, MediaPlayer.OnCompletionListener listener, String currentPath)
	{
		this.progressView = progressView;
		if (this.progressView instanceof SeekBar) {
			((SeekBar)progressView).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	
				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					// Maps the 0 to 100 progress to a position, e.g. 25 on a 200,000 ms track
					// seeks to 50,000 ms, then restarts the refresh timer.
					if (player != null)
						player.seekTo((int) ((player.getDuration() * seekBar.getProgress()) / 100.0));
					
					cancelTimer();
					initTimer();
				}
	
				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
				}
	
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
				}
			});
		}
		this.iv_play = iv_play;
		this.mPlayListener = playListener;
		if (bindClick)
			this.iv_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					// Same transitions as play(false), except that STARTED pauses instead of
					// restarting from the beginning.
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
						Toast.makeText(x.app(), R.string.is_loading, Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});
		this.listener = listener;
		this.mCurrentPath = currentPath;
		this.tv_duration = tv_duration;
		this.mShouldReleaseOnCompletion = shouldReleaseOnCompletion;
	}

	public STATUS getCurrentStatus()
	{
		return mCurrentStatus;
	}

	/**
	 * Start or resume playing
	 * 
	 * @param reload
	 *            Whether to force reloading
	 */
	public void play(boolean reload)
	{
		switch (mCurrentStatus) {
		case PAUSED:
		case PREPARED:
		case COMPLETED:
			if (player != null) {
				// Reload discards the current player and loads the path again, playing once
				// prepared.
				if (reload) {
					prepare(true, true);
				} else {
					if (mPlayListener != null)
						mPlayListener.beforePlay(null);

					player.start();
					mCurrentStatus = STATUS.STARTED;
					initTimer();
					updatePlayPauseIcon(true);

					if (mPlayListener != null)
						mPlayListener.afterPlay(null);
				}
			}
			break;
		case STARTED:
			// Play while already playing restarts from the start; status and timer are left as
			// they are.
			seekTo(0);
			break;
		case IDLE:
			prepare(true, true);
			break;
		case STOPPED:
			prepare(true, true);
			break;
		case PREPARING:
			Toast.makeText(x.app(), R.string.is_loading, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	public void release()
	{
		if (player != null) {
			player.release();
			player = null;
			mCurrentStatus = STATUS.IDLE;

			// Passing true also returns the progress view to 0.
			updatePlayPauseIcon(true);
		}
	}

	/**
	 * @return 0 if the media is currently not prepared, otherwise the duration
	 */
	public int getDuration()
	{
		// Only IDLE and PREPARING count as unprepared; other states read the player directly, so
		// it must not be null there.
		return mCurrentStatus == STATUS.IDLE || mCurrentStatus == STATUS.PREPARING ? 0 : player.getDuration();
	}

	private void seekTo(int msec)
	{
		if (player != null) {
			player.seekTo(msec);
		}
	}

	private void cancelTimer()
	{
		if (mTimerTask != null)
			mTimerTask.cancel();
	}

	private void initTimer()
	{
		if (mTimerTask != null)
			cancelTimer();
		
		mTimerTask = new PlayerTimerTask();
		mTimer.schedule(mTimerTask, 0, 33);
	}

	public static enum STATUS {
		IDLE, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED;
	}

	/*
	 * Pause
	 */
	public void pause()
	{
		switch (mCurrentStatus) {
		case STARTED:
			if (player != null) {
				if (mPlayListener != null)
					mPlayListener.beforePause(null);

				player.pause();
				mCurrentStatus = STATUS.PAUSED;
				cancelTimer();
				// Passing false keeps the SeekBar position while paused; a CircleSeekBar is still
				// reset to 0.
				updatePlayPauseIcon(false);

				if (mPlayListener != null)
					mPlayListener.afterPause(null);
			}
			break;

		case PREPARING:
			Toast.makeText(x.app(), R.string.is_loading, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * The reset flag only matters for a SeekBar. In the STARTED state the SeekBar path needs
	 * ic_audio_detail to load as an AnimationDrawable, since it is cast and started.
	 */
	private void updatePlayPauseIcon(boolean reset)
	{
		if (mCurrentStatus != STATUS.STARTED) {
			if (progressView instanceof SeekBar) {
				if (reset)
					((SeekBar)progressView).setProgress(0);

				Drawable drawable = iv_play.getDrawable();
				if (drawable != null && drawable instanceof AnimationDrawable)
					((AnimationDrawable) drawable).stop();
				
				iv_play.setImageResource(R.drawable.ic_audio_detail_3);
				
			} else if (progressView instanceof CircleSeekBar) {
				((CircleSeekBar)progressView).setCurProcess(0);
				iv_play.setImageResource(R.drawable.ic_course_audio_article_play);
			}
		}
		else {
			if (progressView instanceof SeekBar) {
				iv_play.setImageResource(R.drawable.ic_audio_detail);
				((AnimationDrawable) iv_play.getDrawable()).start();
			} else if (progressView instanceof CircleSeekBar) {
				iv_play.setImageResource(R.drawable.ic_course_audio_article_pause);
			}
		}
	}

	public void prepare(boolean shouldRelease, final boolean shouldAutoPlay)
	{
		// With shouldRelease false nothing happens; every load goes through a new MediaPlayer,
		// with the old one reset and released first.
		if (shouldRelease) {
			try {
				if (player != null)
				{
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
					public void onPrepared(MediaPlayer mp)
					{
						// Formats whole seconds as mm:ss, e.g. 125,300 ms gives 125 s and "02:05";
						// minutes are not capped, so 3,725 s shows "62:05".
						int duration = player.getDuration() / 1000;
						int min = duration / 60;
						int sec = duration % 60;
						String minStr = String.format(Locale.getDefault(), "%02d",min);
						String sbStr = String.format(Locale.getDefault(), "%02d",sec);
						
						if (tv_duration != null)
							tv_duration.setText(minStr + ":" + sbStr);
						mCurrentStatus = STATUS.PREPARED;
						
						if (shouldAutoPlay)
							play(false);
					}
				});
	
				// Set before prepareAsync so the state stays PREPARING until onPrepared moves it
				// to PREPARED.
				mCurrentStatus = STATUS.PREPARING;
				player.prepareAsync();
			}
			catch (Exception e)
			{
				// A failure here leaves the status IDLE, so a later play or click tries prepare
				// again.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stop it COMPLETELY, so must prepare() it if using again
	 */
	public void stop()
	{
		switch (mCurrentStatus) {
		case PAUSED:
		case PREPARED:
		case COMPLETED:
		case STARTED:
			if (player != null) {
				player.stop();
				// A stopped player needs prepare again; play and the click handler do that for
				// STOPPED.
				mCurrentStatus = STATUS.STOPPED;
				cancelTimer();
				updatePlayPauseIcon(true);
			}
			break;
		case PREPARING:
			Toast.makeText(x.app(), R.string.is_loading, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 *  Resets the MediaPlayer to its uninitialized state. After calling this 
	 *  method, you will have to initialize it again by setting the data source 
	 *  and calling prepare().
	 *  
	 *  重置
	 *  
	 */
	public void reset()
	{
		// Does nothing when already IDLE; otherwise the timer is cancelled even if there is no
		// player.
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
	public void onCompletion(MediaPlayer mp)
	{
		mCurrentStatus = STATUS.COMPLETED;
		updatePlayPauseIcon(true);
		
		// The caller's listener runs before any release, so the player is still valid inside it.
		if (listener != null)
			listener.onCompletion(mp);
		
		if (mShouldReleaseOnCompletion) {
			reset();
			release();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		Log.e("test", "test:what:" + what + "======extra:" + extra);
		// Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
		reset();

		return true;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handleProgress = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// what 0 refreshes progress as a percentage, e.g. 30,000 of 120,000 ms gives 25; what
			// 1 stops the timer. An unknown total duration also stops it.
			switch (msg.what) {
			case 0:
				if (player == null || mCurrentStatus == STATUS.IDLE || mCurrentStatus == STATUS.PREPARING || mCurrentStatus == STATUS.COMPLETED) {
					cancelTimer();
					break;
				}
				
				int curPos = player.getCurrentPosition();
				int totalDura = player.getDuration();
				if (totalDura > 0) {
					if (progressView instanceof SeekBar) {
						((SeekBar)progressView).setProgress((int) ((curPos * 100.0) / totalDura));
					} else if (progressView instanceof CircleSeekBar) {
						((CircleSeekBar)progressView).setCurProcess((int) ((curPos * 100.0) / totalDura));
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
	
	/**
	 * Hooks around play and pause; this class always passes null as the View.
	 */
	public interface OnPlayPauseClickListener {
		public void beforePause(View v);
	
		public void beforePlay(View v);
		
		public void afterPause(View v);
	
		public void afterPlay(View v);
	    
	}
	
	private class PlayerTimerTask extends TimerTask {

		@Override
		public void run()
		{
			if (player != null && mCurrentStatus != STATUS.IDLE && mCurrentStatus != STATUS.PREPARING && mCurrentStatus != STATUS.COMPLETED) {
				if (progressView != null) {
					if (progressView instanceof SeekBar) {
						// No refresh while the SeekBar is pressed, so a drag in progress is not
						// overwritten.
						if (!progressView.isPressed()) {
							handleProgress.sendEmptyMessage(0);
						}
					} else if (progressView instanceof CircleSeekBar) {
						handleProgress.sendEmptyMessage(0);
					}
				}
					
			} else {
				// Cancelling is routed through the handler, like the refresh.
				handleProgress.sendEmptyMessage(1);
			}
			
		}
		
	}

}
