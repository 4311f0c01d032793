// Stand-in for SimpleCropView's CropImageView (com.isseiaoki.simplecropview): crops the centre
// square of the shown image to the output size and saves it to the given file.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropImageView extends ImageView {

    public enum CropMode {
        CIRCLE_SQUARE
    }

    private CropMode cropMode = CropMode.CIRCLE_SQUARE;
    private int outputWidth;
    private int outputHeight;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(CropMode mode) {
        this.cropMode = mode;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public void setCompressFormat(Bitmap.CompressFormat format) {
        this.compressFormat = format;
    }

    /**
     * Crops the shown image, hands the bitmap to cropCallback, then writes it to saveUri (a file
     * path) and tells saveCallback.
     */
    public void startCrop(Uri saveUri, CropCallback cropCallback, SaveCallback saveCallback) {
        // Runs on the calling thread, where SimpleCropView crops and saves on a worker thread and
        // calls back on the main thread.
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            if (cropCallback != null) cropCallback.onError();
            return;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        // Takes the centred largest square and ignores cropMode, where SimpleCropView crops the
        // frame the user placed.
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        if (outputWidth > 0 && outputHeight > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outputWidth, outputHeight, true);
        }
        if (cropCallback != null) cropCallback.onSuccess(cropped);
        if (saveUri == null) return;
        String path = saveUri.getPath();
        try (OutputStream out = new FileOutputStream(path)) {
            cropped.compress(compressFormat, 100, out);
            if (saveCallback != null) saveCallback.onSuccess(saveUri);
        } catch (IOException e) {
            if (saveCallback != null) saveCallback.onError();
        }
    }
}
