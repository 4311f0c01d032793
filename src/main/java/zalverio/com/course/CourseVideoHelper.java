/*
 * Reads a video file's rotation and duration from its metadata with MediaMetadataRetriever. Both
 * methods return -1 when DeviceUtils.hasJellyBeanMr1() is false or the value does not parse as an
 * integer. Each call creates its own retriever and releases it in a finally block.
 */
package zalverio.com.course;

import android.media.MediaMetadataRetriever;

import zalverio.com.utilscollection.info.DeviceUtils;

import java.io.File;

public class CourseVideoHelper {

    public static int getMediaRotation(File videoFile) {

        int rotation = -1;

        if (DeviceUtils.hasJellyBeanMr1()) {

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoFile.getAbsolutePath());
                // Integer.parseInt throws NumberFormatException for a null or non-numeric string;
                // the exception is swallowed, so rotation stays -1.
                rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            } catch (NumberFormatException e) {
            } finally {
                releaseRetriever(retriever);
            }
        }
        return rotation;
    }

    public static int getMediaDuration(File videoFile) {

        int duration = -1;

        if(DeviceUtils.hasJellyBeanMr1()) {

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try{
                retriever.setDataSource(videoFile.getAbsolutePath());
                duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            }catch (NumberFormatException e){
            }finally {
                releaseRetriever(retriever);
            }
        }
        return duration;
    }

    /**
     * Swallows any exception from release(), so cleanup inside the finally blocks cannot replace
     * the caller's result with an exception.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
        }
    }
}
