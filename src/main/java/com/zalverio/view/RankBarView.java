/*
 * Draws a bar of five images showing a level from 0 to 5: the first N images are marked selected
 * and the rest unselected. setLevel switches on the level and sets visibility and selected state
 * for all five images, then asks for a redraw. For level 0, shouldShowLevelZero chooses between
 * five unselected images and hiding all five. In the layout editor nothing is inflated, so the
 * preview shows an empty bar.
 */
package com.zalverio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalverio.R;

public class RankBarView extends LinearLayout {

    /**
     * True by default, so level 0 shows five unselected images unless a caller turns this off.
     */
    private boolean shouldShowLevelZero = true;

    private ImageView iv_1;
    private ImageView iv_2;
    private ImageView iv_3;
    private ImageView iv_4;
    private ImageView iv_5;

    public RankBarView(Context context) {
        this(context, null);
    }

    public RankBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("InflateParams")
    public RankBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!isInEditMode()) {
            // The layout is inflated with a null root and then added as a child, so its XML root
            // layout params are dropped and addView gives it this LinearLayout's defaults.
            View v = LayoutInflater.from(getContext()).inflate(
                    R.layout.view_rank, null);

            iv_1 = (ImageView) v.findViewById(R.id.iv_view_rank_1);
            iv_2 = (ImageView) v.findViewById(R.id.iv_view_rank_2);
            iv_3 = (ImageView) v.findViewById(R.id.iv_view_rank_3);
            iv_4 = (ImageView) v.findViewById(R.id.iv_view_rank_4);
            iv_5 = (ImageView) v.findViewById(R.id.iv_view_rank_5);

            addView(v);
        }
    }

    /**
     * Only stores the flag; the bar changes at the next setLevel(0) call, not at once.
     */
    public void setShouldShowLevelZero(boolean shouldShowLevelZero) {
        this.shouldShowLevelZero = shouldShowLevelZero;
    }

    /**
     * Example: setLevel(3) makes all five images visible and marks images 1 to 3 selected, 4 and 5
     * not. Any value outside 0 to 5, such as 6 or -1, matches no case and leaves the bar as it
     * was.
     */
    public void setLevel(int level) {
        switch (level) {
            case 0:
                if (shouldShowLevelZero) {
                    iv_1.setVisibility(View.VISIBLE);
                    iv_2.setVisibility(View.VISIBLE);
                    iv_3.setVisibility(View.VISIBLE);
                    iv_4.setVisibility(View.VISIBLE);
                    iv_5.setVisibility(View.VISIBLE);

                    iv_1.setSelected(false);
                    iv_2.setSelected(false);
                    iv_3.setSelected(false);
                    iv_4.setSelected(false);
                    iv_5.setSelected(false);
                } else {
                    // This branch changes only visibility and leaves the selected flags untouched;
                    // any later nonzero level sets all five flags again.
                    iv_1.setVisibility(View.GONE);
                    iv_2.setVisibility(View.GONE);
                    iv_3.setVisibility(View.GONE);
                    iv_4.setVisibility(View.GONE);
                    iv_5.setVisibility(View.GONE);
                }
                break;
            case 1:
                // Every nonzero case first makes all five images visible, which undoes a hidden
                // level 0.
                iv_1.setVisibility(View.VISIBLE);
                iv_2.setVisibility(View.VISIBLE);
                iv_3.setVisibility(View.VISIBLE);
                iv_4.setVisibility(View.VISIBLE);
                iv_5.setVisibility(View.VISIBLE);

                iv_1.setSelected(true);
                iv_2.setSelected(false);
                iv_3.setSelected(false);
                iv_4.setSelected(false);
                iv_5.setSelected(false);
                break;
            case 2:
                iv_1.setVisibility(View.VISIBLE);
                iv_2.setVisibility(View.VISIBLE);
                iv_3.setVisibility(View.VISIBLE);
                iv_4.setVisibility(View.VISIBLE);
                iv_5.setVisibility(View.VISIBLE);

                iv_1.setSelected(true);
                iv_2.setSelected(true);
                iv_3.setSelected(false);
                iv_4.setSelected(false);
                iv_5.setSelected(false);
                break;
            case 3:
                iv_1.setVisibility(View.VISIBLE);
                iv_2.setVisibility(View.VISIBLE);
                iv_3.setVisibility(View.VISIBLE);
                iv_4.setVisibility(View.VISIBLE);
                iv_5.setVisibility(View.VISIBLE);

                iv_1.setSelected(true);
                iv_2.setSelected(true);
                iv_3.setSelected(true);
                iv_4.setSelected(false);
                iv_5.setSelected(false);
                break;
            case 4:
                iv_1.setVisibility(View.VISIBLE);
                iv_2.setVisibility(View.VISIBLE);
                iv_3.setVisibility(View.VISIBLE);
                iv_4.setVisibility(View.VISIBLE);
                iv_5.setVisibility(View.VISIBLE);

                iv_1.setSelected(true);
                iv_2.setSelected(true);
                iv_3.setSelected(true);
                iv_4.setSelected(true);
                iv_5.setSelected(false);
                break;
            case 5:
                iv_1.setVisibility(View.VISIBLE);
                iv_2.setVisibility(View.VISIBLE);
                iv_3.setVisibility(View.VISIBLE);
                iv_4.setVisibility(View.VISIBLE);
                iv_5.setVisibility(View.VISIBLE);

                iv_1.setSelected(true);
                iv_2.setSelected(true);
                iv_3.setSelected(true);
                iv_4.setSelected(true);
                iv_5.setSelected(true);
                break;
        }
        // Runs for every level, including values that matched no case.
        postInvalidate();
    }

}
