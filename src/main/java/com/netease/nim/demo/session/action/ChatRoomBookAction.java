/*
 * Chat room version of the book action. It opens the same multi-select book picker and, when the
 * selection returns, sends one chat room custom message per chosen book. Messages are built with
 * ChatRoomMessageBuilder from getAccount() alone, with no session type.
 */
package com.netease.nim.demo.session.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.nim.demo.mine.com.RequestCode;
import com.netease.nim.demo.session.extension.BookAttachment;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import zalverio.com.api.data.response.content.BindBooks;

import java.util.ArrayList;

public class ChatRoomBookAction extends BaseAction {

    public ChatRoomBookAction() {
        super(R.mipmap.chat_book, R.string.hb_input_panel_book);
    }

    @Override
    public void onClick() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("it_can_select_multi", true);
        Activity activity = getActivity();
        // Navigation passes a request code derived from GET_RELATIVE_BOOK, then overrides the
        // transition with the custom enter and exit animations.
        ARouter.getInstance().build("/book/select")
                .with(bundle)
                .navigation(activity, makeRequestCode(RequestCode.GET_RELATIVE_BOOK));
        activity.overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_start_in,
                zalverio.com.baseui.R.anim.act_anim_start_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCode.GET_RELATIVE_BOOK && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<BindBooks> books = (ArrayList<BindBooks>)data.getSerializableExtra("extra_data_list");
            // Each selected book produces a separate message, sent in list order.
            for (BindBooks book:books){
                BookAttachment attachment = new BookAttachment();
                // Empty image, title and brief fields fall back to a four-space string, and the
                // ISBN is turned into text by concatenation.
                attachment.setImage(TextUtils.isEmpty(book.book_img_thumb)?"    ":book.book_img_thumb)
                        .setTitle(TextUtils.isEmpty(book.book_name)?"    ":book.book_name)
                        .setContent(TextUtils.isEmpty(book.book_brief)?"    ":book.book_brief)
                        .setIsbn_id(book.isbn_id+"");
                ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(getAccount(),attachment);

                sendMessage(message);
            }

        }
    }
}
