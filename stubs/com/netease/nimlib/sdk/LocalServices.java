/* Stand-in for the NetEase NIM (Yunxin) IM SDK: service registry. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.team.TeamService;

/** Maps a service interface to its local implementation. */
class LocalServices {
    static Object create(Class<?> clazz) {
        if (clazz == AuthService.class) return new AuthService.Local();
        if (clazz == AuthServiceObserver.class) return new AuthServiceObserver.Local();
        if (clazz == ChatRoomService.class) return new ChatRoomService.Local();
        if (clazz == ChatRoomServiceObserver.class) return new ChatRoomServiceObserver.Local();
        if (clazz == MsgService.class) return new MsgService.Local();
        if (clazz == MsgServiceObserve.class) return new MsgServiceObserve.Local();
        if (clazz == TeamService.class) return new TeamService.Local();
        // Any other service throws here, while the NIM SDK hands out every service interface it
        // defines.
        throw new IllegalArgumentException("no local service for " + clazz.getName());
    }
}
