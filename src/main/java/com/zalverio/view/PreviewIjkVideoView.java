/*
 * Wraps an IjkVideoView with a buffering progress bar and an overlay image, and passes most
 * playback calls straight through to the inner view. initPreview loads a thumbnail, built from the
 * video id, into the video view's background. On success it shows the overlay, hides the progress
 * bar, sets isLoadFinished and notifies the preview listener. A tap on the overlay calls start
 * only once that flag is set. start hides the overlay, removes the thumbnail background and begins
 * playback, so initPreview has to succeed before taps can start the video.
 */
package com.zalverio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.easefun.polyvsdk.ijk.IjkBaseMediaController;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.zalverio.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PreviewIjkVideoView extends RelativeLayout implements
		View.OnClickListener {

	private IjkVideoView ivv;
	private ProgressBar pb;
	private ImageView iv_video;

	private Context mContext;
	private View v;
	/**
	 * Set to true only by the successful thumbnail callback; nothing in this class sets it back to
	 * false.
	 */
	private boolean isLoadFinished = false;

	private OnPreviewLoadListener mPreviewLoadListener;

	public IjkVideoView getVideoView() {
		return ivv;
	}

	public String getCurrentVideoId() {
		return ivv.getCurrentVideoId();
	}

	public int getCurrentPosition() {
		return ivv.getCurrentPosition();
	}

	public int getBufferPercentage() {
		return ivv.getBufferPercentage();
	}

	public IjkMediaPlayer getMediaPlayer() {
		return ivv.getMediaPlayer();
	}

	public boolean isPlaying() {
		return ivv.isPlaying();
	}
	public void seekTo(long mesc) {
		ivv.seekTo(mesc);
	}
	public interface OnPreviewLoadListener {
		void onLoadCompleted();

		void onLoadFailed();
	}

	public void setPreviewLoadListener(
			OnPreviewLoadListener mPreviewLoadListener) {
		this.mPreviewLoadListener = mPreviewLoadListener;
	}

	public void setVid(String vid) {
		ivv.setVid(vid);
	}

	public void setVid(String vid, int bitRate) {
		ivv.setVid(vid, bitRate);
	}

	public void setVideoUri(Uri uri) {
		ivv.setVideoURI(uri);
	}

	public void setVideoPath(String path) {
		ivv.setVideoPath(path);
	}

	public void setVideoLayout(int layout) {
		ivv.setVideoLayout(layout);
	}

	public void setMediaController(IjkBaseMediaController controller) {
		ivv.setMediaController(controller);
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		ivv.setOnPreparedListener(l);
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
		ivv.setOnCompletionListener(l);
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
		ivv.setOnErrorListener(l);
	}

	public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
		ivv.setOnInfoListener(l);
	}

	public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
		ivv.setOnBufferingUpdateListener(l);
	}

	public void start() {
		// Hiding the overlay and clearing the background removes the thumbnail that initPreview
		// placed, so only the video shows once playback begins.
		iv_video.setVisibility(View.GONE);
		ivv.setBackgroundDrawable(null);
		ivv.start();
	}

	public void pause() {
		ivv.pause();
	}

	public boolean isLoadFinished() {
		return isLoadFinished;
	}

	public PreviewIjkVideoView(Context context) {
		this(context, null);
	}

	public PreviewIjkVideoView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		mContext = context;

		// Because the layout is attached to this view, inflate returns this, so the lookups below
		// search this layout's own children.
		v = LayoutInflater.from(mContext).inflate(
				R.layout.view_preview_videoview, this, true);
		ivv = (IjkVideoView) v.findViewById(R.id.ivv_view_preview_videoview);
		pb = (ProgressBar) v.findViewById(R.id.pb_view_preview_videoview);
		iv_video = (ImageView) v.findViewById(R.id.iv_view_preview_videoview);

		iv_video.setOnClickListener(this);

		// The inner video view controls this progress bar's visibility during buffering, on top of
		// the manual toggling in initPreview.
		ivv.setMediaBufferingIndicator(pb);

		setClickable(true);
		setFocusable(true);
	}

	public void stopPlayback() {
		ivv.stopPlayback();
	}

	public void initPreview(String vid) {

		// Each call creates a new BitmapUtils, with the same placeholder for loading and failure.
		final BitmapUtils utils = new BitmapUtils(mContext)
				.configDefaultLoadFailedImage(R.drawable.icon_unloaded_rect)
				.configDefaultLoadingImage(R.drawable.icon_unloaded_rect);

		// The bar is hidden again only on success; if the thumbnail fails to load, it stays
		// visible.
		pb.setVisibility(View.VISIBLE);

		// The custom callback decides what happens with the loaded bitmap: it becomes the video
		// view's background rather than going through the default display path.
		utils.display(ivv, "http://v.polyv.net/uc/video/getImage?vid=" + vid,
				new BitmapLoadCallBack<View>() {

					@Override
					public void onLoadCompleted(View container, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {

						Drawable bg = new BitmapDrawable(getContext()
								.getResources(), bitmap);
						ivv.setBackgroundDrawable(bg);

						iv_video.setVisibility(View.VISIBLE);
						pb.setVisibility(View.INVISIBLE);

						isLoadFinished = true;

						if (mPreviewLoadListener != null) {
							mPreviewLoadListener.onLoadCompleted();
						}
					}

					@Override
					public void onLoadFailed(View container, String uri,
							Drawable drawable) {
						// On failure only the listener hears about it. isLoadFinished stays false
						// and the overlay is not shown, so taps never start playback.
						if (mPreviewLoadListener != null) {
							mPreviewLoadListener.onLoadFailed();
						}
					}
				});
	}
	
	public void switchLevel(int level){
		ivv.switchLevel(level);
	}
	@Override
	public void onClick(View v) {
		// Taps before a thumbnail has loaded are ignored.
		if (isLoadFinished) {
			start();
		}
	}

}
