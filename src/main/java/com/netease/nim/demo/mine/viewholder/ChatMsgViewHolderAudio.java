/*
 * Renders a voice-message bubble in the chat list. It sizes the bubble from the clip length,
 * mirrors layout and colours by direction, shows sending, failure and unread state, and drives a
 * frame animation. Playback goes through a MessageAudioControl: a click starts delayed playback
 * with this holder's onPlayListener, and the listener counts the label down, starts the animation
 * when the player is ready and resets it at the end. Because holders are rebound to other
 * messages, controlPlaying checks on each bind whether this message is the one playing, and then
 * either reclaims the listener or releases it.
 */
package com.netease.nim.demo.mine.viewholder;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.demo.chatroom.viewholder.ChatRoomMsgViewHolderBase;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.media.audioplayer.BaseAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.Playable;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.session.audio.MessageAudioControl;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 聊天页面音频消息项
 */
public class ChatMsgViewHolderAudio extends ChatRoomMsgViewHolderBase {

    /**
     * Clip length in seconds at which the bubble reaches full width; longer clips get the full
     * width too.
     */
    public static int MAX_AUDIO_TIME_SECOND = 60;

    private View containerView;
    private ImageView animationView;
    private TextView durationLabel;
    private View unreadIndicator;
    private MessageAudioControl audioControl;

    // 音频播放监听器的实现
    private BaseAudioControl.AudioControlListener onPlayListener = new BaseAudioControl.AudioControlListener() {
        @Override
        public void updatePlayingProgress(Playable playable, long current) {
            long length = playable.getDuration();
            // Progress past the clip length is ignored, so the label never receives a negative
            // remainder.
            if (current > length) {
                return;
            }

            // The label counts down: a 12000 ms clip at 4500 ms of progress is given 7500 ms.
            updateTime(length - current);
        }

        @Override
        public void onAudioControllerReady(Playable playable) {
            play();
        }

        @Override
        public void onEndPlay(Playable playable) {
            // At the end the label returns to the full length and the animation gives way to its
            // last frame.
            updateTime(playable.getDuration());
            stop();
        }
    };

    public ChatMsgViewHolderAudio(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_audio;
    }

    @Override
    protected void inflateContentView() {
        durationLabel = (TextView) findViewById(R.id.message_item_audio_duration);
        containerView = findViewById(R.id.message_item_audio_container);
        unreadIndicator = findViewById(R.id.message_item_audio_unread_indicator);
        animationView = (ImageView) findViewById(R.id.message_item_audio_playing_animation);
        // Clears any background before layoutByDirection installs the animation list for this
        // message's direction.
        animationView.setBackgroundResource(0);
        audioControl = MessageAudioControl.getInstance(context); // 音频播放
    }

    @Override
    protected void bindContentView() {
        // Order matters: layoutByDirection installs the AnimationDrawable that play and stop in
        // controlPlaying look for, and refreshStatus then sets the unread indicator for both
        // directions.
        layoutByDirection();

        refreshStatus();

        controlPlaying();
    }

    // 控制正在播放
    private void controlPlaying() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();

        long duration = attachment.getDuration();

        // 更新气泡大小
        setAudioBubbleWidth(duration);

        // A recycled holder may now show a different message. It drops the control's listener only
        // if that listener is its own, because another holder may have taken over the playing
        // clip.
        if (!isMessagePlaying(audioControl, message)) {
            if (audioControl.getAudioControlListener() != null && audioControl.getAudioControlListener().equals(onPlayListener)) {
                // 确保自己正在播放的录音，关闭录音线程的监听器才会被清空，
                // 否则，该proxy已经被其他proxy置换掉。
                audioControl.changeAudioControlListener(null);
            }
            updateTime(duration);
            stop();
        } else {
            // Rebinding to the playing message re-attaches this holder's listener, so progress
            // updates reach the visible label.
            audioControl.changeAudioControlListener(onPlayListener);
            play();
        }
    }

    private void setAudioBubbleWidth(long duration) {
        // Milliseconds are converted to seconds before sizing, with MAX_AUDIO_TIME_SECOND as the
        // cap.
        final int bubbleWidth = calculateBubbleWidth(TimeUtil.getSecondsByMilliseconds(duration), MAX_AUDIO_TIME_SECOND);
        ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
        layoutParams.width = bubbleWidth;
        containerView.setLayoutParams(layoutParams);
    }

    // 计算气泡宽度
    private int calculateBubbleWidth(long duration, int maxDuration) {
        int maxAudioBubbleWidth = getAudioMaxEdge();
        int minAudioBubbleWidth = getAudioMinEdge();

        int bubbleWidth;
        if (duration <= 0) {
            bubbleWidth = minAudioBubbleWidth;
        } else if (duration > 0 && duration <= maxDuration) {
            // Arctangent growth gives short clips most of the range. With screenMin 1080 the edges
            // are 202 and 648: a 10 s clip gets 446 × 0.5 + 202 = 425 and a 60 s clip about 601.
            // Anything over 60 s jumps to 648, and zero or less gets 202.
            bubbleWidth = (int) ((maxAudioBubbleWidth - minAudioBubbleWidth) * (2 / Math.PI) * Math.atan(duration / 10.0) + minAudioBubbleWidth);
        } else {
            bubbleWidth = maxAudioBubbleWidth;
        }

        // The final clamp keeps the width between the two edges whichever branch ran.
        if (bubbleWidth < minAudioBubbleWidth) {
            bubbleWidth = minAudioBubbleWidth;
        } else if (bubbleWidth > maxAudioBubbleWidth) {
            bubbleWidth = maxAudioBubbleWidth;
        }

        return bubbleWidth;
    }

    // 刷新单条消息状态
    private void refreshStatus() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();

        MsgStatusEnum status = message.getStatus();
        AttachStatusEnum attachStatus = message.getAttachStatus();

        // The alert button is set only when the attachment has no local path; when a path exists
        // its visibility stays as it was.
        if (TextUtils.isEmpty(attachment.getPath())) {
            if (attachStatus == AttachStatusEnum.fail || status == MsgStatusEnum.fail) {
                alertButton.setVisibility(View.VISIBLE);
            } else {
                alertButton.setVisibility(View.GONE);
            }
        }

        if (status == MsgStatusEnum.sending || attachStatus == AttachStatusEnum.transferring) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // The unread dot shows only for a received clip that has finished downloading and whose
        // status is not yet read.
        final boolean unreadIndicatorShow = isReceivedMessage()
                && attachStatus == AttachStatusEnum.transferred
                && status != MsgStatusEnum.read;

        unreadIndicator.setVisibility(unreadIndicatorShow ? View.VISIBLE : View.GONE);
    }

    // 根据消息方向布局气泡
    private void layoutByDirection() {
        if (isReceivedMessage()) {
            setGravity(animationView, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            setGravity(durationLabel, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            setMargin(durationLabel, true); // 距离左侧margin
            containerView.setBackgroundResource(R.drawable.nim_message_item_left_selector);
            containerView.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
            animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_left);
            durationLabel.setTextColor(context.getResources().getColor(R.color.color_chat_time_light));
        } else {
            setGravity(animationView, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            setGravity(durationLabel, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            unreadIndicator.setVisibility(View.GONE);
            setMargin(durationLabel, false); // 距离右侧margin
            containerView.setBackgroundResource(R.drawable.hb_chat_msg_item_right_gray_selector);
            containerView.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
            animationView.setBackgroundResource(com.netease.nim.demo.R.drawable.hb_audio_animation_list_right);
            durationLabel.setTextColor(context.getResources().getColor(com.netease.nim.demo.R.color.text_gray));
        }
    }

    private void setMargin(View v, boolean isLeft) { // 距离左右的margin
        // The cast requires the label's parent to be a FrameLayout. The 35 is in raw pixels,
        // unlike the padding in layoutByDirection, which goes through dip2px.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        if (isLeft) {
            lp.leftMargin = 35;
        } else {
            lp.rightMargin = 35;
        }
        v.setLayoutParams(lp);
    }

    // 更新时间显示
    private void updateTime(long duration) {
        long seconds = TimeUtil.getSecondsByMilliseconds(duration);
        // A negative seconds value clears the label; otherwise 7 seconds shows as 7 followed by a
        // double quote mark.
        if (seconds >= 0) {
            durationLabel.setText(seconds + "\"");
        } else {
            durationLabel.setText("");
        }
    }

    /*********************** 音频条 **********************/

    public static final int CLICK_TO_PLAY_AUDIO_DELAY = 500;

    /**
     * Both edges scale with ScreenUtil.screenMin: 60% for the longest bubble and 18.75% for the
     * shortest, which is 648 and 202 on a 1080-pixel side.
     */
    public static int getAudioMaxEdge() {
        return (int) (0.6 * ScreenUtil.screenMin); // 最长音频显示宽度
    }

    public static int getAudioMinEdge() {
        return (int) (0.1875 * ScreenUtil.screenMin); // 最短音频显示宽度
    }

    @Override
    protected void onItemClick() {
        if (audioControl == null) {
            return;
        }
        // 语音出错
        if (message.getDirect() == MsgDirectionEnum.In && message.getAttachStatus() != AttachStatusEnum.transferred) {
            // An incoming clip whose attachment has not finished transferring cannot be played, so
            // the click does nothing.
            return;
        }

        // 更新为已读状态
        if (message.getStatus() != MsgStatusEnum.read) {
            // Only the indicator is hidden here; this holder does not change the message status
            // itself.
            unreadIndicator.setVisibility(View.GONE);
        }

        // 开始播动画
        initPlayAnim();

        // initPlayAnim must run first to restore the animation list. A previous stop left a still
        // last-frame image, which play would not recognise as an AnimationDrawable. The control
        // then plays after the click delay and reports to onPlayListener.
        audioControl.startPlayAudioDelay(CLICK_TO_PLAY_AUDIO_DELAY, message, onPlayListener);
        audioControl.setPlayNext(true, adapter, message);
    }

    protected boolean isMessagePlaying(MessageAudioControl audioControl, IMMessage message) {
        // Whether this message is playing is decided by the playing item's isTheSame, not by
        // reference.
        return audioControl.getPlayingAudio() != null && audioControl.getPlayingAudio().isTheSame(message);
    }

    // 开始播放动画
    private void play() {
        Drawable drawable = animationView.getBackground();
        // Only an AnimationDrawable background is started or stopped. After endPlayAnim swaps in a
        // still image, both play and stop do nothing until initPlayAnim restores the list.
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            animation.start();
        }
    }

    // 停止播放动画
    private void stop() {
        Drawable drawable = animationView.getBackground();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            animation.stop();
            // 加载最后一帧显示
            endPlayAnim();
        }
    }

    // 动画重制到第一帧
    private void initPlayAnim() {
        if (isReceivedMessage()) {
            animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_left);
        } else {
            animationView.setBackgroundResource(R.drawable.hb_audio_animation_list_right);
        }
    }

    // 停止时显示的最后一帧。
    private void endPlayAnim() {
        if (isReceivedMessage()) {
            animationView.setBackgroundResource(R.mipmap.audio_gray_3);
        } else {
            animationView.setBackgroundResource(R.mipmap.course_audio_play_gray_3);
        }
    }
}
