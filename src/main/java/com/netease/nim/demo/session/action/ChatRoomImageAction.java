/*
 * Photo picker action for chat rooms: each picked file is sent as a chat room image message whose
 * display name is the file's own name.
 */
package com.netease.nim.demo.session.action;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.session.actions.PickImageAction;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class ChatRoomImageAction extends PickImageAction {

    public ChatRoomImageAction() {
        super(R.mipmap.chat_photo, R.string.input_panel_photo, true);
    }

    @Override
    protected void onPicked(File file) {
        IMMessage message = ChatRoomMessageBuilder.createChatRoomImageMessage(getAccount(), file, file.getName());
        sendMessage(message);
    }
}
