/*
 * Shared binding for chat messages that show a thumbnail: it finds the thumbnail, progress cover,
 * bar and label views, picks an image source, sizes the thumbnail and refreshes the alert and
 * progress state. bindContentView tries the stored thumbnail path first, then a thumbnail that the
 * subclass derives from the source file. Otherwise it shows a default image and may start a
 * download. Sizing reads pixel bounds from the chosen file, falls back to the attachment's
 * recorded size, and fits the result between edges based on screen width. The last computed size
 * is kept in ImgWidth and ImgHeight.
 */
package com.netease.nim.demo.mine.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nim.demo.chatroom.viewholder.ChatRoomMsgViewHolderBase;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.File;

public abstract class ChatMsgViewHolderThumbBase extends ChatRoomMsgViewHolderBase {
    protected MsgThumbImageView thumbnail;
    protected View progressCover;
    protected TextView progressLabel;

    private int ImgWidth;
    private int ImgHeight;

    /**
     * The cast truncates: on a 1080-pixel-wide screen, 1080 * 0.515625 = 556.875, which gives a
     * maximum edge of 556.
     */
    public static int getImageMaxEdge() {
        // 图片最大宽高为屏幕宽度 * 0.515625
        return (int) (ScreenUtil.screenWidth * 0.515625);

    }

    /**
     * On the same 1080-pixel screen, 1080 * 0.2375 = 256.5, which gives a minimum edge of 256.
     */
    public static int getImageMinEdge() {
        // 图片最小宽高为屏幕宽度 * 0.2375
        return (int) (ScreenUtil.screenWidth * 0.2375);
    }

    public ChatMsgViewHolderThumbBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /**
     * Returns the path to load as the thumbnail for a source file path, or null when there is
     * none; the result is loaded with fromSourceFile set to true.
     */
    protected abstract String thumbFromSourceFile(String path);

    @Override
    protected void inflateContentView() {
        thumbnail = (MsgThumbImageView) findViewById(R.id.message_item_thumb_thumbnail);
        // progressBar is a field declared by the parent holder; it has to be bound here because
        // refreshStatus toggles its visibility.
        progressBar = (ProgressBar) findViewById(R.id.message_item_thumb_progress_bar);
        progressCover = findViewById(R.id.message_item_thumb_progress_cover);
        progressLabel = (TextView) findViewById(R.id.message_item_thumb_progress_text);
    }

    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_item_right_selector_trans;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_item_right_selector_trans;
    }

    @Override
    protected void bindContentView() {
        // The cast is unchecked, so every message bound here must carry a FileAttachment.
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        final String path = attachment.getPath();
        final String thumPath = attachment.getThumbPath();

        if (!TextUtils.isEmpty(thumPath)) {
            loadThumbnailImage(thumPath, false);
        } else if (!TextUtils.isEmpty(path)) {
            // With no thumbnail but a source file, the subclass supplies the path; a null result
            // falls through to the default image and the attachment's stored size.
            loadThumbnailImage(thumbFromSourceFile(path), true);
        } else {
            loadThumbnailImage(null, false);
            // A download starts only when neither path is known and the attachment is transferred
            // or in its default state; failed or in-progress transfers are not restarted here.
            if (message.getAttachStatus() == AttachStatusEnum.transferred || message.getAttachStatus() == AttachStatusEnum.def) {
                downloadAttachment();
            }
        }
        refreshStatus();
    }

    private void refreshStatus() {
        // 处理status为fail，但是文件已经下载完成的情况
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        // When either local path exists, the alert button keeps its current visibility; otherwise
        // it shows for a failed attachment or message and hides in every other case.
        if (!TextUtils.isEmpty(attachment.getPath()) || !TextUtils.isEmpty(attachment.getThumbPath())) {
        } else if (message.getAttachStatus() == AttachStatusEnum.fail || message.getStatus() == MsgStatusEnum.fail) {
            alertButton.setVisibility(View.VISIBLE);
        } else {
            alertButton.setVisibility(View.GONE);
        }
        // 是否显示转圈

        if (message.getStatus() == MsgStatusEnum.sending ||
                (isReceivedMessage() && message.getAttachStatus() == AttachStatusEnum.transferring)) {
            // direct send operation or receive message
            progressCover.setVisibility(View.VISIBLE);
            // The cover, spinner and percentage appear while this message is sending, or while a
            // received message's attachment is transferring; the percentage comes from the
            // adapter's progress for this message.
            progressBar.setVisibility(View.VISIBLE);
            progressLabel.setVisibility(View.VISIBLE);

            progressLabel.setText(StringUtil.getPercentString(getMsgAdapter().getProgress(message)));
        } else {
            progressCover.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressLabel.setVisibility(View.GONE);
        }
    }

    // 设置图片显示大小
    private void setImageSize(String thumbPath) {
        int[] bounds = null;

        if (thumbPath != null) {
            // With no path nothing is decoded; a null bounds result in either case triggers the
            // fallback to the attachment's stored width and height.
            bounds = BitmapDecoder.decodeBound(new File(thumbPath));
        }

        if (bounds == null) {
            // invalid image file, using the size stored in the attachment
            if (message.getMsgType() == MsgTypeEnum.image) {
                ImageAttachment attachment = (ImageAttachment) message.getAttachment();
                bounds = new int[] { attachment.getWidth(), attachment.getHeight() };
            } else if (message.getMsgType() == MsgTypeEnum.video) {
                VideoAttachment videoAttachment = (VideoAttachment) message.getAttachment();
                bounds = new int[]{videoAttachment.getWidth(), videoAttachment.getHeight()};
            }
        }

        // For message types other than image or video with no decodable file, bounds stay null and
        // the thumbnail's layout size is left unchanged.
        if (bounds != null) {
            // The raw width and height are mapped to a display size bounded by getImageMaxEdge and
            // getImageMinEdge before being applied to the thumbnail's layout.
            ImageUtil.ImageSize imageSize = ImageUtil.getThumbnailDisplaySize(bounds[0], bounds[1],
                    getImageMaxEdge(), getImageMinEdge());
            ImgWidth = imageSize.width;
            ImgHeight = imageSize.height;
            setLayoutParams(ImgWidth, ImgHeight, thumbnail);
        }
    }

    private void loadThumbnailImage(String path, final boolean fromSourceFile) {
        // Sizing runs before loading, so the view gets its layout dimensions even when path is
        // null and only the default resource is shown.
        setImageSize(path);
        if (path != null) {
            // Loads within a square whose sides both equal the maximum edge, keyed by the message
            // UUID and masked according to message direction.
            thumbnail.loadAsPath(fromSourceFile,path, message.getUuid(), getImageMaxEdge(), getImageMaxEdge(), maskBg());
        } else {
            thumbnail.loadAsResource(R.drawable.nim_image_default, maskBg());
        }
    }

    private int maskBg() {
        if (isReceivedMessage()) {
            return R.drawable.text_white;
        } else {
            return R.drawable.text_green;
        }
    }
}
