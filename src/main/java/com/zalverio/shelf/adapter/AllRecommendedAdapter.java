/*
 * Binds recommended books into a list of cards built from item_all_recommended. Each item loads
 * the thumbnail and shows the book name. The audio badge appears only when the flag given to the
 * constructor is on and the book's is_audio equals 1. Sizing is deferred: both helpers post a
 * Runnable so they read the view's measured width after layout, then make the cover image square
 * and the card 108:144 (width to height).
 */
package com.zalverio.shelf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalverio.shelf.R;

import zalverio.com.api.data.response.bookShelfResponse.RecommendedBook;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;

import java.util.List;

public class AllRecommendedAdapter extends CommonAdapter<RecommendedBook> {
    boolean isShowHasAudioIcon = false;

    public AllRecommendedAdapter(Context context, boolean isShowHasAudioIcon, List<RecommendedBook> datas) {
        super(context, R.layout.item_all_recommended, datas);
        this.isShowHasAudioIcon = isShowHasAudioIcon;
    }

    @Override
    public void convert(ViewHolder holder, RecommendedBook recommendedData, int position) {
        ImageView imageView = (ImageView) holder.getView(R.id.img);
        // Concatenating with "" turns a null thumbnail or name into the text "null" instead of
        // passing null on.
        ImageLoadUtils.loadImage(recommendedData.book_img_thumb + "", imageView);
        holder.setText(R.id.title_tv, recommendedData.book_name + "");
        // Both resize helpers are called on every bind, so a recycled holder gets its size
        // recomputed from its current width.
        setWidthHightEquals(holder.getView(R.id.img));
        setWidthHight108_144(holder.getView(R.id.cardview));
        // The badge is set both ways, so a recycled row never keeps the badge of an earlier book.
        if (isShowHasAudioIcon && recommendedData.is_audio == 1) {
            holder.setViewVisible(R.id.has_audio_img);
        } else {
            holder.setViewGone(R.id.has_audio_img);
        }
    }

    private void setWidthHight108_144(final View view) {
        // Posting defers the read until after layout, since getWidth() is 0 before the view has
        // been measured.
        view.post(new Runnable() {

            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = view.getWidth();
                // For example, a 300-pixel-wide card becomes 400 pixels tall, because 300 × 144 /
                // 108 = 400.
                layoutParams.height = (int) (view.getWidth() * 144 / 108f);
                view.setLayoutParams(layoutParams);
            }
        });
    }

    private void setWidthHightEquals(final View view) {
        view.post(new Runnable() {

            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = view.getWidth();
                layoutParams.height = view.getWidth();
                view.setLayoutParams(layoutParams);
            }
        });
    }
}
