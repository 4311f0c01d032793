/*
 * Binds book-shelf search hits to list rows, each showing a cover, a title and an audio marker.
 * The title is the group name or the book name depending on is_group. When the static keyword in
 * BookshelfSearchHelper is set, the first match inside that title is colored green through
 * KeywordUtil.
 */
package com.zalverio.shelf.search.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverio.shelf.R;
import com.zalverio.shelf.search.BookshelfSearchHelper;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.utilscollection.op.KeywordUtil;

import java.util.List;

/**
 * 我的书架搜索adapter
 */
public class BookshelfSearchAdapter extends CommonAdapter<Book> {

    /**
     * Fixed at construction; when false, the audio marker stays hidden on every row whatever
     * is_audio holds.
     */
    private boolean isShowHasAudioIcon;

    /**
     * The Boolean argument must not be null, since it is unboxed into the primitive field.
     */
    public BookshelfSearchAdapter(Context context, List<Book> dataList, Boolean isShowHasAudioIcon) {
        super(context, R.layout.item_bookshelf_search, dataList);
        this.isShowHasAudioIcon = isShowHasAudioIcon;
    }

    @Override
    protected void convert(ViewHolder holder, Book book, int position) {
        ImageLoadUtils.loadImage(book.book_img_thumb, (ImageView) holder.getView(R.id.cover), R.drawable.shape_book_default);

        TextView tv_title = holder.getView(R.id.title_tv);
        String goodName;
        // Only is_group equal to 1 picks goods_name; any other value, including 0, falls back to
        // book_name.
        if (book.is_group == 1) {
            goodName = book.goods_name;
        } else {
            goodName = book.book_name;
        }

        // The keyword comes from a static field read at bind time, not from this adapter, so it
        // must be set before rows bind for highlighting to apply; null shows the plain title.
        if (BookshelfSearchHelper.keyWordString != null) {
            CharSequence matcherSearchTitle = KeywordUtil.matcherFirstSearchTitle(mContext.getResources().getColor(R.color.color_green_49ac66), goodName, BookshelfSearchHelper.keyWordString);
            tv_title.setText(matcherSearchTitle);
        } else {
            tv_title.setText(goodName);
        }
        //有音频的显示头标
        if (isShowHasAudioIcon && book.is_audio == 1) {
            holder.setViewVisible(R.id.has_audio_img);
        } else {
            // Holders are reused, so the marker must be hidden explicitly or a row last bound to
            // an audio book would keep it.
            holder.setViewGone(R.id.has_audio_img);
        }
    }
}
