/* Stand-in for the NetEase NIM (Yunxin) IM SDK: AudioAttachment. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.msg.attachment;

public class AudioAttachment extends FileAttachment {
    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
