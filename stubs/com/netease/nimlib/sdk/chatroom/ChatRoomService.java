/* Stand-in for the NetEase NIM (Yunxin) IM SDK: ChatRoomService. No network: rooms are kept on this device; a room info update with notify reaches this device's message observers. */
package com.netease.nimlib.sdk.chatroom;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.LocalFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.util.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface ChatRoomService {
    AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount);

    void exitChatRoom(String roomId);

    InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend);

    InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId);

    InvocationFuture<Void> updateRoomInfo(String roomId, ChatRoomUpdateInfo info, boolean needNotify, Map<String, Object> notifyExtension);

    InvocationFuture<Void> updateQueue(String roomId, String key, String value);

    InvocationFuture<Entry<String, String>> pollQueue(String roomId, String key);

    InvocationFuture<List<Entry<String, String>>> fetchQueue(String roomId);

    InvocationFuture<Void> dropQueue(String roomId);

    /**
     * Rooms kept on this device: entering needs a logged-in account (1000 otherwise); a room that was
     * not entered answers 13002 (not in the room). Each room keeps its info extension and its queue.
     */
    class Local implements ChatRoomService {
        private final Map<String, ChatRoomInfo> rooms = new HashMap<>();
        private final Map<String, LinkedHashMap<String, String>> queues = new HashMap<>();

        /**
         * The retryCount argument is ignored here, so entry is tried once; the SDK retries
         * entering up to that many times. The avatar and extension in the entry data are not
         * carried over either, so the returned member has no avatar.
         */
        @Override
        public synchronized AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
            if (NIMClient.getStatus() != StatusCode.LOGINED) {
                return LocalFuture.failed(1000);
            }
            String roomId = data.getRoomId();
            ChatRoomInfo info = rooms.get(roomId);
            if (info == null) {
                info = new ChatRoomInfo(roomId);
                rooms.put(roomId, info);
                queues.put(roomId, new LinkedHashMap<String, String>());
            }
            info.setOnlineUserCount(info.getOnlineUserCount() + 1);
            ChatRoomMember member = new ChatRoomMember();
            member.setRoomId(roomId);
            member.setAccount(NIMClient.getCurrentAccount());
            member.setNick(data.getNick());
            return later(LocalFuture.success(new EnterChatRoomResultData(roomId, info, member)));
        }

        /** How long the room's entry answer takes, as a network's answer would. */
        private static final long ENTER_LATENCY_MS = 300;

        /**
         * Hands the answer on, on the main thread as the SDK does, after ENTER_LATENCY_MS, so requests the app has already sent to its
         * server (answered in a few milliseconds here) are answered before it.
         */
        private static <T> AbortableFuture<T> later(final LocalFuture<T> answer) {
            return new AbortableFuture<T>() {
                @Override
                public void setCallback(final RequestCallback<T> callback) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(ENTER_LATENCY_MS);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                            }
                            new Handler(Looper.getMainLooper()).post(() -> answer.setCallback(callback));
                        }
                    }, "nim-chatroom-enter");
                    thread.setDaemon(true);
                    thread.start();
                }

                @Override
                public boolean abort() {
                    return answer.abort();
                }
            };
        }

        @Override
        public synchronized void exitChatRoom(String roomId) {
            ChatRoomInfo info = rooms.get(roomId);
            if (info != null && info.getOnlineUserCount() > 0) {
                info.setOnlineUserCount(info.getOnlineUserCount() - 1);
            }
        }

        /**
         * The resend flag is ignored here, so every call is handled the same as a first send.
         */
        @Override
        public synchronized InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
            if (message == null || !rooms.containsKey(message.getSessionId())) {
                if (message != null) {
                    message.setStatus(MsgStatusEnum.fail);
                }
                return LocalFuture.failed(13002);
            }
            message.setFromAccount(NIMClient.getCurrentAccount());
            message.setStatus(MsgStatusEnum.success);
            return LocalFuture.success(null);
        }

        /**
         * Hands out the stored ChatRoomInfo object itself, so a caller's changes to it show in
         * later fetches; the SDK builds its answer from the server's reply.
         */
        @Override
        public synchronized InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
            ChatRoomInfo info = rooms.get(roomId);
            return info == null ? LocalFuture.<ChatRoomInfo>failed(13002) : LocalFuture.success(info);
        }

        /**
         * Only the extension of the update is applied here; a new name in it is ignored, unlike
         * the SDK, which updates the room name as well.
         */
        @Override
        public synchronized InvocationFuture<Void> updateRoomInfo(String roomId, ChatRoomUpdateInfo update, boolean needNotify,
                                                                  Map<String, Object> notifyExtension) {
            ChatRoomInfo info = rooms.get(roomId);
            if (info == null) {
                return LocalFuture.failed(13002);
            }
            if (update != null && update.getExtension() != null) {
                info.setExtension(wire(update.getExtension()));
            }
            if (needNotify) {
                ChatRoomNotificationAttachment attachment = new ChatRoomNotificationAttachment(NotificationType.ChatRoomInfoUpdated,
                        NIMClient.getCurrentAccount(), notifyExtension == null ? null : wire(notifyExtension));
                ChatRoomMessage message = ChatRoomMessage.create(roomId, MsgTypeEnum.notification, null, attachment);
                message.setFromAccount(NIMClient.getCurrentAccount());
                message.setStatus(MsgStatusEnum.success);
                ((ChatRoomServiceObserver.Local) NIMClient.getService(ChatRoomServiceObserver.class)).receive(Collections.singletonList(message));
            }
            return LocalFuture.success(null);
        }

        /**
         * An extension as it comes back from the service: through JSON, so numbers come back as
         * Integer, Long or Double and maps as HashMap.
         */
        static HashMap<String, Object> wire(Map<String, Object> extension) {
            try {
                return map(new JSONObject(new JSONObject(extension).toString()));
            } catch (JSONException e) {
                return new HashMap<>();
            }
        }

        private static HashMap<String, Object> map(JSONObject json) throws JSONException {
            HashMap<String, Object> out = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                out.put(key, value(json.get(key)));
            }
            return out;
        }

        private static Object value(Object v) throws JSONException {
            if (v instanceof JSONObject) {
                return map((JSONObject) v);
            }
            if (v instanceof JSONArray) {
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < ((JSONArray) v).length(); i++) {
                    list.add(value(((JSONArray) v).get(i)));
                }
                return list;
            }
            return v == JSONObject.NULL ? null : v;
        }

        @Override
        public synchronized InvocationFuture<Void> updateQueue(String roomId, String key, String value) {
            LinkedHashMap<String, String> queue = queues.get(roomId);
            if (queue == null) {
                return LocalFuture.failed(13002);
            }
            queue.put(key, value);
            return LocalFuture.success(null);
        }

        @Override
        public synchronized InvocationFuture<Entry<String, String>> pollQueue(String roomId, String key) {
            LinkedHashMap<String, String> queue = queues.get(roomId);
            if (queue == null || queue.isEmpty()) {
                return LocalFuture.failed(queue == null ? 13002 : 404);
            }
            if (key == null || key.isEmpty()) {
                key = queue.keySet().iterator().next();
            }
            if (!queue.containsKey(key)) {
                return LocalFuture.failed(404);
            }
            return LocalFuture.success(new Entry<>(key, queue.remove(key)));
        }

        @Override
        public synchronized InvocationFuture<List<Entry<String, String>>> fetchQueue(String roomId) {
            LinkedHashMap<String, String> queue = queues.get(roomId);
            if (queue == null) {
                return LocalFuture.failed(13002);
            }
            List<Entry<String, String>> entries = new ArrayList<>();
            for (Map.Entry<String, String> e : queue.entrySet()) {
                entries.add(new Entry<>(e.getKey(), e.getValue()));
            }
            return LocalFuture.success(entries);
        }

        @Override
        public synchronized InvocationFuture<Void> dropQueue(String roomId) {
            LinkedHashMap<String, String> queue = queues.get(roomId);
            if (queue == null) {
                return LocalFuture.failed(13002);
            }
            queue.clear();
            return LocalFuture.success(null);
        }
    }
}
