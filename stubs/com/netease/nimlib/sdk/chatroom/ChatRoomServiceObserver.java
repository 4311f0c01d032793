/* Stand-in for the NetEase NIM (Yunxin) IM SDK: ChatRoomServiceObserver. No network: only the notifications of rooms on this device reach the message observers. */
package com.netease.nimlib.sdk.chatroom;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

import java.util.ArrayList;
import java.util.List;

public interface ChatRoomServiceObserver {
    void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register);

    void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register);

    void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register);

    class Local implements ChatRoomServiceObserver {
        private final List<Observer<List<ChatRoomMessage>>> messageObservers = new ArrayList<>();

        @Override
        public synchronized void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
            messageObservers.remove(observer);
            if (register) {
                messageObservers.add(observer);
            }
        }

        /**
         * Hands the messages to the message observers on the main thread, as the SDK does.
         */
        synchronized void receive(final List<ChatRoomMessage> messages) {
            final List<Observer<List<ChatRoomMessage>>> observers = new ArrayList<>(messageObservers);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (Observer<List<ChatRoomMessage>> observer : observers) {
                        observer.onEvent(messages);
                    }
                }
            });
        }

        /**
         * The register flag is ignored here and no online status change is ever delivered, unlike
         * the SDK, which reports chat room login status changes.
         */
        @Override
        public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        }

        /**
         * The register flag is ignored here and no kick-out event is ever delivered, unlike the
         * SDK.
         */
        @Override
        public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        }
    }
}
