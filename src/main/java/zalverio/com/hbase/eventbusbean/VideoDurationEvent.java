/*
 * Holds one int duration, which the only constructor requires.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 视频时长
 */

public class VideoDurationEvent {

    public VideoDurationEvent(int duration) {
        this.mDuration = duration;
    }

    public int mDuration;
}
