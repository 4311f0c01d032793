// Stands in for the small video recorder SDK (com.mabeijianxi:small-video-record2, not served by Maven
// Central; it records and encodes with native FFmpeg). One recording: its parts (one per record/stop) and output paths.
package com.mabeijianxi.smallvideorecord2.model;

import java.io.File;
import java.util.LinkedList;

public class MediaObject {

    private final String mKey;
    private final String mOutputDirectory;
    private final int mVideoBitrate;
    private final LinkedList<MediaPart> mMediaList = new LinkedList<>();

    public MediaObject(String key, String path, int videoBitrate) {
        mKey = key;
        mOutputDirectory = path;
        mVideoBitrate = videoBitrate;
        new File(path).mkdirs();
    }

    public MediaPart buildMediaPart(int cameraId) {
        MediaPart part = new MediaPart();
        part.index = mMediaList.size();
        part.cameraId = cameraId;
        part.recording = true;
        part.startTime = System.currentTimeMillis();
        mMediaList.add(part);
        return part;
    }

    public LinkedList<MediaPart> getMedaParts() {
        return mMediaList;
    }

    public MediaPart getCurrentPart() {
        return mMediaList.isEmpty() ? null : mMediaList.getLast();
    }

    /**
     * deleteFile is ignored and no file is removed here, whereas the SDK deletes the part's files
     * when it is true.
     */
    public void removePart(MediaPart part, boolean deleteFile) {
        mMediaList.remove(part);
    }

    /**
     * Recorded milliseconds, the running part counted up to now.
     */
    public int getDuration() {
        int duration = 0;
        for (MediaPart part : mMediaList) {
            duration += part.getDuration();
        }
        return duration;
    }

    public String getOutputDirectory() {
        return mOutputDirectory;
    }

    public String getOutputTempVideoPath() {
        return mOutputDirectory + File.separator + mKey + ".mp4";
    }

    public String getOutputVideoThumbPath() {
        return mOutputDirectory + File.separator + mKey + ".jpg";
    }

    public static class MediaPart {
        public int index;
        public int cameraId;
        public int duration;
        public long startTime;
        public long endTime;
        public volatile boolean recording;

        public int getDuration() {
            return recording ? (int) (System.currentTimeMillis() - startTime) : duration;
        }
    }
}
