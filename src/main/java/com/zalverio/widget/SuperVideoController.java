/*
 * A video control bar on top of ExoMedia's VideoControls that swaps between a compact portrait
 * layout with a fullscreen button and a landscape layout with a title bar and a quality selector.
 * The player pushes position, duration and buffer values through updateProgress, setPosition and
 * setDuration into the seek bar. User actions flow back through the seek listener, the base
 * class's internal listener and OnControllerEventCallback. The flags shouldShowTitleBar, isLoading
 * and userInteracting are shared state that decide which parts animate and whether progress
 * updates are applied.
 */
package com.zalverio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.IntRange;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.basesdk.data.response.Resource;
import com.base.basesdk.utils.CheckUtil;
import com.devbrackets.android.exomedia.ui.animation.BottomViewHideShowAnimation;
import com.devbrackets.android.exomedia.ui.animation.TopViewHideShowAnimation;
import com.devbrackets.android.exomedia.ui.widget.VideoControls;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.zalverio.R;
import com.zalverio.widget.dialog.VideoRightEnterDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频控制条，全屏时显示顶栏和清晰度选择，非全屏时显示全屏按钮。
 */
@SuppressLint("ViewConstructor")
public class SuperVideoController extends VideoControls {
	private static final int CONTROLLER_HIDE_DELAY = 6000; //控制条隐藏的时间(6秒)
	private OnControllerEventCallback mListener;
	public ImageView iv_fullscreen;
	private ImageView iv_back;
	private SeekBar sb;
	private TextView tv_current_definition;
	private TextView tv_definition_1;
	private TextView tv_definition_2;
	private TextView tv_definition_3;
	public FrameLayout fl_current_definition;
	private LinearLayout ll_definition;
	private TextView tv_list;
	/**
	 * Created lazily on the first list click and then reused, so its item listener is only
	 * registered once.
	 */
	private VideoRightEnterDialog mListDialog;
	private boolean shouldShowListIcon;
	/**
	 * Gates only the selector button's click; the quality items inside the box still work once the
	 * box is open.
	 */
	private boolean canShowDefinitionBox;
	/**
	 * Tracks whether the quality box is open; toggleDefinitionBox flips it, and hiding the
	 * controls resets it to false.
	 */
	private boolean hasShownDefinitionBox;
	/**
	 * 是否需要显示顶栏(横屏状态下为true,竖屏状态下为false)
	 **/
	public boolean shouldShowTitleBar;

	/**
	 * Owned by the controller: setListData replaces its contents, and the playlist dialog's item
	 * handler reads from it by position at click time.
	 */
	private List<Resource> mVideoListData = new ArrayList<Resource>();

	public SuperVideoController(Context context, boolean shouldShowTitleBar, boolean canShowDefinitionBox,
	                            boolean shouldShowListIcon) {
		super(context);
		init(shouldShowTitleBar, canShowDefinitionBox, shouldShowListIcon);
	}

	/**
	 * Dereferences tv_list and the quality views, so the views must already have been found by
	 * retrieveViews when this runs. Network type 0 picks quality 1 and type 1 picks quality 3. Any
	 * other value leaves no quality item selected.
	 */
	private void init(boolean shouldShowTitleBar, boolean canShowDefinitionBox, boolean canShowListIcon) {
		this.shouldShowTitleBar = shouldShowTitleBar;
		setCanShowListIcon(canShowListIcon);
		this.canShowDefinitionBox = canShowDefinitionBox;
		if (CheckUtil.getNetworkType() == 0) {
			// 清晰度根据网络状态设置
			// wifi网络下为超清晰度tv_definition_3
			// 流量网络下为标清晰度tv_definition_1
			setCurrentDefinition(1);
		} else if (CheckUtil.getNetworkType() == 1) {
			// 网络为wifi
			setCurrentDefinition(3);
		}
		setFullScreen(shouldShowTitleBar);

		// Overrides the base class's delay with 6000 ms.
		hideDelay = CONTROLLER_HIDE_DELAY;
	}


	@Override
	public void setPosition(@IntRange(from = 0) long timeMills) {
		currentTime.setText(TimeFormatUtil.formatMs(timeMills));
		sb.setProgress((int) timeMills);
	}

	@Override
	public void setDuration(@IntRange(from = 0) long duration) {
		// Skips the text and max update when the duration matches the bar's current max, e.g.
		// repeated calls with 90000 ms after the first.
		if (duration != sb.getMax()) {
			endTime.setText(TimeFormatUtil.formatMs(duration));
			sb.setMax((int) duration);
		}
	}

	@Override
	public void updatePlaybackState(boolean playing) {
		updatePlayPauseImage(playing);

		// While playing, progress polling runs and the bar auto-hides after the delay. Pausing
		// stops polling and keeps the bar shown.
		if (playing) {
			progressPollRepeater.start();
			hideDelayed(CONTROLLER_HIDE_DELAY);
		} else {
			progressPollRepeater.stop();
			show();
		}
	}

	/**
	 * True between the start and end of a seek-bar drag. It blocks updateProgress so player
	 * updates do not fight the user's thumb.
	 */
	private boolean userInteracting;
	@Override
	public void updateProgress(@IntRange(from = 0) long position, @IntRange(from = 0) long duration,
	                           @IntRange(from = 0, to = 100) int bufferPercent) {
		//当用户主动滑动,停止更新,避免控制条乱跳
		if (!userInteracting) {
			sb.setMax((int) duration);
			// Buffered position scales the bar max by the percent, e.g. duration 200000 and 25
			// percent give a secondary progress of 50000.
			int secondProgress = (int) (sb.getMax() * (bufferPercent / 100f));
			sb.setSecondaryProgress(secondProgress);
			sb.setProgress((int) position);
			currentTime.setText(TimeFormatUtil.formatMs(position));
			endTime.setText(TimeFormatUtil.formatMs(duration));
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.view_super_video_controller;
	}

	@Override
	protected void animateVisibility(boolean toVisible) {
		// Acts only on a real change, so repeated show or hide calls do not restart animations.
		if (isVisible != toVisible) {

			if (shouldShowTitleBar) {
				textContainer.startAnimation(new TopViewHideShowAnimation(textContainer, toVisible, 300));
			}

			// While loading, the bottom controls stay invisible, as set by showLoading, instead of
			// animating.
			if (!isLoading) {
				controlsContainer.startAnimation(new BottomViewHideShowAnimation(controlsContainer, toVisible, 300));
			}

			// Hiding the bar also collapses an open quality box and resets its flag and icon, so
			// the next tap on the selector opens it again.
			if (!toVisible && ll_definition.getVisibility() == VISIBLE) {
				ll_definition.startAnimation(new BottomViewHideShowAnimation(ll_definition, false, 300));
				hasShownDefinitionBox = false;
				fl_current_definition.setBackgroundResource(R.drawable.ic_video_definition_open);
			}

			isVisible = toVisible;
			onVisibilityChanged();
		}
	}

	@Override
	protected void updateTextContainerVisibility() {

		// Because isTextContainerEmpty always returns false, only the second branch can run: it
		// slides the title bar in when it is not already visible.
		if (isVisible && shouldShowTitleBar) {
			boolean isEmpty = isTextContainerEmpty();
			if (hideEmptyTextContainer && isEmpty && textContainer.getVisibility() == VISIBLE) {
				textContainer.clearAnimation();
				textContainer.startAnimation(new TopViewHideShowAnimation(textContainer, false, 300));
			} else if ((!hideEmptyTextContainer || !isEmpty) && textContainer.getVisibility() != VISIBLE) {
				textContainer.clearAnimation();
				textContainer.startAnimation(new TopViewHideShowAnimation(textContainer, true, 300));
			}
		}

	}

	@Override
	protected boolean isTextContainerEmpty() {
		return false;
	}

	@Override
	public void showLoading(boolean initialLoad) {
		// The isLoading guard makes repeated calls no-ops. The spinner replaces the bottom
		// controls, and show() keeps the bar visible during loading.
		if (!isLoading) {
			isLoading = true;

			controlsContainer.setVisibility(View.INVISIBLE);
			loadingProgress.setVisibility(View.VISIBLE);

			show();
		}
	}

	@Override
	public void finishLoading() {
		if (isLoading) {
			isLoading = false;

			controlsContainer.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.INVISIBLE);

			//Makes sure to update the paused state (if needed)
			updatePlaybackState(videoView != null && videoView.isPlaying());
		} else {
			updatePlaybackState(false);
			loadingProgress.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void retrieveViews() {
		super.retrieveViews();
		sb = (SeekBar) findViewById(R.id.sb);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_fullscreen = (ImageView) findViewById(R.id.iv_fullscreen);
		tv_list = (TextView) findViewById(R.id.tv_list);
		tv_current_definition = (TextView) findViewById(R.id.tv_definition);
		tv_definition_1 = (TextView) findViewById(R.id.tv_definition_1);
		tv_definition_2 = (TextView) findViewById(R.id.tv_definition_2);
		tv_definition_3 = (TextView) findViewById(R.id.tv_definition_3);
		fl_current_definition = (FrameLayout) findViewById(R.id.fl_current_definition);
		ll_definition = (LinearLayout) findViewById(R.id.ll_definition);

		// INVISIBLE rather than GONE keeps the list button's space in the layout.
		tv_list.setVisibility(shouldShowListIcon ? VISIBLE : INVISIBLE);
		textContainer.setVisibility(shouldShowTitleBar ? VISIBLE : INVISIBLE);
	}

	@Override
	protected void registerListeners() {

		setButtonListener(new VideoControls.InternalListener() {

			@Override
			public boolean onPlayPauseClicked() {
				// Returning false signals that nothing was handled because no player is attached.
				if (videoView == null) {
					return false;
				}
				if (videoView.isPlaying()) {
					videoView.pause();
					if (null != mListener) {
						mListener.onPaused();
					}
				} else if (videoView.getCurrentPosition() >= videoView.getDuration()) {
					videoView.restart();
				} else {
					videoView.start();
				}
				return true;
			}
		});


		playPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes clicks through the base class's play/pause handling rather than calling
				// the player directly.
				onPlayPauseClick();
			}
		});
		sb.setOnSeekBarChangeListener(new SeekBarChanged());

		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (null != mListener) mListener.onBackClick();
			}
		});

		iv_fullscreen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (null != mListener) mListener.onToFullScreen();
			}
		});

		tv_list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Hides the control bar at once before opening the playlist dialog.
				hideDelayed(0);
				if (null == mListDialog) {
					mListDialog = new VideoRightEnterDialog(getContext());
					mListDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
							Resource data = mVideoListData.get(position);
							// Items with is_visible equal to 1 can be played; any other value
							// makes the listener show the purchase dialog instead.
							if (data.getIs_visible() == 1) {
								if (null != mListener) mListener.onListItemClick(position);

								final String videoUrl = null != data.getMvs_video_info()
										&& null != data.getMvs_video_info().getVideo_play_url()
										? data.getMvs_video_info().getVideo_play_url().getF30() : null;

								if (null != videoView && null != data && null != data.getMvs_video_info() && null != data.getMvs_video_info()
										.getVideo_play_url() && !TextUtils.isEmpty(videoUrl)) {
									// Re-selecting the playing item only closes the dialog,
									// without reloading the video.
									if (mCurrentIndex == position) {
										mListDialog.dismiss();
										return;
									}

									videoView.reset();
									videoView.setVideoPath(data.getMvs_video_info().getVideo_play_url().getF30());
								}
								// Runs even when the item has no play URL, so the index and title
								// update although the video keeps playing.
								mCurrentIndex = position;
								titleView.setText(data.getResource_name());
								mListDialog.dismiss();
							} else {
								if (null != mListener) {
									mListener.shouldBuyDialogShow();
								}
							}
						}
					});
				}
				mListDialog.showDialog(R.layout.dialog_right_video_resource, mVideoListData, mCurrentIndex);
			}
		});

		fl_current_definition.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (canShowDefinitionBox) {
					toggleDefinitionBox();
				}
			}
		});

		tv_definition_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				setCurrentDefinition(1);
				// The box is open whenever an item can be tapped, so this toggle closes it.
				toggleDefinitionBox();
				if (null != mListener) mListener.onDefinitionItemClick(1);
			}
		});

		tv_definition_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				setCurrentDefinition(2);
				toggleDefinitionBox();
				if (null != mListener) mListener.onDefinitionItemClick(2);
			}
		});

		tv_definition_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				setCurrentDefinition(3);
				toggleDefinitionBox();
				if (null != mListener) mListener.onDefinitionItemClick(3);
			}
		});
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Orientations other than landscape and portrait leave the layout unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setFullScreen(true);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setFullScreen(false);
		}
	}

	/**
	 * Index in mVideoListData of the item treated as playing; starts at 0 and is passed to the
	 * dialog for highlighting.
	 */
	private int mCurrentIndex;

	public void setCurrentDefinition(int definition) {
		// Marks exactly one of the three quality labels as selected and copies its text to the
		// selector. Values outside 1 to 3 change nothing.
		switch (definition) {
			case 1:
				tv_definition_2.setSelected(false);
				tv_definition_3.setSelected(false);
				tv_definition_1.setSelected(true);
				tv_current_definition.setText(tv_definition_1.getText());
				break;
			case 2:
				tv_definition_1.setSelected(false);
				tv_definition_3.setSelected(false);
				tv_definition_2.setSelected(true);
				tv_current_definition.setText(tv_definition_2.getText());
				break;
			case 3:
				tv_definition_1.setSelected(false);
				tv_definition_2.setSelected(false);
				tv_definition_3.setSelected(true);
				tv_current_definition.setText(tv_definition_3.getText());
				break;
			default:
				break;
		}
	}

	public void setListData(List<Resource> listData) {
		// A null list is ignored and keeps the old data; otherwise the elements are copied into
		// the controller's own list.
		if (null == listData) return;
		mVideoListData.clear();
		mVideoListData.addAll(listData);
	}

	public void setPlayPauseBtnEnable(boolean enable) {
		// Disables seeking and quality selection together with the play button.
		playPauseButton.setEnabled(enable);
		sb.setEnabled(enable);
		fl_current_definition.setEnabled(enable);
	}

	@Override
	protected void updateButtonDrawables() {
		defaultPlayDrawable = getContext().getResources().getDrawable(R.drawable.ic_video_play);
		defaultPauseDrawable = getContext().getResources().getDrawable(R.drawable.ic_video_pause);
		// The button starts on the play icon until updatePlaybackState switches it.
		playPauseButton.setImageDrawable(defaultPlayDrawable);
	}

	public void setListener(OnControllerEventCallback listener) {
		this.mListener = listener;
	}

	private class SeekBarChanged implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Player position recorded at the latest user drag step; stays at its last value between
		 * drags.
		 */
		private int lastTime;
		private int seekToTime;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				if (null != videoView) lastTime = videoView.getCurrentPosition();
				seekToTime = progress;
				if (null != currentTime) currentTime.setText(TimeFormatUtil.formatMs(seekToTime));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			userInteracting = true;
			// A custom seekListener takes precedence; the internal listener runs only when none is
			// set or it returns false.
			if (seekListener == null || !seekListener.onSeekStarted()) {
				internalListener.onSeekStarted();
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			userInteracting = false;
			// With playback past the first 100 ms, dropping within 100 ms of the end seeks to 0.
			// For example, max 60000, lastTime 30000 and a drop at 59950 (at least 59900) rewinds
			// to the start.
			if (lastTime >= 100) {
				//拖到末尾附近时回到开头
				if (seekToTime >= seekBar.getMax() - 100) {
					seekToTime = 0;
					seekBar.setProgress(0);
				}
				if (seekListener == null || !seekListener.onSeekEnded(seekToTime)) {
					internalListener.onSeekEnded(seekToTime);
				}
			} else {
				//从开头拖到末尾附近时不跳转
				if (seekToTime < seekBar.getMax() - 100) {
					if (seekListener == null || !seekListener.onSeekEnded(seekToTime)) {
						internalListener.onSeekEnded(seekToTime);
					}
				}
			}
		}
	}

	/**
	 * Callbacks to the hosting screen; onDefinitionItemClick receives the chosen quality level 1,
	 * 2 or 3.
	 */
	public interface OnControllerEventCallback {

		void onToFullScreen();

		void onBackClick();

		void onListItemClick(int position);

		void onDefinitionItemClick(int definition);

		void onPaused();

		void shouldBuyDialogShow();
	}

	public void setCanShowListIcon(boolean canShowListIcon) {
		shouldShowListIcon = canShowListIcon;
		// Applied immediately as well as in retrieveViews, so it can be changed after
		// construction.
		tv_list.setVisibility(shouldShowListIcon ? VISIBLE : INVISIBLE);
	}

	public void setCanShowDefinitionBox(boolean canShowDefinitionBox) {
		this.canShowDefinitionBox = canShowDefinitionBox;
	}

	public void setTitle(String title) {
		titleView.setText(title);
		this.invalidate();
	}

	public void setCurrentIndex(int currentIndex) {
		this.mCurrentIndex = currentIndex;
		// Updates the highlight in the playlist only while the dialog is open; otherwise the new
		// index is used the next time it is shown.
		if (null != mListDialog && mListDialog.isShowing()) {
			mListDialog.updateCurrentIndex(currentIndex);
		}
	}

	private void toggleDefinitionBox() {
		// Shows or hides the box without animation and swaps the selector icon to match the new
		// state.
		ll_definition.setVisibility(hasShownDefinitionBox ? INVISIBLE : VISIBLE);
		hasShownDefinitionBox = !hasShownDefinitionBox;
		fl_current_definition.setBackgroundResource(
				hasShownDefinitionBox ?
						R.drawable.ic_video_definition_close :
						R.drawable.ic_video_definition_open);
	}

	/**
	 * Only switches views and the title-bar flag; it does not rotate the screen. The flag also
	 * decides whether animateVisibility animates the title bar.
	 */
	public void setFullScreen(boolean isFullScreen) {
		if (isFullScreen) {
			fl_current_definition.setVisibility(VISIBLE);
			iv_fullscreen.setVisibility(GONE);
			textContainer.setVisibility(VISIBLE);
			shouldShowTitleBar = true;
		} else {
			fl_current_definition.setVisibility(GONE);
			iv_fullscreen.setVisibility(VISIBLE);
			textContainer.setVisibility(GONE);
			shouldShowTitleBar = false;
		}
		this.invalidate();
	}

	public ImageButton getPlayPauseButton() {
		return playPauseButton;
	}

	public ImageView get_iv_back() {
		return iv_back;
	}

	public SeekBar getSB() {
		return sb;
	}
}
