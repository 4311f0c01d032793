/*
 * Binds scanned books in a list: the title is chosen by whether the entry is a group, the
 * thumbnail is loaded with a default drawable, and tapping a row hands its item to
 * ScanPresenterImpl.signTurnToActivity.
 */
package com.zalverio.shelf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalverio.shelf.R;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.zxing.mvp.p.ScanPresenterImpl;

import java.util.List;

public class ScanResultAdapter extends CommonAdapter<Book> {

    public ScanResultAdapter(Context mContext, List<Book> mList) {
        super(mContext, mList, R.layout.item_act_scan_result);
    }

    @Override
    public void convert(ViewHolder holder, final Book item, int position) {
        String goods_name = item.getGoods_name();
        String book_name = item.getBook_name();
        // Groups (is_group 1) use goods_name and everything else uses book_name, with no fallback
        // between them, so a group with an empty goods_name leaves the title unset even when
        // book_name is present.
        if (item.is_group == 1) {
            if (!TextUtils.isEmpty(goods_name)) {
                holder.setText(R.id.tv_item_act_scan_result_title, goods_name);
            }
        } else {
            if (!TextUtils.isEmpty(book_name)) {
                holder.setText(R.id.tv_item_act_scan_result_title, book_name);
            }
        }

        ImageLoadUtils.loadImage(item.getBook_img_thumb(), (ImageView) holder.getView(R.id.iv_item_act_scan_result_icon), R.drawable.shape_book_default);
        // The listener captures the item bound in this call, so a recycled row always acts on its
        // current book.
        holder.getView(R.id.item_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanPresenterImpl.signTurnToActivity(item);
            }
        });
    }
}
