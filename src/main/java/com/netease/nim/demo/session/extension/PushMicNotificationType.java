/*
 * Command codes 0 to 4 for ChatRoomQueueCmd.cmd_type: joining or leaving the queue, mic connect,
 * disconnect and connect error.
 */
package com.netease.nim.demo.session.extension;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PushMicNotificationType {
    @Retention(RetentionPolicy.SOURCE)
    @interface CMD {}
    int JOIN_QUEUE = 0x0;           //登上排队的队列
    int EXIT_QUEUE = 0x1;           //从排队的队列里离开
    int CONNECT_MIC = 0x2;          //连麦成功
    int DISCONNECT_MIC = 0x3;       //从连麦中退出
    int CONNECTING_ERROR = 0x4;
}
