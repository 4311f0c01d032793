/*
 * Loads an image through Fresco's pipeline and hands a plain Bitmap to a callback, either to any
 * listener or straight into an ImageView. getBitmap builds a request from a URL or an absolute
 * path and subscribes on the UI-thread executor. It copies the decoded bitmap because the pipeline
 * releases its own bitmap once the subscriber returns.
 */
package zalverio.com.hbase.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * 通过Fresco的图片管道取得Bitmap (Fresco须已初始化)
 */
public class FrescoUtil {

    public interface BitmapListener {
        void onSuccess(Bitmap bitmap);

        void onFail();
    }

    /**
     * 加载图片并设置给ImageView
     */
    public static void setImageBitmap(final ImageView imageView, String url) {
        // The callback holds the view until the load ends; a failed load leaves the current image
        // unchanged.
        getBitmap(url, new BitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * The listener is called on the main thread with a copy of the decoded bitmap, which stays
     * valid after the call. A url starting with "/" is read as a local file.
     */
    public static void getBitmap(String url, final BitmapListener listener) {
        // Null or empty urls fail at once, on the caller's thread rather than through the
        // executor.
        if (TextUtils.isEmpty(url)) {
            listener.onFail();
            return;
        }
        // For example, "/sdcard/a.jpg" becomes a file Uri; anything else, such as an https URL, is
        // parsed as given.
        Uri uri = url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The pipeline may deliver no bitmap or one already recycled; either is treated as
                // a failure.
                if (bitmap == null || bitmap.isRecycled()) {
                    listener.onFail();
                    return;
                }
                // The copy keeps the source config, or uses ARGB_8888 when that is unknown, and is
                // immutable.
                listener.onSuccess(bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false));
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                listener.onFail();
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
