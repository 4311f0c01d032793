/*
 * Binds video messages on the shared thumbnail holder. A tap starts the video player for the
 * message, the thumbnail is a frame extracted from the local video, and one of two play overlays
 * is shown according to message direction.
 */
package com.netease.nim.demo.mine.viewholder;

import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.session.activity.WatchVideoActivity;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;

/**
 * 视频消息
 */
public class ChatMsgViewHolderVideo extends ChatMsgViewHolderThumbBase {
	private View mViewRight;
	private View mViewLeft;

	public ChatMsgViewHolderVideo(BaseMultiItemFetchLoadAdapter adapter) {
		super(adapter);
	}

	@Override
	protected int getContentResId() {
		return R.layout.nim_message_item_video;
	}

	@Override
	protected void onItemClick() {
		WatchVideoActivity.start(context, message);
	}

	@Override
	protected String thumbFromSourceFile(String path) {
		VideoAttachment video = (VideoAttachment) message.getAttachment();
		// Extracts a frame into the attachment's thumbnail save path; if extraction fails it
		// returns null, and the base class shows the default image.
		String thumb = video.getThumbPathForSave();
		if (!BitmapDecoder.extractThumbnail(path, thumb)) {
			thumb = null;
		}
		return thumb;
	}

	@Override
	protected void inflateContentView() {
		super.inflateContentView();
		mViewRight = findViewById(com.netease.nim.demo.R.id.message_item_video_play_right);
		mViewLeft = findViewById(com.netease.nim.demo.R.id.message_item_video_play_left);
	}

	@Override
	protected void setContent() {
		super.setContent();
		// Received messages show the left play overlay and sent ones the right.
		if (isReceivedMessage()) {
			mViewRight.setVisibility(View.GONE);
			mViewLeft.setVisibility(View.VISIBLE);
		} else {
			mViewRight.setVisibility(View.VISIBLE);
			mViewLeft.setVisibility(View.GONE);
		}
	}

}
