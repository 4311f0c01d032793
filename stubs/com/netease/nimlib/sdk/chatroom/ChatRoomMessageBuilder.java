/* Stand-in for the NetEase NIM (Yunxin) IM SDK: ChatRoomMessageBuilder. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.File;

public class ChatRoomMessageBuilder {
    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        return ChatRoomMessage.create(roomId, MsgTypeEnum.text, text, null);
    }

    public static ChatRoomMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment) {
        return ChatRoomMessage.create(roomId, MsgTypeEnum.custom, null, attachment);
    }

    public static ChatRoomMessage createChatRoomImageMessage(String roomId, File file, String displayName) {
        // Only the file path is set on the attachment, so its getWidth and getHeight stay 0. The
        // NIM SDK builder instead reads the image file to fill in its size.
        ImageAttachment attachment = new ImageAttachment();
        attachment.setPath(file.getPath());
        return ChatRoomMessage.create(roomId, MsgTypeEnum.image, displayName, attachment);
    }

    public static ChatRoomMessage createChatRoomAudioMessage(String roomId, File file, long duration) {
        AudioAttachment attachment = new AudioAttachment();
        attachment.setPath(file.getPath());
        attachment.setDuration(duration);
        return ChatRoomMessage.create(roomId, MsgTypeEnum.audio, null, attachment);
    }

    public static ChatRoomMessage createChatRoomVideoMessage(String roomId, File file, long duration, int width, int height,
                                                             String thumbPath) {
        VideoAttachment attachment = new VideoAttachment();
        attachment.setPath(file.getPath());
        attachment.setDuration(duration);
        attachment.setWidth(width);
        attachment.setHeight(height);
        attachment.setThumbPath(thumbPath);
        return ChatRoomMessage.create(roomId, MsgTypeEnum.video, null, attachment);
    }
}
