// Stands in for the small video recorder SDK (com.mabeijianxi:small-video-record2, not served by Maven
// Central; it records and encodes with native FFmpeg). Recording settings, built with Buidler.
package com.mabeijianxi.smallvideorecord2.model;

public class MediaRecorderConfig {

    private final int recordTimeMax;
    private final int recordTimeMin;
    private final int smallVideoWidth;
    private final int smallVideoHeight;
    private final int maxFrameRate;
    private final int minFrameRate;
    private final int videoBitrate;
    private final int captureThumbnailsTime;

    private MediaRecorderConfig(Buidler b) {
        recordTimeMax = b.recordTimeMax;
        recordTimeMin = b.recordTimeMin;
        smallVideoWidth = b.smallVideoWidth;
        smallVideoHeight = b.smallVideoHeight;
        maxFrameRate = b.maxFrameRate;
        minFrameRate = b.minFrameRate;
        videoBitrate = b.videoBitrate;
        captureThumbnailsTime = b.captureThumbnailsTime;
    }

    public int getRecordTimeMax() {
        return recordTimeMax;
    }

    public int getRecordTimeMin() {
        return recordTimeMin;
    }

    public int getSmallVideoWidth() {
        return smallVideoWidth;
    }

    public int getSmallVideoHeight() {
        return smallVideoHeight;
    }

    public int getMaxFrameRate() {
        return maxFrameRate;
    }

    public int getMinFrameRate() {
        return minFrameRate;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getCaptureThumbnailsTime() {
        return captureThumbnailsTime;
    }

    public static class Buidler {
        private int recordTimeMax = 6 * 1000;
        private int recordTimeMin = 1500;
        private int smallVideoWidth = 360;
        private int smallVideoHeight = 480;
        private int maxFrameRate = 20;
        private int minFrameRate = 8;
        private int videoBitrate = 580000;
        private int captureThumbnailsTime = 1;

        public Buidler recordTimeMax(int v) {
            recordTimeMax = v;
            return this;
        }

        public Buidler recordTimeMin(int v) {
            recordTimeMin = v;
            return this;
        }

        public Buidler smallVideoWidth(int v) {
            smallVideoWidth = v;
            return this;
        }

        public Buidler smallVideoHeight(int v) {
            smallVideoHeight = v;
            return this;
        }

        public Buidler maxFrameRate(int v) {
            maxFrameRate = v;
            return this;
        }

        public Buidler minFrameRate(int v) {
            minFrameRate = v;
            return this;
        }

        public Buidler videoBitrate(int v) {
            videoBitrate = v;
            return this;
        }

        public Buidler captureThumbnailsTime(int v) {
            captureThumbnailsTime = v;
            return this;
        }

        public MediaRecorderConfig build() {
            return new MediaRecorderConfig(this);
        }
    }
}
