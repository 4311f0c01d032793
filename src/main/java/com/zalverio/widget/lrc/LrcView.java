/*
 * Draws a list of lyric rows, spaced one row height (twice the text size) apart and centred on the
 * highlighted row. Playback drives seekLrcToTime, which picks the highlighted row from the rows'
 * times. A vertical drag in onTouchEvent moves the highlight instead and sets seeking, which makes
 * seekLrcToTime ignore playback until the finger lifts; at that point the listener gets the chosen
 * row.
 */
package com.zalverio.widget.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * Shows lyric rows with the current one highlighted in the middle. Dragging vertically moves to
 * another row; on release the listener is told which row was chosen. Without rows it shows the
 * loading tip text.
 */
public class LrcView extends View implements ILrcView {

    private List<LrcRow> lrcRows;
    private int highlightRow;
    private String loadingTipText = "";
    private LrcViewListener listener;

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;

    /**
     * The finger's Y where the drag was last counted; it is advanced by whole rows, so a partial
     * row carries over to the next step.
     */
    private float lastY;
    /**
     * True from the first whole-row step of a drag until the finger lifts or the gesture is
     * cancelled.
     */
    private boolean seeking;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                context.getResources().getDisplayMetrics());
        normalPaint.setTextSize(textSize);
        normalPaint.setColor(Color.GRAY);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setTextSize(textSize);
        highlightPaint.setColor(Color.rgb(0xFF, 0x8A, 0x00));
        highlightPaint.setTextAlign(Paint.Align.CENTER);
        rowHeight = textSize * 2;
    }

    @Override
    public void setLrc(List<LrcRow> lrcRows) {
        this.lrcRows = lrcRows;
        // A new lyric starts highlighted at its first row.
        highlightRow = 0;
        invalidate();
    }

    public List<LrcRow> getLrcRows() {
        return lrcRows;
    }

    /**
     * Highlights the last row that starts at or before the given time.
     */
    @Override
    public void seekLrcToTime(long timeMills) {
        if (lrcRows == null || lrcRows.isEmpty() || seeking) {
            return;
        }
        int row = 0;
        // Rows must be sorted by ascending time, as DefaultLrcBuilder returns them, because the
        // scan stops at the first row that starts later. With rows at 0, 5000 and 9000 ms, a time
        // of 7000 highlights row 1; a time before the first row still gives row 0.
        for (int i = 0; i < lrcRows.size(); i++) {
            if (lrcRows.get(i).time <= timeMills) {
                row = i;
            } else {
                break;
            }
        }
        setHighlightRow(row);
    }

    public void setHighlightRow(int row) {
        highlightRow = row;
        invalidate();
    }

    public int getHighlightRow() {
        return highlightRow;
    }

    @Override
    public void setListener(LrcViewListener listener) {
        this.listener = listener;
    }

    public void setLoadingTipText(String text) {
        loadingTipText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        if (lrcRows == null || lrcRows.isEmpty()) {
            canvas.drawText(loadingTipText, centerX, centerY, highlightPaint);
            return;
        }
        for (int i = 0; i < lrcRows.size(); i++) {
            // A row that is n places after the highlighted row is drawn n row heights lower; rows
            // more than one row height outside the view are skipped.
            float y = centerY + (i - highlightRow) * rowHeight;
            if (y < -rowHeight || y > getHeight() + rowHeight) {
                continue;
            }
            String content = lrcRows.get(i).content == null ? "" : lrcRows.get(i).content;
            canvas.drawText(content, centerX, y, i == highlightRow ? highlightPaint : normalPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lrcRows == null || lrcRows.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Returning true on down is what lets the view receive the move and up events of
                // the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                if (Math.abs(dy) >= rowHeight) {
                    seeking = true;
                    // The cast drops partial rows. With a row height of 60 px, a 130 px drag
                    // downward moves 2 rows back and leaves 10 px counting toward the next step.
                    // Dragging down moves to earlier rows and dragging up to later ones, clamped
                    // to the first and last row.
                    int rows = (int) (dy / rowHeight);
                    int row = Math.max(0, Math.min(lrcRows.size() - 1, highlightRow - rows));
                    lastY += rows * rowHeight;
                    setHighlightRow(row);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap with no whole-row drag never sets seeking, so it reports nothing.
                if (seeking) {
                    seeking = false;
                    if (listener != null) {
                        listener.onLrcSeeked(highlightRow, lrcRows.get(highlightRow));
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
