/*
 * Keeps an in-memory list of chat room messages and shows it in a RecyclerView, one row per
 * message with the sender account and a text summary. The owner passes on lifecycle and back-key
 * calls, and feeds messages in through onMsgSend for outgoing ones and onIncomingMessage for
 * received batches. Both paths append to the same list, notify the adapter and then scroll to the
 * last row. The adapter reads that shared list directly, so every change to it has to be followed
 * by an adapter notification.
 */
package com.netease.nim.demo.chatroom.module;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.demo.R;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Message list of a chat room: messages sent here and received ones, oldest first, newest at the
 * bottom. Only messages of this panel's room are shown.
 */
public class ChatRoomMsgListPanel {
    private final Container container;
    private final RecyclerView messageListView;
    /**
     * Backing list of the adapter, oldest first; getItems returns this same instance, so a change
     * made through it reaches the screen only after an adapter notify.
     */
    private final List<IMMessage> items = new ArrayList<>();
    private final MsgAdapter adapter = new MsgAdapter();

    public ChatRoomMsgListPanel(Container container, View rootView) {
        this.container = container;
        messageListView = (RecyclerView) rootView.findViewById(R.id.messageListView);
        // If the layout has no list view, messages are still collected but nothing is shown;
        // scrollToBottom checks for this case too.
        if (messageListView != null) {
            messageListView.setLayoutManager(new LinearLayoutManager(container.activity));
            messageListView.setAdapter(adapter);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public boolean onBackPressed() {
        // Never consumes the back key, so the caller always handles it.
        return false;
    }

    public void onMsgSend(IMMessage message) {
        if (message == null) {
            return;
        }
        items.add(message);
        // Only the new last position is announced; with 4 items, for example, position 3 is
        // notified.
        adapter.notifyItemInserted(items.size() - 1);
        scrollToBottom();
    }

    public void onIncomingMessage(List<ChatRoomMessage> messages) {
        boolean added = false;
        for (ChatRoomMessage message : messages) {
            // A message is kept only when the container's account equals the message's session id.
            // Null messages are skipped, and a null account drops the whole batch. Kept messages
            // stay in batch order.
            if (message != null && container.account != null && container.account.equals(message.getSessionId())) {
                items.add(message);
                added = true;
            }
        }
        if (added) {
            // The whole list is refreshed because one batch can add several rows at different
            // counts.
            adapter.notifyDataSetChanged();
            scrollToBottom();
        }
    }

    public void scrollToBottom() {
        if (messageListView != null && !items.isEmpty()) {
            messageListView.scrollToPosition(items.size() - 1);
        }
    }

    public List<IMMessage> getItems() {
        return items;
    }

    /**
     * Text messages give their content unchanged, which can be null. Image and audio give a fixed
     * tag, and any other type falls back to its content or to an empty string.
     */
    private static String textOf(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.text) {
            return message.getContent();
        } else if (message.getMsgType() == MsgTypeEnum.image) {
            return "[图片]";
        } else if (message.getMsgType() == MsgTypeEnum.audio) {
            return "[语音]";
        }
        return message.getContent() == null ? "" : message.getContent();
    }

    private class MsgAdapter extends RecyclerView.Adapter<MsgHolder> {
        @Override
        public MsgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MsgHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_room_msg_nim, parent, false));
        }

        @Override
        public void onBindViewHolder(MsgHolder holder, int position) {
            IMMessage message = items.get(position);
            // The sender account serves as the nickname; a null account shows as an empty string.
            holder.tvNickname.setText(message.getFromAccount() == null ? "" : message.getFromAccount());
            holder.tvMessage.setText(textOf(message));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class MsgHolder extends RecyclerView.ViewHolder {
        final TextView tvNickname;
        final TextView tvMessage;

        MsgHolder(View itemView) {
            super(itemView);
            tvNickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_message);
        }
    }
}
