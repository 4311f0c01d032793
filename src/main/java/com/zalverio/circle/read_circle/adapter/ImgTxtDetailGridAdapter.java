/*
 * Loads the thumbnails of an image grid holding up to nine pictures and rounds only the outer
 * corners of the whole block. Which corner a cell gets depends on the total count and on the
 * cell's position, and it is applied as a RoundedCornersTransformation while the image loads.
 */
package com.zalverio.circle.read_circle.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.zalverio.circle.R;
import com.zalverio.widget.SquareImageView;

import zalverio.com.api.data.response.global.ImagesBean;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.widget.RoundedCornersTransformation;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.List;

/**
 *
 * 图文详情的九宫图
 *
 */
public class ImgTxtDetailGridAdapter extends CommonAdapter<ImagesBean> {

    /**
     * A corner radius of 5dp, converted to pixels once for each adapter.
     */
    private int mRadius = DimenUtils.dp2px(5.0F);

    public ImgTxtDetailGridAdapter(Context context, List<ImagesBean> listItems) {
        super(context, listItems, R.layout.item_act_read_circle_gv);
    }

    @Override
    public void convert(ViewHolder holder, ImagesBean item, int position) {
        // Three or fewer images form one row: the first cell rounds its left side, the last its
        // right side, and any middle cell stays square. With a single image, position 0 matches
        // first, so it gets only LEFT.
        int count = getCount();
        RoundedCornersTransformation drawable = null;

        if (count <= 3) {
            if(0 == position){
                drawable = new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.LEFT);
            }else if(position == count - 1){
                drawable = new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.RIGHT);
            }

        }else if(count <= 6) {
            // Four to six images form two rows of three. With 5 images, position 0 is TOP_LEFT, 2
            // is RIGHT, 3 is BOTTOM_LEFT and 4 is BOTTOM_RIGHT. With 4 images, position 3 gets
            // BOTTOM, because its branch is tested before the last-position branch.
            if (0 == position) {
                drawable = new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.TOP_LEFT);
            } else if (position == 2) {
                drawable = (count == 6) ? new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.TOP_RIGHT) : new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.RIGHT);
            }else if(position == 3){
                drawable = (count > 4) ? new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT) : new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.BOTTOM);
            } else if(position == count - 1){
                drawable = new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
            }

        }else {

            // Seven or more form three rows. With 8 images, position 5 is BOTTOM_RIGHT, 6 is
            // BOTTOM_LEFT and 7 is BOTTOM_RIGHT. With 9, position 5 gets no rounding and 8 takes
            // BOTTOM_RIGHT; with 7, position 6 gets BOTTOM.
            if (0 == position) {
                drawable = new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.TOP_LEFT);
            } else if (position == 2) {
                drawable = new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.TOP_RIGHT);
            } else if (position == 5) {
                drawable = (count == 9) ? null : new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
            } else if (position == 6) {
                drawable = (count == 7) ? new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.BOTTOM) : new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT);
            } else if (position == count - 1) {
                drawable = new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
            }
        }

        SquareImageView imageView = holder.getView(R.id.siv_item_frag_found_gv);
        String thumb_url = item.thumb_url;
        // An empty thumb_url falls back to a drawable URI built from a local resource id.
        thumb_url = TextUtils.isEmpty(thumb_url) ? "drawable://" + R.drawable.default_invalid_name : thumb_url;
        ImageLoadUtils.loadImage(thumb_url, imageView, drawable);
    }

}
