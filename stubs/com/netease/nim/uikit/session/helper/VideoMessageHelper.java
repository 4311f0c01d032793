/* Stand-in for NIM UIKit's VideoMessageHelper (com.netease.nim.uikit, not served by Maven Central): hands a video picked or captured with the app's video selector (/pic/selectVideo) to the listener, with a thumbnail made by the platform. */
package com.netease.nim.uikit.session.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoMessageHelper {

    public interface VideoMessageHelperListener {
        void onVideoPicked(File file, String thumbPath);
    }

    private final Activity activity;
    private final VideoMessageHelperListener listener;

    public VideoMessageHelper(Activity activity, VideoMessageHelperListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** The selector's result for a local video: its path in it_file_path. */
    public void onGetLocalVideoResult(Intent data) {
        String path = data.getStringExtra("it_file_path");
        if (path != null) {
            picked(new File(path));
        }
    }

    /** The selector's result for a captured video: the file in it_capture_video. */
    public void onCaptureVideoResult(Intent data) {
        File file = (File) data.getSerializableExtra("it_capture_video");
        if (file != null) {
            picked(file);
        }
    }

    private void picked(File file) {
        listener.onVideoPicked(file, thumbnail(file));
    }

    /** A JPEG of the video's first frame in the cache folder; null when none can be made. */
    private String thumbnail(File video) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return null;
        }
        File thumb = new File(activity.getCacheDir(), video.getName() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return thumb.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
