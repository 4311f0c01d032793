/*
 * Collects member pictures in a list and draws the first four into one square avatar bitmap over a
 * grey fill. The add methods decode streams or resources and drop null bitmaps; getBitmap lays out
 * cells by the count, draws each picture scaled into its cell and then clears the list. Both are
 * synchronized on the instance, so pictures added while a bitmap is being drawn wait for the next
 * set.
 */
package zalverio.com.utilscollection.op;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a group avatar from up to four member pictures: one picture fills the square, two
 * stand side by side, three put one centred on top of two, four fill a 2x2 grid. Pictures may
 * be added from several threads; getBitmap draws what was added and starts a new set.
 */
public class TeamViewUtils {

    /**
     * Pictures past this number stay in the list until getBitmap clears them but are never drawn.
     */
    private static final int MAX_COUNT = 4;
    /**
     * Pixels left empty between neighbouring cells.
     */
    private static final int GAP = 2;

    private final List<Bitmap> mBitmaps = new ArrayList<>();

    public synchronized void addBitmaps(Bitmap bitmap) {
        if (bitmap != null) {
            mBitmaps.add(bitmap);
        }
    }

    /**
     * Decodes the stream; an undecodable stream adds nothing.
     */
    public void addBitmaps(InputStream inputStream) {
        addBitmaps(BitmapFactory.decodeStream(inputStream));
    }

    public void addBitmaps(Context context, int resId) {
        addBitmaps(BitmapFactory.decodeResource(context.getResources(), resId));
    }

    public synchronized Bitmap getBitmap(int width, int height) {
        // The size is taken as given; Bitmap.createBitmap throws for a width or height of 0 or
        // less.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The fill shows through the gaps between cells and the empty space above and below two
        // side-by-side cells.
        canvas.drawColor(Color.parseColor("#E6E6E6"));
        int count = Math.min(mBitmaps.size(), MAX_COUNT);
        // Each cell is half the size minus the gap: on a 100 px square, (100 - 2) / 2 = 49, with
        // the second column starting at 51.
        int halfW = (width - GAP) / 2;
        int halfH = (height - GAP) / 2;
        for (int i = 0; i < count; i++) {
            Rect cell;
            if (count == 1) {
                cell = new Rect(0, 0, width, height);
            } else if (count == 2) {
                int left = i == 0 ? 0 : halfW + GAP;
                // Two pictures are centred vertically: on a 100 px square, top is (100 - 49) / 2 =
                // 25, so both cells run from 25 to 74.
                int top = (height - halfH) / 2;
                cell = new Rect(left, top, left + halfW, top + halfH);
            } else if (count == 3 && i == 0) {
                int left = (width - halfW) / 2;
                cell = new Rect(left, 0, left + halfW, halfH);
            } else {
                // With three pictures the second and third take grid slots 2 and 3, the bottom
                // row, below the one centred on top; with four, slots 0 to 3 run left to right,
                // top to bottom.
                int index = count == 3 ? i + 1 : i;
                int left = index % 2 == 0 ? 0 : halfW + GAP;
                int top = index / 2 == 0 ? 0 : halfH + GAP;
                cell = new Rect(left, top, left + halfW, top + halfH);
            }
            // A null source rect draws the whole picture, stretched into the cell without keeping
            // its aspect ratio.
            canvas.drawBitmap(mBitmaps.get(i), null, cell, null);
        }
        // Clearing after drawing starts a new set; with nothing added, the next call returns only
        // the grey fill.
        mBitmaps.clear();
        return result;
    }
}
