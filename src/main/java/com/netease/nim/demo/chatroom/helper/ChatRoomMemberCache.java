/*
 * Keeps one shared, eagerly created instance holding a map from room id to a map from account to
 * member. Every method synchronizes on that instance, so reads and writes from different threads
 * do not interleave. Entries stay until their whole room is cleared.
 */
package com.netease.nim.demo.chatroom.helper;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.HashMap;
import java.util.Map;

/**
 * Chat room members known on this device, by room and account.
 */
public class ChatRoomMemberCache {
    private static final ChatRoomMemberCache instance = new ChatRoomMemberCache();

    private final Map<String, Map<String, ChatRoomMember>> cache = new HashMap<>();

    public static ChatRoomMemberCache getInstance() {
        return instance;
    }

    /**
     * Ignores a member whose room id or account is null. A second save for the same room and
     * account replaces the first.
     */
    public synchronized void saveMyMember(ChatRoomMember member) {
        if (member == null || member.getRoomId() == null || member.getAccount() == null) {
            return;
        }
        Map<String, ChatRoomMember> members = cache.get(member.getRoomId());
        if (members == null) {
            members = new HashMap<>();
            cache.put(member.getRoomId(), members);
        }
        members.put(member.getAccount(), member);
    }

    /**
     * Returns null both when the room is unknown and when the account is not in it.
     */
    public synchronized ChatRoomMember getChatRoomMember(String roomId, String account) {
        Map<String, ChatRoomMember> members = cache.get(roomId);
        return members == null ? null : members.get(account);
    }

    /**
     * Drops every member of the room at once; there is no per-account removal.
     */
    public synchronized void clearRoomCache(String roomId) {
        cache.remove(roomId);
    }
}
