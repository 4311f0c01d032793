/*
 * Grabs one frame of a local or network video with MediaMetadataRetriever and always releases the
 * retriever.
 */
package zalverio.com.utilscollection.op;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/**
 * Frames of network videos.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * The frame of the video at the url nearest to positionMillis, or null when the video can't
     * be read.
     */
    public static Bitmap getVideoNetThumbnail(String url, long positionMillis) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // http and https sources take the header-map overload, here with no headers. A null
            // url throws inside the try and gives null.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            // getFrameAtTime takes microseconds. OPTION_CLOSEST picks the nearest frame, not only
            // a key frame.
            return retriever.getFrameAtTime(positionMillis * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                // Released on every path; a failing release is ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
