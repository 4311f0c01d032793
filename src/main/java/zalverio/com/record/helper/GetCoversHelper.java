/*
 * On the app executor, takes COVER_COUNT evenly spaced frames from a video and keeps every third
 * one as a 120 px wide thumbnail. It swaps both lists into ConstantCache and then posts a
 * GetCoversEvent saying whether any frame was found. The cache is filled off the main thread, so
 * subscribers should read it only after the event.
 */
package zalverio.com.record.helper;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.cons.ConstantCache;
import zalverio.com.hbase.eventbusbean.GetCoversEvent;

/**
 * 在后台从视频中均匀取 COVER_COUNT 帧作为可选封面（大图，每三帧一张底部缩略图），
 * 放入 ConstantCache 后发出 GetCoversEvent
 */
public class GetCoversHelper {

    /** As many as SwitchVideoCoverActivity's slots (pic_count): slot i shows frame i. */
    public static final int COVER_COUNT = 30;
    /**
     * Thumbnail width in pixels; the height follows the frame's aspect ratio.
     */
    private static final int THUMB_WIDTH = 120;

    public void getCovers(final String videoPath) {
        BaseApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GetCoversEvent(loadCovers(videoPath)));
            }
        });
    }

    boolean loadCovers(String videoPath) {
        List<Bitmap> covers = new ArrayList<>();
        List<Bitmap> thumbs = new ArrayList<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Metadata gives milliseconds, but getFrameAtTime wants microseconds. For 60000 ms,
            // durationUs is 60,000,000, so frame i is taken at 2 s × i and the last one (i = 29)
            // at 58 s. A missing duration makes every request time 0.
            long durationUs = durationStr == null ? 0 : Long.parseLong(durationStr) * 1000;
            for (int i = 0; i < COVER_COUNT; i++) {
                // CLOSEST_SYNC snaps to the nearest key frame, so nearby times can return the same
                // picture; a null frame is skipped, leaving fewer than COVER_COUNT covers.
                Bitmap frame = retriever.getFrameAtTime(durationUs * i / COVER_COUNT, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    continue;
                }
                covers.add(frame);
                // Every third frame also goes to the strip (the activity's bottom_count): its ten
                // cells stand under the slots of their frames.
                if (i % 3 != 0) {
                    continue;
                }
                // A 1920×1080 frame gives 120×67; the max(1, …) guards stop a zero width from
                // dividing by zero and a zero height from making an empty bitmap.
                int height = Math.max(1, frame.getHeight() * THUMB_WIDTH / Math.max(1, frame.getWidth()));
                thumbs.add(Bitmap.createScaledBitmap(frame, THUMB_WIDTH, height, true));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // With no frames, the cached lists are left as they were and the event carries false.
        if (covers.isEmpty()) {
            return false;
        }
        ConstantCache.clearBitmapList(ConstantCache.currentVideoCoverBitmapList);
        ConstantCache.clearBitmapList(ConstantCache.currentVideoCoverBottomBitmapList);
        ConstantCache.currentVideoCoverBitmapList = covers;
        ConstantCache.currentVideoCoverBottomBitmapList = thumbs;
        return true;
    }
}
