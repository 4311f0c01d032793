/*
 * Mutable holder of a playback status code, a progress value and a force flag.
 */
package com.zalverio.circle.read_circle.bean;

public class UpdateDiaryEventData {

    /**
     * A fresh instance has status 0, which matches none of these codes.
     */
    public static final int START = 0x02;
    public static final int PROGRESS = 0x04;
    public static final int COMPLETED = 0x03;
    public static final int NET_ACTIVE = 0x05;

    /*设置播放状态
     *
     * */
    public int status;

    /* 播放进度 */
    public int progress;

    /* 是否强制刷新ProgressBar的progress */
    public boolean force;
}
