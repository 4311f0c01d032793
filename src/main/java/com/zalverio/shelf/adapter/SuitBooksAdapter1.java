/*
 * Binds the books of a set in a RecyclerView. Each cover is sized to a fixed width, with a height
 * derived from the image's proportion, and books that have audio can optionally be marked with a
 * badge.
 */
package com.zalverio.shelf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalverio.shelf.R;

import zalverio.com.api.data.response.bookShelfResponse.BooksBean;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.List;

public class SuitBooksAdapter1 extends CommonAdapter<BooksBean> {

    /**
     * Set once from the constructor; when false, the audio badge stays hidden for every item.
     */
    boolean isShowHasAudioIcon = false;

    public SuitBooksAdapter1(Context context, List<BooksBean> data, boolean isShowHasAudioIcon) {
        super(context, R.layout.item_act_suit_books, data);
        this.isShowHasAudioIcon = isShowHasAudioIcon;
    }

    @Override
    public void convert(ViewHolder holder, final BooksBean item, int position) {

        String book_img_thumb = item.book_img_thumb;

        ImageView iv_item_act_suit_books = (ImageView) holder.getView(R.id.iv_item_act_suit_books);

        String url = book_img_thumb;
        // Missing thumbnails fall back to the bundled default drawable URI, which then also feeds
        // the proportion lookup.
        if (TextUtils.isEmpty(url)) {
            url = "drawable://" + R.drawable.shape_book_default;
        }


        int imgWidth = DimenUtils.dp2px(95);

        // The proportion is multiplied into the width to get the height, and a result of 0 is
        // replaced by 1, giving a square; for example, 95dp at 190 pixels with proportion 1.5
        // requests the cover at 190x285.
        double proportion = ImageLoadUtils.getWidthHeightProportion(url);
        if (0D == proportion) {
            proportion = 1;
        }

        double imgHeight = imgWidth * proportion;

        ImageLoadUtils.loadImage3(url, R.drawable.shape_book_default, R.drawable.shape_book_default, imgWidth, (int) imgHeight, iv_item_act_suit_books);

        //是否有音频
        if (isShowHasAudioIcon && item.is_audio == 1) {
            // Both branches set the badge's visibility, so a recycled holder never keeps the
            // previous item's badge.
            holder.setViewVisible(R.id.has_audio_img);
        } else {
            holder.setViewGone(R.id.has_audio_img);
        }


    }

}
