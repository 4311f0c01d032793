/*
 * Draws a vertical strip of section labels and turns touches on it into jumps in the list. setData
 * must run first: it supplies the rows, the header positions and the PinnedHeaderListView that
 * receives filterList calls, and it creates the paint. The strip height, minus a margin at top and
 * bottom, is split into equal slots, one per header. The same slots place each label and map a
 * touch Y back to a header. Touch handling keeps an indexing flag set from a down inside the strip
 * until the up.
 */
package com.zalverio.widget.filter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalverio.R;
import zalverio.com.api.data.response.account.CountryCode;

import java.util.ArrayList;

public class IndexBarView extends View {

    // Data
    public ArrayList<Integer> mListSections = null;
    Context mContext;
    float mIndexBarMargin;
    Paint mIndexPaint;
    ArrayList<CountryCode> mListItems;
    IIndexBarFilter mIndexBarFilter;
    float mSideIndexY;
    boolean mIsIndexing = false;
    int mCurrentSectionPosition = -1;

    // Constructor
    public IndexBarView(Context context) {
        super(context);
        mContext = context;
    }

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public IndexBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    // Set data
    public void setData(PinnedHeaderListView listView, ArrayList<CountryCode> listItems,
                        ArrayList<Integer> listSections) {
        mListItems = listItems;
        mListSections = listSections;
        mIndexBarFilter = listView;

        mIndexBarMargin = mContext.getResources().getDimension(R.dimen.index_bar_view_margin);

        mIndexPaint = new Paint();
        mIndexPaint.setColor(mContext.getResources().getColor(R.color.txt_black));
        mIndexPaint.setAntiAlias(true);
        mIndexPaint.setTextSize(mContext.getResources().getDimension(
                R.dimen.index_bar_view_text_size));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Labels are drawn only when there are at least two sections. Example: a height of 540 and
        // a margin of 10 leave 520, so 26 sections get 20 px each. With a text height of 14, each
        // label sits 3 px into its slot, offset by the descent, and is centered horizontally.
        if (mListSections != null && mListSections.size() > 1) {
            float indexHeight = getMeasuredHeight() - 2 * mIndexBarMargin;
            float sectionHeight = indexHeight / mListSections.size();

            float textHeight = mIndexPaint.descent() - mIndexPaint.ascent();
            float textPadding = (sectionHeight - textHeight) / 2;

            for (int i = 0; i < mListSections.size(); i++) {
                float x = (getMeasuredWidth() - mIndexPaint.measureText(getSectionText(mListSections
                        .get(i)))) / 2;
                float y = mIndexBarMargin + i * sectionHeight + textPadding + mIndexPaint.descent();

                canvas.drawText(getSectionText(mListSections.get(i)), x, y, mIndexPaint);
            }
        }

        super.onDraw(canvas);
    }

    /**
     * index is a row position taken from the header list, not a slot number.
     */
    public String getSectionText(int index) {
        return mListItems.get(index).getIndex();
    }

    // Check touch event is on index bar region
    boolean contains(float x, float y) {
        // The bounds come from the view's placement in its parent plus its measured height.
        return x >= getLeft() && x <= getRight() && y >= getTop() && y <= getTop()
                + getMeasuredHeight();
    }

    // Set list item filer
    void filterListItem(float fListY) {
        mSideIndexY = fListY;
        // With top 0, margin 10 and 20 px slots, y 55 gives 45 / 20 = 2.25, so slot 2. The int
        // cast truncates toward zero, so y 5 gives slot 0, while y -15 gives -1 and is ignored.
        mCurrentSectionPosition = (int) ((mSideIndexY - getTop() - mIndexBarMargin) / ((getMeasuredHeight() - 2 * mIndexBarMargin) / mListSections
                .size()));
        if (mCurrentSectionPosition >= 0 && mCurrentSectionPosition < mListSections.size()) {
            int nListPos = mListSections.get(mCurrentSectionPosition);
            String strIndex = mListItems.get(nListPos).getIndex();
            mIndexBarFilter.filterList(mSideIndexY, nListPos, strIndex);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Leaving the strip mid-drag resets the slot and returns false but keeps the flag
                // set, so moving back in resumes indexing.
                if (mIsIndexing) {
                    if (contains(ev.getX(), ev.getY())) {
                        filterListItem(ev.getY());
                        return true;
                    } else {
                        mCurrentSectionPosition = -1;
                        return false;
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                // Returning true on a down inside the strip claims the gesture, so the following
                // moves and the up come to this view.
                if (contains(ev.getX(), ev.getY())) {
                    mIsIndexing = true;
                    filterListItem(ev.getY());
                    return true;
                } else {
                    mCurrentSectionPosition = -1;
                    return false;
                }

            case MotionEvent.ACTION_UP:
                if (mIsIndexing) {
                    mIsIndexing = false;
                    mCurrentSectionPosition = -1;
                }
                break;

            default:
                break;
        }
        return false;
    }
}
