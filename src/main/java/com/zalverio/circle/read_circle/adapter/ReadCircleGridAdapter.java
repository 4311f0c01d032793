/*
 * Gives each thumbnail in an image grid a corner shape so that the grid as a whole looks like one
 * rounded rectangle, with the branches assuming rows of three. For each cell, convert works out
 * which outer corners are exposed from the total count and the cell's position. It pairs a
 * RoundedCornersTransformation for the loaded picture with a matching frame drawable for the
 * background view. Inner cells get no transformation and the plain frame.
 */
package com.zalverio.circle.read_circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalverio.circle.R;
import com.zalverio.widget.SquareImageView;

import zalverio.com.api.data.response.global.ImagesBean;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.widget.RoundedCornersTransformation;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.ArrayList;

public class ReadCircleGridAdapter extends CommonAdapter<ImagesBean> {
    /**
     * Corner radius in pixels, converted once from 3.5dp in the constructor and reused by every
     * transformation.
     */
    private int mRadius;

    public ReadCircleGridAdapter(Context context, ArrayList<ImagesBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
        mRadius = DimenUtils.dp2px(3.5f);
    }

    @Override
    public void convert(ViewHolder viewHolder, ImagesBean item, int position) {
        int count = getCount();
        SquareImageView sivItemFragFoundGv = viewHolder.getView(R.id.siv_item_frag_found_gv);
        ImageView flBackground = viewHolder.getView(R.id.fl_background);
        // Stays null for inner cells, so their image loads with square corners, and ibg keeps the
        // no-corner frame.
        RoundedCornersTransformation mRoundedCornersTransformation = null;
        int ibg = R.drawable.shape_circle_none;
        int lastPosition=count-1;
        // Up to three images form one row: the first rounds both left corners and the last rounds
        // both right corners. With a single image, position 0 is also the last, but only the left
        // branch runs.
        if (count <= 3) {
            if (position == 0) {
                mRoundedCornersTransformation = new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.LEFT);
                ibg = R.drawable.shape_circle_left;
            } else if (position == lastPosition) {
                mRoundedCornersTransformation = new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.RIGHT);
                ibg = R.drawable.shape_circle_right;
            }
        } else if (count <= 6) {
            if (position == 0) {
                mRoundedCornersTransformation = new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.TOP_LEFT);
                ibg = R.drawable.shape_circle_left_up;
            } else if (position == 2) {
                if (count == 6) {
                    mRoundedCornersTransformation = new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.TOP_RIGHT);
                    ibg = R.drawable.shape_circle_right_up;
                } else {
                    mRoundedCornersTransformation = new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.RIGHT);
                    ibg = R.drawable.shape_circle_right;
                }
            } else if (position == 3) {
                if(count>4){
                    mRoundedCornersTransformation = new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT);
                    ibg = R.drawable.shape_circle_left_down;
                }else {
                    mRoundedCornersTransformation = new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.BOTTOM);
                    ibg = R.drawable.shape_circle_down;
                }
            }else if(position == lastPosition){
                mRoundedCornersTransformation = new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
                ibg = R.drawable.shape_circle_right_down;
            }
        } else {
            if (position == 0) {
                mRoundedCornersTransformation = new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.TOP_LEFT);
                ibg = R.drawable.shape_circle_left_up;
            } else if (position == 2) {
                mRoundedCornersTransformation = new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.TOP_RIGHT);
                ibg = R.drawable.shape_circle_right_up;
            } else if (position == 5) {
                if(count!=9){
                    mRoundedCornersTransformation = new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
                    ibg = R.drawable.shape_circle_right_down;
                }
            } else if (position == 6) {
                if(count==7){
                    mRoundedCornersTransformation = new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.BOTTOM);
                    ibg = R.drawable.shape_circle_down;
                }else {
                    mRoundedCornersTransformation = new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT);
                    ibg = R.drawable.shape_circle_left_down;
                }
            }else if(position == lastPosition){
                mRoundedCornersTransformation = new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
                ibg = R.drawable.shape_circle_right_down;
            }
        }
        // The frame is set on every bind because views are recycled and may still show another
        // cell's shape.
        flBackground.setImageDrawable(mContext.getResources().getDrawable(ibg));
        String url=item.url;
        // A null or empty url falls back to the default placeholder drawable, loaded through the
        // same loader with the same corner rounding.
        ImageLoadUtils.loadImage(TextUtils.isEmpty(url)?"drawable://"+R.drawable.default_invalid_name:
                url,
                sivItemFragFoundGv,mRoundedCornersTransformation);
    }
}
