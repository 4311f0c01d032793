/*
 * Integer codes 0 to 4 for a user's mic state, from none through waiting, connecting and connected
 * to leaving.
 */
package com.netease.nim.demo.session.extension;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface MicStateEnum {
    @Retention(RetentionPolicy.SOURCE)
    @interface TYPE {}
    /**
     * null
     */
    int NONE = 0;

    /**
     * 排队中
     */
    int WAITING = 1;

    /**
     * 连线中
     */
    int CONNECTING = 2;

    /**
     * 连线成功
     */
    int CONNECTED = 3;

    /**
     * 下麦中
     */
    int LEAVING = 4;

}
