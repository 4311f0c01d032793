/*
 * Chat-list view holder for book-share messages. It inflates the book item layout and fills the
 * title, text and cover from the message's BookAttachment. On a tap it opens the book detail
 * screen through ARouter. inflateContentView looks up the three views that binding writes to. Both
 * binding and clicking cast the attachment to BookAttachment and stop early when it is null.
 */
package com.netease.nim.demo.session.viewholder;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.nim.demo.session.extension.BookAttachment;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MsgViewHolderBook extends MsgViewHolderBase {

    private TextView mMessage_item_book_title;//消息主标题
    private TextView mMessage_item_book_content;//消息内容
    private ImageView mMessage_item_book_img;//消息图片

    public MsgViewHolderBook(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    private void bindViews() {
        mMessage_item_book_title = (TextView) findViewById(R.id.message_item_book_title);
        mMessage_item_book_content = (TextView) findViewById(R.id.message_item_book_content);
        mMessage_item_book_img = (ImageView) findViewById(R.id.message_item_book_img);
    }

    @Override
    protected int getContentResId() {
        return R.layout.hb_nim_message_item_book;
    }

    @Override
    protected void inflateContentView() {
        bindViews();
    }

    @Override
    protected void bindContentView() {
        // The cast expects this holder to be used with BookAttachment messages; any other
        // attachment class throws ClassCastException here.
        BookAttachment bookAttachment = (BookAttachment) message.getAttachment();
        if (bookAttachment == null)
            return;
        String content = bookAttachment.getContent();
        String title = bookAttachment.getTitle();
        String url = bookAttachment.getUrl();
        String image = bookAttachment.getImage();

        // Covers are cached in memory but not on disk, and are decoded as RGB_565. That format
        // uses 2 bytes per pixel instead of the 4 of ARGB_8888, e.g. about 80 KB rather than 160
        // KB for a 200 by 200 cover.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // The cover is requested only when url is non-empty, but the address actually loaded is
        // the image field.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(image, mMessage_item_book_img, options);
        }
        mMessage_item_book_title.setText(title);
        mMessage_item_book_content.setText(content);

    }

    @Override
    protected void onItemClick() {
        BookAttachment bookAttachment = (BookAttachment) message.getAttachment();
        if (bookAttachment == null)
            return;
        String title = bookAttachment.getTitle();
        String isbn_id = bookAttachment.getIsbn_id();
        String image = bookAttachment.getImage();
        Bundle bundle = new Bundle();
        // Without an ISBN the tap is ignored. Title and cover are optional extras that are added
        // only when non-empty.
        if (TextUtils.isEmpty(isbn_id)) {
            return;
        }
        bundle.putString("it_isbn_id", isbn_id);
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("it_book_name", title);
        }
        if (!TextUtils.isEmpty(image)) {
            bundle.putString("it_bookshelf_book_img", image);
        }
        // The target screen is resolved by route path at runtime, so this path and the it_ keys
        // must match the route registered for the detail screen.
        ARouter.getInstance().build("/bookshelf/BookDetailActivity").with(bundle).navigation();
    }

    @Override
    protected int rightBackground() {
        return R.drawable.hb_message_item_white_right_selector;
    }
}
