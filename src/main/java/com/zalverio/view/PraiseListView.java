/*
 * Builds a horizontal row of praise-user avatars, up to a given maximum, with an empty TextView
 * spacer after each avatar except the slot at index maxSize - 1. setData inflates one item per
 * user, loads its thumbnail through BitmapUtils and reports taps by list index. onMeasure then
 * sizes every spacer so the avatars spread evenly across the measured width, using the mMaxSize
 * that setData stored.
 */
package com.zalverio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalverio.R;
import com.zalverio.bean.PraiseUserBean;
import com.zalverio.widget.RoundImageView;

import zalverio.com.utilscollection.op.DimenUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class PraiseListView extends LinearLayout {

    /**
     * Holds the list passed to setData itself, not a copy.
     */
    private ArrayList<PraiseUserBean> mData;
    private BitmapUtils utils;
    /**
     * Stays 0 until setData succeeds. onMeasure divides by mMaxSize - 1, but it only does so for
     * spacer children, and no spacer exists before setData or when maxSize is 1.
     */
    private int mMaxSize;

    public PraiseListView(Context context) {
        this(context, null);
    }

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    private void initData() {
        // One placeholder image serves as both the loading and the failure image for every avatar.
        utils = new BitmapUtils(getContext())
                .configDefaultLoadFailedImage(R.drawable.default_user_icon_white)
                .configDefaultLoadingImage(R.drawable.default_user_icon_white);
        setOrientation(LinearLayout.HORIZONTAL);
        mData = new ArrayList<>();
    }

    @SuppressLint("InflateParams")
    public void setData(ArrayList<PraiseUserBean> data, final int maxSize,
                        final OnPraiseItemClickListener listener) {
        // On empty input or a zero maximum, the method returns before touching anything, so the
        // previous children and data stay as they were.
        if (data == null || data.size() == 0 || maxSize == 0) {
            return;
        }
        mData = data;
        mMaxSize = maxSize;

        // The loop runs min(data.size(), maxSize) times. With 3 users and maxSize 5, it adds 3
        // avatars, and each one is followed by a spacer because no index reaches 4.
        for (int i = 0; i < mData.size() && i < maxSize; i++) {
            PraiseUserBean item = mData.get(i);
            View v = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_act_detail_praise_user, null);
            RoundImageView riv = (RoundImageView) v
                    .findViewById(R.id.riv_item_act_detail_praise);
            utils.display(riv, item.getAvatar_thumb());

            if (listener != null) {
                // The loop index is copied to a final local so the anonymous listener can capture
                // it; it is the user's position in the data list.
                final int index = i;
                riv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onPraiseItemClick(v, index);
                    }
                });
            }

            addView(v);

            if (i != maxSize - 1) {
                // onMeasure gives the spacer its width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                TextView textView = new TextView(getContext());
                addView(textView, params);
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each spacer (the TextViews) spreads the width left over by maxSize 30dp avatars across
        // maxSize - 1 gaps. For example, at 600px wide with 90px per avatar (density 3) and
        // maxSize 5: (600 - 450) / 4 = 37px. It is set from the width this measure gives, since
        // setData can run before the row is laid out, while getWidth() is still 0.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                // Integer division drops any remainder: in the 600px example, 150 / 4 leaves 2px
                // unassigned.
                getChildAt(i).getLayoutParams().width = (MeasureSpec.getSize(widthMeasureSpec)
                        - DimenUtils.dp2px(30) * mMaxSize) / (mMaxSize - 1);
            }
        }
        // super runs after the spacer widths are updated, so the new widths take effect in this
        // same measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnPraiseItemClickListener {
        void onPraiseItemClick(View v, int position);
    }

}
