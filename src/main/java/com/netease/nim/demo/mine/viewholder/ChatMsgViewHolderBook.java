/*
 * Shows a book card in the chat list from a custom book attachment, with title, description and
 * cover image, and opens the book detail page on click. Binding and click each read the attachment
 * again and do nothing when it is null. The click passes the ISBN id as an int, plus an optional
 * name and cover, to an ARouter route.
 */
package com.netease.nim.demo.mine.viewholder;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.nim.demo.chatroom.viewholder.ChatRoomMsgViewHolderBase;
import com.netease.nim.demo.session.extension.BookAttachment;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import zalverio.com.utilscollection.op.NumberFormatterUtils;

/**
 * 聊天页面图书消息项
 */
public class ChatMsgViewHolderBook extends ChatRoomMsgViewHolderBase {

    private TextView mMessage_item_book_title;
    private TextView mMessage_item_book_content;
    private ImageView mMessage_item_book_img;

    public ChatMsgViewHolderBook(BaseMultiItemFetchLoadAdapter adapter) {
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
    protected int rightBackground() {
        return R.drawable.hb_message_item_white_right_selector;
    }

    @Override
    protected void bindContentView() {
        // 获取自定义消息实体
        BookAttachment bookAttachment = (BookAttachment) message.getAttachment();
        if (null == bookAttachment) return;

        String content = bookAttachment.getContent();
        String title = bookAttachment.getTitle();
        bookAttachment.getIsbn_id();
        String img = bookAttachment.getImage();

        // 设置参数
        DisplayImageOptions options = new DisplayImageOptions.Builder().
                cacheInMemory(true).cacheOnDisk(false).
                bitmapConfig(Bitmap.Config.RGB_565).
                build();
        // Covers are cached in memory but not on disk and are decoded as RGB_565, which uses two
        // bytes per pixel instead of four for ARGB_8888. A new options object is built on every
        // bind.
        ImageLoader.getInstance().displayImage(img, mMessage_item_book_img, options);
        mMessage_item_book_title.setText(title);
        mMessage_item_book_content.setText(content);
    }

    @Override
    protected void onItemClick() {
        // 获取自定义消息实体
        BookAttachment bookAttachment = (BookAttachment) message.getAttachment();
        if (null == bookAttachment) return;

        String title = bookAttachment.getTitle();
        String isbn_id = bookAttachment.getIsbn_id();
        String img = bookAttachment.getImage();

        // 没有图书编号,则不处理点击事件
        if (TextUtils.isEmpty(isbn_id)) return;

        Bundle bundle = new Bundle();
        // The id is parsed through NumberFormatterUtils.parseInt. Title and cover are added only
        // when non-empty, so the detail page may receive just the id.
        bundle.putInt("it_isbn_id", NumberFormatterUtils.parseInt(isbn_id));
        if (!TextUtils.isEmpty(title)) bundle.putString("it_book_name", title);
        if (!TextUtils.isEmpty(img)) bundle.putString("it_bookshelf_book_img", img);
        // Navigation goes by route path, with the bundle attached as extras for the target page.
        ARouter.getInstance().build("/bookshelf/BookDetailActivity").with(bundle).navigation();
    }

}
