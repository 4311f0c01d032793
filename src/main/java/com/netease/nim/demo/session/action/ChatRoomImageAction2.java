/*
 * Take-photo action for chat rooms that sends each picked file as a chat room image message, and
 * overrides showSelector to launch the picker activity directly.
 */
package com.netease.nim.demo.session.action;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.session.actions.PickImageAction2;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class ChatRoomImageAction2 extends PickImageAction2 {

    public ChatRoomImageAction2() {
        super(R.mipmap.shooting, R.string.input_panel_take_photo, true);
    }

    @Override
    protected void onPicked(File file) {
        IMMessage message = ChatRoomMessageBuilder.createChatRoomImageMessage(getAccount(), file, file.getName());
        sendMessage(message);
    }

    @Override
    public void showSelector(int titleId, int requestId, boolean multiSelect, String outputPath) {
        // The option object collects the caller's settings, and its crop flag decides which of the
        // two PickImageActivity launches is used.
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.titleResId = titleId;
        option.multiSelect = multiSelect;
        option.multiSelectMaxCount = 9;
        option.crop = this.crop;
        option.cropOutputImageWidth = 720;
        option.cropOutputImageHeight = 720;
        option.outputPath = outputPath;
        // Without crop, multi-select follows the caller and no crop size is passed; with crop,
        // multi-select is forced off and the 720 by 720 output size is passed.
        if (!option.crop) {
            PickImageActivity.start(getActivity(), requestId, 2, option.outputPath, option.multiSelect,
                    1, true, false, 0 , 0);
        } else {
            PickImageActivity.start(getActivity(), requestId, 2, option.outputPath, false, 1,
                    false, true, option.cropOutputImageWidth, option.cropOutputImageHeight);
        }
    }

}
