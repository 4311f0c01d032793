/*
 * Holds a view status code with duration and progress values; the one constructor sets only the
 * status, so both values start at 0.
 */
package com.zalverio.circle.read_circle.bean;

public class UpdateViewData {

    /**
     * These codes differ from UpdateDiaryEventData's: START is 0x03 here but 0x02 there.
     */
    public static final int RESET = 0x01;
    public static final int STOP = 0x02;
    public static final int START = 0x03;
    public static final int PROGRESS = 0x04;
    public static final int COMPLETED = 0x05;

    /*
     *
     * status={ RESET,STOP,START,PROGRESS,COMPLETED }
     * duration 是一个单独的属性，影响两个状态，一个进度状态『PROGRESS』，一个重置状态『RESET』
     *
     * */
    public int status;

    public int duration;

    public int progress;

    public UpdateViewData(int status) {
        this.status = status;
    }
}
