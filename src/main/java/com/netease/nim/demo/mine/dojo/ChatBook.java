/*
 * Holds a book's cover image, ISBN and name as public fields and exposes them through
 * SelectedItem, with the ISBN as id, the cover as avatar and the name as description.
 */
package com.netease.nim.demo.mine.dojo;

/**
 * 关联书籍
 */

public class ChatBook implements SelectedItem {
    /**
     * bookshelf_img :
     * isbn_id : 9787547048622
     * bookname : 晚年笔记
     */

    public String bookshelf_img;
    public String isbn_id;
    public String bookname;

    @Override
    public String getId() {
        return isbn_id;
    }

    @Override
    public String getAvatar() {
        return bookshelf_img;
    }

    @Override
    public String getDescription() {
        return bookname;
    }
}
