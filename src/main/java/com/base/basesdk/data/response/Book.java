/*
 * Holds one book record as plain fields behind get/set pairs, with no logic of its own: each
 * getter returns exactly what its setter last stored. Because it is Serializable, a whole Book can
 * be written out by Java serialization, including any nested list of Books. Unset values can be
 * told apart only by their starting defaults.
 */
package com.base.basesdk.data.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Book implements Serializable {

    /**
     * The four ids start at -100 instead of Java's default 0, so a getter called before its setter
     * returns -100. Code that checks for an unset id must compare against -100, not 0.
     */
    private int goods_id = -100;
    private int isbn_id = -100;
    private int shelf_id = -100;
    private int user_id = -100;
    /**
     * String fields start null and stay null until set, so getters return null, not an empty
     * string, for an unset value.
     */
    private String bookshelf_img;
    private String goods_img;
    private String goods_img_thumb;
    private String created_at;
    private String shop_url;
    private String share_url;
    private String author_name;
    private String drawer_name;
    private String book_brief;
    private String bookname;
    private String goods_name;
    /**
     * The is_ fields are ints, not booleans, and start at 0. Setters store any int unchanged, so a
     * value such as 2 is kept as given rather than limited to 0 or 1.
     */
    private int is_audio;
    private int is_content;
    private int is_course;
    private int is_video;
    private int is_read;
    private int is_group;
    private int is_added;

    /**
     * A Book can hold a list of further Books, so the type is recursive. The list is null until
     * setBooks is called, and serializing a Book serializes each child Book in turn.
     */
    private ArrayList<Book> books;

    /**
     * Returns the stored list itself, not a copy, so adding or removing through the result changes
     * this Book.
     */
    public ArrayList<Book> getBooks() {
        return books;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here; passing null clears it.
     */
    public void setBooks(ArrayList<Book> books) {
        this.books = books;
    }

    public String getBook_brief() {
        return book_brief;
    }

    public void setBook_brief(String book_brief) {
        this.book_brief = book_brief;
    }

    public String getShop_url() {
        return shop_url;
    }

    public void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(int is_audio) {
        this.is_audio = is_audio;
    }

    public int getIs_content() {
        return is_content;
    }

    public void setIs_content(int is_content) {
        this.is_content = is_content;
    }

    public int getIs_course() {
        return is_course;
    }

    public void setIs_course(int is_course) {
        this.is_course = is_course;
    }

    public int getIs_video() {
        return is_video;
    }

    public void setIs_video(int is_video) {
        this.is_video = is_video;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getDrawer_name() {
        return drawer_name;
    }

    public void setDrawer_name(String drawer_name) {
        this.drawer_name = drawer_name;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public int getIs_added() {
        return is_added;
    }

    public void setIs_added(int is_added) {
        this.is_added = is_added;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getShelf_id() {
        return shelf_id;
    }

    public void setShelf_id(int shelf_id) {
        this.shelf_id = shelf_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getBookshelf_img() {
        return bookshelf_img;
    }

    public void setBookshelf_img(String bookshelf_img) {
        this.bookshelf_img = bookshelf_img;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getIs_group() {
        return is_group;
    }

    public void setIs_group(int is_group) {
        this.is_group = is_group;
    }

    public int getIsbn_id() {
        return isbn_id;
    }

    public void setIsbn_id(int isbn_id) {
        this.isbn_id = isbn_id;
    }

    public String getGoods_img_thumb() {
        return goods_img_thumb;
    }

    public void setGoods_img_thumb(String goods_img_thumb) {
        this.goods_img_thumb = goods_img_thumb;
    }

}
