package com.zalverio.mine.message.common;

/**
 * 消息的常量
 */
public interface MessageCommon {

    /**
     * Compared with Message.getState() as ints.
     */
    interface READ_STATE {
        int UNREAD = 0;//未读
        int READ = 1;//已读
    }

    /**
     * Compile-time String constants, so they can serve as switch case labels.
     */
    interface MSG_TYPE {
        String SYSTEM   = "1";//系统消息
        String ORDER    = "2";//订单消息
        String COMMENT  = "5";//评论消息
        String ACTIVITY = "7";//活动消息
        String COURSE   = "8";//课程消息
        String MISSION  = "9";//任务消息
    }

}
